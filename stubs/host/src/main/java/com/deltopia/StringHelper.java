// Stand-in for the helper library's string helpers.
package com.deltopia;

public final class StringHelper
{
	private StringHelper()
	{
	}

	public static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	public static String getSafeString(String s)
	{
		return s == null ? "" : s;
	}

	public static String replace(String text, String from, String to)
	{
		return text.replace(from, to);
	}
}

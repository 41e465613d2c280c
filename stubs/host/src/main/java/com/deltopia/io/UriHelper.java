// Stand-in for the helper library's URI helpers.
package com.deltopia.io;

import java.nio.charset.StandardCharsets;

public final class UriHelper
{
	private static final String UNRESERVED = "-_.~";
	private static final String RESERVED = ";/?:@&=+$,[]#!*'()";

	private UriHelper()
	{
	}

	/**
	 * Whether the URI needs no escaping: each character is allowed in a URI and each % starts an
	 * escape of two hex digits.
	 */
	public static boolean isEscaped(String uri)
	{
		for (int i = 0; i < uri.length(); i++)
		{
			char c = uri.charAt(i);
			if (c == '%' ? !uri.substring(i + 1, Math.min(i + 3, uri.length())).matches("[0-9A-Fa-f]{2}")
				: !isUnreserved(c) && RESERVED.indexOf(c) == -1)
				return false;
		}
		return true;
	}

	private static boolean isUnreserved(char c)
	{
		return c < 128 && Character.isLetterOrDigit(c) || UNRESERVED.indexOf(c) != -1;
	}

	public static String escapeUriComponent(String s)
	{
		return escapeUriComponent(s, "");
	}

	/**
	 * Percent-encodes in UTF-8 all but unreserved characters and those in allowed.
	 */
	public static String escapeUriComponent(String s, String allowed)
	{
		StringBuilder escaped = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8))
		{
			char c = (char) (b & 0xff);
			if (isUnreserved(c) || allowed.indexOf(c) != -1)
				escaped.append(c);
			else
				escaped.append('%').append(String.format("%02X", b & 0xff));
		}
		return escaped.toString();
	}

	/**
	 * The URI as shown to a user: without the password unless withPassword.
	 */
	public static String getDisplayUri(String uri, boolean withPassword)
	{
		int authority = uri.indexOf("://") + 3;
		int end = uri.indexOf('/', authority);
		int at = uri.lastIndexOf('@', end == -1 ? uri.length() : end);
		int colon = uri.indexOf(':', authority);
		if (withPassword || authority < 3 || at < authority || colon == -1 || colon > at)
			return uri;
		return uri.substring(0, colon) + uri.substring(at);
	}
}

// Stand-in for the helper library's platform flags.
package com.deltopia.util;

public final class OSHelper
{
	public static final boolean IS_MACOSX = System.getProperty("os.name", "").startsWith("Mac");

	private OSHelper()
	{
	}
}

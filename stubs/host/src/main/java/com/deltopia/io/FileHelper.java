// Stand-in for the helper library's file name helpers.
package com.deltopia.io;

public final class FileHelper
{
	private FileHelper()
	{
	}

	/**
	 * What follows the last dot of the last segment, "" if none.
	 */
	public static String getExtension(String path)
	{
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		return dot == -1 ? "" : name.substring(dot + 1);
	}
}

// Stand-in for the helper library's VFS scheme helpers.
package com.deltopia.io;

import java.util.Arrays;
import java.util.List;

public final class VfsHelper
{
	private static final List<String> COMPRESSIONS = Arrays.asList("zip", "jar", "tar", "tgz", "tbz2", "gz", "bz2");
	private static final List<String> REMOTES = Arrays.asList("ftp", "sftp", "http", "https", "webdav", "smb");
	private static final int[] PORTS = { 21, 22, 80, 443, 80, 445 };

	private VfsHelper()
	{
	}

	public static boolean isCompressionExtension(String s)
	{
		return s != null && COMPRESSIONS.contains(s.toLowerCase());
	}

	public static boolean hasCompressionExtension(String path)
	{
		return path != null && isCompressionExtension(FileHelper.getExtension(path));
	}

	/**
	 * The outermost scheme, "" when there is none.
	 */
	public static String extractScheme(String uri)
	{
		int colon = uri.indexOf(':');
		return colon > 0 && uri.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*") ? uri.substring(0, colon) : "";
	}

	public static boolean hasRemoteProtocol(String uri)
	{
		return uri != null && REMOTES.contains(extractScheme(uri).toLowerCase());
	}

	/**
	 * Takes "FTP", "ftp" and "ftp://" alike; -1 for an unknown protocol.
	 */
	public static int getDefaultPort(String protocol)
	{
		int index = REMOTES.indexOf(protocol.replace("://", "").toLowerCase());
		return index == -1 ? -1 : PORTS[index];
	}
}

// Stand-in for the host's result of a resource dialog.
package com.garmedor;

import com.garmedor.resources.IFile;

public class IOParams
{
	private final String uri;

	public IOParams(String uri)
	{
		this(uri, null);
	}

	/**
	 * file is the resource already resolved for uri, or null; the stand-in host always resolves the URI.
	 */
	public IOParams(String uri, IFile file)
	{
		this.uri = uri;
	}

	public String getUri()
	{
		return uri;
	}
}

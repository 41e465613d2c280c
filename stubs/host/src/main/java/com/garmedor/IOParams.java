// Stand-in for the host's result of a resource dialog.
package com.garmedor;

import com.garmedor.resources.IFile;

public class IOParams
{
	private final String uri;
	private final IFile file;

	public IOParams(String uri)
	{
		this(uri, null);
	}

	/**
	 * file is the resource already resolved for uri, or null to have the host resolve it.
	 */
	public IOParams(String uri, IFile file)
	{
		this.uri = uri;
		this.file = file;
	}

	public String getUri()
	{
		return uri;
	}
}

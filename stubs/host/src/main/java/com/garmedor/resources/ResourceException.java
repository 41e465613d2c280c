// Stand-in for the host's resource failure.
package com.garmedor.resources;

public class ResourceException extends Exception
{
	public ResourceException()
	{
	}

	public ResourceException(Throwable cause)
	{
		super(cause);
	}
}

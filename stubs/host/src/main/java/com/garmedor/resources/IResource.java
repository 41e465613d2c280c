// Stand-in for the host's resource: a file or folder that a resource factory made.
package com.garmedor.resources;

public interface IResource
{
	IFile getFile();

	IResourceFactory getResourceFactory();
}

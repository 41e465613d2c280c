// Stand-in for the host's base class of resources.
package com.garmedor.resources;

public abstract class Resource implements IResource
{
	protected IFile file;
	protected final FolderResource parent;
	protected final boolean followLinks;

	protected Resource(IFile file, FolderResource parent, boolean followLinks)
	{
		this.file = file;
		this.parent = parent;
		this.followLinks = followLinks;
	}

	public IFile getFile()
	{
		return file;
	}

	public abstract IResourceFactory getResourceFactory();
}

// Stand-in for the host's file resource.
package com.garmedor.resources;

public abstract class FileResource extends Resource
{
	protected FileResource(IFile file, FolderResource parent, boolean followLinks)
	{
		super(file, parent, followLinks);
	}
}

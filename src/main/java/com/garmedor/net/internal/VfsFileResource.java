/*
 * Represents a single VFS-backed file as a FileResource whose factory is the shared
 * NetResourceFactory; the public constructor makes a resource with no parent, and the package one
 * makes a folder's child.
 */
package com.garmedor.net.internal;

import com.garmedor.resources.FileResource;
import com.garmedor.resources.IFile;
import com.garmedor.resources.IResourceFactory;

import org.apache.commons.vfs.FileObject;

public class
	VfsFileResource
extends
	FileResource
{
	//--- Implementation ---

	public VfsFileResource(FileObject vfsFile, boolean followLinks)
  {
	  this(new VfsFile(vfsFile), null, followLinks);
  }


	VfsFileResource(IFile file, VfsFolderResource parent, boolean followLinks)
  {
		super(file, parent, followLinks);
		// assign the inherited field directly
		this.file = file;
  }


	@Override
	public IResourceFactory getResourceFactory()
	{
	    // Null if no NetResourceFactory has been constructed yet.
	    return NetResourceFactory.getInstance();
	}
}

/*
 * Represents a VFS-backed folder whose children are built as further VFS resources linked back to
 * it, and reports the shared NetResourceFactory as its factory.
 */
package com.garmedor.net.internal;

import com.garmedor.resources.FolderResource;
import com.garmedor.resources.IFile;
import com.garmedor.resources.IResourceFactory;
import com.garmedor.resources.Resource;

import org.apache.commons.vfs.FileObject;

public class
	VfsFolderResource
extends
	FolderResource
{
	//--- Implementation ---

  public VfsFolderResource(FileObject vfsFile, boolean followLinks, boolean excluded)
  {
	  this(new VfsFile(vfsFile), null, followLinks, excluded);
  }


  private
  VfsFolderResource(IFile file, VfsFolderResource parent, boolean followLinks, boolean excluded)
  {
	  super(file, parent, followLinks, excluded);
  }


	@Override
	protected Resource
	createChildResource(IFile file, boolean directory, boolean excluded)
	{
		// Children take this folder as parent and inherit its followLinks setting; only folder
		// children receive the excluded flag.
		return directory ? new VfsFolderResource(file, this, followLinks, excluded) : new VfsFileResource(file, this, followLinks);
	}


	@Override
	public IResourceFactory getResourceFactory()
	{
	    return NetResourceFactory.getInstance();
	}
}

// Stand-in for the host's folder resource, whose children come from its file's listing.
package com.garmedor.resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class FolderResource extends Resource
{
	protected final boolean excluded;

	protected FolderResource(IFile file, FolderResource parent, boolean followLinks, boolean excluded)
	{
		super(file, parent, followLinks);
		this.excluded = excluded;
	}

	public List<Resource> getChildren(IProgressMonitor monitor) throws IOException
	{
		List<Resource> children = new ArrayList<>();
		for (IFile child : file.listFiles(monitor))
			children.add(createChildResource(child, child.isDirectory(), excluded));
		return children;
	}

	protected abstract Resource createChildResource(IFile file, boolean directory, boolean excluded);
}

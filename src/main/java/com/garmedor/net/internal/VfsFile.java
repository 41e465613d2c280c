/*
 * Adapts one Commons VFS FileObject to the application's IFile interface, mostly by direct
 * delegation. Most methods catch FileSystemException, print its stack trace and return a fallback
 * such as false, 0, or true for hidden, so callers see no exception. Streams, isDirectory,
 * listFiles and resolveFile let IOException through instead. Unix modes, symbolic links and a
 * trash are not supported.
 */
package com.garmedor.net.internal;

import com.garmedor.App;
import com.garmedor.interfaces.IContentTypeBoss;
import com.garmedor.resources.IFile;
import com.deltopia.io.UriHelper;
import com.deltopia.io.VfsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.vfs.Capability;
import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystem;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class
	VfsFile
implements
	IFile
{
	private final FileObject file;


	//--- Constructors ---
	
	public VfsFile(FileObject file)
	{
		this.file = file;
	}


	//--- Implementation ---

	@Override
	public boolean canWrite()
	{
		try
		{
			return file.isWriteable();
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
			return false;
		}
	}


	@Override
	public boolean
	createNewFile() throws IOException
	{
		// Returns false instead of throwing when VFS reports a failure, despite the declared
		// IOException.
		try
		{
			file.createFile();
			return true;
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
			return false;
		}
	}


	@Override
	public boolean
	delete()
	{
		try
		{
			return file.delete();
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
			return false;
		}
	}


	@Override
	public boolean
	exists()
	{
		try
		{
			return file.exists();
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
			return false;
		}
	}


	@Override
	public String getDisplayUri()
	{
		return UriHelper.getDisplayUri(getUri(), false);
	}


	@Override
	public InputStream
	getInputStream() throws IOException
	{
		return file.getContent().getInputStream();
	}


	@Override
	public String getName()
	{
		return file.getName().getBaseName();
	}


	@Override
	public OutputStream
	getOutputStream() throws IOException
	{
		return file.getContent().getOutputStream();
	}

	
	@Override
	public String getParentUri()
	{
		FileName parent = file.getName().getParent();
		// Null at the root of the file system, where VFS has no parent name.
		return (parent == null) ? null : parent.getURI();
	}


	@Override
	public String getPath()
	{
		return file.getName().getPath();
	}


	@Override
	public int getUnixMode()
	{
		return 0;
	}


	@Override
	public String getUri()
	{
		return file.getName().getURI();
	}


	@Override
	public boolean
	isCompressed()
	{
        String name = getName();
        // PDF and Office documents count as compressed by their name alone, before the scheme is
        // checked.
        IContentTypeBoss contentBoss = App.instance().contentTypeBoss();
        if (contentBoss.isPdfDocument(name) || contentBoss.isOfficeDocument(name))
            return true;

		// Otherwise the URI scheme decides: a compression-extension scheme, or http or https,
		// counts as compressed.
		final String scheme = file.getName().getScheme();
		return
			VfsHelper.isCompressionExtension(scheme) ||
            scheme.equalsIgnoreCase("http") ||
            scheme.equalsIgnoreCase("https");
	}


	@Override
	public boolean
	isDirectory() throws IOException
	{
		if (file.getType() == FileType.FOLDER)
			return true;

		return false;
	}


	@Override
	public boolean
	isHidden()
	{
		// Starts as true, so a failed lookup reports the file as hidden.
		boolean hidden = true;
		try
		{
			hidden = file.isHidden();
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
		}
		return hidden;
	}


	@Override
	public boolean isMoveToTrashSupported()
	{
		return false;
	}


	@Override
	public boolean isSymbolicLink()
	{
		// how to detect?
		return false;
	}


	@Override
	public long lastModified()
	{
		long lastModified = 0;
		// Returns 0 when the file system cannot report modification times or the read fails, so
		// callers cannot tell these cases from a real 0.
		if (file.getFileSystem().hasCapability(Capability.GET_LAST_MODIFIED))
		{
			try
			{
				lastModified = file.getContent().getLastModifiedTime();
			}
			catch (final FileSystemException x)
			{
				x.printStackTrace();
			}
		}
		return lastModified;
	}


	@Override
	public long length()
	{
		try
		{
			return file.getContent().getSize();
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
		}
		// A failed size read also returns 0, the same as an empty file.
		return 0;
	}


	@Override
	public IFile[] listFiles(IProgressMonitor monitor) throws IOException
	{
		final FileObject[] files = file.getChildren();
		final int fileCount = files.length;
		// Cancellation is checked once, after the children are fetched and before any are wrapped;
		// empty and canceled listings both return the shared IFile.NO_FILES.
		if (fileCount == 0 || monitor != null && monitor.isCanceled())
			return IFile.NO_FILES;

		final IFile ifiles[] = new IFile[fileCount];
		for (int i = 0; i < fileCount; ++i)
			ifiles[i] = new VfsFile(files[i]);

		return ifiles;
	}


	@Override
	public boolean mkdir()
	{
		try
		{
			file.createFolder();
			return true;
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
		}
		return false;
	}


	@Override
	public boolean moveToTrash()
	{
		// no trash support, the file is deleted
		return delete();
	}


	@Override
	public boolean renameTo(IFile dest)
	{
		try
		{
			// dest must be a VfsFile; any other IFile makes the cast throw ClassCastException,
			// which this catch does not handle.
			file.moveTo(((VfsFile) dest).file);
			return true;
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
		}
		return false;
	}


	@Override
	public IFile resolveFile(String path) throws IOException
	{
		return new VfsFile(file.resolveFile(path));
	}


	@Override
	public boolean setHidden(boolean b)
	{
		try
		{
			// Returns true whenever the type has attributes, even if there is no "hidden"
			// attribute to change.
			if (!file.getType().hasAttributes())
				return false;

			final FileContent fileContent = file.getContent();
			if (fileContent.getAttributes().containsKey("hidden"))
				file.getContent().setAttribute("hidden", b);
			return true;
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
		}
		return false;
	}


	@Override
	public void setReadOnly(boolean readOnly) throws CoreException
	{
		try
		{
			// Failures are printed and swallowed, so the declared CoreException is never thrown
			// from here.
			file.getContent().setAttribute("readOnly", readOnly);
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
		}
	}
	
	
	@Override
	public boolean setLastModified(long time)
	{
		try
		{
			FileType type = file.getType();
			FileSystem fileSystem = file.getFileSystem();
			// Folders need the folder capability and files need the file capability; without it,
			// the method returns false without trying.
			if	(
				(type.hasChildren() && fileSystem.hasCapability(Capability.SET_LAST_MODIFIED_FOLDER))
				||
				(type.hasContent() && fileSystem.hasCapability(Capability.SET_LAST_MODIFIED_FILE))
				)
            {
                file.getContent().setLastModifiedTime(time);
                return true;
            }
		}
		catch (final FileSystemException x)
		{
			x.printStackTrace();
		}
		return false;
	}

	@Override
	public void
	setUnixMode(int unixMode)
	{
	}
}

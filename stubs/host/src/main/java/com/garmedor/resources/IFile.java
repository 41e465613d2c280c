// Stand-in for the host's file abstraction, which resource factories implement.
package com.garmedor.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFile
{
	IFile[] NO_FILES = new IFile[0];

	boolean canWrite();

	boolean createNewFile() throws IOException;

	boolean delete();

	boolean exists();

	String getDisplayUri();

	InputStream getInputStream() throws IOException;

	String getName();

	OutputStream getOutputStream() throws IOException;

	String getParentUri();

	String getPath();

	int getUnixMode();

	String getUri();

	boolean isCompressed();

	boolean isDirectory() throws IOException;

	boolean isHidden();

	boolean isMoveToTrashSupported();

	boolean isSymbolicLink();

	long lastModified();

	long length();

	IFile[] listFiles(IProgressMonitor monitor) throws IOException;

	boolean mkdir();

	boolean moveToTrash();

	boolean renameTo(IFile dest);

	IFile resolveFile(String path) throws IOException;

	boolean setHidden(boolean hidden);

	void setReadOnly(boolean readOnly) throws CoreException;

	boolean setLastModified(long time);

	void setUnixMode(int unixMode);
}

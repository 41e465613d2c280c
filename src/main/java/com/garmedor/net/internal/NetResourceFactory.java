/*
 * Turns URI strings into Apache Commons VFS file objects and wraps them as the application's
 * resources, files and file-type answers. Every lookup goes through staticResolveFile, which turns
 * backslashes into slashes. When the path ends in a compression extension, it also rewrites the
 * URI so the archive layer is named in the scheme. The constructor stores the instance in a static
 * field. The VFS-backed resource classes fetch their factory from there, so one must be built
 * before they ask.
 */
package com.garmedor.net.internal;

import com.garmedor.Role;
import com.garmedor.net.internal.ui.dialogs.RemoteResourceDialog;
import com.garmedor.resources.IFile;
import com.garmedor.resources.IResource;
import com.garmedor.resources.ResourceException;
import com.garmedor.resources.ResourceFactory;
import com.garmedor.ui.dialogs.IResourceDialog;
import com.deltopia.io.FileHelper;
import com.deltopia.io.UriHelper;
import com.deltopia.io.VfsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.URI;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.VFS;

import org.eclipse.jface.preference.IPreferenceStore;

public class
	NetResourceFactory
extends
	ResourceFactory
{
	/**
	 * The last constructed instance; null until the constructor runs.
	 */
	private static NetResourceFactory factory;


	/**
	 * Marks where an archive layer ends and the path inside it begins.
	 */
	private static final String COMPRESSION_CONTENT = "!/";

	private static String[]
	extractCompressionProtocols(String uri)
	{
		// Compression protocols end before ':' in protocol part.
		// Compression protocols are at the beginning of the uri (protocol part).
		// If there is no "://" before the first ':' there are no compression
		// protocols.
		final int protocolEndIx = uri.indexOf("://");
		final List<String> subProtocols = new ArrayList<>();
		if (protocolEndIx != -1)
		{
			final String protocol = uri.substring(0, protocolEndIx);
			for (int beginIx = 0, protocolLength = protocol.length(); beginIx < protocolLength; )
			{
				String subProtocol;
				final int endIx = protocol.indexOf(':', beginIx);
				if (endIx == -1)
				{
					subProtocol = protocol.substring(beginIx);
					beginIx = protocolLength;
				}
				else
				{
					subProtocol = protocol.substring(beginIx, endIx);
					beginIx = endIx + 1;
				}
				if (VfsHelper.isCompressionExtension(subProtocol))
					subProtocols.add(subProtocol);
			}
		}
		return subProtocols.toArray(new String[subProtocols.size()]);
	}


	public static NetResourceFactory
	getInstance()
	{
		return factory;
	}


	// If someone changes uri protocol it can happen, that there is no compression
	// protocol but the file is still a compressed file. Here we correct paths
	// which has compressed file extension but no compressed protocol in the
	// uri.
	private static String
	prepareCompressedFileUri(URI uri)
	{
		final String path = uri.getEscapedPath();
		String uriString = uri.getEscapedURI();
		final String extension;
		// Only paths whose last extension is a compression extension are rewritten; a null path or
		// any other extension returns the URI unchanged.
		if (path != null && VfsHelper.isCompressionExtension(extension = FileHelper.getExtension(path)))
		{
			boolean prependExtension = true;
			final String[] compressions = extractCompressionProtocols(uriString);
			int compressionCount = compressions.length;
			if (compressionCount != 0)
			{
				int consumptionBeginIx = 0;
				final int compressionContentLength = COMPRESSION_CONTENT.length();

				// Walks the protocols from innermost to outermost, each time searching for
				// "name!/" after the end of the previous match. For "gz", the next search starts
				// four characters past where "gz!/" was found. A missing separator on an inner
				// protocol returns the URI untouched. On the outermost protocol, it only decides
				// whether the extension still needs prepending.
				for (int compressionIx = compressionCount - 1; compressionIx >= 0; compressionIx--)
				{
					String compression = compressions[compressionIx];
					int consumptionIx = uriString.indexOf(compression + COMPRESSION_CONTENT, consumptionBeginIx);
					if (consumptionIx == -1)
					{
						if (compressionIx != 0)
							return uriString;

						// If the outermost protocol already names the path's own extension, it is
						// not added a second time.
						prependExtension = !compression.equalsIgnoreCase(extension);
						continue;
					}
					consumptionBeginIx = consumptionIx + compression.length() + compressionContentLength;
				}
			}
			// The extension, in lower case, becomes the outermost layer. It is joined with ':' when a scheme
			// already exists, otherwise with "://" so that it becomes the scheme.
			if (prependExtension)
			{
				final String delimiter = VfsHelper.extractScheme(uriString).length() > 0 ? ":" : "://";
				uriString = extension.toLowerCase() + delimiter + uriString;
				++compressionCount;
			}
			// compressionCount now includes any prepended layer, so a URI with only one archive
			// scheme never gets the trailing separator.
			if (compressionCount > 1 && !path.endsWith(COMPRESSION_CONTENT))
				uriString = uriString + COMPRESSION_CONTENT;
		}
		return uriString;
	}

	public static FileObject
	staticResolveFile(String uriString) throws IOException
	{
		// Backslashes become slashes first so Windows-style paths parse as URIs; isEscaped tells
		// the URI constructor whether the text is already escaped.
		uriString = uriString.replace('\\', '/');
		uriString = prepareCompressedFileUri(new URI(uriString, UriHelper.isEscaped(uriString)));

		FileSystemManager vfsManager = VFS.getManager();
		// A fresh, empty option set per call, so no file system settings carry over between
		// lookups.
		FileSystemOptions opts = new FileSystemOptions();

		return vfsManager.resolveFile(uriString, opts);
	}


	public NetResourceFactory()
	{
		factory = this;
	}


	@Override
	public IResource
	createResource(String uri, boolean createNew, boolean followLinks) throws ResourceException
	{
		try
		{
			FileObject vfsFile = NetResourceFactory.staticResolveFile(uri);
			// With createNew, the file is created before its type is read, so the type check below
			// sees the new file.
			if (createNew)
				vfsFile.createFile();
			FileType fileType = vfsFile.getType();
			// Any type that is neither file nor folder, such as a path that does not exist, falls
			// through to the cause-less exception below; I/O failures are wrapped with their
			// cause.
			if (fileType == FileType.FILE)
				return new VfsFileResource(vfsFile, followLinks);
			else if (fileType == FileType.FOLDER)
				return new VfsFolderResource(vfsFile, followLinks, false);
		}
		catch (IOException x)
		{
			throw new ResourceException(x);
		}

		// should never happen at this point
		throw new ResourceException();
	}


	@Override
	public IResourceDialog
	createResourceDialog(Role role, boolean fileDialog, boolean saveAs, IPreferenceStore prefs)
	{
		return new RemoteResourceDialog(role, fileDialog, !saveAs, prefs);
	}


	@Override
	public com.garmedor.FileType
	getResourceType(String uriString) throws IOException
	{
		final URI uri = new URI(uriString, UriHelper.isEscaped(uriString));
		// An archive path is reported as a folder from its name alone, without resolving it
		// through VFS.
		if (VfsHelper.hasCompressionExtension(uri.getPath()))
            return com.garmedor.FileType.FOLDER;

		FileObject vfsFile = NetResourceFactory.staticResolveFile(uriString);
		FileType fileType = vfsFile.getType();
		if (fileType == FileType.FILE)
			return fileType.hasChildren() ? com.garmedor.FileType.FOLDER : com.garmedor.FileType.FILE;
		// Any other VFS type, including imaginary files that do not exist, maps to MISSING.
		if (fileType == FileType.FOLDER)
			return com.garmedor.FileType.FOLDER;

		return com.garmedor.FileType.MISSING;
	}


	@Override
	public IFile
	resolveFile(String uri) throws IOException
	{
		return new VfsFile(staticResolveFile(uri));
	}


	@Override
	public boolean
	resourceExists(String uri)
	{
		try
		{
			// An error while resolving counts as not existing.
			return getResourceType(uri) != com.garmedor.FileType.MISSING;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}

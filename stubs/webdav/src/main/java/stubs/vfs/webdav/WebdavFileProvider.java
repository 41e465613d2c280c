// Stand-in for VFS's sandbox WebDAV provider (not served by any registry): the webdav scheme for Commons VFS 1.0, protocol work done by jackrabbit-webdav.
package stubs.vfs.webdav;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.vfs.Capability;
import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileSystem;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.provider.AbstractOriginatingFileProvider;
import org.apache.commons.vfs.provider.GenericFileName;
import org.apache.commons.vfs.provider.HostFileNameParser;

/** webdav://user:password@host:port/path over plain HTTP, port 80 by default. */
public class
	WebdavFileProvider
extends
	AbstractOriginatingFileProvider
{
	static final Collection<Capability> CAPABILITIES = Collections.unmodifiableList(Arrays.asList(
		Capability.READ_CONTENT, Capability.WRITE_CONTENT, Capability.CREATE, Capability.DELETE, Capability.RENAME,
		Capability.GET_TYPE, Capability.LIST_CHILDREN, Capability.GET_LAST_MODIFIED, Capability.URI));

	public WebdavFileProvider()
	{
		setFileNameParser(new HostFileNameParser(80));
	}

	@Override
	protected FileSystem doCreateFileSystem(FileName root, FileSystemOptions options)
	{
		return new WebdavFileSystem((GenericFileName) root, options);
	}

	@Override
	public Collection<Capability> getCapabilities()
	{
		return CAPABILITIES;
	}
}

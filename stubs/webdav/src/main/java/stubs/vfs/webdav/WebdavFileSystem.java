// Stand-in for VFS's sandbox WebDAV provider (not served by any registry): the webdav scheme for Commons VFS 1.0, protocol work done by jackrabbit-webdav.
package stubs.vfs.webdav;

import java.util.Collection;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.provider.AbstractFileSystem;
import org.apache.commons.vfs.provider.GenericFileName;

/** One HTTP client per root (host, port, user), sending the name's credentials with every request. */
class
	WebdavFileSystem
extends
	AbstractFileSystem
{
	final MultiThreadedHttpConnectionManager connections = new MultiThreadedHttpConnectionManager();
	final HttpClient client = new HttpClient(connections);
	final String base;

	WebdavFileSystem(GenericFileName root, FileSystemOptions options)
	{
		super(root, null, options);
		base = "http://" + root.getHostName() + ":" + root.getPort();
		if (root.getUserName() != null)
		{
			client.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(root.getUserName(), root.getPassword()));
			client.getParams().setAuthenticationPreemptive(true);
		}
	}

	@Override
	protected FileObject createFile(FileName name)
	{
		return new WebdavFileObject(name, this);
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void addCapabilities(Collection caps)
	{
		caps.addAll(WebdavFileProvider.CAPABILITIES);
	}

	@Override
	protected void doCloseCommunicationLink()
	{
		connections.shutdown();
	}
}

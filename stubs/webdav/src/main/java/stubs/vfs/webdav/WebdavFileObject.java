// Stand-in for VFS's sandbox WebDAV provider (not served by any registry): the webdav scheme for Commons VFS 1.0, protocol work done by jackrabbit-webdav.
package stubs.vfs.webdav;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.DateUtil;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.provider.AbstractFileObject;
import org.apache.commons.vfs.provider.UriParser;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.DavMethodBase;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;
import org.apache.jackrabbit.webdav.client.methods.MoveMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;
import org.apache.jackrabbit.webdav.property.DavPropertySet;
import org.w3c.dom.Node;

/** A resource; its PROPFIND properties are kept until it changes or is refreshed. */
class
	WebdavFileObject
extends
	AbstractFileObject
{
	private final WebdavFileSystem fs;
	private DavPropertySet props;

	WebdavFileObject(FileName name, WebdavFileSystem fs)
	{
		super(name, fs);
		this.fs = fs;
	}

	private String url(FileName name) throws IOException
	{
		return fs.base + URIUtil.encodePath(name.getPathDecoded(), "UTF-8");
	}

	/** Runs a method; a PROPFIND gives its responses, or null for 404. */
	private MultiStatusResponse[] execute(DavMethodBase m) throws IOException
	{
		try
		{
			boolean find = m instanceof PropFindMethod;
			if (fs.client.executeMethod(m) == 404 && find) return null;
			if (!m.succeeded()) throw new IOException(m.getName() + " " + m.getURI() + ": " + m.getStatusLine());
			return find ? m.getResponseBodyAsMultiStatus().getResponses() : null;
		}
		catch (DavException x)
		{
			throw new IOException(x);
		}
		finally
		{
			m.releaseConnection();
		}
	}

	private MultiStatusResponse[] propfind(int depth) throws IOException
	{
		DavPropertyNameSet names = new DavPropertyNameSet();
		names.add(DavPropertyName.RESOURCETYPE);
		names.add(DavPropertyName.GETCONTENTLENGTH);
		names.add(DavPropertyName.GETLASTMODIFIED);
		return execute(new PropFindMethod(url(getName()), names, depth));
	}

	private String prop(DavPropertyName name) throws Exception
	{
		if (props == null) doGetType();
		DavProperty<?> p = props.get(name);
		return p == null ? null : String.valueOf(p.getValue());
	}

	private static boolean isCollection(Object value)
	{
		if (value instanceof Collection) for (Object o : (Collection<?>) value) if (isCollection(o)) return true;
		return value instanceof Node && "collection".equals(((Node) value).getLocalName());
	}

	private static String trim(String path)
	{
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	@Override
	protected void doDetach()
	{
		props = null;
	}

	@Override
	protected void onChange()
	{
		props = null;
	}

	@Override
	protected FileType doGetType() throws Exception
	{
		MultiStatusResponse[] r = propfind(0);
		props = r == null ? null : r[0].getProperties(200);
		if (props == null) return FileType.IMAGINARY;
		DavProperty<?> type = props.get(DavPropertyName.RESOURCETYPE);
		return type != null && isCollection(type.getValue()) ? FileType.FOLDER : FileType.FILE;
	}

	@Override
	protected String[] doListChildren() throws Exception
	{
		List<String> names = new ArrayList<String>();
		String self = trim(getName().getPathDecoded());
		for (MultiStatusResponse r : propfind(1))
		{
			String path = trim(new URI(r.getHref(), true).getPath());
			if (!path.equals(self)) names.add(UriParser.encode(path.substring(path.lastIndexOf('/') + 1)));
		}
		return names.toArray(new String[names.size()]);
	}

	@Override
	protected long doGetContentSize() throws Exception
	{
		return Long.parseLong(prop(DavPropertyName.GETCONTENTLENGTH));
	}

	@Override
	protected long doGetLastModifiedTime() throws Exception
	{
		return DateUtil.parseDate(prop(DavPropertyName.GETLASTMODIFIED)).getTime();
	}

	@Override
	protected InputStream doGetInputStream() throws Exception
	{
		GetMethod m = new GetMethod(url(getName()));
		if (fs.client.executeMethod(m) == 200) return m.getResponseBodyAsStream();
		m.releaseConnection();
		throw new IOException("GET " + m.getURI() + ": " + m.getStatusLine());
	}

	@Override
	protected OutputStream doGetOutputStream(boolean append)
	{
		return new ByteArrayOutputStream()
		{
			@Override
			public void close() throws IOException
			{
				PutMethod m = new PutMethod(url(getName()));
				m.setRequestEntity(new ByteArrayRequestEntity(toByteArray()));
				execute(m);
			}
		};
	}

	@Override
	protected void doCreateFolder() throws Exception
	{
		execute(new MkColMethod(url(getName())));
	}

	@Override
	protected void doDelete() throws Exception
	{
		execute(new DeleteMethod(url(getName())));
	}

	@Override
	protected void doRename(FileObject to) throws Exception
	{
		execute(new MoveMethod(url(getName()), url(to.getName()), true));
	}
}

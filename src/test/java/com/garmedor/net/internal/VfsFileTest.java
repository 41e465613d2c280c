package com.garmedor.net.internal;

import static org.junit.Assert.*;

import com.garmedor.resources.IFile;
import com.garmedor.resources.Resource;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

@RunWith(Parameterized.class)
public class VfsFileTest
{
	private final NetResourceFactory factory = new NetResourceFactory();
	private final String base;
	private final File root;
	private final boolean sftp;

	@Parameters
	public static List<Object[]> servers() throws Exception
	{
		File ftpRoot = Files.createTempDirectory("ftp").toFile(), sftpRoot = Files.createTempDirectory("sftp").toFile();
		return List.of(new Object[] { "ftp://user:pw@127.0.0.1:" + TestServers.startFtp(ftpRoot) + "/", ftpRoot },
			new Object[] { "sftp://user:pw@127.0.0.1:" + TestServers.startSsh(sftpRoot) + "/", sftpRoot });
	}

	public VfsFileTest(String base, File root)
	{
		this.base = base;
		this.root = root;
		sftp = base.startsWith("sftp");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		TestServers.stopAll();
	}

	@Test
	public void createWriteReadAndQuery() throws Exception
	{
		IFile file = factory.resolveFile(base + "a.txt");
		assertFalse(file.exists());
		assertFalse(file.isDirectory());
		assertTrue(file.createNewFile());
		assertTrue(file.exists());
		assertFalse(file.isDirectory());
		write(file, "hello");
		assertEquals("hello", read(factory.resolveFile(base + "a.txt")));
		assertEquals(5, file.length());
		assertTrue(file.canWrite());
		assertEquals(new File(root, "a.txt").lastModified() / 60000, file.lastModified() / 60000);
	}

	@Test
	public void setDatesAndAttributes() throws Exception
	{
		IFile file = created(".b"), folder = factory.resolveFile(base + "b");
		assertTrue(folder.mkdir());
		assertEquals(sftp, file.setLastModified(1262347200000L));
		assertEquals(sftp, new File(root, ".b").lastModified() == 1262347200000L);
		assertFalse(folder.setLastModified(1262347200000L));
		assertFalse(file.isHidden());
		assertTrue(file.setHidden(true));
		assertFalse(file.isHidden());
		file.setReadOnly(true);
		assertTrue(file.canWrite());
		write(file, "still writable");
		assertEquals("still writable", read(file));
	}

	@Test
	public void foldersAndChildren() throws Exception
	{
		IFile folder = factory.resolveFile(base + "c");
		assertTrue(folder.mkdir());
		assertTrue(folder.isDirectory());
		assertTrue(factory.resolveFile(base + "c/sub").mkdir());
		assertTrue(factory.createResource(base + "c/x.txt", true, false) instanceof VfsFileResource);
		IFile child = folder.resolveFile("x.txt");
		assertTrue(child.exists());
		assertEquals(base + "c", child.getParentUri());
		assertEquals(base.replace(":pw@", "@") + "c/x.txt", child.getDisplayUri());
		Map<String, Boolean> listed = new TreeMap<>();
		for (IFile f : folder.listFiles(null))
			listed.put(f.getName(), f.isDirectory());
		assertEquals(Map.of("sub", true, "x.txt", false), listed);
		assertSame(IFile.NO_FILES, factory.resolveFile(base + "c/sub").listFiles(null));
		NullProgressMonitor cancelled = new NullProgressMonitor();
		cancelled.setCanceled(true);
		assertSame(IFile.NO_FILES, folder.listFiles(cancelled));
		Map<String, Class<?>> children = new TreeMap<>();
		for (Resource r : ((VfsFolderResource) factory.createResource(base + "c", false, false)).getChildren(null))
			children.put(r.getFile().getName(), r.getClass());
		assertEquals(Map.of("sub", VfsFolderResource.class, "x.txt", VfsFileResource.class), children);
	}

	@Test
	public void renameDeleteAndTrash() throws Exception
	{
		IFile file = created("d1"), moved = factory.resolveFile(base + "d2"), other = created("d3");
		write(file, "moved");
		assertTrue(file.renameTo(moved));
		assertFalse(file.exists());
		assertEquals("moved", read(moved));
		assertTrue(moved.delete());
		assertFalse(moved.delete());
		assertFalse(other.isMoveToTrashSupported());
		assertTrue(other.moveToTrash());
		assertEquals(List.of(), Arrays.asList(root.list((dir, name) -> name.startsWith("d"))));
	}

	@Test
	public void compressed() throws Exception
	{
		assertTrue(factory.resolveFile(base + "e.PDF").isCompressed());
		assertTrue(factory.resolveFile(base + "e.docx").isCompressed());
		assertFalse(factory.resolveFile(base + "e.txt").isCompressed());
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "e.zip"))))
		{
			zip.putNextEntry(new ZipEntry("in.txt"));
		}
		IFile archive = factory.resolveFile(base + "e.zip");
		assertTrue(archive.isCompressed());
		assertEquals("in.txt", archive.listFiles(null)[0].getName());
		assertTrue(factory.resolveFile(web() + "e.txt").isCompressed());
	}

	// VFS sends HEAD / on resolving http.
	private static String web() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private IFile created(String name) throws IOException
	{
		IFile file = factory.resolveFile(base + name);
		assertTrue(file.createNewFile());
		return file;
	}

	private static void write(IFile file, String text) throws IOException
	{
		try (OutputStream out = file.getOutputStream())
		{
			out.write(text.getBytes());
		}
	}

	private static String read(IFile file) throws IOException
	{
		try (InputStream in = file.getInputStream())
		{
			return new String(in.readAllBytes());
		}
	}
}

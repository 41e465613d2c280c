package com.garmedor.net.internal;

import static org.junit.Assert.*;

import com.garmedor.FileType;
import com.garmedor.resources.IFile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.vfs.FileObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NetResourceFactoryTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void resourceQueriesOnLocalFilesAndArchives() throws Exception
	{
		File dir = tmp.newFolder("dir");
		File text = tmp.newFile("a.txt");
		Files.writeString(text.toPath(), "hello");
		File zip = tmp.newFile("A.ZIP");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("e.txt"));
			out.write("entry".getBytes());
		}
		assertEquals(0, new ProcessBuilder("tar", "czf", "a.tgz", "a.txt").directory(tmp.getRoot()).start().waitFor());
		String root = tmp.getRoot().toURI().toString().replace("file:/", "file:///");

		NetResourceFactory factory = new NetResourceFactory();
		assertEquals(FileType.FILE, factory.getResourceType(root + "a.txt"));
		assertEquals(FileType.FOLDER, factory.getResourceType(root + "dir"));
		assertEquals(FileType.MISSING, factory.getResourceType(root + "none.txt"));
		assertEquals(FileType.FOLDER, factory.getResourceType(root + "A.ZIP"));
		assertEquals(FileType.FOLDER, factory.getResourceType(root + "a.tgz"));
		assertTrue(factory.resourceExists(root + "A.ZIP"));
		assertFalse(factory.resourceExists(root + "none.txt"));

		IFile file = factory.resolveFile(root + "a.txt");
		assertEquals(5, file.length());
		assertTrue(factory.createResource(root + "a.txt", false, true) instanceof VfsFileResource);
		assertTrue(factory.createResource(dir.toURI().toString(), false, true) instanceof VfsFolderResource);
		assertTrue(factory.createResource(root + "new.txt", true, true) instanceof VfsFileResource);
		assertTrue(new File(tmp.getRoot(), "new.txt").exists());

		FileObject zipRoot = NetResourceFactory.staticResolveFile(root + "A.ZIP");
		assertEquals("zip", zipRoot.getName().getScheme());
		assertEquals("entry", new String(zipRoot.resolveFile("e.txt").getContent().getInputStream().readAllBytes()));
		FileObject tgzRoot = NetResourceFactory.staticResolveFile(root + "a.tgz");
		assertEquals("a.txt", tgzRoot.getChildren()[0].getName().getBaseName());
		assertEquals(FileType.FILE, factory.getResourceType("zip:" + root + "A.ZIP!/e.txt"));
	}
}

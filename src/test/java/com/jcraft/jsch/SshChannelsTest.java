package com.jcraft.jsch;

import static org.junit.Assert.*;

import com.garmedor.net.internal.TestServers;

import java.io.*;
import java.nio.file.Files;

import org.junit.*;

public class SshChannelsTest
{
	private static Session session;

	@BeforeClass
	public static void connect() throws Exception
	{
		int port = TestServers.startSsh(Files.createTempDirectory("ssh").toFile());
		JSch jsch = new JSch();
		jsch.setKnownHosts(System.getProperty("vfs.sftp.sshdir") + "/known_hosts");
		session = jsch.getSession("user", "127.0.0.1", port);
		session.setPassword("pw");
		session.setDaemonThread(true);
		session.connect();
	}

	@AfterClass
	public static void disconnect() throws Exception
	{
		session.disconnect();
		TestServers.stopAll();
	}

	@Test(timeout = 20000)
	public void execGivesOutputErrorsAndExitStatus() throws Exception
	{
		ChannelExec exec = (ChannelExec) session.openChannel("exec");
		assertProjectClass(exec);
		exec.setCommand("ls -d / /missing");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		exec.setErrStream(err);
		InputStream out = exec.getInputStream();
		exec.connect();
		assertEquals("/\n", new String(out.readAllBytes()));
		waitClosed(exec);
		assertTrue(err.toString(), err.toString().contains("'/missing': No such file"));
		assertEquals(2, exec.getExitStatus());
	}

	@Test(timeout = 20000)
	public void shellRunsTypedCommandsUntilExit() throws Exception
	{
		ChannelShell shell = (ChannelShell) session.openChannel("shell");
		assertProjectClass(shell);
		PipedOutputStream typed = new PipedOutputStream();
		shell.setInputStream(new PipedInputStream(typed));
		InputStream out = shell.getInputStream();
		shell.connect();
		typed.write("echo $TERM\nexit 3\n".getBytes());
		assertEquals("vt100\n", new String(out.readAllBytes()));
		waitClosed(shell);
		assertEquals(3, shell.getExitStatus());
	}

	private static void assertProjectClass(Channel channel)
	{
		assertTrue(channel.getClass().getProtectionDomain().getCodeSource().getLocation().getPath().endsWith("/target/classes/"));
	}

	private static void waitClosed(Channel channel) throws InterruptedException
	{
		while (!channel.isClosed())
			Thread.sleep(10);
	}
}

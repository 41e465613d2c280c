package com.garmedor.net.internal;

import java.io.File;
import java.nio.file.*;
import java.security.*;
import java.util.*;

import org.apache.ftpserver.*;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.*;
import org.apache.ftpserver.usermanager.impl.*;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.server.*;
import org.apache.sshd.server.shell.*;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

// In-process servers on 127.0.0.1: a start returns the port, stopAll ends them.
public final class TestServers
{
	private static final List<AutoCloseable> RUNNING = new ArrayList<>();

	// user/pw may write, anonymous reads; both at home.
	public static int startFtp(File home) throws Exception
	{
		var manager = new PropertiesUserManagerFactory().createUserManager();
		for (String name : new String[] { "user", "anonymous" })
		{
			BaseUser user = new BaseUser();
			user.setName(name);
			user.setHomeDirectory(home.getPath());
			user.setPassword(name.equals("user") ? "pw" : null);
			user.setAuthorities(name.equals("user") ? List.of(new WritePermission()) : List.of());
			manager.save(user);
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		factory.setUserManager(manager);
		FtpServer server = factory.createServer();
		server.start();
		RUNNING.add(server::stop);
		return factory.getListener("default").getPort();
	}

	// Algorithms of JSch 0.1.38, user/pw; sets vfs.sftp.sshdir to a folder with known_hosts.
	public static int startSsh(File root) throws Exception
	{
		KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setKeyPairProvider(KeyPairProvider.wrap(key));
		sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false, List.of(BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
		sshd.setSignatureFactories(List.of(BuiltinSignatures.rsa));
		sshd.setCipherFactories(List.of(BuiltinCiphers.aes128cbc));
		sshd.setMacFactories(List.of(BuiltinMacs.hmacsha1));
		sshd.setPasswordAuthenticator((user, pw, session) -> user.equals("user") && pw.equals("pw"));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
		sshd.setShellFactory(InteractiveProcessShellFactory.INSTANCE);
		sshd.start();
		RUNNING.add(sshd);
		Path dir = Files.createTempDirectory("sshdir");
		Files.writeString(dir.resolve("known_hosts"), "[127.0.0.1]:" + sshd.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n");
		System.setProperty("vfs.sftp.sshdir", dir.toString());
		return sshd.getPort();
	}

	public static void stopAll() throws Exception
	{
		for (AutoCloseable server : RUNNING)
			server.close();
		RUNNING.clear();
	}
}

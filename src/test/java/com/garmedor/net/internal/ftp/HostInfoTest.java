package com.garmedor.net.internal.ftp;

import static org.junit.Assert.*;

import java.net.InetAddress;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.Test;

public class HostInfoTest
{
	@Test
	public void hostInfoFromUri() throws Exception
	{
		HostInfo bob = new HostInfo("ftp://bob@127.0.0.1:40000/x");
		assertEquals("bob", bob.getUsername());
		assertEquals("", bob.getPassword());
		assertEquals(40000, bob.getPort());
		assertEquals(InetAddress.getByName("127.0.0.1"), bob.getHost());
		assertEquals("ftp://bob@localhost:40000", bob.toString());
		assertEquals("ftp://bob@localhost:40000", bob.getUrl().toString());

		HostInfo plain = new HostInfo("ftp://127.0.0.1/x");
		assertEquals(21, plain.getPort());
		assertEquals("ftp://localhost", plain.toString());
		assertFalse(plain.equals(bob));
		assertTrue(plain.equals(new HostInfo(InetAddress.getByName("127.0.0.1"), "ftp://", 21, false, null, null)));

		HostInfo anonymous = new HostInfo("sftp://:pw@127.0.0.1");
		assertTrue(anonymous.isAnonymous());
		assertEquals(22, anonymous.getPort());
		assertEquals("sftp://:pw@localhost", anonymous.toString());
	}

	@Test
	public void connectionInfoFromStore()
	{
		PreferenceStore store = new PreferenceStore();
		store.setValue(FtpConstants.PROXY, true);
		store.setValue(FtpConstants.HOST_NAME, "127.0.0.1");
		store.setValue(FtpConstants.PORT, 40000);
		store.setValue(FtpConstants.PROTOCOL, "socks4://");
		store.setValue(FtpConstants.KEEP_ALIVE, true);
		FtpConnectionInfo info = new FtpConnectionInfo("ftp://127.0.0.1/a");
		info.loadFromStore(store);
		assertTrue(info.hasProxy() && info.isKeepAliveOn() && !info.isActiveMode());
		assertEquals(40000, info.getProxyInfo().getPort());
		assertEquals("socks4://", info.getProxyInfo().getProtocol());

		FtpConnectionInfo other = new FtpConnectionInfo("ftp://127.0.0.1/a");
		assertFalse(other.equals(info));
		other.loadFromStore(store);
		assertEquals(info, other);

		store.setValue(FtpConstants.PROXY, false);
		store.setValue(FtpConstants.KEEP_ALIVE, false);
		store.setValue(FtpConstants.ACTIVE_MODE, true);
		info.loadFromStore(store);
		assertTrue(!info.hasProxy() && !info.isKeepAliveOn() && info.isActiveMode());
		assertFalse(info.equals(other));

		store.setValue(FtpConstants.PROXY, true);
		store.setValue(FtpConstants.HOST_NAME, "no.such.host.invalid");
		info.loadFromStore(store);
		assertNull(info.getProxyInfo());
		assertFalse(info.equals(other));
	}

	@Test
	public void connectionInfoWithBadUri()
	{
		FtpConnectionInfo bad = new FtpConnectionInfo("ftp://[bad/");
		assertNull(bad.getUri());
		assertFalse(new FtpConnectionInfo("ftp://127.0.0.1/a").equals(bad));
		assertEquals("null", bad.toString());
	}
}

package com.garmedor.net.internal.ui.dialogs;

import static org.junit.Assert.*;

import com.garmedor.App;
import com.garmedor.FileIOParams;
import com.garmedor.FileType;
import com.garmedor.IOParams;
import com.garmedor.Role;
import com.garmedor.net.internal.NetContextIds;
import com.garmedor.net.internal.NetMessages;
import com.garmedor.net.internal.NetPlugin;
import com.garmedor.net.internal.NetResourceFactory;
import com.garmedor.net.internal.TestServers;
import com.garmedor.ui.dialogs.IResourceDialog;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.*;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class RemoteResourceDialogTest
{
	private static final Display display = Display.getDefault();
	private final NetResourceFactory factory = new NetResourceFactory();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static BundleContext context()
	{
		ClassLoader loader = Bundle.class.getClassLoader();
		Bundle bundle = (Bundle) Proxy.newProxyInstance(loader, new Class<?>[] { Bundle.class },
			(proxy, method, args) -> method.getName().equals("getSymbolicName") ? "com.garmedor.net" : null);
		return (BundleContext) Proxy.newProxyInstance(loader, new Class<?>[] { BundleContext.class },
			(proxy, method, args) -> method.getName().equals("getBundle") ? bundle : null);
	}

	@BeforeClass
	public static void startPlugin() throws Exception
	{
		new NetPlugin().start(context());
	}

	@AfterClass
	public static void stopServers() throws Exception
	{
		TestServers.stopAll();
	}

	/**
	 * Runs the driver inside the dialog's event loop; a failure there cancels the dialog and is thrown here.
	 */
	private static IOParams show(IResourceDialog dialog, Consumer<Shell> driver) throws Throwable
	{
		Throwable[] failure = new Throwable[1];
		display.asyncExec(() -> {
			Shell shell = null;
			for (Shell candidate : display.getShells())
				if (candidate.getData() == dialog)
					shell = candidate;
			try
			{
				waitFor(() -> false, 100);
				driver.accept(shell);
			}
			catch (Throwable t)
			{
				failure[0] = t;
			}
			if (!shell.isDisposed())
				shell.close();
		});
		IOParams params = dialog.show();
		if (failure[0] != null)
			throw failure[0];
		return params;
	}

	private static boolean waitFor(BooleanSupplier condition, long millis)
	{
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); )
		{
			if (System.currentTimeMillis() > end)
				return false;
			if (!display.readAndDispatch())
				LockSupport.parkNanos(5_000_000);
		}
		return true;
	}

	private static <T> List<T> find(Composite parent, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	private static void type(Text text, String value)
	{
		text.setText(value);
		text.notifyListeners(SWT.KeyDown, new Event());
		waitFor(() -> false, 50);
	}

	private static void select(Widget widget)
	{
		widget.notifyListeners(SWT.Selection, new Event());
	}

	private static Button button(Shell shell, String text)
	{
		return find(shell, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	private static String preview(Shell shell)
	{
		return find(shell, StyledText.class).get(0).getText();
	}

	private static boolean shows(Shell shell, String text)
	{
		return find(shell, Label.class).stream().anyMatch(l -> l.getText().contains(text));
	}

	private static boolean marked(Text text)
	{
		return find(text.getParent(), Label.class).stream().anyMatch(l -> l.getImage() != null);
	}

	@Test
	public void pluginIdComesFromItsBundle() throws Exception
	{
		assertEquals("com.garmedor.net", NetPlugin.getPluginId());
		assertEquals("com.garmedor.net.remote_resource_dialog_context", NetContextIds.REMOTE_RESOURCE_DIALOG);
		NetPlugin.getDefault().stop(context());
		assertNull(NetPlugin.getDefault());
		startPlugin();
	}

	@Test
	public void openFileDialogReturnsUriEncodingAndDelimiter() throws Throwable
	{
		FileIOParams params = (FileIOParams) show(factory.createResourceDialog(Role.DOCUMENT, true, false, null), shell -> {
			assertTrue(shell.getText().startsWith("Open"));
			List<Combo> combos = find(shell, Combo.class);
			assertArrayEquals(new String[] { "FTP", "SFTP", "HTTP", "HTTPS", "WebDav" }, combos.get(1).getItems());
			List<Text> texts = find(shell, Text.class);
			type(texts.get(0), "127.0.0.1");
			type(texts.get(1), "2121");
			type(texts.get(2), " a\\b//c d/ ");
			type(texts.get(3), "us er");
			type(texts.get(4), "p@ss");
			assertEquals("ftp://us%20er@127.0.0.1:2121/a/b/c%20d", preview(shell));
			combos.get(2).select(combos.get(2).indexOf("UTF-8"));
			combos.get(3).select(1);
			select(button(shell, "OK"));
		});
		assertEquals("ftp://us%20er:p%40ss@127.0.0.1:2121/a/b/c%20d", params.getUri());
		assertEquals("UTF-8", params.getCharset());
		assertNull(params.getLocale());
		assertEquals("\r\n", params.getLineDelimiter());
	}

	@Test
	public void saveAndFolderDialogsOfferWritableProtocols() throws Throwable
	{
		FileIOParams save = (FileIOParams) show(factory.createResourceDialog(Role.DOCUMENT, true, true, null), shell -> {
			assertTrue(shell.getText().startsWith("Save"));
			assertArrayEquals(new String[] { "FTP", "SFTP", "WebDav" }, find(shell, Combo.class).get(1).getItems());
			type(find(shell, Text.class).get(0), "h");
			select(button(shell, "OK"));
		});
		assertEquals("ftp://h/", save.getUri());
		assertNull(save.getCharset());
		assertEquals(Locale.getDefault(), save.getLocale());

		IOParams folder = show(factory.createResourceDialog(Role.DOCUMENT, false, false, null), shell -> {
			assertTrue(shell.getText().contains(NetMessages.RemoteResourceDialog_folder));
			List<Combo> combos = find(shell, Combo.class);
			assertEquals(2, combos.size());
			assertArrayEquals(new String[] { "FTP", "SFTP", "WebDav" }, combos.get(1).getItems());
			select(button(shell, "OK"));
		});
		assertFalse(folder instanceof FileIOParams);
		assertNull(show(factory.createResourceDialog(Role.DOCUMENT, false, false, null), Shell::close));
	}

	@Test
	public void recentUrisFillTheFields() throws Throwable
	{
		for (String uri : new String[] { "http://web/x", "file:///local", "ftp://bob:secret@host1:2121/dir" })
			App.instance().sessionBoss().addRecentUri(FileType.FOLDER, Role.DOCUMENT, uri);
		IResourceDialog dialog = factory.createResourceDialog(Role.DOCUMENT, false, false, null);
		dialog.setFilePath("sftp://anonymous@host2/p");
		IOParams params = show(dialog, shell -> {
			Combo recent = find(shell, Combo.class).get(0);
			assertArrayEquals(new String[] { "sftp://anonymous@host2/p", "ftp://bob@host1:2121/dir" }, recent.getItems());
			assertEquals(0, recent.getSelectionIndex());
			List<Text> texts = find(shell, Text.class);
			assertEquals("host2", texts.get(0).getText());
			assertFalse(texts.get(3).getEnabled());
			recent.select(1);
			select(recent);
			assertEquals("2121", texts.get(1).getText());
			assertEquals("ftp://bob@host1:2121/dir", preview(shell));
			select(button(shell, "OK"));
		});
		assertEquals("ftp://bob:secret@host1:2121/dir", params.getUri());
	}

	@Test
	public void portIsCheckedAndProtocolSetsItsDefault() throws Throwable
	{
		show(factory.createResourceDialog(Role.DOCUMENT, true, false, null), shell -> {
			List<Text> texts = find(shell, Text.class);
			type(texts.get(0), "h");
			for (String port : new String[] { "99999", "abc" })
			{
				type(texts.get(1), port);
				assertTrue(shows(shell, NetMessages.RemoteResourceDialog_portNumberOutOfRange));
				assertEquals("ftp://h/", preview(shell));
			}
			type(texts.get(1), "2121");
			assertFalse(shows(shell, NetMessages.RemoteResourceDialog_portNumberOutOfRange));
			assertEquals("ftp://h:2121/", preview(shell));
			Combo protocol = find(shell, Combo.class).get(1);
			protocol.select(1);
			select(protocol);
			assertEquals("22", texts.get(1).getText());
			assertEquals("sftp://h/", preview(shell));
		});
	}

	@Test
	public void anonymousLoginDropsUserInfo() throws Throwable
	{
		IOParams params = show(factory.createResourceDialog(Role.DOCUMENT, false, false, null), shell -> {
			List<Text> texts = find(shell, Text.class);
			type(texts.get(0), "h");
			type(texts.get(3), "bob");
			Button anonymous = button(shell, NetMessages.RemoteResourceDialog_anonymous);
			anonymous.setSelection(true);
			select(anonymous);
			assertFalse(texts.get(3).getEnabled() || texts.get(4).getEnabled());
			assertEquals("ftp://h/", preview(shell));
			select(button(shell, "OK"));
		});
		assertEquals("ftp://h/", params.getUri());
	}

	@Test
	public void testConnectionReportsEachOutcome() throws Throwable
	{
		int port = TestServers.startFtp(tmp.getRoot());
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		show(factory.createResourceDialog(Role.DOCUMENT, false, false, null), shell -> {
			List<Text> texts = find(shell, Text.class);
			Button test = button(shell, NetMessages.RemoteResourceDialog_testConnection);
			type(texts.get(0), "127.0.0.1");
			type(texts.get(1), "" + port);
			type(texts.get(3), "user");
			type(texts.get(4), "pw");
			Consumer<String> connect = expected -> {
				select(test);
				assertTrue(expected, waitFor(() -> shows(shell, expected), 20000));
			};
			connect.accept(NLS.bind(NetMessages.RemoteResourceDialog_connectSuccess, "FTP"));
			type(texts.get(2), "/missing");
			connect.accept(NLS.bind(NetMessages.RemoteResourceDialog_invalidPath, NetMessages.RemoteResourceDialog_folder));
			assertTrue(marked(texts.get(2)));
			type(texts.get(2), "/");
			type(texts.get(4), "wrong");
			connect.accept(" as user ");
			assertTrue(waitFor(() -> marked(texts.get(3)) && marked(texts.get(4)), 5000) && !marked(texts.get(2)));
			type(texts.get(0), "no.such.host.invalid");
			connect.accept(NLS.bind(NetMessages.RemoteResourceDialog_unknownHost, "no.such.host.invalid"));
			assertTrue(marked(texts.get(0)));
			type(texts.get(0), "127.0.0.1");
			type(texts.get(1), "" + closedPort);
			connect.accept("Connection refused");
			assertFalse(marked(texts.get(0)) || marked(texts.get(3)));
		});
	}
}

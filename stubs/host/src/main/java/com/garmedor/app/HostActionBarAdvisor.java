// Stand-in for the host's menus: opens, saves and lists remote resources through the contributed resource factory.
package com.garmedor.app;

import com.garmedor.App;
import com.garmedor.FileIOParams;
import com.garmedor.FileType;
import com.garmedor.IOParams;
import com.garmedor.Role;
import com.garmedor.resources.FolderResource;
import com.garmedor.resources.IFile;
import com.garmedor.resources.IResourceFactory;
import com.garmedor.resources.Resource;
import com.garmedor.resources.ResourceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class HostActionBarAdvisor extends ActionBarAdvisor
{
	private interface Job
	{
		void run(IResourceFactory factory) throws IOException, ResourceException;
	}

	private final IPreferenceStore prefs = new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.garmedor");
	private final Role role = Role.DOCUMENT;
	private IResourceFactory factory;
	private String document = "";

	public HostActionBarAdvisor(IActionBarConfigurer configurer)
	{
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window)
	{
		register(ActionFactory.QUIT.create(window));
		register(ActionFactory.PREFERENCES.create(window));
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar)
	{
		MenuManager file = new MenuManager("&File");
		file.add(action("Open Remote File...", this::openFile));
		file.add(action("Save As Remote File...", this::saveFile));
		file.add(action("Open Remote Folder...", this::openFolder));
		file.add(new Separator());
		file.add(getAction(ActionFactory.QUIT.getId()));
		MenuManager windowMenu = new MenuManager("&Window");
		windowMenu.add(getAction(ActionFactory.PREFERENCES.getId()));
		menuBar.add(file);
		menuBar.add(windowMenu);
	}

	private Action action(String text, Job job)
	{
		return new Action(text)
		{
			@Override
			public void run()
			{
				try
				{
					job.run(factory());
				}
				catch (IOException | ResourceException | CoreException x)
				{
					x.printStackTrace(System.out);
				}
			}
		};
	}

	/**
	 * The first factory contributed to the extension point.
	 */
	private IResourceFactory factory() throws CoreException
	{
		if (factory == null)
			factory = (IResourceFactory) Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.garmedor.resourceFactories")[0].createExecutableExtension("class");
		return factory;
	}

	private void openFile(IResourceFactory factory) throws IOException, ResourceException
	{
		FileIOParams params = (FileIOParams) factory.createResourceDialog(role, true, false, prefs).show();
		if (params == null)
			return;
		if (!factory.resourceExists(params.getUri()))
		{
			System.out.println("Missing: " + params.getUri());
			return;
		}
		IFile file = factory.createResource(params.getUri(), false, true).getFile();
		try (InputStream in = file.getInputStream())
		{
			document = new String(in.readAllBytes(), charset(params));
		}
		System.out.println("Opened " + file.getDisplayUri() + ", " + file.length() + " bytes, charset " + params.getCharset()
			+ ", locale " + params.getLocale() + ", delimiter " + params.getLineDelimiter().replace("\r", "CR").replace("\n", "LF")
			+ "\n" + document);
		App.instance().sessionBoss().addRecentUri(FileType.FILE, role, params.getUri());
	}

	private void saveFile(IResourceFactory factory) throws IOException, ResourceException
	{
		FileIOParams params = (FileIOParams) factory.createResourceDialog(role, true, true, prefs).show();
		if (params == null)
			return;
		IFile file = factory.createResource(params.getUri(), true, true).getFile();
		String text = document.replaceAll("\r\n|\r|\n", params.getLineDelimiter());
		try (OutputStream out = file.getOutputStream())
		{
			out.write(text.getBytes(charset(params)));
		}
		System.out.println("Saved " + file.getDisplayUri() + ", " + file.length() + " bytes\n" + text);
		App.instance().sessionBoss().addRecentUri(FileType.FILE, role, params.getUri());
	}

	private void openFolder(IResourceFactory factory) throws IOException, ResourceException
	{
		IOParams params = factory.createResourceDialog(role, false, false, prefs).show();
		if (params == null)
			return;
		FileType type = factory.getResourceType(params.getUri());
		if (type != FileType.FOLDER)
		{
			System.out.println("Not a folder (" + type + "): " + params.getUri());
			return;
		}
		FolderResource folder = (FolderResource) factory.createResource(params.getUri(), false, true);
		System.out.println("Folder " + folder.getFile().getDisplayUri());
		for (Resource child : folder.getChildren(null))
		{
			IFile file = child.getFile();
			System.out.println("  " + file.getName() + (child instanceof FolderResource ? "  folder" : "  file  " + file.length() + " bytes")
				+ (file.isCompressed() ? "  compressed" : ""));
		}
		App.instance().sessionBoss().addRecentUri(FileType.FOLDER, role, params.getUri());
	}

	private static Charset charset(FileIOParams params)
	{
		return params.getCharset() != null ? Charset.forName(params.getCharset()) : Charset.defaultCharset();
	}
}

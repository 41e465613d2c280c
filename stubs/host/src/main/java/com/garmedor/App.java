// Stand-in for the host application's entry object: its content-type and session services.
package com.garmedor;

import com.garmedor.interfaces.IContentTypeBoss;
import com.deltopia.io.FileHelper;

import java.util.Arrays;

public class App
{
	private static final App INSTANCE = new App();

	private final SessionBoss sessionBoss = new SessionBoss();

	private final IContentTypeBoss contentTypeBoss = new IContentTypeBoss()
	{
		public boolean isPdfDocument(String name)
		{
			return "pdf".equalsIgnoreCase(FileHelper.getExtension(name));
		}

		public boolean isOfficeDocument(String name)
		{
			return Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp")
				.contains(FileHelper.getExtension(name).toLowerCase());
		}
	};

	public static App instance()
	{
		return INSTANCE;
	}

	public IContentTypeBoss contentTypeBoss()
	{
		return contentTypeBoss;
	}

	public SessionBoss sessionBoss()
	{
		return sessionBoss;
	}
}

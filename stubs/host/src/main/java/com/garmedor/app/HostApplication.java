// Stand-in for the host application: starts the workbench with one window and an empty perspective.
package com.garmedor.app;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class HostApplication implements IApplication, IPerspectiveFactory
{
	public Object start(IApplicationContext context)
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor()
			{
				@Override
				public String getInitialWindowPerspectiveId()
				{
					return "com.garmedor.perspective";
				}

				@Override
				public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
				{
					configurer.setTitle("Host application stand-in");
					return new WorkbenchWindowAdvisor(configurer)
					{
						@Override
						public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer)
						{
							return new HostActionBarAdvisor(configurer);
						}
					};
				}
			});
			return EXIT_OK;
		}
		finally
		{
			display.dispose();
		}
	}

	public void stop()
	{
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
	}

	public void createInitialLayout(IPageLayout layout)
	{
		layout.setEditorAreaVisible(false);
	}
}

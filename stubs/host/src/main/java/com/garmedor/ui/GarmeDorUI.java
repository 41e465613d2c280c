// Stand-in for the host's UI helpers.
package com.garmedor.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public final class GarmeDorUI
{
	private GarmeDorUI()
	{
	}

	public static Shell getActiveWindowShell()
	{
		if (PlatformUI.isWorkbenchRunning())
		{
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null)
				return window.getShell();
		}
		return Display.getDefault().getActiveShell();
	}

	public static int stringExtent(String text, Control control)
	{
		GC gc = new GC(control);
		try
		{
			gc.setFont(control.getFont());
			return gc.stringExtent(text).x;
		}
		finally
		{
			gc.dispose();
		}
	}

	public static void setHelpContextId(Shell shell, String contextId)
	{
		if (PlatformUI.isWorkbenchRunning())
			PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, contextId);
	}

	public static void enforceMinDialogSize(Shell shell)
	{
		shell.setMinimumSize(shell.computeSize(-1, -1));
	}
}

// Stand-in for the host's control helpers.
package com.garmedor.ui;

import com.deltopia.ui.DialogHelper;

import org.eclipse.swt.widgets.Control;

public final class ControlHelper
{
	private ControlHelper()
	{
	}

	public static void enableControls(Control[] controls, boolean enabled)
	{
		DialogHelper.enableControls(controls, enabled);
	}
}

// Stand-in for the host's image registry: the display's system icons.
package com.garmedor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class GarmeDorImages
{
	private GarmeDorImages()
	{
	}

	public static Image getImage(String key)
	{
		return Display.getCurrent().getSystemImage(ImageConstants.DIALOG_WARNING.equals(key) ? SWT.ICON_WARNING : SWT.ICON_INFORMATION);
	}
}

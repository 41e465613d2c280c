// Stand-in for the host's UI messages.
package com.garmedor.ui;

import org.eclipse.osgi.util.NLS;

public class UIMessages extends NLS
{
	public static String FileDialog_encoding;
	public static String FileDialog_delimiter;
	public static String FileDialog_localeDefault;

	static
	{
		NLS.initializeMessages(UIMessages.class.getName(), UIMessages.class);
	}
}

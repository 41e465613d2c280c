// Stand-in for the host's image keys.
package com.garmedor;

public final class ImageConstants
{
	public static final String DIALOG_WARNING = "dialog_warning";

	private ImageConstants()
	{
	}
}

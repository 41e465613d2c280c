// Stand-in for the host's alert: a message with an SWT.ICON_* style.
package com.garmedor.ui;

public interface IAlert
{
	int getStyle();

	String getText();

	void setText(String text);
}

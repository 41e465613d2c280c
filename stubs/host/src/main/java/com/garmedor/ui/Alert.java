// Stand-in for the host's alert.
package com.garmedor.ui;

public class Alert implements IAlert
{
	private final Object source;
	private final int style;
	private String text;
	AlertService service;

	/**
	 * source is what the alert is about, or null.
	 */
	public Alert(Object source, String text, int style)
	{
		this.source = source;
		this.text = text;
		this.style = style;
	}

	public int getStyle()
	{
		return style;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		if (service != null)
			service.refresh();
	}
}

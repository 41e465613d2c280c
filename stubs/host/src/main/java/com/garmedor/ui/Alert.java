// Stand-in for the host's alert.
package com.garmedor.ui;

public class Alert implements IAlert
{
	private final int style;
	private String text;
	AlertService service;

	/**
	 * source is what the alert is about, or null; the stand-in shows no source.
	 */
	public Alert(Object source, String text, int style)
	{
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

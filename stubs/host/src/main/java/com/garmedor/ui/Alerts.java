// Stand-in for the host's alert helpers.
package com.garmedor.ui;

public final class Alerts
{
	private Alerts()
	{
	}

	/**
	 * The messages of the throwable and of its causes, one a line, each only once.
	 */
	public static String getThrowableMessage(Throwable t)
	{
		StringBuilder text = new StringBuilder();
		for (; t != null; t = t.getCause())
		{
			String message = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
			if (text.indexOf(message) == -1)
				text.append(text.length() == 0 ? "" : "\n").append(message);
		}
		return text.toString();
	}
}

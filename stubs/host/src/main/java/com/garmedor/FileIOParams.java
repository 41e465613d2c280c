// Stand-in for the host's result of a file dialog: URI, encoding and line delimiter.
package com.garmedor;

import java.util.Locale;

public class FileIOParams extends IOParams
{
	private final String charset;
	private final Locale locale;
	private final String lineDelimiter;

	public FileIOParams(String uri, String charset, Locale locale, String lineDelimiter)
	{
		super(uri);
		this.charset = charset;
		this.locale = locale;
		this.lineDelimiter = lineDelimiter;
	}

	public String getCharset()
	{
		return charset;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String getLineDelimiter()
	{
		return lineDelimiter;
	}
}

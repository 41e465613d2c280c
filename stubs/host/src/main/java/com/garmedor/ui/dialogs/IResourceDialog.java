// Stand-in for the host's interface of resource dialogs.
package com.garmedor.ui.dialogs;

import com.garmedor.IOParams;

import java.util.Locale;

public interface IResourceDialog
{
	/**
	 * Returns null when the dialog is cancelled.
	 */
	IOParams show();

	String getFilePath();

	String[] getFilterExtensions();

	String[] getFilterNames();

	String getFilterPath();

	void setFilePath(String filePath);

	void setFilterExtensions(String[] filterExtensions);

	void setFilterNames(String[] filterNames);

	void setFilterPath(String filterPath);

	void setSelectedCharset(String charset);

	void setSelectedLineDelimiter(String lineDelimiter);

	void setSelectedLocale(Locale locale);

	void setShowLineDelimiter(boolean showLineDelimiter);

	void setTitle(String title);
}

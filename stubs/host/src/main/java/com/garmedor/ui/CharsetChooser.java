// Stand-in for the host's charset chooser: the locale's default charset, then the JVM's charsets.
package com.garmedor.ui;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class CharsetChooser extends Composite
{
	private final Combo combo;
	private final List<String> charsets = new ArrayList<>(Charset.availableCharsets().keySet());
	private Locale locale = Locale.getDefault();

	/**
	 * The item at index 0 stands for the locale's default; the others are charset names.
	 */
	public CharsetChooser(Composite parent, int style, boolean editable, boolean open, IPreferenceStore prefs)
	{
		super(parent, 0);
		setLayout(new FillLayout());
		combo = new Combo(this, style);
		charsets.add(0, null);
		for (String charset : charsets)
			combo.add(charset == null ? localeItem() : charset);
		combo.select(0);
	}

	private String localeItem()
	{
		return UIMessages.FileDialog_localeDefault + " (" + locale.getDisplayName() + ")";
	}

	public boolean isCharsetSelected()
	{
		return combo.getSelectionIndex() > 0;
	}

	/**
	 * With useDefault the locale entry gives the JVM's default charset, else null.
	 */
	public String getSelectedCharset(boolean useDefault)
	{
		return isCharsetSelected() ? charsets.get(combo.getSelectionIndex()) : useDefault ? Charset.defaultCharset().name() : null;
	}

	public Locale getSelectedLocale()
	{
		return locale;
	}

	public void setSelectedCharset(String charset)
	{
		int index = charsets.indexOf(Charset.isSupported(charset) ? Charset.forName(charset).name() : charset);
		if (index > 0)
			combo.select(index);
	}

	public void setSelectedLocale(Locale locale)
	{
		this.locale = locale;
		combo.setItem(0, localeItem());
		combo.select(0);
	}
}

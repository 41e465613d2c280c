// Stand-in for the host's line delimiter chooser: LF, CRLF, CR.
package com.garmedor.ui;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class DelimiterChooser extends Composite
{
	private static final List<String> DELIMITERS = Arrays.asList("\n", "\r\n", "\r");

	private final Combo combo;

	public DelimiterChooser(Composite parent, int style, boolean editable, boolean showDefault, IPreferenceStore prefs)
	{
		super(parent, 0);
		setLayout(new FillLayout());
		combo = new Combo(this, style);
		combo.setItems("Unix (LF)", "Windows (CRLF)", "Classic Mac (CR)");
		setSelectedDelimiter(System.lineSeparator());
	}

	public String getSelectedLineDelimiter()
	{
		return DELIMITERS.get(combo.getSelectionIndex());
	}

	public void setSelectedDelimiter(String delimiter)
	{
		if (DELIMITERS.contains(delimiter))
			combo.select(DELIMITERS.indexOf(delimiter));
	}
}

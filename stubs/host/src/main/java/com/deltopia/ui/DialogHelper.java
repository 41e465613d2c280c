// Stand-in for the helper library's dialog layout helpers.
package com.deltopia.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public final class DialogHelper
{
	private static final int INDENT = 12;

	private DialogHelper()
	{
	}

	/**
	 * A composite of the given columns, indented from the left, with gridDataStyle as its layout
	 * data.
	 */
	public static Composite createIndentComposite(Composite parent, int columns, int gridDataStyle)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = createLayout(columns);
		layout.marginLeft = INDENT;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(gridDataStyle));
		return composite;
	}

	public static Composite createPageComposite(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(createLayout(1));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	/**
	 * A row of the text followed by a separator line.
	 */
	public static void insertLabelSeparator(Composite parent, String text)
	{
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(createLayout(2));
		row.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(row, SWT.NONE).setText(text);
		new Label(row, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * Columns of their own widths, without margins.
	 */
	private static GridLayout createLayout(int columns)
	{
		GridLayout layout = new GridLayout(columns, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		return layout;
	}

	public static void enableControls(Control[] controls, boolean enabled)
	{
		for (Control control : controls)
			control.setEnabled(enabled);
	}

	public static void removeControlFromTabOrder(Control control, Composite parent)
	{
		List<Control> tabList = new ArrayList<>(Arrays.asList(parent.getTabList()));
		tabList.remove(control);
		parent.setTabList(tabList.toArray(new Control[0]));
	}

	public static void insertSpace(Composite parent)
	{
		new Label(parent, SWT.NONE);
	}
}

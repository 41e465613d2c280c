// Stand-in for the host's alert service: keeps alerts by key and shows them in a control.
package com.garmedor.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class AlertService implements IAlertService
{
	private final Map<String, IAlert> alerts = new LinkedHashMap<>();
	private Composite control;
	private int nextKey;

	public String addAlert(IAlert alert)
	{
		String key = Integer.toString(nextKey++);
		alerts.put(key, alert);
		if (alert instanceof Alert)
			((Alert) alert).service = this;
		refresh();
		return key;
	}

	public IAlert getAlert(String key)
	{
		return key == null ? null : alerts.get(key);
	}

	public void removeAlert(String key)
	{
		if (key != null && alerts.remove(key) != null)
			refresh();
	}

	public Control createControl(Composite parent, int style)
	{
		control = new Composite(parent, style);
		control.setLayout(new GridLayout(2, false));
		refresh();
		return control;
	}

	void refresh()
	{
		if (control == null || control.isDisposed())
			return;
		for (Control child : control.getChildren())
			child.dispose();
		for (IAlert alert : alerts.values())
		{
			new Label(control, SWT.NONE).setImage(control.getDisplay().getSystemImage(alert.getStyle()));
			Label text = new Label(control, SWT.WRAP);
			text.setText(alert.getText());
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		control.getParent().layout(true, true);
	}
}

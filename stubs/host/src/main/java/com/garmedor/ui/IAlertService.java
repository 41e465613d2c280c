// Stand-in for the host's alert service.
package com.garmedor.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IAlertService
{
	String addAlert(IAlert alert);

	IAlert getAlert(String key);

	void removeAlert(String key);

	Control createControl(Composite parent, int style);
}

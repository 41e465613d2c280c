/*
 * Eclipse workbench preference page for FTP options: passive mode, keep-alive, and a SOCKS4 proxy
 * host and port, kept in NetPlugin's preference store under FtpPreferenceKeys. The workbench calls
 * init first, which picks the store and sets the keep-alive default. createContents then builds
 * the widgets and fills them from the store. performDefaults reloads the store's defaults into the
 * widgets, and performOk writes the widget state back to the store. setValues is the one place
 * that pushes values into the widgets, and it also keeps the proxy fields' enabled state in step
 * with the checkbox.
 */
package com.garmedor.net.internal.ui.dialogs;

import com.garmedor.net.internal.NetMessages;
import com.garmedor.net.internal.NetPlugin;
import com.deltopia.ui.DialogHelper;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class FtpPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
  private Button keepAliveButton;
  private Button passiveMode;
  private Button proxyButton;
  private Text proxy;
  private Text proxyPort;

  private void createConnectionControls(Composite parent)
  {
    Composite indentComposite = DialogHelper.createIndentComposite(parent, 1, 769);

    passiveMode = new Button(indentComposite, SWT.CHECK);
    passiveMode.setText(NetMessages.FtpPreferencePage_passiveMode);
    passiveMode.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));

    keepAliveButton = new Button(indentComposite, SWT.CHECK);
    keepAliveButton.setText(NetMessages.FtpPreferencePage_keepAlive);
    // This starting selection is replaced by initializeFromStore as soon as the page is built.
    keepAliveButton.setSelection(true);
    keepAliveButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false));
  }

  @Override
  protected Control createContents(Composite parent)
  {
    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "TODO - context id");

    Composite composite = DialogHelper.createPageComposite(parent);

    DialogHelper.insertLabelSeparator(composite, NetMessages.FtpPreferencePage_connection);
    createConnectionControls(composite);

    DialogHelper.insertLabelSeparator(composite, NetMessages.FtpPreferencePage_proxy);
    createProxyControls(composite);

    // Widgets must exist before initializeFromStore runs, because setValues writes to all five
    // widget fields.
    installListeners();
    initializeFromStore();

    applyDialogFont(parent);

    return composite;
  }

  private void createProxyControls(Composite parent)
  {
    Composite indentComposite;
    GridData data;
    Label label;

    // Four columns: the checkbox spans the full row, and the next row holds the host label, the
    // host field (which takes the spare width), the port label and the port field.
    indentComposite = DialogHelper.createIndentComposite(parent, 4, 769);

    proxyButton = new Button(indentComposite, SWT.CHECK);
    proxyButton.setText(NetMessages.FtpPreferencePage_enableSOCS4Proxy);
    data = new GridData(SWT.FILL, SWT.NONE, false, false);
    data.horizontalSpan = 4;
    proxyButton.setLayoutData(data);
    // User clicks toggle the host and port fields between enabled and disabled.
    proxyButton.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event event)
      {
        DialogHelper.enableControls(new Control[] {proxy, proxyPort}, proxyButton.getSelection());
      }
    });
    proxyButton.setSelection(false);

    label = new Label(indentComposite, SWT.NONE);
    label.setText(NetMessages.common_host);

    proxy = new Text(indentComposite, SWT.BORDER);
    data = new GridData(SWT.FILL, SWT.NONE, true, false);
    proxy.setLayoutData(data);

    label = new Label(indentComposite, SWT.NONE);
    label.setText(NetMessages.RemoteResourceDialog_port);

    proxyPort = new Text(indentComposite, SWT.BORDER);
    data = new GridData(SWT.END, SWT.NONE, false, false);
    // The port field is kept narrow at a 25-pixel width hint.
    data.widthHint = 25;
    proxyPort.setLayoutData(data);
  }

  @Override
  public void dispose()
  {
    super.dispose();
  }

  @Override
  public void init(IWorkbench workbench)
  {
    // init runs before createContents, so the store is already set when initializeFromStore reads
    // it.
    setPreferenceStore(NetPlugin.getDefault().getPreferenceStore());
    // The other defaults are the store's own: false and "".
    getPreferenceStore().setDefault(FtpPreferenceKeys.KEEP_ALIVE, true);
  }

  private void initializeFromStore()
  {
    IPreferenceStore store = getPreferenceStore();
    setValues(store.getBoolean(FtpPreferenceKeys.USE_PASSIVE_MODE), store.getBoolean(FtpPreferenceKeys.KEEP_ALIVE),
        store.getBoolean(FtpPreferenceKeys.USE_PROXY), store.getString(FtpPreferenceKeys.PROXY_HOST),
        store.getString(FtpPreferenceKeys.PROXY_PORT));
  }

  private void installListeners()
  {
  }

  @Override
  protected void performDefaults()
  {
    IPreferenceStore store = getPreferenceStore();
    // The defaults are only shown in the widgets here; nothing reaches the store until performOk
    // runs.
    setValues(store.getDefaultBoolean(FtpPreferenceKeys.USE_PASSIVE_MODE),
        store.getDefaultBoolean(FtpPreferenceKeys.KEEP_ALIVE), store.getDefaultBoolean(FtpPreferenceKeys.USE_PROXY),
        store.getDefaultString(FtpPreferenceKeys.PROXY_HOST), store.getDefaultString(FtpPreferenceKeys.PROXY_PORT));
    super.performDefaults();
  }

  @Override
  public boolean performOk()
  {
    IPreferenceStore store = getPreferenceStore();
    store.setValue(FtpPreferenceKeys.USE_PASSIVE_MODE, passiveMode.getSelection());
    store.setValue(FtpPreferenceKeys.KEEP_ALIVE, keepAliveButton.getSelection());
    store.setValue(FtpPreferenceKeys.USE_PROXY, proxyButton.getSelection());
    store.setValue(FtpPreferenceKeys.PROXY_HOST, proxy.getText());
    // The port is saved as the string that was typed, under PROXY_PORT.
    store.setValue(FtpPreferenceKeys.PROXY_PORT, proxyPort.getText());
    // Returning true lets the dialog close after every save.
    return true;
  }

  private void setValues(boolean usePassiveMode, boolean keepAlive, boolean useProxy, String proxyHost, String port)
  {
    passiveMode.setSelection(usePassiveMode);
    keepAliveButton.setSelection(keepAlive);
    proxyButton.setSelection(useProxy);
    proxy.setText(proxyHost);
    proxyPort.setText(port);
    // setSelection raises no event, so the proxy fields follow the box here.
    DialogHelper.enableControls(new Control[] {proxy, proxyPort}, useProxy);
  }
}

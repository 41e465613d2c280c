/*
 * Builds a modal dialog where the user assembles a remote URI from protocol, host, port, path and
 * credentials, and also picks a charset and line delimiter when a file rather than a folder is
 * chosen. createDialogArea builds the controls and wires their listeners, then fills them from the
 * protocol list, the session's recent URIs and any URI given to setFilePath. Every edit redraws a
 * bold preview of the URI with the password left out. The test button resolves the host on the UI
 * thread, probes the URI on a daemon worker thread and reports back through showTestResult. On OK
 * the controls are read into an IOParams (a FileIOParams for files), which show returns; cancel
 * makes show return null.
 */
package com.garmedor.net.internal.ui.dialogs;

import com.garmedor.App;
import com.garmedor.GarmeDorImages;
import com.garmedor.FileIOParams;
import com.garmedor.FileType;
import com.garmedor.IOParams;
import com.garmedor.ImageConstants;
import com.garmedor.Role;
import com.garmedor.net.internal.NetContextIds;
import com.garmedor.net.internal.NetMessages;
import com.garmedor.net.internal.NetResourceFactory;
import com.garmedor.ui.Alert;
import com.garmedor.ui.AlertService;
import com.garmedor.ui.Alerts;
import com.garmedor.ui.CharsetChooser;
import com.garmedor.ui.ControlHelper;
import com.garmedor.ui.DelimiterChooser;
import com.garmedor.ui.GarmeDorUI;
import com.garmedor.ui.IAlert;
import com.garmedor.ui.IAlertService;
import com.garmedor.ui.UIMessages;
import com.garmedor.ui.dialogs.IResourceDialog;
import com.deltopia.ObjectHelper;
import com.deltopia.StringHelper;
import com.deltopia.io.UriHelper;
import com.deltopia.io.VfsHelper;
import com.deltopia.ui.DialogHelper;
import com.deltopia.util.OSHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.vfs.FileObject;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Used through IResourceDialog: the setters (setFilePath, setSelectedCharset, setSelectedLocale,
 * setSelectedLineDelimiter) must be called before show, because their values are applied only
 * while the dialog area is being built.
 */
public class RemoteResourceDialog extends TrayDialog implements
		IResourceDialog {

	/**
	 * Width of the host field in dialog units; createHostControls converts it to pixels for the
	 * current font.
	 */
	private static final int HOST_WIDTH_HINT = 160;
	
	/**
	 * Holds the single connection or port alert this dialog shows; its control is created lazily
	 * by showAlertControl.
	 */
	private IAlertService alertService = new AlertService();
	private Text hostText;
	private final boolean open;
	private final boolean fileDialog;
	private Combo protocolCombo;
	/**
	 * Labels of the protocol combo, kept in the same order as the combo items, so an index found
	 * here by getProtocolIndex can be passed straight to protocolCombo.select.
	 */
	List<String> protocolComboModel = new ArrayList<String>();
	private Combo recentCombo;
	/**
	 * Full URIs behind recentCombo; item i of the combo is the display form of entry i here, so
	 * both lists must always be changed together.
	 */
	private final List<String> recentComboModel = new ArrayList<String>();
	private Text pathText;
	private Button anonymousButton;
	private Text usernameText;
	private Text passwordText;

	private Control alertControl;
	/**
	 * Key returned by alertService.addAlert for the alert now shown; null until the first alert is
	 * added.
	 */
	private String connectErrorKey;
	private Text portText;
	private CharsetChooser charsetChooser;
	private DelimiterChooser delimiterChooser;
	private String lineDelimiter;
	private Locale locale;
	private StyledText uriText;
	private String charset;
	/**
	 * Worker thread of the most recent connection test, or null once it has finished.
	 */
	private Thread thread;
	private final IPreferenceStore prefs;
	/**
	 * Shared width for the left-hand labels so the fields line up; 0 means it has not been
	 * measured yet.
	 */
	private int labelWidthHint;
	/**
	 * URI the dialog starts from and the value getFilePath returns; only setFilePath assigns it,
	 * and only for a remote URI whose scheme the protocol combo offers.
	 */
	private String mruUri;
	/**
	 * Last URI that passed the connection test; the worker thread writes it and retrieveInfoFromUI
	 * compares it for folder dialogs.
	 */
	private String lastValidUri;
	/**
	 * Result of the dialog, built by retrieveInfoFromUI while the controls still exist.
	 */
	private IOParams ioParams;
	private final Role role;
	
	/**
	 * fileDialog chooses file or folder mode and open chooses open or save mode; together they
	 * decide the title, which protocols are offered and whether the encoding controls appear.
	 */
	public RemoteResourceDialog(Role role, boolean fileDialog, boolean open, IPreferenceStore prefs) {
		super(GarmeDorUI.getActiveWindowShell());
		this.role = role;
		this.fileDialog = fileDialog;
		this.open = open;
		this.prefs = prefs;
		// Only the model is filled here because the combo widget does not exist until
		// createDialogArea runs.
		fillProtocolList();  // Fill protocol list now; the combo is filled once the dialog area exists
	}

	/**
	 * Skips local URIs and URIs whose scheme is not in the protocol list (for example http in a
	 * save dialog), so every recent entry can be loaded back into the controls.
	 */
	private void addRecentUri(String mruUri) {
		if (VfsHelper.hasRemoteProtocol(mruUri)) {
			String protocol = VfsHelper.extractScheme(mruUri);
			if (getProtocolIndex(protocol) != -1) {
				recentCombo.add(UriHelper.getDisplayUri(mruUri, false));
				recentComboModel.add(mruUri);
			}
		}
	}

	/**
	 * The label argument only supplies the font for measuring; the width always comes from the
	 * "initial path" label text, which setLabelWidthHint then applies to every label.
	 */
	private void calculateLabelWidthHint(Control label) {
        
		String initialPath = NLS.bind(
				NetMessages.RemoteResourceDialog_initialPath,
				fileDialog ? NetMessages.RemoteResourceDialog_file
						: NetMessages.RemoteResourceDialog_folder);
		labelWidthHint = GarmeDorUI.stringExtent(initialPath, label);
	}

	@Override
	protected void cancelPressed() {
		super.cancelPressed();
	}

	/**
	 * Selects the whole text when an editable field gains focus and records in selections whether
	 * that text is non-blank, so the following mouse click can keep it selected.
	 */
	private final FocusListener focusListener = new FocusListener() {
        public void focusGained (FocusEvent event) {
        	Text textControl = (Text)event.widget;
        	if (textControl.getEditable()) {
            	textControl.selectAll();
            	// True when the field is blank; the stored value is the inverse, meaning a
            	// non-blank selection is waiting to be restored.
            	Boolean selectionFlag = textControl.getSelectionText().trim().length() == 0;
        		selections.put(textControl, !selectionFlag);     		
        	}
        }
        // Clears the selection so only the focused field shows highlighted text.
        public void focusLost (FocusEvent event) {
        	Text textControl = (Text)event.widget;
        	textControl.setSelection(0, 0);
        	
        }
    };
	
    /**
     * Shared by the host, port, path, username and password fields.
     */
    private final MouseAdapter mouseListener = new MouseAdapter() {
        public void mouseDoubleClick (MouseEvent event) {
        	Text textControl = (Text)event.widget;
        	textControl.selectAll();      	
        }
        // A click that gives a field focus would otherwise move the caret and undo the selectAll
        // done in focusGained; this selects all again once and clears the flag, so later clicks
        // place the caret normally.
        public void mouseDown (MouseEvent event) {
        	Text textControl = (Text)event.widget;
        	Boolean selectionFlag = selections.get(textControl); 
        	if (selectionFlag) {
        		textControl.selectAll(); 
        		selections.put(textControl, false);
        	}
        }
    };
    
	/**
	 * Maps a field to the warning icon label shown beside it after a failed test.
	 */
	private Map<Control, Label> indicators = new HashMap<Control, Label>();

	/**
	 * Per-field flag set by focusListener and used once by mouseListener.
	 */
	private Map<Control, Boolean> selections = new HashMap<Control, Boolean>();

	
	/**
	 * Undoes showIndicator: each icon added a column to its parent's GridLayout, so the count
	 * drops by one before the icon is disposed, which keeps the remaining controls in their
	 * columns.
	 */
	private void clearIndicators() {
		for (Control indicator : indicators.values()) {
			Composite parent = indicator.getParent();
			((GridLayout)parent.getLayout()).numColumns--;
			indicator.dispose();
			parent.layout();
		}
		indicators.clear();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		GarmeDorUI.setHelpContextId(newShell, NetContextIds.REMOTE_RESOURCE_DIALOG);
	}

	private String constructUri(boolean forDisplay) {
		String hostName = hostText.getText();
		// Credentials are left out entirely when the anonymous box is ticked, whatever the fields
		// contain.
		String userInfo = isAnonymous() ? "" : UriHelper
				.escapeUriComponent(usernameText.getText());
		if (StringHelper.isEmpty(userInfo) == false) {
			String password = UriHelper.escapeUriComponent(passwordText
					.getText());
			if (forDisplay) {
				password = "";
			}
			userInfo += StringHelper.isEmpty(password) ? "@"
					: (':' + password + '@');
		}

		String protocol = protocolCombo.getText().toLowerCase() + "://";
		String portString = portText.getText();

		// An invalid port falls back to the protocol default, so the URI is still built while
		// verifyPort shows the error.
		int port = verifyPort(portString) ? Integer.parseInt(portString)
				: VfsHelper.getDefaultPort(protocol);
		// A port equal to the default is left out; port 2222 for SFTP yields ":2222", while the
		// default port yields "".
		portString = port == VfsHelper.getDefaultPort(protocol) ? ""
				: (":" + port);
		String uri = userInfo + hostName + portString;
		String path = formatPath(pathText.getText());
		uri = (uri.length() == 0 && path.equals("/")) ? protocol : protocol
				+ uri + path;
		return uri;
	}
	
	/**
	 * Two indented rows: the anonymous check box spanning the row with the username field under
	 * it, then the password field in its own row.
	 */
	private void createAuthenticationControls(Composite parent) {
		//add the indented padding to the left of the composite
		Composite indentArea = DialogHelper.createIndentComposite(parent, 2, 769);

		anonymousButton = new Button(indentArea, SWT.CHECK);
		anonymousButton.setText(NetMessages.RemoteResourceDialog_anonymous);
		anonymousButton.setSelection(false);
		GridData data = new GridData(SWT.FILL, SWT.NONE, false, false);
		data.horizontalSpan = 4;
		anonymousButton.setLayoutData(data);
		Label label = new Label(indentArea, SWT.NONE);
        label.setText(NetMessages.RemoteResourceDialog_username);
        // Labels share labelWidthHint so the text fields in the separate rows line up.
        setLabelWidthHint(label);
        
		usernameText = new Text(indentArea, SWT.BORDER);
        usernameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        
        Composite indentArea2 = DialogHelper.createIndentComposite(parent, 2, 769);
        label = new Label (indentArea2, SWT.NONE);
        label.setText(NetMessages.RemoteResourceDialog_password);  
        setLabelWidthHint(label);
        
       
        // SWT.PASSWORD masks the typed characters.
        passwordText = new Text(indentArea2, SWT.PASSWORD | SWT.BORDER);
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
	}

	/**
	 * Only created for file dialogs; createDialogArea relies on charsetChooser and
	 * delimiterChooser being set when fileDialog is true.
	 */
	private void createCharsetChooser(Composite parent, IPreferenceStore prefs) {
		Composite indentArea = DialogHelper.createIndentComposite(parent, 2, 769);
    	createEncodingControls(indentArea, prefs);
    	createDelimiterControls(indentArea, prefs);
	}

	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		// Runs after super.createContents so the shell already holds its button bar when the
		// minimum size is applied.
		GarmeDorUI.enforceMinDialogSize(getShell());
		return contents;
	}
	
	private void createDelimiterControls(Composite parent, IPreferenceStore prefs) {
		GridData labelGridData = new GridData();
		labelGridData.verticalAlignment = SWT.TOP;
		Label labelDelimiter = new Label(parent, SWT.NONE);
		labelDelimiter.setLayoutData(labelGridData);
    	labelDelimiter.setText(UIMessages.FileDialog_delimiter);
    	// The chooser reads the preference store given to the constructor.
    	delimiterChooser = new DelimiterChooser(parent, SWT.READ_ONLY | SWT.DROP_DOWN, false, true, prefs);
    	delimiterChooser.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	}

	/**
	 * The order matters: every control must exist before installListeners and fillProtocolCombo,
	 * because fillProtocolCombo calls updatePort, which reads all fields through showUri.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		Composite dialogArea = (Composite)super.createDialogArea(parent);
		String resource = fileDialog ? NetMessages.RemoteResourceDialog_file : NetMessages.RemoteResourceDialog_folder;
		String title = open ? NetMessages.RemoteResourceDialog_selectTitle : NetMessages.RemoteResourceDialog_saveTitle; 
		getShell().setText(NLS.bind(title, role.displayName(), resource));

		createUriControl(dialogArea);
		createRecentControl(dialogArea);
		DialogHelper.insertLabelSeparator(dialogArea, NetMessages.common_host);
		createHostControls(dialogArea);
		DialogHelper.insertLabelSeparator(dialogArea, NetMessages.RemoteResourceDialog_user);
		createAuthenticationControls(dialogArea);
        if (fileDialog) {
        	DialogHelper.insertLabelSeparator(dialogArea, "Encoding"); //$NON-NLS-1$
        	createCharsetChooser(dialogArea, prefs);
        	// A preset locale takes precedence over a preset charset; only one of the two is
        	// applied.
        	if (locale != null) {
        		charsetChooser.setSelectedLocale(locale);
        	} else if (StringHelper.isEmpty(charset) == false) {
        		charsetChooser.setSelectedCharset(charset);        		
        	}
        	if (StringHelper.isEmpty(lineDelimiter) == false) {
        		delimiterChooser.setSelectedDelimiter(lineDelimiter);
        	}
        }
        createTestControl(dialogArea);
		installListeners();
		// Selects the first protocol and its default port; populateControlsFromUri below then
		// overrides them when there is a starting URI.
		fillProtocolCombo();
		fillRecentCombo();
		// Does nothing when mruUri is empty, leaving the defaults from fillProtocolCombo.
		populateControlsFromUri(mruUri);
		// Enables or disables the credential fields to match the anonymous box, which
		// populateControlsFromUri may have changed.
		toggleAnonymousUser();
		
		// The preview is read-only, so it is taken out of the tab order.
		DialogHelper.removeControlFromTabOrder(uriText, dialogArea);

		applyDialogFont(dialogArea);
		getShell().pack();
		
		// Deferred so the preview is redrawn again after pack has laid out the shell.
		dialogArea.getDisplay().asyncExec(new Runnable() {
			public void run() {
				showUri();
			}
		});
		return dialogArea;
	}

	private void createEncodingControls(Composite parent, IPreferenceStore prefs) {
		GridData labelGridData = new GridData();
		labelGridData.verticalAlignment = SWT.TOP;
		Label labelEncoding = new Label(parent, SWT.NONE);
		labelEncoding.setLayoutData(labelGridData);
    	labelEncoding.setText(UIMessages.FileDialog_encoding);
    	// The open flag is passed to the charset chooser, so its contents can differ between open
    	// and save dialogs.
    	charsetChooser = new CharsetChooser(parent, SWT.READ_ONLY | SWT.DROP_DOWN, false, open, prefs);
    	charsetChooser.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	}

	private void createHostControls(Composite parent) {
		// Four columns: label, protocol combo, port label and port field; the host and path fields
		// span the three right-hand columns to line up with them.
		Composite indentArea = DialogHelper.createIndentComposite(parent, 4, 769);
		
		Label label = new Label(indentArea, SWT.NONE);
        label.setText(NetMessages.RemoteResourceDialog_serverName);
        setLabelWidthHint(label);
        
        GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
        data.widthHint = convertHorizontalDLUsToPixels(HOST_WIDTH_HINT);
        data.horizontalSpan = 3;
		hostText = new Text(indentArea, SWT.BORDER);
		hostText.setLayoutData(data);
				
        Composite indentArea2 = DialogHelper.createIndentComposite(parent, 4, 769);
		label = new Label(indentArea2, SWT.NONE);
        label.setText(NetMessages.RemoteResourceDialog_protocol);
        setLabelWidthHint(label);
        
        protocolCombo = new Combo(indentArea2, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
        data = new GridData(SWT.FILL, SWT.NONE, true, false);
        protocolCombo.setLayoutData(data);

        label = new Label(indentArea2, SWT.NONE);
        label.setText(NetMessages.RemoteResourceDialog_port);
        
        portText = new Text(indentArea2, SWT.BORDER);
        data = new GridData(SWT.FILL, SWT.NONE, false, false);
        // Wide enough for five digits, the longest valid port number.
        data.widthHint = GarmeDorUI.stringExtent("99999", portText);
        portText.setLayoutData(data);
        
        Composite indentArea3 = DialogHelper.createIndentComposite(parent, 4, 769);
        
        label = new Label(indentArea3, SWT.NONE);
        String initialPath = NLS.bind(
				NetMessages.RemoteResourceDialog_initialPath,
				fileDialog ? NetMessages.RemoteResourceDialog_file
						: NetMessages.RemoteResourceDialog_folder);
        label.setText(initialPath);
        setLabelWidthHint(label);
        
        pathText = new Text(indentArea3, SWT.BORDER);
        data = new GridData(SWT.FILL, SWT.NONE, true, false);
        data.horizontalSpan = 3;
        pathText.setLayoutData(data);
	}

	/**
	 * The recent combo sits above the host section and is not indented.
	 */
	private void createRecentControl(Composite parent) {
		GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(layout);
        area.setLayoutData(new GridData(769));
        Label label = new Label(area, SWT.NONE);
        label.setText(NetMessages.RemoteResourceDialog_recent);
        recentCombo = new Combo(area, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
        recentCombo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	}

	private void createTestControl(Composite parent) {
		Composite indentArea = DialogHelper.createIndentComposite(parent, 1, 769);
	
		Button testButton = new Button(indentArea, SWT.NONE);
		GridData data = new GridData(SWT.END, SWT.NONE, true, false);

		testButton.setText(NetMessages.RemoteResourceDialog_testConnection);
		testButton.setLayoutData(data);
		// Runs testConnection, which reports through the alert area and the warning icons next to
		// the fields.
		testButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				testConnection();
			};
		});
		// extra spacing below the test button on Mac
		if (OSHelper.IS_MACOSX) {
			DialogHelper.insertSpace(parent);
		}
	}

	private void createUriControl(Composite parent) {
        uriText = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        uriText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        uriText.setBackground(parent.getBackground());
	}

	/**
	 * Must run after fillProtocolList and after the port and preview controls exist.
	 */
	private void fillProtocolCombo() {

		protocolCombo.setItems(protocolComboModel.toArray(new String[protocolComboModel.size()]));

		protocolCombo.select(0);
		// Shows every protocol without a scroll bar; there are three or five.
		protocolCombo.setVisibleItemCount(protocolCombo.getItemCount());
		updatePort();
	}

	/**
	 * Gives three entries (FTP, SFTP, WebDav) or five when HTTP and HTTPS are added;
	 * getProtocolIndex relies on the upper-case labels and "WebDav".
	 */
	private void fillProtocolList() {
        protocolComboModel.add(NetMessages.RemoteResourceDialog_protocol_ftp);
		protocolComboModel.add(NetMessages.RemoteResourceDialog_protocol_sftp);
		// HTTP(S) is only offered when opening a file
		if (open && fileDialog) {
			protocolComboModel.add(NetMessages.RemoteResourceDialog_protocol_http);
			protocolComboModel.add(NetMessages.RemoteResourceDialog_protocol_https);
		}
		protocolComboModel.add(NetMessages.RemoteResourceDialog_protocol_webdav);
	}

	private void fillRecentCombo() {
        // Recent URIs are fetched separately for files and folders and for each role, so each
        // dialog lists only matching entries.
        List<String> recentUris = App.instance().sessionBoss().recentUris(fileDialog ? FileType.FILE : FileType.FOLDER, role);
		for (String mruUri : recentUris) {
			addRecentUri(mruUri);
		}
		// With no usable recent entries the combo stays empty and nothing is selected.
		if (recentCombo.getItemCount() > 0) 
			selectMruUriInRecentCombo();
	}

	/**
	 * Normalizes the path typed by the user: empty becomes "/"; otherwise backslashes become
	 * slashes, runs of slashes collapse, a trailing slash is dropped and a leading slash is added.
	 * "\\dir\\\\sub\\" becomes "/dir//sub/", then "/dir/sub/", then "/dir/sub".
	 */
	private String formatPath(String path) {
		if (StringHelper.isEmpty(path))
			return "/";
		path = path.replace('\\', '/').trim();
		// Repeats the replacement until nothing changes, because a single pass can leave a double
		// slash behind (three slashes become two).
		for (String temp = StringHelper.replace(path, "//", "/"); path
				.equals(temp) == false; temp = StringHelper.replace(path,
				"//", "/")) {
			path = temp;
		}
		// A lone "/" becomes empty here and gets its slash back in the next step.
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (path.startsWith("/") == false) {
			path = '/' + path;
		}
		// The result is escaped as a URI component before it is added to the URI.
		return UriHelper.escapeUriComponent(path, "/");
	}

	/**
	 * Returns the starting URI, not the URI the user built; the result is read from the IOParams
	 * returned by show.
	 */
	public String getFilePath() {
		return mruUri;
	}

	/**
	 * Filters have no meaning for remote resources; these getters return null and the matching
	 * setters below do nothing.
	 */
	public String[] getFilterExtensions() {
		return null;
	}

	public String[] getFilterNames() {
		return null;
	}

	public String getFilterPath() {
		return null;
	}

	/**
	 * Normally ioParams was already built in okPressed; the fallback reads the controls, which
	 * works only while they exist.
	 */
	private IOParams getIOParams() {
		if (ioParams == null) 
			retrieveInfoFromUI();
		return ioParams;
	}

	/**
	 * Returns -1 for a scheme the combo does not offer.
	 */
	private int getProtocolIndex(String scheme) {
		// combo items are upper case, except "WebDav"
		if (scheme.equalsIgnoreCase("webdav")) {
			scheme = "WebDav";
		} else { 
			scheme = scheme.toUpperCase();
		}
		return protocolComboModel.indexOf(scheme);
	}

	/**
	 * The parsed URI reports -1 when it has no explicit port; the protocol's default port is used
	 * then.
	 */
	private int getSafePort(URI uri) {
		int port = uri.getPort();
		if (port == -1) {
			port = VfsHelper.getDefaultPort(uri.getScheme());
		}
		return port;
	}

	@Override
	protected int getShellStyle() {
		// Adds SWT.RESIZE so the user can resize the dialog.
		return super.getShellStyle()|SWT.RESIZE;
	}

	private void installListeners() {
		recentCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				int index = recentCombo.getSelectionIndex();
				// The index is -1 when nothing is selected; populateControlsFromUri then returns
				// at once.
				populateControlsFromUri(index == -1 ? null : recentComboModel
						.get(index));
				showUri();
			}
		});
		protocolCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Changing the protocol resets the port to that protocol's default, dropping any
				// custom port.
				updatePort();
			}
		});
		anonymousButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				toggleAnonymousUser();
				// The preview changes when the box is toggled because constructUri drops the
				// credentials for anonymous access.
				showUri();
			}
		});
		// passwordText has no key listener because the preview never shows the password.
		hostText.addKeyListener(keyListener);
		pathText.addKeyListener(keyListener);
		portText.addKeyListener(keyListener);
		usernameText.addKeyListener(keyListener);
		hostText.addFocusListener(focusListener);
		hostText.addMouseListener(mouseListener);
		portText.addFocusListener(focusListener);
		portText.addMouseListener(mouseListener);
		pathText.addFocusListener(focusListener);
		pathText.addMouseListener(mouseListener);
		usernameText.addFocusListener(focusListener);
		usernameText.addMouseListener(mouseListener);
		passwordText.addFocusListener(focusListener);
		passwordText.addMouseListener(mouseListener);
	}

	private boolean isAnonymous() {
		return anonymousButton.getSelection();
	}

    /**
     * keyPressed fires before the widget applies the keystroke, so the preview refresh is queued
     * with asyncExec to read the updated text.
     */
    private KeyListener keyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent event) {
			event.widget.getDisplay().asyncExec(new Runnable() {
				public void run() {
					showUri();
				}
			});
		}
	};

	@Override
	protected void okPressed() {
		// Must run before super.okPressed, which closes the dialog and disposes the controls that
		// retrieveInfoFromUI reads.
		retrieveInfoFromUI();
		super.okPressed();
	}

	@Override
	public int open() {
		// SWT.SHEET asks for a sheet attached to the parent window on platforms that support it.
		setShellStyle(getShellStyle()|SWT.SHEET);
		return super.open();
	}

	private void populateControlsFromUri(String uriString) {
		if (StringHelper.isEmpty(uriString)) {
			return;
		}
		URI uri = null;
		try {
			uri = new URI(uriString, false);
			// If the URI cannot be parsed, the catch below prints the stack trace and the fields
			// set before the failure keep their new values.
			hostText.setText(StringHelper.getSafeString(uri.getHost()));
			portText.setText(Integer.toString(getSafePort(uri)));
			pathText.setText(StringHelper.getSafeString(uri.getPath()));
			int index = getProtocolIndex(uri.getScheme());
			// An unsupported scheme leaves the current protocol selected.
			if (index != -1) {
				protocolCombo.select(index);
			}
			String userInfo = uri.getUserinfo();
			// getSafeString guards the indexOf against a URI with no user info; username then
			// stays null and is treated as anonymous.
			int colonIndex = StringHelper.getSafeString(userInfo).indexOf(':');
			boolean hasColon = colonIndex != -1;
			String username = hasColon ? userInfo.substring(0, colonIndex)
					: userInfo;
			String password = hasColon ? userInfo.substring(colonIndex + 1,
					userInfo.length()) : "";
			// An empty username or "anonymous" in any case ticks the anonymous box and leaves the
			// credential fields untouched; any other username unticks it.
			boolean isAnonymous = StringHelper.isEmpty(username)
					|| username.compareToIgnoreCase("anonymous") == 0;
			setAnonymous(isAnonymous);
			if (!isAnonymous) {
				usernameText.setText(StringHelper.getSafeString(username));
				passwordText.setText(StringHelper.getSafeString(password));
			}
		} catch (URIException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For files, an explicitly chosen charset is used and the locale stays null; otherwise the
	 * chooser's locale is used and the charset stays null.
	 */
	private void retrieveInfoFromUI() {
		String uri = constructUri(false);
		if (fileDialog) {
			Locale locale = null;
			String charset = null;
			if (charsetChooser.isCharsetSelected()) {
				charset = charsetChooser.getSelectedCharset(false); 
			} else {
				locale = charsetChooser.getSelectedLocale();
			}
			ioParams = new FileIOParams(uri, charset, locale,
					delimiterChooser.getSelectedLineDelimiter());
		} else {
			// For folders, a different IOParams constructor is used when the URI is the one that
			// last passed the connection test.
			ioParams = ObjectHelper.equals(uri, lastValidUri)
					? new IOParams(
					uri, null)
					: new IOParams(uri);
		}

	}
	
	/**
	 * Puts the starting URI at the top of the recent combo and selects it.
	 */
	private void selectMruUriInRecentCombo() {

		// return if our mru uri is not initialized
		
		if (StringHelper.isEmpty(mruUri))
			return;
		
		// search for mru uri index in recent combo model
		
		int mruUriIndex = recentComboModel.indexOf(mruUri);
		if (mruUriIndex == 0) {
			//if it's the first index then just select it
			recentCombo.select(0);
		} else {
			//add it to front of list		
			recentCombo.add(UriHelper.getDisplayUri(mruUri, false), 0);
			// When mruUri is missing or sits at a later index, it is inserted at index 0 of both
			// the combo and the model so the two lists stay aligned.
			recentComboModel.add(0, mruUri);
			//select it
			recentCombo.select(0);		
			//set visible item count
			recentCombo.setVisibleItemCount(recentCombo.getItemCount());			
		}
	}
	
	/**
	 * Changes the check box and the field states together; setSelection alone does not fire the
	 * Selection listener.
	 */
	private void setAnonymous(boolean isAnonymous) {
		anonymousButton.setSelection(isAnonymous);
		toggleAnonymousUser();
	}

	public void setFilePath(String filePath) {
		// Non-remote paths and unsupported schemes are ignored, so mruUri keeps its earlier value.
		if (VfsHelper.hasRemoteProtocol(filePath)) {
			String protocol = VfsHelper.extractScheme(filePath);
			if (getProtocolIndex(protocol) != -1) {
				this.mruUri = filePath;
			}
		}
	}

	public void setFilterExtensions(String[] filterExtensions) {
	}

	public void setFilterNames(String[] filterNames) {
	}

	public void setFilterPath(String filterPath) {
	}
	
    /**
     * The width is measured once on the first call; each label then gets a GridData with that
     * width.
     */
    private void setLabelWidthHint (Control label) {
      
        if (labelWidthHint == 0) {
        	calculateLabelWidthHint(label);      
        }

        GridData data = new GridData();
        data.widthHint = labelWidthHint;
        label.setLayoutData(data);
        
    }

	/**
	 * These setters only store the value; createDialogArea applies it, so a call after the dialog
	 * is open has no effect.
	 */
	public void setSelectedCharset(String charset) {
		 this.charset = charset;
	}

	public void setSelectedLineDelimiter(String lineDelimiter) {
		this.lineDelimiter = lineDelimiter;
	}

	public void setSelectedLocale(Locale locale) {
		this.locale = locale;
	}

	public void setShowLineDelimiter(boolean showLineDelimiter) {
	}

	public void setTitle(String title) {
	}

	/**
	 * Opens the dialog, blocking until it closes, and returns null when the user cancels or closes
	 * it.
	 */
	public IOParams show() {
		return open() == Window.OK ? getIOParams() : null;
	}

	/**
	 * Creates the alert control in the dialog area if needed, sizes it to the client width, then
	 * grows or shrinks the shell height to fit while keeping its width.
	 */
	private void showAlertControl() {
		Shell shell = getShell();
		Rectangle area = shell.getClientArea();
		Point shellSize = shell.getSize();
		if (alertControl == null || alertControl.isDisposed()) {
			alertControl = alertService.createControl((Composite) getDialogArea(), SWT.NONE);
		}
		Point extent = alertControl.computeSize(area.width, SWT.DEFAULT, true);
		// An alert control with no content measures as empty and is hidden instead of taking up
		// space.
		if (extent == null || extent.x < 1 || extent.y < 1) {
			alertControl.setVisible(false);
		} else {
			Rectangle bounds = alertControl.getBounds();
			alertControl.setBounds(bounds.x, bounds.y, area.width, extent.y);
			alertControl.setVisible(true);
			alertControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}

		shellSize.y = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		shell.setSize(shellSize);

		shell.layout(true, true);
	}

	/**
	 * Keeps at most one alert: showAlert false removes it; an existing alert with different text
	 * or icon is replaced; a matching one is kept, so the shell is resized only when a new alert
	 * is added.
	 */
	private void showConnectMessage(boolean showAlert, String alertText, int alertImage) {

		if (!showAlert) {
			alertService.removeAlert(connectErrorKey);
			return;
		}
		IAlert alert = alertService.getAlert(connectErrorKey);
		if (alert != null && (alert.getStyle() != alertImage || !alertText.equals(alert.getText()))) {
			alertService.removeAlert(connectErrorKey);
			alert = null;
		}
		if (alert != null) {
			alert.setText(alertText);
		} else {
			alert = new Alert(null, alertText, alertImage);
			connectErrorKey = alertService.addAlert(alert);
			showAlertControl();
		}
	}

	/**
	 * Adds a column to the field's GridLayout so the warning icon sits to the right of the field;
	 * clearIndicators removes it again.
	 */
	private void showIndicator(Control control) {
		Composite parent = control.getParent();
		((GridLayout)parent.getLayout()).numColumns++;
 	    Label indicator = new Label(control.getParent(), SWT.NONE);
		indicator.setImage(GarmeDorImages.getImage(ImageConstants.DIALOG_WARNING));
	    indicator.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		indicators.put(control, indicator);
	    parent.layout();
	}

	/**
	 * May be called from the worker thread, so UI work is done directly on the display thread or
	 * sent there with syncExec.
	 */
	private void showTestResult(final Shell shell, final boolean showAlert, final String alertText, final int alertImage, final Control indicator) {

		if (shell.isDisposed()) {
			return;
		}
		// When already on the UI thread, a syncExec here would be unnecessary, so the work runs
		// directly.
		if (Thread.currentThread().equals(shell.getDisplay().getThread())) {
			showConnectMessage(showAlert, alertText, alertImage);

			if (indicator != null) {
				showIndicator(indicator);
			}
		}
		else
		{
			shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				// Checked again because the dialog may have been closed while the worker waited
				// for the UI thread.
				if (!shell.isDisposed()) {
					showConnectMessage(showAlert, alertText, alertImage);

					if (indicator != null) {
						showIndicator(indicator);
					}
				}
			}
		});
	}
	}

	/**
	 * The preview uses constructUri(true), so the password never appears.
	 */
	private void showUri() {
		String uri = constructUri(true);
		uriText.setText(uri);
		StyleRange style = new StyleRange();  
		style.start = 0;
		style.length = uri.length();
		style.fontStyle = SWT.BOLD ;
		uriText.setStyleRange(style);
	}

	/**
	 * Runs one connection test: shows a "connecting" alert, clears old indicators, checks the host
	 * name, then resolves the URI on a background thread.
	 */
	private void testConnection() {
		final Shell shell = getShell();
		final StringBuilder uri = new StringBuilder();
		showConnectMessage(true, NLS.bind(NetMessages.RemoteResourceDialog_connecting, protocolCombo.getText()), SWT.ICON_INFORMATION);		
		clearIndicators();
		final String protocol = protocolCombo.getText();
		
		// Synchronized on the dialog while the thread field is assigned and the worker is started.
		synchronized (this) {
			try {
				// Host lookup blocks the UI thread; an unknown host is reported at once with the
				// warning icon beside the host field, and no worker is started.
				InetAddress.getByName(hostText.getText());
			} catch (UnknownHostException e) {
				String alert = NLS.bind(NetMessages.RemoteResourceDialog_unknownHost,hostText.getText());  
				showTestResult(shell, true, alert, SWT.ICON_ERROR, hostText);
				return;
			}

			// The URI is read from the controls here on the UI thread because the worker must not
			// touch widgets; the final StringBuilder carries it into the worker.
			uri.append(constructUri(false));
			
			thread = new Thread() {
				public void run() {
					try {
						FileObject fileObject = null;
						try {
							fileObject = NetResourceFactory.staticResolveFile(uri.toString());
						// IMAGINARY means the resolved object does not exist at that path, so the
						// path field is flagged.
						if (fileObject.getType() == org.apache.commons.vfs.FileType.IMAGINARY) {
							String alert = NLS.bind(NetMessages.RemoteResourceDialog_invalidPath, fileDialog ? NetMessages.RemoteResourceDialog_file :NetMessages.RemoteResourceDialog_folder);
							showTestResult(shell, true, alert, SWT.ICON_ERROR, pathText);
							return;
						}
						} catch (IOException e) {
							String message = Alerts.getThrowableMessage(e);
							// Errors whose message contains " as user " are treated as login
							// failures and flag both the username and the password fields.
							if (message.indexOf(" as user ") != -1) {			//$NON-NLS-1$
								showTestResult(shell, true, message, SWT.ICON_ERROR, usernameText);
								showTestResult(shell, true, message, SWT.ICON_ERROR, passwordText);
								return;
							} else {
								showTestResult(shell, true, message, SWT.ICON_ERROR, null);
								return;
							}
						}
						// Recorded only after a successful resolve; retrieveInfoFromUI compares
						// against it for folder dialogs.
						lastValidUri = uri.toString();
						String alert = NLS.bind(NetMessages.RemoteResourceDialog_connectSuccess, protocol);
						showTestResult(shell, true, alert, SWT.ICON_INFORMATION, null);	

					} finally {
						synchronized (this) {
							// Clears the field only if no newer test has replaced this thread.
							if (thread == Thread.currentThread()) {
								thread = null;
							}
						}
					}
				
				}
			};
			// A daemon thread does not keep the JVM alive if the application exits during a slow
			// test.
			thread.setDaemon(true);
			thread.start();
		}
		
	}

	/**
	 * The credential fields are enabled only when the anonymous box is not ticked.
	 */
	private void toggleAnonymousUser() {
		ControlHelper.enableControls(new Control[] { usernameText, passwordText }, !anonymousButton.getSelection());
	}

	/**
	 * Puts the selected protocol's default port in the field and refreshes the preview.
	 */
	private void updatePort() {
		portText.setText(Integer.toString(VfsHelper.getDefaultPort(protocolCombo
				.getText())));
		showUri();
	}

	/**
	 * Accepts 0 to 65535 and reads portText directly; on success it removes the alert only if that
	 * alert is the out-of-range message, leaving connection alerts alone.
	 */
	private boolean verifyPort(String portString) {
		try {
			int port = Integer.parseInt(portText.getText());
			if (port < 0 || port > 65535) {
				throw new NumberFormatException();
			}
			IAlert alert = alertService.getAlert(connectErrorKey);
			if (ObjectHelper.equals(alert != null ? alert.getText() : null,
					NetMessages.RemoteResourceDialog_portNumberOutOfRange)) {
				showConnectMessage(false, "", 0);
			}
		} catch (NumberFormatException exception) {
			// Text that is not a number or is out of range both show the same out-of-range alert.
			showConnectMessage(true, NetMessages.RemoteResourceDialog_portNumberOutOfRange, SWT.ICON_ERROR);
			return false;
		}
		return true;

	}

}

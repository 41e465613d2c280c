/*
 * Holds localized UI strings as public static fields that Eclipse NLS fills in once, when the
 * class is first loaded. Each field is matched by its exact name to a key in a properties bundle,
 * so renaming a field means renaming its key as well. No code here sets the fields; they only
 * receive values through the static initializer below.
 */
package com.garmedor.net.internal;

import org.eclipse.osgi.util.NLS;

public class NetMessages extends NLS
{
    /**
     * Because the bundle's base name is this class's full name, the bundle is looked up as
     * NetMessages properties files in this same package, with optional locale suffixes.
     */
    private static final String BUNDLE_NAME = NetMessages.class.getName();

    public static String common_host;
    public static String common_anonymous;
    public static String RemoteResourceDialog_file;
    public static String RemoteResourceDialog_folder;
    public static String RemoteResourceDialog_recent;

    public static String RemoteResourceDialog_initialPath;

    public static String RemoteResourceDialog_selectTitle;
    public static String RemoteResourceDialog_saveTitle;
    public static String RemoteResourceDialog_protocol_http;
    public static String RemoteResourceDialog_protocol_https;
    public static String RemoteResourceDialog_protocol_ftp;
    public static String RemoteResourceDialog_protocol_sftp;
    public static String RemoteResourceDialog_protocol_smb;
    public static String RemoteResourceDialog_protocol_webdav;
    public static String RemoteResourceDialog_protocol;
    public static String RemoteResourceDialog_serverName;
    public static String RemoteResourceDialog_port;
    public static String RemoteResourceDialog_portNumberOutOfRange;
    public static String RemoteResourceDialog_username;
    public static String RemoteResourceDialog_password;
    public static String RemoteResourceDialog_anonymous;
    public static String RemoteResourceDialog_user;
    public static String RemoteResourceDialog_testConnection;
    public static String RemoteResourceDialog_connecting;
    public static String RemoteResourceDialog_connectSuccess;
    public static String RemoteResourceDialog_unknownHost;
    public static String RemoteResourceDialog_error;

    public static String RemoteResourceDialog_invalidPath;


    public static String FtpPreferencePage_connection;
    public static String FtpPreferencePage_keepAlive;
    public static String FtpPreferencePage_passiveMode;
    public static String FtpPreferencePage_proxy;
    public static String FtpPreferencePage_enableSOCS4Proxy;

    /**
     * Runs once on first access to the class, so every field is filled before any caller can read
     * one.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, NetMessages.class);
    }
}

/*
 * Preference-store keys that FtpPreferencePage reads and writes; the class-name prefix keeps them
 * apart from other keys in the same plugin store.
 */
package com.garmedor.net.internal.ui.dialogs;

public class FtpPreferenceKeys
{
  /**
   * Fully qualified class name as prefix, e.g. KEEP_ALIVE becomes
   * "com.garmedor.net.internal.ui.dialogs.FtpPreferenceKeys.keepAlive".
   */
  private static final String _PREFIX = FtpPreferenceKeys.class.getName();

  public static final String KEEP_ALIVE = _PREFIX + ".keepAlive";
  public static final String PROXY_HOST = _PREFIX + ".proxyHost";
  public static final String PROXY_PORT = _PREFIX + ".proxyPort";
  public static final String USE_PASSIVE_MODE = _PREFIX + ".usePassiveMode";
  public static final String USE_PROXY = _PREFIX + ".useProxy";

  private FtpPreferenceKeys()
  {
    // Ensure non-instantiable.
  }
}

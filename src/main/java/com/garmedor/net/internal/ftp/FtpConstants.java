/*
 * Key names shared by the FTP classes; loadFromStore reads the proxy, host name, port, anonymous,
 * protocol, active-mode and keep-alive entries by these strings.
 */
package com.garmedor.net.internal.ftp;

public final class FtpConstants
{
  public static String ANONYMOUS = "anonymous";
  public static String ACTIVE_MODE = "activeMode";
  public static String PROXY = "proxy";
  public static String KEEP_ALIVE = "keepAlive";
  public static String PROTOCOL = "protocol";
  public static String HOST_NAME = "hostName";
  public static String PATH = "path";
  public static String PASSWORD = "password";
  public static String PORT = "port";
  public static String FTP = "ftp";
  public static String USERNAME = "username";
  public static String USER_INFO = "userInfo";


  /**
   * The private constructor keeps the class from being instantiated.
   */
  private FtpConstants()
  {

  }
}

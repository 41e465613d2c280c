/*
 * Holds one FTP connection's settings: a URI, an optional proxy HostInfo and a bit mask of mode
 * flags. loadFromStore reads the proxy, active-mode and keep-alive preferences from an
 * IPreferenceStore by the FtpConstants keys and rebuilds the mask. hasProxy, isActiveMode and
 * isKeepAliveOn each test one bit of that mask. Until loadFromStore is called the mask is 0, which
 * reads as passive mode, no keep-alive and no proxy.
 */
package com.garmedor.net.internal.ftp;

import com.deltopia.ObjectHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.eclipse.jface.preference.IPreferenceStore;

public class FtpConnectionInfo
{
  /**
   * The flag values are 1, 4 and 8, so each sits in its own bit and they can be OR-ed together;
   * the value 2 is left unassigned.
   */
  public static final int USE_ACTIVE = 1 << 0;
  public static final int KEEP_ALIVE = 1 << 2;
  public static final int SOCKS4_PROXY = 1 << 3;

  /**
   * Passive mode has no bit of its own: it is the absence of USE_ACTIVE, so testing mode against
   * this 0 value would never match.
   */
  public static final int USE_PASSIVE = 0;

  private URI uri;
  private String resourcePath;
  private HostInfo proxy;
  private long keepAliveTime;
  private int mode;

  public FtpConnectionInfo()
  {
  }

  public FtpConnectionInfo(String uri)
  {
    try
    {
      // With escaped set to false, the commons-httpclient URI takes the string as unescaped text;
      // if parsing fails, uri stays null and toString returns "null".
      this.uri = new URI(uri, false);
    }
    catch (URIException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof FtpConnectionInfo)
    {
      FtpConnectionInfo settings = (FtpConnectionInfo) obj;

      // Only the active and keep-alive bits are compared, so the SOCKS4 bit counts only through
      // the proxy object it led to.
      if (settings.isActiveMode() == isActiveMode() && settings.isKeepAliveOn() == isKeepAliveOn()
          && ObjectHelper.equals(settings.getUri(), uri) && ObjectHelper.equals(settings.getProxyInfo(),getProxyInfo()))
      {
        return true;
      }
    }

    return false;
  }

  public String getDirectory()
  {
    return resourcePath;
  }

  public long getKeepAliveTime()
  {
    return keepAliveTime;
  }

  public HostInfo getProxyInfo()
  {
    return proxy;
  }

  public URI getUri()
  {
    return uri;
  }

  @Override
  public int hashCode()
  {
    // Every instance hashes to 0, so objects that equals treats as equal always share a hash code.
    return 0;
  }

  public boolean hasProxy()
  {
    if ((mode & SOCKS4_PROXY) != 0)
    {
      return true;
    }

    return false;
  }

  public boolean isActiveMode()
  {
    if ((mode & USE_ACTIVE) != 0)
    {
      return true;
    }

    return false;
  }

  public boolean isKeepAliveOn()
  {
    if ((mode & KEEP_ALIVE) != 0)
    {
      return true;
    }

    return false;
  }

  public void loadFromStore(IPreferenceStore store)
  {
    int mode = 0;

    // When the proxy preference is off, this block is skipped and the proxy field keeps whatever
    // value it already had.
    if (store.getBoolean(FtpConstants.PROXY))
    {
      mode |= SOCKS4_PROXY;

      String hostName = store.getString(FtpConstants.HOST_NAME);

      InetAddress host = null;

      try
      {
        // If the lookup fails, host stays null and no proxy is created.
        host = InetAddress.getByName(hostName);
      }
      catch (UnknownHostException e)
      {
        e.printStackTrace();
      }

      int port = store.getInt(FtpConstants.PORT);
      boolean anonymous = store.getBoolean(FtpConstants.ANONYMOUS);
      String protocol = store.getString(FtpConstants.PROTOCOL);
      // The proxy is built with null username and password, so it carries no credentials.
      proxy = (host == null) ? null : new HostInfo(host, protocol, port, anonymous, null, null);
    }

    if (store.getBoolean(FtpConstants.ACTIVE_MODE))
    {
      mode |= USE_ACTIVE;
    }
    else
    {
      mode &= ~USE_ACTIVE;
    }

    if (store.getBoolean(FtpConstants.KEEP_ALIVE))
    {
      mode |= KEEP_ALIVE;
    }
    else
    {
      mode &= ~KEEP_ALIVE;
    }

    // The whole mask is replaced in one assignment, so no flag from an earlier load survives.
    this.mode = mode;
  }

  @Override
  public String toString()
  {
    return String.valueOf(uri);
  }
}

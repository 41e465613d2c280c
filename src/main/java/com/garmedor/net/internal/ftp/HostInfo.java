/*
 * Describes a remote host: its resolved address, a protocol prefix, a port, credentials and an
 * anonymous flag. It is built either from explicit values or by parsing a URI, and toString
 * rebuilds a URL string from those parts, which getUrl then parses. The protocol is kept with its
 * "://" suffix so toString can join the parts directly. equals compares host, port, username and
 * password only, so protocol and the anonymous flag do not affect equality.
 */
package com.garmedor.net.internal.ftp;

import com.deltopia.StringHelper;
import com.deltopia.io.VfsHelper;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;

public class HostInfo
{
  protected InetAddress host;
  protected int port;
  private String protocol;
  private String username;
  private String password;
  private boolean anonymous;


  public HostInfo(InetAddress host, String protocol, int port, boolean anonymous, String username, String password)
  {
    this.host = host;
    this.protocol = protocol;
    // A negative port is clamped to 0.
    this.port = (port < 0) ? 0 : port;
    this.username = StringHelper.getSafeString(username);
    this.password = StringHelper.getSafeString(password);
    this.anonymous = anonymous;
  }

  public HostInfo(String uri) throws UnknownHostException, URISyntaxException
  {
    this(new URI(uri));
  }

  public HostInfo(URI uri) throws UnknownHostException
  {
    // The host name is resolved at construction, which may need a DNS lookup and throws
    // UnknownHostException when the name cannot be resolved.
    host = InetAddress.getByName(uri.getHost());
    protocol = uri.getScheme() + "://";
    username = password = "";

    port = uri.getPort();

    // URI.getPort returns -1 when the URI names no port, so the protocol's default port is used
    // instead.
    if (-1 == port)
    {
      port = VfsHelper.getDefaultPort(protocol);
    }

    String userInfo = uri.getUserInfo();

    if (!StringHelper.isEmpty(userInfo))
    {
      // For example, "bob:pw" gives ["bob", "pw"], so username is "bob" and password is "pw";
      // ":pw" gives ["", "pw"], which marks the host anonymous but still keeps "pw".
      String[] info = userInfo.split(":");

      if (StringHelper.isEmpty(info[0]))
      {
        this.anonymous = true;
      }
      else
      {
        this.username = info[0];
      }

      if (info.length > 1 && !StringHelper.isEmpty(info[1]))
      {
        password = info[1];
      }
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof HostInfo)
    {
      HostInfo other = (HostInfo) obj;

      if (!getHost().equals(other.getHost()) ||
          getPort() != other.getPort() ||
          !other.getUsername().equals(getUsername()) ||
          !other.getPassword().equals(getPassword()))
      {
        return false;
      }

      return true;
    }

    return false;
  }

  public InetAddress getHost()
  {
    return host;
  }

  public String getPassword()
  {
    return password;
  }

  public int getPort()
  {
    return port;
  }

  public String getProtocol()
  {
    return protocol;
  }

  public URL getUrl()
  {
    try
    {
      return new URL(toString());
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public String getUsername()
  {
    return username;
  }

  public boolean isAnonymous()
  {
    return anonymous;
  }

  @Override
  public String toString()
  {
    String userInfo = anonymous ? "" : username;

    if (!StringHelper.isEmpty(password))
    {
      userInfo += ":" + password;
    }

    // The '@' separator follows any user info.
    if (!StringHelper.isEmpty(userInfo))
    {
      userInfo += '@';
    }

    // The port is written out only when it differs from the protocol's default.
    String port = (this.port == VfsHelper.getDefaultPort(getProtocol())) ? "" : ":" + this.port;

    // host.getHostName may need a reverse lookup when the address was created without a name.
    return getProtocol() + userInfo + host.getHostName() + port;
  }
}

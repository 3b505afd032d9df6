package com.gallarel.net;

import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One HTTP cookie parsed from a Set-Cookie header: name, value, domain, path and expiry date.
 */
public class Cookie {
  private String name;
  private String value;
  private String domain;
  private String path;
  private Date expires;

  /** The two expiry date forms servers send. */
  private static final String[] EXPIRES_FORMATS = {
    "EEE, dd MMM yyyy HH:mm:ss z", "EEE, dd-MMM-yyyy HH:mm:ss z" };

  /**
   * Parses a Set-Cookie header received from the given address. The domain defaults to the
   * address's host and the path to "/".
   */
  public Cookie(URI uri, String header) {
    String[] attributes = header.split(";");
    String nameValue = attributes[0].trim();
    int eq = nameValue.indexOf('=');
    name = eq < 0 ? nameValue : nameValue.substring(0, eq);
    value = eq < 0 ? "" : nameValue.substring(eq + 1);
    domain = uri.getHost();
    path = "/";

    for (int i = 1; i < attributes.length; i++) {
      String attribute = attributes[i].trim();
      int equals = attribute.indexOf('=');
      if (equals < 0)
        continue;
      String key = attribute.substring(0, equals).trim();
      String val = attribute.substring(equals + 1).trim();
      if (key.equalsIgnoreCase("domain")) {
        String d = val.startsWith(".") ? val.substring(1) : val;
        String host = uri.getHost();
        if (host != null && (host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase())))
          domain = val;
      } else if (key.equalsIgnoreCase("path")) {
        path = val;
      } else if (key.equalsIgnoreCase("expires")) {
        expires = parseDate(val);
      }
    }
  }

  private static Date parseDate(String text) {
    for (int i = 0; i < EXPIRES_FORMATS.length; i++) {
      DateFormat format = new SimpleDateFormat(EXPIRES_FORMATS[i], Locale.US);
      try {
        return format.parse(text);
      } catch (ParseException e) {
        // try the next form
      }
    }
    // an unreadable date is treated as a session cookie
    return null;
  }

  public final String getName() {
    return name;
  }

  public final String getValue() {
    return value;
  }

  public final String getDomain() {
    return domain;
  }

  /**
   * A cookie without an expiry date lives for the session and never expires here.
   */
  public final boolean isExpired() {
    return expires != null && expires.before(new Date());
  }

  /**
   * True when the cookie is still valid and should be sent to the given address: the host lies in
   * the cookie's domain and the path starts with the cookie's path.
   */
  public final boolean matches(URI uri) {
    if (isExpired())
      return false;
    String host = uri.getHost();
    String d = domain.startsWith(".") ? domain.substring(1) : domain;
    if (host == null || !(host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase())))
      return false;
    String uriPath = uri.getPath();
    if (uriPath == null || uriPath.length() == 0)
      uriPath = "/";
    return uriPath.startsWith(path);
  }

  /**
   * The form sent back in a Cookie request header.
   */
  @Override
  public String toString() {
    return name + "=" + value;
  }
}

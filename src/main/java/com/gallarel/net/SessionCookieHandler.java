package com.gallarel.net;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

/**
 * A customized Cookie Handler. This cookie handler does not store any cookies
 * on disk, it only caches the PHPSESSID cookie.
 */
public class SessionCookieHandler extends CookieHandler {

  /**
   * Only PHPSESSID cookies are stored, at most one per domain.
   */
  private List cookies;
  private EventListenerList listenerList;
  private boolean cancelPending;

  private static Logger log = Logger.getLogger(SessionCookieHandler.class);

  public SessionCookieHandler() {
    super();
    cookies = new LinkedList();
    listenerList = new EventListenerList();
    cancelPending = false;
  }

  /**
   * Cache the PHPSESSID cookie from the given response headers
   */
  @Override
  public void put(URI uri, Map responseHeaders) {
    log.debug("Cookie URI: " + uri);

    // Only the exact "Set-Cookie" key is read from the header map.
    List cookieList = (List) responseHeaders.get("Set-Cookie");
    if (cookieList != null) {
      Iterator iter = cookieList.iterator();

      while (iter.hasNext()) {
        Cookie current = new Cookie(uri, (String) iter.next());
  
        /* start with the cookie not being found */
        boolean found = false;
  
        Iterator existingIter = cookies.iterator();
  
        /* first, check if the cookie exists in the cache */
        while (existingIter.hasNext()) {
          Cookie existing = (Cookie) existingIter.next();
          // Domain plus name identify a cookie. If one is already cached, it is kept and the new
          // value is dropped.
          if (current.getDomain().equals(existing.getDomain()) && current.getName().equals(existing.getName())) {
            found = true;
            break;
          }
        }
  
        /* if not found in the cache, add it to the cache */
        if (!found && (current.getName().compareTo("PHPSESSID") == 0)) {
          log.debug("Adding phpsessid cookie to cache: " + current);
          cookies.add(current);
  
          // A pending cancel is fired for the first session cookie added, then cleared.
          if (cancelPending) {
            fireCancel(current);
            cancelPending = false;
          }
        }
      }
    }
    
    log.debug("Cookie cache: " + cookies);
  }

  /**
   * Puts all cookies in one HTTP request header.
   */
  @Override
  public Map get(URI uri, Map requestHeaders) {
    StringBuilder result = new StringBuilder();

    /* for each cookie in the cache */
    for (Iterator iter = cookies.iterator(); iter.hasNext();) {
      Cookie current = (Cookie) iter.next();

      /* if this cookie has expired, remove it and continue with next */
      if (current.isExpired()) {
        iter.remove();
        continue;
      }

      /* if the cookie applies to this URI */
      if (current.matches(uri)) {
        /* append an HTTP separator token if necessary */
        if (result.length() > 0) {
          result.append(", ");
        }

        /* add it to our collection */
        result.append(current.toString());
      }
    }

    /* prepare our return map, determine if any cookies are actually applicable */
    Map returnMap = new HashMap(requestHeaders);
    if (result.length() > 0)
      returnMap.put("Cookie", Collections.singletonList(result.toString()));

    log.debug("Cookies: " + returnMap);

    /* return the unmodifiable map of cookie request headers */
    return Collections.unmodifiableMap(returnMap);
  }

  /**
   * @return Returns the cookies.
   */
  public final List getCookies() {
    // Returns the live cache list, not a copy.
    return cookies;
  }

  private void fireCancel(Cookie cookie) {
    CancelListener[] events = listenerList.getListeners(CancelListener.class);
    for (int i = 0; i < events.length; i++) {
      new CancelEvent(cookie);
    }
  }
}

package com.gallarel.net;

import java.util.EventObject;

/**
 * An event which indicates that a Cancel has occured
 * @see CancelListener
 */
public class CancelEvent extends EventObject {

  /*
   * Create a CancelEvent
   */
  public CancelEvent(Cookie cancelTarget) {
    // The source is the cookie whose arrival triggered the cancel.
    super(cancelTarget);
  }

  public CancelEvent(Object source) {
    super(source);
  }
}

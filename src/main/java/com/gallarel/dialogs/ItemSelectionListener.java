/*
 * Listener interface with a single callback, onSelect, that receives a CancelEvent.
 */
package com.gallarel.dialogs;

import com.gallarel.net.CancelEvent;

import java.util.EventListener;

public interface ItemSelectionListener
  extends EventListener {
  public void onSelect(CancelEvent e);
}

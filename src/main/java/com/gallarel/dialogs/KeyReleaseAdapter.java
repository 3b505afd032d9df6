/*
 * Calls updateButtons on the owning FindReplaceDialog after each key release on the component it
 * is attached to.
 */
package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key release (as opposed to press) handler.
 * 
 */
final class KeyReleaseAdapter extends KeyAdapter {

  private FindReplaceDialog owner;
  
  KeyReleaseAdapter(FindReplaceDialog owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void keyReleased(KeyEvent e)
  {
    owner.updateButtons();
  }
}

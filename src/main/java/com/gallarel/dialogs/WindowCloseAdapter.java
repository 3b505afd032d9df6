package com.gallarel.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listen for the dialog window being closed
 * and perform cleanup actions there.
 * 
 */
final class WindowCloseAdapter extends WindowAdapter
{
  private FindReplaceDialog owner;
  
  WindowCloseAdapter(FindReplaceDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final void windowClosing(WindowEvent e) 
  {
    // Runs the panel's cleanup when the window is closed from its frame.
    owner.close();
  }
}

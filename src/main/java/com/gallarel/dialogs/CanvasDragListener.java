package com.gallarel.dialogs;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** 
 * This class is responsible for the 
 * fluid manipulation of the 
 * selection
 * 
 */
final class CanvasDragListener extends MouseMotionAdapter {
  private SelectionHandler canvas;

  CanvasDragListener(SelectionHandler canvas)
  {
    this.canvas = canvas; 
  }

  @Override
  public final void mouseDragged(MouseEvent e)
  { 
    // Every drag event moves the current point and repaints, so the selection follows the mouse.
    canvas.clampAndSetCurrent(e.getPoint());
    canvas.refresh();
  }
}

/*
 * Keeps a page canvas scaled to fit the component it listens to. On each resize it picks one
 * uniform scale from the height against 600 and the width against the page layout's scaled width.
 * It then passes the new scaled size to the horizontal and vertical rulers when they exist.
 */
package com.gallarel.editor2;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.util.PageLayout;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class CanvasResizeListener extends ComponentAdapter {
  private PageCanvas      canvas;

  CanvasResizeListener(PageCanvas canvas) {
    super();
    this.canvas = canvas;
  }
  /** 
   * Reacts to slide resizing event. Resizes the scale to make the slide fit within the
   * component.
   */
  @Override
  public void componentResized(ComponentEvent e) {
    double scaleY = e.getComponent().getHeight() / 600.0;
    double scaleX = (double) e.getComponent().getWidth() / PageLayout.scaledWidth;
    // Using the smaller ratio keeps the whole page inside the component; e.g. a 1200x300 component
    // with a scaled width of 800 gives scaleX 1.5 and scaleY 0.5, so both axes use 0.5.
    canvas.scale.x = canvas.scale.y = Math.min(scaleX, scaleY);
    PageCanvas.logger.debug("Canvas size: " + canvas.getWidth() + "x" + canvas.getHeight() + ", scale: " + canvas.scale.x);
    Dimension size = canvas.getScaledSize();
    RulerPanel hRuler = AppContext.instance.getRuler(0);
    if (hRuler != null) {
      hRuler.setLength(size.width);
    }
    RulerPanel vRuler = AppContext.instance.getRuler(1);
    if (vRuler != null) {
      vRuler.setLength(size.height);
    }
  }
}

/*
 * Text pane that keeps a reference to its owning dialog and paints exactly as a plain JTextPane
 * does.
 */
package com.gallarel.dialogs;

import java.awt.Graphics;

import javax.swing.JTextPane;

public final class ShadowTextPane extends JTextPane {
  private BaseDialog owner;
  protected ShadowTextPane(BaseDialog owner) {
    this.owner=owner;
  }

  public final void paintComponent(Graphics g) {
    BaseDialog dialog=this.owner;
    super.paintComponent(g);
  }
}

/*
 * Paints the owning RedEyePanel's image at full size on a white background and keeps a selection
 * rectangle that turns the owner's apply button on or off. The preferred size is fixed at
 * construction from the image dimensions, so owner.image must be set before the panel is built,
 * and later image changes do not resize it. A crosshair cursor shows while the mouse is over the
 * panel.
 */
package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

final class ImagePreviewPanel2 extends JPanel implements MouseListener {

    private Dimension preferredSize;
    
    Rectangle selection;

    private RedEyePanel owner;

    ImagePreviewPanel2(RedEyePanel owner) {
    	this.owner = owner;
        preferredSize = new Dimension(owner.image
                .getWidth(), owner.image.getHeight());
        addMouseListener(this);
    }

    public final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setColor(Color.white);
        g2.fillRect(0,0, getWidth(), getHeight());
		if (owner.image != null) {
            g2.drawImage(owner.image, 0, 0, null);
            // On systems whose os.name starts with Mac, each paint also refreshes the owner's
            // viewer.
            if (System.getProperty("os.name").startsWith("Mac")) {
                owner.viewer.refresh();
            }
		}
    }
    
    public final Dimension getPreferredSize() {
        return preferredSize;
    }

    public final void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    public final void mouseExited(MouseEvent e) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public final void mouseReleased(MouseEvent e) {}
    public final void mousePressed(MouseEvent e) {}
    public final void mouseClicked(MouseEvent e) {}

    /**
     * A null rectangle disables the apply button; any other rectangle enables it.
     */
    public final void setSelection(Rectangle r) {
        selection = r;
        if (selection == null) {
            owner.applyButton.setEnabled(false);
        } else {
            owner.applyButton.setEnabled(true);
        }
    }
}

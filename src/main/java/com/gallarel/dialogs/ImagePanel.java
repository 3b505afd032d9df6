/*
 * Paints the owning settings dialog's baseIcon image at the panel's top-left corner, and draws
 * nothing at all while that icon is null.
 */
package com.gallarel.dialogs;

import java.awt.Graphics;

import javax.swing.JPanel;

final class ImagePanel extends JPanel {
    
    private ProjectSettingsDialog owner;
    
    ImagePanel(ProjectSettingsDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void paintComponent(Graphics g) {
        if (owner.baseIcon != null) {
            g.drawImage(owner.baseIcon.getImage(), 0, 0, null);
        }
    }
}

/*
 * Timing-framework target that grows a GalleryPopup's panel to targetSize on the main frame's
 * layered pane. begin clears the check box, hides the panel contents, positions the panel and adds
 * it at palette layer. Each timingEvent scales the size, and end shows the contents and marks the
 * popup as shown.
 */
package com.gallarel.framework.ui;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.TimingTargetAdapter;

import com.gallarel.framework.AppContext;
import com.gallarel.util.AppUtil;

final class ResizeAnimation extends TimingTargetAdapter {
    
    Dimension targetSize;
        
    private GalleryPopup owner;

    public ResizeAnimation(GalleryPopup owner, Dimension targetSize) {
        this.owner = owner;
        this.targetSize = targetSize;
    }
        
    public final void timingEvent(float fraction) {
        final Dimension size = new Dimension();
        // Linear growth: fraction 0.25 of a 400×200 target gives 100×50.
        size.width = Math.round(targetSize.width * fraction);
        size.height = Math.round(targetSize.height * fraction);
        owner.panel.setSize(size);
        owner.panel.repaint();
    }
        
    public final void begin() {
        if (owner.dontShowCheckBox.isSelected())
            owner.dontShowCheckBox.setSelected(false);
            
        GalleryPopup.setComponentsVisible(owner, false);
            
        // point2 is the owner's own location object, so the conversion and shifts below also
        // change owner.location.
        final Point point2 = owner.location;
        final JFrame frame = AppContext.settings.getMainFrame();
        SwingUtilities.convertPointFromScreen(point2, frame
                .getContentPane());
        // The menu bar offset has a floor of 15 pixels when AppUtil.isWindows() is true.
        int minOffset = 0;
        if (AppUtil.isWindows()) {
            minOffset = 15;
        }
        final int menuOffset = Math.max(frame.getJMenuBar().getHeight(), minOffset);
        point2.y += menuOffset;
            
        // check if it will be clipped first
        if (point2.x + targetSize.width
                > frame.getContentPane().getWidth()) {
            point2.x = frame.getContentPane().getWidth()
                    - targetSize.width;
        }
            
        owner.panel.setBounds(point2.x, point2.y, 0, 0);
            
        final JLayeredPane layeredPane = frame.getLayeredPane();
        // Palette layer keeps the popup above ordinary content in the frame.
        layeredPane.add(owner.panel, JLayeredPane.PALETTE_LAYER);
    }
        
    public final void end() {
        GalleryPopup.setComponentsVisible(owner, true);
        owner.panel.validate();
        owner.shown = true;
    }

}

/*
 * Timing-framework target that grows the gallery popup panel from zero to its target size. It
 * places the panel just below the trigger button inside a new ModalOverlay. begin sets position
 * and hides the contents, each timingEvent scales the size, and end shows the contents, focuses
 * Cancel and calls onOpen.
 */
package com.gallarel.framework.ui;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.TimingTargetAdapter;

import com.gallarel.util.AppUtil;

final class PopupAnimation extends TimingTargetAdapter {
    
    private Dimension targetSize;
    private GalleryPanel owner;

    public PopupAnimation(GalleryPanel owner, Dimension targetSize) {
        this.owner = owner;
        this.targetSize = targetSize;
    }
    
    public final void timingEvent(float fraction) {
        Dimension size = new Dimension();
        // Size scales linearly with the fraction. For example, a 200×100 target at fraction 0.5
        // gives 100×50.
        size.width = Math.round(targetSize.width * fraction);
        size.height = Math.round(targetSize.height * fraction);
        owner.popupPanel.setSize(size);
        owner.popupPanel.repaint();
    }
    
    public final void begin() {
        GalleryPanel.setPopupContentsVisible(owner, false);  
        // Starts from the trigger button's bottom-left corner on screen.
        Point point;
        (point = owner.triggerButton.getLocationOnScreen())
                .y += owner.triggerButton.getHeight();
        final JFrame frame = owner.owner.getMainFrame();
        SwingUtilities.convertPointFromScreen(point, frame
                .getContentPane());
        // The point is pushed down by the menu bar height. When AppUtil.isWindows() is true it
        // moves at least 15 pixels.
        int minOffset = 0;
        if (AppUtil.isWindows()) {
            minOffset = 15;
        }
        
        int menuOffset = Math.max(frame.getJMenuBar().getHeight(),
                minOffset);
        point.y += menuOffset;
        // Starts at zero size so the first timingEvent grows it from nothing.
        owner.popupPanel.setBounds(point.x, point.y, 0, 0);
        // The overlay's fade animator is the owner's close animator, so closing the overlay runs
        // it.
        final ModalOverlay overlay = new ModalOverlay();
        overlay.setVisible(true);
        overlay.setFadeAnimator(owner.closeAnimator);
        overlay.add(owner.popupPanel);
    }
    
    public final void end() {
        GalleryPanel.setPopupContentsVisible(owner, true);
        owner.popupPanel.validate();
        owner.cancelButton.requestFocusInWindow();
        owner.onOpen();
    }

}

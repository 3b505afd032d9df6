package com.gallarel.preview;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.ModalOverlay;
import com.gallarel.util.AppUtil;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * This class handles the zoom animation used when starting
 * up the preview of a book.
 *
 */
final class FrameZoomAnimation extends TimingTargetAdapter {

    private Dimension size;

    private BookPreviewPopup window;

    /**
     * Constructor for this class. It sets the popup and
     * size instance variables.
     *
     */
    public FrameZoomAnimation(BookPreviewPopup popup, Dimension s) {
        window = popup;
        size = s;
    }

    /**
     * This method handles the expanding of the window
     * from the initial small window to the full size
     * window used for the book.
     *
     * @param fraction size of animation
     */
    public final void timingEvent(float fraction) {
        Dimension curr = new Dimension();

        // The popup grows in proportion to fraction, so an 800x600 target is 400x300 at fraction
        // 0.5.
        curr.width = Math.round(size.width * fraction);
        curr.height = Math.round(size.height * fraction);

        window.setSize(curr);
        window.repaint();
    }

    /**
     * This method disables closing, places the window at zero size
     * below the menu bar and adds it to a new overlay.
     *
     */
    public final void begin() {

        // Prevent closing with a mouse click
        window.setClosable(false);

        // The popup is placed 15 pixels in from the left and 15 pixels below the menu bar.
        Point p = new Point(15, 15);
        JFrame parent = AppContext.instance.getMainFrame();

        // Place popup below frame menu
        int menuHeight = AppUtil.isWindows() ? 15 : 0;

        // On Windows the menu allowance is at least 15 pixels; elsewhere it is the menu bar
        // height, so a 22-pixel bar puts the popup at y 37.
        menuHeight = Math.max(parent.getJMenuBar().getHeight(), menuHeight);
        p.y += menuHeight;

        // The popup starts at zero size so the timing events can grow it from nothing.
        window.setBounds(p.x, p.y, 0, 0);

        // Setup overlay with the popup's close animator
        ModalOverlay overlay = new ModalOverlay();

        overlay.setVisible(true);
        // The overlay fades with the popup's close animator.
        overlay.setFadeAnimator(window.closeAnimator);
        overlay.add(window);
    }

    /**
     * This method enables closing again and validates the window.
     *
     */
    public final void end() {

        // Allow closing from a mouse click
        window.setClosable(true);

        // Validation runs only once the popup has reached full size, after the last resize.
        window.validate();
    }

}

package com.gallarel.preview;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.ModalOverlay;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * Animation listener that shrinks the book preview popup and removes it
 * from the modal overlays when the animation ends.
 */
final class PopupAnimationListener extends TimingTargetAdapter {
	private BookPreviewPopup popup;
	private Dimension startSize;
	
	PopupAnimationListener(BookPreviewPopup popup) {
		this.popup = popup;
	}

    /**
     * The popup resizing event handler. This method scales the popup's
     * starting size by the elapsed fraction.
     * 
     * @param fraction Fraction of the transition elapsed
     */
	public final void timingEvent(float fraction) {
		Dimension newSize = new Dimension();
		// The size is the start size times the fraction. With the backward close animator, a
		// 1000x480 popup at 0.5 is 500x240.
		newSize.width = Math.round(startSize.width * fraction);
		newSize.height = Math.round(startSize.height * fraction);
		popup.setSize(newSize);
		popup.repaint();    
    }

	/**
	 * Prepare for the popup's transition to a new size.
	 */
    public final void begin() {
    	// The start size is captured once per run. The children are hidden for the shrink and are
    	// not shown again here.
    	this.startSize = popup.getSize();
		for (Component c : popup.getComponents())
			c.setVisible(false);
    }
    
    public final void end() {
		// The popup is removed from every overlay in the popup layer, so each component there must
		// be a ModalOverlay.
		JLayeredPane contentLayers = JLayeredPane.getLayeredPaneAbove(AppContext.instance.getRootComponent());
		Component[] popups = contentLayers.getComponentsInLayer(ModalOverlay.popupLayer);
		for (Component modalOverlay : popups) {
			((ModalOverlay) modalOverlay).remove(popup);
		}
    }
}

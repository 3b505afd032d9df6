package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Highlights a gallery tab button of the resources panel while the pointer is over it; the
 * selected button stays highlighted.
 */
final class ClickHandler extends MouseAdapter {
	private ResourcesPanel owner;

	ClickHandler(ResourcesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		ResourcesPanel.setButtonState((AbstractButton) e.getSource(), true);
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		AbstractButton b = (AbstractButton) e.getSource();
		if (!b.isSelected())
			ResourcesPanel.setButtonState(b, false);
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		owner.repaint();
	}
}

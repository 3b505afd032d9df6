package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * Mouse handler shared by the resources panel's title and expander: highlights the title while
 * the pointer is over either, and a click on the title collapses the panel.
 */
final class HoverHandler extends MouseAdapter {
	private ResourcesPanel owner;

	HoverHandler(ResourcesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		if (owner.titleOver != null)
			owner.titleLabel.setForeground(owner.titleOver);
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		owner.titleLabel.setForeground(owner.titleForeground);
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getSource() == owner.titleLabel && !owner.collapsePane.isCollapsed()) {
			AbstractAction toggle = (AbstractAction) owner.collapsePane.getActionMap().get(
					JXCollapsiblePane.TOGGLE_ACTION);
			toggle.actionPerformed(null);
		}
	}
}

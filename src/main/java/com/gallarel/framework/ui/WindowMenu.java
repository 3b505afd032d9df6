/*
 * Builds a Window menu for a DesktopPane holding three arrange items and, after a separator, one
 * FrameMenuItem per internal frame. The constructor wires each arrange item and the menu itself to
 * separate listeners; rebuildItems fills the menu from the desktop's current frames.
 */
package com.gallarel.framework.ui;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import com.gallarel.framework.DesktopPane;
import com.gallarel.util.Messages;

/**
 * Menu with the arrange items and one entry per internal frame of the desktop.
 * 
 */
public final class WindowMenu extends JMenu {

	/**
	 * The desktop pane.
	 */
	final DesktopPane desktop;

	JMenuItem cascadeItem;
	JMenuItem tileHorizItem;
	JMenuItem tileVertItem;
	
	public WindowMenu(DesktopPane desktop) {
		this.desktop = desktop;
		setText(Messages.getString("Menu.Window"));
		
		cascadeItem = new JMenuItem(Messages.getString("Item_Cascade"));
		tileHorizItem = new JMenuItem(Messages.getString("Item_TileHoriz"));
		tileVertItem = new JMenuItem(Messages.getString("Item_TileVert"));
		
		cascadeItem.addActionListener(new ActionForwarder(this));
		tileHorizItem.addActionListener(new ViewModeZeroListener(this));
		tileVertItem.addActionListener(new ViewModeOneListener(this));
		
		addMenuListener(new MenuSelectionListener(this));
	}

	/**
	 * Adds the arrange items and one item per internal frame.
	 */
	void rebuildItems() {
		// Items are only added here, never removed, so the menu is expected to be empty when this
		// runs.
		JInternalFrame[] frames = desktop.getAllFrames();
		add(cascadeItem);
		add(tileHorizItem);
		add(tileVertItem);
		if (frames.length > 0) {
			addSeparator();
		}
		// Arrange items are enabled only with at least one frame open and the menu itself enabled.
		cascadeItem.setEnabled(frames.length > 0 && isEnabled());
		tileHorizItem.setEnabled(frames.length > 0 && isEnabled());
		tileVertItem.setEnabled(frames.length > 0 && isEnabled());
		for (int i = 0; i < frames.length; i++) {
			FrameMenuItem item = new FrameMenuItem(this, frames[i]);
			// setState(i == 0) checks only the item for frames[0].
			item.setState(i == 0);
			item.setEnabled(isEnabled());
			item.addActionListener(new FrameMenuItemListener(this));
			add(item);
		}
	}
}

/*
 * Mouse handler for the thumbnail panel that toggles a pressed label's selection border and copies
 * that border state into the matching entry's selected flag; unless the platform menu shortcut key
 * is held, earlier selections are cleared first.
 */
package com.gallarel.mixer;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

import com.gallarel.util.ImageEntry;

/**<p>Handles adding or removing the highlight when user selects an image.</p>
 * @see com.gallarel.mixer.MixImagesPanel */
final class ThumbnailClickListener extends MouseAdapter {

	private MixImagesPanel panel;


	/**<p>Constructor</p> */
	ThumbnailClickListener(MixImagesPanel owner) {
		this.panel = owner;
	}


	/**<p>Handles selecting and displaying the selection color on the thumbnail panel.</p> */
	@Override
	public final void mousePressed(MouseEvent e) {

		// Without the shortcut key, clearSelection removes every border, so the pressed label
		// always gains a border and becomes the only selection.
		if((e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) == 0) {
			this.panel.clearSelection();
		}

		Point point = e.getPoint();
		Component c = this.panel.thumbnailPanel.getComponentAt(point);
		if(c instanceof JLabel) {
			if((((JLabel)c).getBorder()) == null) {
				((JLabel)c).setBorder(BorderFactory.createLineBorder(UIManager.getColor("Table.selectionBackground"), 2));
			}
			else {
				((JLabel)c).setBorder(null);
			}

			// updates central array
			if(this.panel.items.size() > 0) {
				for(int i = 0; i < this.panel.items.size(); i++) {
					ImageEntry entry;
					entry = (ImageEntry)this.panel.items.get(i);
					if(entry.getComponent() == c) {
						// The flag follows the border, so a shortcut-click on an already bordered
						// label deselects it.
						entry.setSelected(((JLabel)c).getBorder() != null);
						break;
					}
				}
			}
		}
	}
}

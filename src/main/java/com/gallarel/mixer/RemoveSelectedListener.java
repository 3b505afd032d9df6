/*
 * Button handler that drops every selected entry from the owning panel's item list and thumbnail
 * panel, clears its path and component, then lays out the remaining thumbnails again.
 */
package com.gallarel.mixer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.util.ImageEntry;

/**<p>Removes the currently selected files from the Import list</p>
 * @see com.gallarel.mixer.MixImagesPanel */
final class RemoveSelectedListener implements ActionListener {

	private MixImagesPanel panel;


	/**<p>Constructor</p> */
	RemoveSelectedListener(MixImagesPanel owner) {
		this.panel = owner;
	}

	
	public final void actionPerformed(ActionEvent ae) {

		ImageEntry entry;

		if(this.panel.items.size() > 0) {
			// Walks from the end so that removing an entry never shifts the indices still to be
			// visited.
			for(int i = this.panel.items.size() - 1; i >= 0; i--) {
				entry = (ImageEntry)this.panel.items.get(i);
				if(entry.isSelected()) {
					this.panel.items.remove(entry);
					this.panel.thumbnailPanel.remove((Component) entry.getComponent()); // remove existing component
					entry.setPath(null);
					entry.setComponent(null);
				}
			}
			this.panel.layoutThumbnails();
		}
	}

}

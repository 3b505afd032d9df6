package com.gallarel.framework.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.gallarel.util.Preferences2;

/**
 * Follows the collapse animation of the resources panel: once collapsed the expander button is
 * shown; the state is kept in the HidePhotoPanel preference.
 */
final class CollapseListener implements PropertyChangeListener {
	private ResourcesPanel owner;

	CollapseListener(ResourcesPanel owner) {
		this.owner = owner;
	}

	public final void propertyChange(PropertyChangeEvent evt) {
		Object state = evt.getNewValue();
		if ("collapsed".equals(state)) {
			owner.buttonBox.setVisible(true);
			Preferences2.getInstance().put("HidePhotoPanel", "true");
		} else if ("expanded".equals(state)) {
			owner.buttonBox.setVisible(false);
			Preferences2.getInstance().put("HidePhotoPanel", "false");
		}
	}
}

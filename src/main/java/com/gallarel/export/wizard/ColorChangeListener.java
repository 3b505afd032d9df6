package com.gallarel.export.wizard;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Switches the spine text color between black and white and repaints the
 * spine preview.
 */
final class ColorChangeListener implements ChangeListener {
    private SpineOptionsPage dialog;

	ColorChangeListener(SpineOptionsPage spineTextOptions) {
		dialog = spineTextOptions;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public final void stateChanged(ChangeEvent ce) {
		// A ChangeListener on a button also fires on rollover and press, so this reads the current
		// selection rather than the event. Anything but black gives white.
		if (dialog.blackTextButton.isSelected())
			dialog.spineColor = Color.BLACK;
		else
			dialog.spineColor = Color.WHITE;

		dialog.spinePanel.repaint();
	}
}

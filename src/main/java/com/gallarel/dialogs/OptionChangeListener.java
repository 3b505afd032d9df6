package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener that applies the text alignment when the option changes
 */
final class OptionChangeListener implements ItemListener {
	private PreferencesDialog panel;
		
	OptionChangeListener(PreferencesDialog parent) {
		panel = parent;
	}
	
	public final void itemStateChanged(ItemEvent event) {
		// Runs for selection and deselection events alike. The event is not inspected.
		panel.applyTextAlignment();		
	}
}

package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener that applies the font style when the option changes
 */
final class SecondaryOptionChangeListener implements ItemListener {
	private PreferencesDialog panel;
		
	SecondaryOptionChangeListener(PreferencesDialog parent) {
		panel = parent;
	}
	
	public final void itemStateChanged(ItemEvent event) {
		// Runs for selection and deselection events alike. The event is not inspected.
		panel.applyFontStyle();		
	}
}

package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for reset message options button.  This changes
 * all the checkbox selections to false / unchecked
 */
final class ResetOptionsActionListener implements ActionListener {
	private PreferencesDialog panel;
	
	/**
	 * Constructor for the action listener.
	 * 
	 * @param parent - Reference to the dialog panel
	 */
	ResetOptionsActionListener(PreferencesDialog parent) {		
		panel = parent;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// Shadow settings are saved first, so any saving done there happens before the four
		// message checkboxes are cleared.
		panel.saveShadowSettings();
		panel.imageObsCheck.setSelected(false);
		panel.embellishObsCheck.setSelected(false);
		panel.shapeObsCheck.setSelected(false);
		panel.textObsCheck.setSelected(false);
	}
}

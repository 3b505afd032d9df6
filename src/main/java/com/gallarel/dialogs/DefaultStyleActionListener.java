/*
 * Restores the preferences dialog's shadow controls to fixed defaults, saves them, writes default
 * text offsets and clears all four message check boxes.
 */
package com.gallarel.dialogs;

import com.gallarel.util.Preferences2;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the shadow attributes to the default settings and also
 * resets all of the show messages
 */
final class DefaultStyleActionListener implements ActionListener {
	private PreferencesDialog panel;
		
	DefaultStyleActionListener(PreferencesDialog parent) {
		super();
		panel = parent;		
	}
	
	public final void actionPerformed(ActionEvent event) {
		// Defaults are blur 7, opacity 65, black colour and offset (3, 4), while the picker's own
		// point is placed at (60, 60).
		panel.blurSlider.setValue(7);
		panel.opacitySlider.setValue(65);
		panel.shadowColor = Color.black;
		panel.newShadowColor = Color.black;
		panel.shadowOffset.x = 3;
		panel.shadowOffset.y = 4;
		// The preview gets a copy, so later edits to shadowOffset do not move it until it is set
		// again.
		panel.shadowPreview.setOffset(new Point(panel.shadowOffset));
		panel.offsetPicker.point.x = 60;
		panel.offsetPicker.point.y = 60;
		panel.shadowColorButton.setBackground(panel.shadowColor);
		panel.shadowPreview.setColor(panel.shadowColor);
		panel.offsetPicker.repaint();		
		// Saving runs only after every shadow field above holds its default value.
		panel.saveShadowSettings();
		Preferences2.getInstance().set("textoffsetx", "1");
		Preferences2.getInstance().set("textoffsety", "2");				

		panel.imageObsCheck.setSelected(false);
		panel.embellishObsCheck.setSelected(false);
		panel.shapeObsCheck.setSelected(false);
		panel.textObsCheck.setSelected(false);
	}
}

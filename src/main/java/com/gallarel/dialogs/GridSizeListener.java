package com.gallarel.dialogs;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the grid size slider's current value in the label next to it.
 */
final class GridSizeListener implements ChangeListener {
	private PreferencesDialog dialog;
	private JLabel valueLabel;

	GridSizeListener(PreferencesDialog dialog, JLabel valueLabel) {
		this.dialog = dialog;
		this.valueLabel = valueLabel;
		valueLabel.setText(String.valueOf(dialog.gridSizeSlider.getValue()));
	}

	public final void stateChanged(ChangeEvent e) {
		JSlider slider = (JSlider) e.getSource();
		valueLabel.setText(String.valueOf(slider.getValue()));
	}
}

package com.gallarel.editor.controls;

import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;

import com.gallarel.model.ImageObject;

/**
 * What the photo tool panel's slider listeners work on: the selected photo, its rotation and
 * opacity fields, and the flag set while the controls are being filled from the photo (so no
 * edits are posted then).
 */
public abstract class FrameContext extends JPanel {
	/** The selected photo. */
	public ImageObject image;
	public JFormattedTextField rotationField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	public JFormattedTextField opacityField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	/** True while the controls are filled from the model. */
	public boolean updating;
	protected JSlider rotationSlider = new JSlider(-180, 180, 0);
	protected JButton editButton = new JButton();
}

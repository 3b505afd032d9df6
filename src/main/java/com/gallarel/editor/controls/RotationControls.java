/*
 * Builds the embellishment palette in fixed positions on a 194 by 300 panel and handles its
 * opacity slider itself. Buttons and both number fields report to this panel. The rotation slider
 * is served by RotationSliderListener2, which is fed through the element and hidden fields by a
 * second listener. The opacity slider posts an undoable OpacityEdit on release.
 */
package com.gallarel.editor.controls;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.c.undo.OpacityEdit;
import com.gallarel.editor.PanelPainters;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.editors.EmbellishEditPanel;
import com.gallarel.model.Item;

/**
 * Embellishment palette: help/add, shadow, flips and 90 degree turns, rotation and opacity
 * sliders with their fields, then properties, reset and remove.
 */
public class RotationControls extends EmbellishEditPanel {
	/** The embellishment the rotation slider acts on. */
	Item element;
	/** The angle field, the same field as rotationField. */
	JFormattedTextField angleField;
	/** True while the panel is not on screen; the angle field is then left alone. */
	boolean hidden;

	@Override
	protected void initComponents() {
		angleField = rotationField;
		setLayout(null);
		setOpaque(false);
		Font font = new Font("SansSerif", Font.PLAIN, 10);
		Dimension size = new Dimension(194, 300);
		setPreferredSize(size);
		setSize(size);

		// A null command keeps the button text as its action command, e.g. Add... and Shadow; the
		// flip and turn buttons get explicit commands.
		setup(helpButton, "Add...", null, font, 1, 4, 95, 26);
		setup(shadowButton, "Shadow", null, font, 98, 4, 95, 26);
		setup(mirrorButton, "Flip H", "Flip Horizontal", font, 1, 36, 47, 26);
		setup(flipButton, "Flip V", "Flip Vertical", font, 49, 36, 47, 26);
		// Four 47 px buttons share the second row at x 1, 49, 98 and 146.
		setup(rotateLeftButton, "90\u00b0 L", "Rotate Left", font, 98, 36, 47, 26);
		setup(rotateRightButton, "90\u00b0 R", "Rotate Right", font, 146, 36, 47, 26);

		// The caption and field of a setting share the row at the given y, and the slider sits 18
		// px lower.
		caption("Free Rotate", font, 72);
		field(rotationField, font, 72, 0);
		// Whole degrees from -180 to 180, with ticks every 45 and 15.
		slider(rotationSlider, -180, 180, 45, 15, 0, 90);
		PanelPainters.getInstance().setSliderLabels(rotationSlider, font, 90);
		// Listeners run last-added first, so the embellishment is brought up to date before the
		// rotation listener reads it.
		rotationSlider.addChangeListener(new RotationSliderListener2(this));
		rotationSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Snapshots the current embellishment, and whether the panel is on screen, for the
				// rotation listener.
				element = embellish;
				hidden = !isShowing();
			}
		});

		caption("Opacity", font, 142);
		field(opacityField, font, 142, 100);
		slider(opacitySlider, 0, 100, 10, 5, 100, 160);
		PanelPainters.getInstance().setSliderLabels(opacitySlider, font, 20);
		opacitySlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				opacityChanged();
			}
		});

		// Bottom row: three 64 px buttons at x 1, 65 and 129.
		setup(propertiesButton, "Properties", null, font, 1, 214, 64, 30);
		setup(resetButton, "Reset", null, font, 65, 214, 64, 30);
		setup(deleteButton, "Remove", null, font, 129, 214, 64, 30);
	}

	/** Echoes the value and, once released, sets the embellishment's opacity as an undoable edit. */
	private void opacityChanged() {
		// No echo and no edit while the controls are loaded from the model.
		if (updating)
			return;
		// Echoed on every change, so the field follows the thumb during a drag.
		opacityField.setText(String.valueOf(opacitySlider.getValue()));
		// The edit waits for the release and needs a selected embellishment.
		if (opacitySlider.getValueIsAdjusting() || embellish == null)
			return;
		// Percent to fraction, e.g. 75 on the slider becomes 0.75f.
		float opacity = opacitySlider.getValue() / 100f;
		// Releasing at the current opacity posts nothing.
		if (opacity != embellish.opacity) {
			// The edit keeps the old opacity, read before setOpacity overwrites it.
			AppContext.instance.getUndoManager().postEdit(new OpacityEdit(embellish, embellish.opacity));
			embellish.setOpacity(opacity);
			// Marks the page and the document changed, then refreshes the view.
			embellish.getPage().dirty = true;
			AppContext.instance.markDirty();
			AppContext.instance.getDocument().refresh();
		}
	}

	private void caption(String text, Font font, int y) {
		JLabel label = new JLabel(text);
		label.setFont(font);
		label.setForeground(textColor);
		label.setBounds(20, y, 130, 15);
		add(label);
	}

	private void field(JFormattedTextField f, Font font, int y, int value) {
		// Start values are 0 for rotation and 100 for opacity, matching each slider's start.
		f.setValue(Integer.valueOf(value));
		f.setBorder(BorderFactory.createLineBorder(textColor, 1));
		f.setHorizontalAlignment(JLabel.CENTER);
		f.setFont(font);
		f.setOpaque(false);
		f.setForeground(textColor);
		// Fields sit at the right edge, x 158, 30 px wide.
		f.setBounds(158, y, 30, 16);
		f.addFocusListener(this);
		f.addActionListener(this);
		add(f);
	}

	private void slider(JSlider s, int min, int max, int major, int minor, int value, int y) {
		s.setMinimum(min);
		s.setMaximum(max);
		// Set after the range, since a JSlider keeps its value within its current bounds.
		s.setValue(value);
		s.setMajorTickSpacing(major);
		s.setMinorTickSpacing(minor);
		s.setPaintTicks(true);
		s.setPaintLabels(true);
		s.setOpaque(false);
		s.setFocusable(false);
		s.setBounds(0, y, 194, 45);
		add(s);
	}

	private void setup(AbstractButton b, String text, String command, Font font, int x, int y, int w, int h) {
		b.setText(text);
		if (command != null)
			b.setActionCommand(command);
		b.setFont(font);
		b.setMargin(new Insets(0, 0, 0, 0));
		b.setFocusable(false);
		b.setBounds(x, y, w, h);
		b.addActionListener(this);
		add(b);
	}
}

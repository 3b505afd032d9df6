/*
 * Builds the text tool palette with absolute bounds on a 194 by 330 panel. Style controls send
 * their action commands to the shared TextStyleController: new and edit, font size, bold through
 * right alignment, colour and shape menu entries, shadow and remove. The spacing, rotation and
 * picture opacity controls have their own listeners, and the two number fields report to this
 * panel. onStampChanged refreshes the slider labels before the inherited reset.
 */
package com.gallarel.editor.controls;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.border.Border;

import com.gallarel.editor.PanelPainters;
import com.gallarel.framework.TextStyleController;
import com.gallarel.framework.editors.ComboEditor;
import com.gallarel.framework.editors.TabFocusKeyAdapter;
import com.gallarel.model.Page;

/**
 * Text tool palette: new/edit text, font family and size, bold/italic/underline, alignment,
 * colour, line spacing, then rotation and picture opacity sliders with their fields. Laid out in
 * absolute coordinates, 194 px wide.
 */
public class PropertiesPanel extends ComboEditor {

	@Override
	protected void initComponents() {
		setLayout(null);
		setOpaque(false);
		Font font = new Font("SansSerif", Font.PLAIN, 10);
		Border border = BorderFactory.createLineBorder(textColor, 1);
		// One key adapter shared by both number fields.
		TabFocusKeyAdapter tabKey = new TabFocusKeyAdapter(this);
		// Single shared controller; it tells the controls apart by the action commands set below.
		TextStyleController tsc = TextStyleController.INSTANCE;
		Dimension size = new Dimension(194, 330);
		setPreferredSize(size);
		setSize(size);

		// The second argument is the visible text and the third is the command the controller
		// receives, e.g. Edit Text sends "Text Edit".
		setupButton(newTextButton, "New Text", "New Text", font, 1, 4, 95, 24);
		newTextButton.addActionListener(tsc);
		setupButton(editButton, "Edit Text", "Text Edit", font, 98, 4, 95, 24);
		editButton.addActionListener(tsc);

		add(caption("Font", font, 1, 34, 60));
		// The list holds every font family installed on the machine, so its length and order
		// differ between systems.
		fontCombo.setModel(new javax.swing.DefaultComboBoxModel(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		fontCombo.setActionCommand("Font Style");
		fontCombo.setFont(font);
		fontCombo.setBounds(1, 48, 140, 22);
		add(fontCombo);
		// The saved font is selected and the listeners attached once the fonts are known.
		new FontComboInitializer(this).start();

		// The size box sits right of the font list on the same row and sends "Font Size".
		combo.setActionCommand("Font Size");
		combo.setFont(font);
		combo.setBounds(144, 48, 49, 22);
		combo.addActionListener(tsc);
		add(combo);

		setupButton(boldButton, "B", "Bold", font.deriveFont(Font.BOLD), 1, 76, 30, 24);
		setupButton(italicButton, "I", "Italic", font.deriveFont(Font.ITALIC), 32, 76, 30, 24);
		setupButton(underlineButton, "U", "Underline", font, 63, 76, 30, 24);
		setupButton(leftButton, "L", "Left", font, 101, 76, 30, 24);
		setupButton(centerButton, "C", "Center", font, 132, 76, 30, 24);
		setupButton(rightButton, "R", "Right", font, 163, 76, 30, 24);
		// Bold through right alignment all go to the controller, which tells them apart only by
		// action command.
		AbstractButton[] styleButtons = { boldButton, italicButton, underlineButton, leftButton,
				centerButton, rightButton };
		for (AbstractButton b : styleButtons)
			b.addActionListener(tsc);

		setupButton(colorButton, "Color", "Color", font, 1, 108, 95, 24);
		// The colour button drops down the named colours, "More" (the colour picker) and a picture
		// fill; TextStyleController handles the chosen entry.
		final javax.swing.JPopupMenu colorMenu = new javax.swing.JPopupMenu();
		String[] colors = { "Black", "White", "Blue", "Cyan", "Dark Gray", "Gray", "Green", "Light Gray",
				"Magenta", "Orange", "Pink", "Red", "Yellow", com.gallarel.util.Messages.getString("More") };
		for (String name : colors) {
			javax.swing.JCheckBoxMenuItem entry = new javax.swing.JCheckBoxMenuItem(name);
			entry.setActionCommand("Color");
			entry.addActionListener(tsc);
			colorMenu.add(entry);
		}
		colorMenu.addSeparator();
		// The picture fill sends its own PICTURE command, separate from the colour entries.
		javax.swing.JCheckBoxMenuItem picture = new javax.swing.JCheckBoxMenuItem("Picture...");
		picture.setActionCommand("PICTURE");
		picture.addActionListener(tsc);
		colorMenu.add(picture);
		colorButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Drops the menu just below the button's left edge.
				colorMenu.show(colorButton, 0, colorButton.getHeight());
			}
		});

		add(caption("Spacing", font, 101, 108, 44));
		spacingSpinner.setFont(font);
		spacingSpinner.setBounds(146, 110, 47, 20);
		// The spacing spinner has its own listener instead of the controller.
		spacingSpinner.addChangeListener(new SizeSpinnerListener(this));
		add(spacingSpinner);

		add(caption("Rotation", font, 20, 142, 130));
		setupField(rotationField, border, font, 158, 142, tabKey);
		// Starts at 0, matching the rotation slider's initial value.
		rotationField.setValue(Integer.valueOf(0));
		// Range -180 to 180 degrees, with major ticks every 45 and minor every 15, placed at y 158
		// under its caption and field.
		setupSlider(rotationSlider, -180, 180, 45, 15, 0, 158);
		PanelPainters.getInstance().setSliderLabels(rotationSlider, font, 90);
		rotationSlider.addChangeListener(new RotationSliderListener(this));

		add(caption("Picture Opacity", font, 20, 214, 130));
		setupField(imageOpacityField, border, font, 158, 214, tabKey);
		// Starts at 100, matching the opacity slider's initial value.
		imageOpacityField.setValue(Integer.valueOf(100));
		// Percent scale from 0 to 100, with major ticks every 10 and minor every 5, placed at y
		// 230.
		setupSlider(imageOpacitySlider, 0, 100, 10, 5, 100, 230);
		PanelPainters.getInstance().setSliderLabels(imageOpacitySlider, font, 20);
		imageOpacitySlider.addChangeListener(new ImageOpacityListener(this));

		// Text shape (a popup of the shape choices), shadow and remove, handled by the
		// TextStyleController.
		final javax.swing.JPopupMenu shapeMenu = new javax.swing.JPopupMenu();
		String[] shapes = { "TextOver", "TextUnder", "TextOutside", "TextInside", "RegularText" };
		for (String key : shapes) {
			javax.swing.JMenuItem entry = new javax.swing.JMenuItem(com.gallarel.util.Messages.getString(key));
			// All five shape entries send the same Shape Edit command; only the label text
			// differs.
			entry.setActionCommand("Shape Edit");
			entry.addActionListener(tsc);
			shapeMenu.add(entry);
		}
		final javax.swing.JButton shapeButton = new javax.swing.JButton();
		// Last row at y 300: three 63 px buttons at x 1, 65 and 130 fill the 194 px width.
		setupButton(shapeButton, "Shape", "Shape", font, 1, 300, 63, 24);
		shapeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				shapeMenu.show(shapeButton, 0, shapeButton.getHeight());
			}
		});
		javax.swing.JButton shadowButton = new javax.swing.JButton();
		setupButton(shadowButton, "Shadow", "Shadow", font, 65, 300, 63, 24);
		shadowButton.addActionListener(tsc);
		javax.swing.JButton removeButton = new javax.swing.JButton();
		setupButton(removeButton, com.gallarel.util.Messages.getString("Remove"), "Remove", font, 130, 300, 63, 24);
		removeButton.addActionListener(tsc);
	}

	/** Resizes the slider labels whenever the page changes, then resets the controls. */
	@Override
	public void onStampChanged(Page page) {
		PanelPainters.resizeSliderLabels(rotationSlider);
		PanelPainters.resizeSliderLabels(imageOpacitySlider);
		super.onStampChanged(page);
	}

	private JLabel caption(String text, Font font, int x, int y, int w) {
		JLabel label = new JLabel(text);
		label.setFont(font);
		label.setForeground(textColor);
		// Captions are a fixed 14 px tall; only x, y and width vary.
		label.setBounds(x, y, w, 14);
		return label;
	}

	private void setupButton(AbstractButton b, String text, String command, Font font, int x, int y,
			int w, int h) {
		b.setText(text);
		b.setActionCommand(command);
		b.setFont(font);
		// Not focusable, so a click leaves keyboard focus where it was.
		b.setFocusable(false);
		// Zero margin so short texts fit the small fixed bounds.
		b.setMargin(new java.awt.Insets(0, 0, 0, 0));
		b.setBounds(x, y, w, h);
		add(b);
	}

	private void setupField(javax.swing.JFormattedTextField field, Border border, Font font, int x,
			int y, TabFocusKeyAdapter tabKey) {
		field.setBorder(border);
		field.setHorizontalAlignment(JLabel.CENTER);
		field.setFont(font);
		field.setOpaque(false);
		field.setForeground(textColor);
		// Number fields are a fixed 30 by 16 px box.
		field.setBounds(x, y, 30, 16);
		// With focus traversal keys off, Tab reaches the shared key adapter instead of moving
		// focus.
		field.setFocusTraversalKeysEnabled(false);
		// The panel gets both focus and action events, so it hears about leaving the field as well
		// as Enter.
		field.addFocusListener(this);
		field.addActionListener(this);
		field.addKeyListener(tabKey);
		add(field);
	}

	private void setupSlider(JSlider slider, int min, int max, int major, int minor, int value, int y) {
		slider.setMinimum(min);
		slider.setMaximum(max);
		// Set after the range, since a JSlider keeps its value within its current bounds.
		slider.setValue(value);
		slider.setMajorTickSpacing(major);
		slider.setMinorTickSpacing(minor);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setOpaque(false);
		slider.setFocusable(false);
		// Full palette width, and 45 px tall to leave room for ticks and labels.
		slider.setBounds(0, y, 194, 45);
		add((JComponent) slider);
	}
}

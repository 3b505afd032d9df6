/*
 * Builds the fixed-layout background editor for a page: a three-by-two grid of icon buttons
 * (color, paper, quick mix, texture, store, custom picture), an opacity slider with a numeric
 * field, an apply-to-all button and a remove button. The color and picture buttons are driven by
 * actions from ActionFactory. The other buttons and the slider pass their events to small listener
 * classes that are given this panel. initComponents only styles, positions, wires and adds
 * components inherited from ObjectPanel, and setModel rescales the slider labels before handing
 * the page to the base class.
 */
package com.gallarel.editor.controls;

import com.gallarel.editor.PanelPainters;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.BackgroundColorAction;
import com.gallarel.actions.BackgroundPictureAction;
import com.gallarel.framework.editors.LoggingTabKeyListener;
import com.gallarel.framework.editors.ObjectPanel;
import com.gallarel.model.Page;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * BackgroundPanel to edit background properties
 *
 */
public class BackgroundPanel extends ObjectPanel {

	private static Logger logger = Logger.getLogger(BackgroundPanel.class);

	@Override
	protected final void initComponents() {
		// With a null layout, each component below is placed only by its setBounds call. The
		// coordinates form 64-pixel columns at x 1, 65 and 129 across the 194-pixel width, so
		// moving a button means moving its label as well.
		setLayout(null);
		setOpaque(false);
		// A height of 360 leaves room for the lowest control, the remove button, which spans y 310
		// to 350.
		final Dimension PREFERRED_SIZE = new Dimension(194, 360);
		setPreferredSize(PREFERRED_SIZE);
		setSize(PREFERRED_SIZE);

		final javax.swing.JLabel colorLabel = new JLabel(Messages.getString("Color"));
		colorLabel.setBounds(1, 0, 64, 24);
		colorLabel.setHorizontalAlignment(JLabel.CENTER);
		colorLabel.setVerticalAlignment(JLabel.BOTTOM);
		final Font f1 = new Font("SansSerif", Font.PLAIN, 10);
		colorLabel.setFont(f1);
		colorLabel.setForeground(textColor);

		final BackgroundColorAction backgroundColorAction = (BackgroundColorAction) ActionFactory
				.getAction(BackgroundColorAction.class);

		// setAction runs before the icon setters because Swing copies the action's icon onto the
		// button when the action is set, which would replace icons assigned earlier.
		colorButton.setAction(backgroundColorAction);
		// Keeps the action's name from being drawn as button text, so only the icons show.
		colorButton.putClientProperty("hideActionText", true);
		colorButton.setBounds(1, 26, 64, 64);
		colorButton.setBorderPainted(false);
		colorButton.setFocusPainted(false);
		colorButton.setContentAreaFilled(false);
		final Insets buttonInsets = new Insets(0, 0, 0, 0);
		colorButton.setMargin(buttonInsets);
		// These icons come from the color action's own values under these keys, so the button's
		// look follows the action; a missing key yields a null icon.
		colorButton.setIcon((Icon) backgroundColorAction.getValue("SwingLargeIconKey"));
		colorButton.setRolloverIcon((Icon) backgroundColorAction.getValue("RolloverIconKey"));
		colorButton.setPressedIcon((Icon) backgroundColorAction.getValue("PressedIconKey"));
		colorButton.setOpaque(false);
		colorButton.setFocusable(false);

		final javax.swing.JLabel paperLabel = new JLabel(Messages.getString("Dir_Paper"));
		paperLabel.setBounds(65, 0, 64, 24);
		paperLabel.setHorizontalAlignment(JLabel.CENTER);
		paperLabel.setVerticalAlignment(JLabel.BOTTOM);
		paperLabel.setFont(f1);
		paperLabel.setForeground(textColor);

		paperButton.setBounds(65, 26, 64, 64);
		paperButton.setBorderPainted(false);
		paperButton.setFocusPainted(false);
		paperButton.setContentAreaFilled(false);
		paperButton.setMargin(buttonInsets);
		paperButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgpaper1.png")));
		paperButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgpaper2.png")));
		paperButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgpaper3.png")));
		paperButton.setOpaque(false);
		paperButton.setFocusable(false);
		// The command is the localized label string, so its value changes with the language; the
		// listener receives it through the ActionEvent.
		paperButton.setActionCommand(Messages.getString("Dir_Paper"));
		paperButton.addActionListener(new PaperDirListener(this));

		final javax.swing.JLabel quickMixLabel = new JLabel(Messages.getString("QuickMix_html"));
		quickMixLabel.setBounds(129, 4, 64, 24);
		quickMixLabel.setHorizontalAlignment(JLabel.CENTER);
		quickMixLabel.setVerticalAlignment(JLabel.BOTTOM);
		quickMixLabel.setFont(f1);
		quickMixLabel.setForeground(textColor);

		quickMixButton.setBounds(129, 26, 64, 64);
		quickMixButton.setBorderPainted(false);
		quickMixButton.setFocusPainted(false);
		quickMixButton.setContentAreaFilled(false);
		quickMixButton.setMargin(buttonInsets);
		quickMixButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgquickmix1.png")));
		quickMixButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgquickmix2.png")));
		quickMixButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgquickmix3.png")));
		quickMixButton.setOpaque(false);
		quickMixButton.setFocusable(false);
		// The label above uses the QuickMix_html key, but the command comes from the plain
		// QuickMix key.
		quickMixButton.setActionCommand(Messages.getString("QuickMix"));
		quickMixButton.addActionListener(new QuickMixDirListener(this));

		final javax.swing.JLabel textureLabel = new JLabel(Messages.getString("Dir_Texture"));
		textureLabel.setBounds(1, 90, 64, 24);
		textureLabel.setHorizontalAlignment(JLabel.CENTER);
		textureLabel.setVerticalAlignment(JLabel.BOTTOM);
		textureLabel.setFont(f1);
		textureLabel.setForeground(textColor);

		textureButton.setBounds(1, 116, 64, 64);
		textureButton.setBorderPainted(false);
		textureButton.setFocusPainted(false);
		textureButton.setContentAreaFilled(false);
		textureButton.setMargin(buttonInsets);
		textureButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgtexture1.png")));
		textureButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgtexture2.png")));
		textureButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgtexture3.png")));
		textureButton.setOpaque(false);
		textureButton.setFocusable(false);
		textureButton.setActionCommand(Messages.getString("Dir_Texture"));
		textureButton.addActionListener(new TextureDirListener(this));

		final javax.swing.JLabel shopLabel = new JLabel(Messages.getString("Dir_Store"));
		shopLabel.setBounds(65, 90, 64, 24);
		shopLabel.setHorizontalAlignment(JLabel.CENTER);
		shopLabel.setVerticalAlignment(JLabel.BOTTOM);
		shopLabel.setFont(f1);
		shopLabel.setForeground(textColor);

		this.shopButton.setBounds(65, 116, 64, 64);
		this.shopButton.setBorderPainted(false);
		this.shopButton.setFocusPainted(false);
		this.shopButton.setContentAreaFilled(false);
		this.shopButton.setMargin(buttonInsets);
		this.shopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgshop1.png")));
		this.shopButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgshop2.png")));
		this.shopButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgshop3.png")));
		this.shopButton.setOpaque(false);
		this.shopButton.setFocusable(false);
		// No action command is set for this button, so it is told apart only by having its own
		// listener.
		this.shopButton.addActionListener(new CatalogUrlListener(this));

		final javax.swing.JLabel pictureLabel = new JLabel(Messages.getString("Dir_Custom"));
		pictureLabel.setBounds(129, 90, 64, 24);
		pictureLabel.setHorizontalAlignment(JLabel.CENTER);
		pictureLabel.setVerticalAlignment(JLabel.BOTTOM);
		pictureLabel.setFont(f1);
		pictureLabel.setForeground(textColor);

		// As with the color button, the action is set before the icons so the custom images are
		// not replaced by the action's icon.
		pictureButton.setAction(ActionFactory.getAction(BackgroundPictureAction.class));
		pictureButton.putClientProperty("hideActionText", true);
		pictureButton.setBounds(129, 116, 64, 64);
		pictureButton.setBorderPainted(false);
		pictureButton.setFocusPainted(false);
		pictureButton.setContentAreaFilled(false);
		pictureButton.setMargin(buttonInsets);
		pictureButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgpicture1.png")));
		pictureButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgpicture2.png")));
		pictureButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/bkgpicture3.png")));
		pictureButton.setOpaque(false);
		pictureButton.setFocusable(false);

		opacityLabel.setText(Messages.getString("Opacity"));
		opacityLabel.setBounds(20, 180, 153, 24);
		opacityLabel.setHorizontalAlignment(JLabel.CENTER);
		opacityLabel.setVerticalAlignment(JLabel.BOTTOM);
		opacityLabel.setFont(f1);
		opacityLabel.setForeground(textColor);

		opacityField.setBorder(BorderFactory.createLineBorder(textColor, 1));
		opacityField.setHorizontalAlignment(JTextField.CENTER);
		// Starts at 100, matching the slider's initial value set below.
		opacityField.setValue(new Integer(100));
		opacityField.setOpaque(false);
		// Positioned from the label's y rather than a constant, so moving opacityLabel moves the
		// field with it; with the label at 180 the field lands at y 190.
		opacityField.setBounds(158, opacityLabel.getY() + 10, 30, 16);
		opacityField.setFont(f1);
		opacityField.setForeground(textColor);
		// Edits in the field reach this panel through focus changes, through Enter, and through
		// the tab key listener.
		opacityField.addFocusListener(this);
		opacityField.addActionListener(this);
		opacityField.addKeyListener(new LoggingTabKeyListener(this));

		opacitySlider.setMajorTickSpacing(10);
		opacitySlider.setMinorTickSpacing(5);
		opacitySlider.setValue(100);
		opacitySlider.setPaintLabels(true);
		opacitySlider.setPaintTicks(true);
		opacitySlider.setOpaque(false);
		opacitySlider.setFocusable(false);
		// Stacked under the label: 180 + 24 + 4 = 208, so the 45-pixel slider ends at 253, just
		// above the apply button at 256.
		opacitySlider.setBounds(0, opacityLabel.getY() + opacityLabel.getHeight() + 4, 194, 45);
		// Without snapping, values between the 5-unit minor ticks stay selectable.
		opacitySlider.setSnapToTicks(false);
		PanelPainters.getInstance().setSliderLabels(opacitySlider, f1, 20);
		// Slider changes are handled by a separate listener that holds this panel, not by the
		// panel itself.
		opacitySlider.addChangeListener(new BackgroundOpacityListener(this));

		// Created by the shared painter, then given its own font, a zero margin and fixed bounds.
		applyToAllButton = PanelPainters.getInstance().createButton(Messages.getString("ApplyBkgndToAll"));
		applyToAllButton.setFont(new Font("SansSerif", Font.PLAIN, 11));
		applyToAllButton.setMargin(new Insets(0, 0, 0, 0));
		applyToAllButton.setBounds(1, 256, 192, 30);
		applyToAllButton.addActionListener(new DefaultActionListener(this));

		final javax.swing.JLabel removeLabel = new JLabel(Messages.getString("Remove"));
		removeLabel.setBounds(73, 284, 48, 24);
		removeLabel.setHorizontalAlignment(JLabel.CENTER);
		removeLabel.setVerticalAlignment(JLabel.BOTTOM);
		removeLabel.setFont(f1);
		removeLabel.setForeground(textColor);

		removeButton.setBounds(73, 310, 48, 40);
		removeButton.setBorderPainted(false);
		removeButton.setFocusPainted(false);
		removeButton.setContentAreaFilled(false);
		removeButton.setMargin(buttonInsets);
		removeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/remove1.png")));
		removeButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/remove2.png")));
		removeButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/remove3.png")));
		removeButton.setOpaque(false);
		removeButton.setFocusable(false);
		removeButton.addActionListener(new RemoveBackgroundListener(this));

		// A control configured above stays invisible until it is added here.
		add(colorLabel);
		add(textureLabel);
		add(quickMixLabel);
		add(paperLabel);
		add(shopLabel);
		add(pictureLabel);
		add(colorButton);
		add(textureButton);
		add(quickMixButton);
		add(this.shopButton);
		add(paperButton);
		add(pictureButton);
		add(opacityLabel);
		add(opacitySlider);
		add(applyToAllButton);
		add(opacityField);
		add(removeLabel);
		add(removeButton);
	}

	@Override
	public final void setModel(final Page page) {
		// Refreshes the slider's label sizes before the base class takes the new page.
		PanelPainters.resizeSliderLabels(opacitySlider);

		super.setModel(page);

	}

}

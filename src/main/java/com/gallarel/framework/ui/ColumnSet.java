package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.gallarel.util.Messages;

/**
 * Base of the modal About dialog: holds the pieces the subclass lays out over its picture (the
 * picture's name, text colour, version label and panel, credits button and a transparent overlay
 * used as glass pane) and builds the content through initContent().
 */
public abstract class ColumnSet extends JDialog {
	/** Picture under /images/ shown on the About tab. */
	public String imageName = "about.png";
	public Color textColor = Color.white;
	public JLabel versionLabel;
	public JPanel versionPanel;
	public JButton creditsButton;
	/** Transparent glass pane over the dialog. */
	public JPanel overlay;

	protected ColumnSet() {
		super((Frame) null, MessageFormat.format(Messages.getString("Item_About"), Messages.getString("AppName")), true);
		overlay = new JPanel(null);
		overlay.setOpaque(false);
		initContent();
	}

	/** Builds the dialog's content. */
	protected abstract void initContent();
}

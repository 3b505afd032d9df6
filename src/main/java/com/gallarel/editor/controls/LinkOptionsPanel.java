/*
 * Lays out the link-type chooser: five icon buttons in a row of three and a row of two, a pair of
 * labels for the current link's type and value, and edit and remove buttons. Four of the chooser
 * buttons share AddLinkAction and differ only in a numeric action command, while the first runs
 * AddVideoAction. The edit and remove buttons report to this panel as their action listener, and
 * the remove button is marked by its command. All buttons and the two value labels are inherited
 * from LinksEditPanel; this method only styles, positions and adds them.
 */
package com.gallarel.editor.controls;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddLinkAction;
import com.gallarel.actions.AddVideoAction;
import com.gallarel.framework.editors.LinksEditPanel;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * LinkOptionsPanel is for the Create/Edit Link options
 *
 */
public final class LinkOptionsPanel extends LinksEditPanel {

	@Override
	protected final void initComponents() {
		// With a null layout, each control is placed by setBounds on a 64-pixel grid at x 1, 65
		// and 129.
		setLayout(null);
		setOpaque(false);

		final Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
		final Font textFont = new Font("SansSerif", Font.PLAIN, 11);
		// A single border instance is created, and only the value label uses it.
		final Border b = BorderFactory.createLineBorder(textColor, 1);

		// A height of 307 leaves room below the edit and remove buttons, which end at y 297.
		final Dimension PREFERRED_SIZE = new Dimension(194, 307);
		setPreferredSize(PREFERRED_SIZE);
		setSize(PREFERRED_SIZE);

		// This header is centered across the full width, above both rows of options.
		final JLabel linkToLabel = new JLabel(Messages.getString("mixpanel.links.label.linkto"));
		linkToLabel.setBounds(5, 7, 184, 12);
		linkToLabel.setHorizontalAlignment(JLabel.CENTER);
		linkToLabel.setVerticalAlignment(JLabel.BOTTOM);
		linkToLabel.setFont(labelFont);
		linkToLabel.setForeground(textColor);

		final JLabel videoLabel = new JLabel(Messages.getString("MovieLinkOption"));
		videoLabel.setBounds(1, 23, 64, 12);
		videoLabel.setHorizontalAlignment(JLabel.CENTER);
		videoLabel.setVerticalAlignment(JLabel.BOTTOM);
		videoLabel.setFont(labelFont);
		videoLabel.setForeground(textColor);

		// Setting hideActionText before setAction means the action's name is never shown as button
		// text.
		pageButton.putClientProperty("hideActionText", true);
		// This button sits under the video label, runs AddVideoAction and shows the linkvideo
		// icons.
		pageButton.setAction(ActionFactory.getAction(AddVideoAction.class));
		// Icons are assigned after setAction, because setting an action copies the action's icon
		// onto the button and would replace them.
		pageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkvideo1.png")));
		pageButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkvideo2.png")));
		pageButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkvideo3.png")));
		pageButton.setBounds(1, 36, 64, 64);
		pageButton.setOpaque(false);
		pageButton.setFocusable(false);
		pageButton.setBorderPainted(false);
		pageButton.setContentAreaFilled(false);

		final JLabel audioLabel = new JLabel(Messages.getString("AudioLinkOption"));
		audioLabel.setBounds(65, 23, 64, 12);
		audioLabel.setHorizontalAlignment(JLabel.CENTER);
		audioLabel.setVerticalAlignment(JLabel.BOTTOM);
		audioLabel.setFont(labelFont);
		audioLabel.setForeground(textColor);

		audioButton.putClientProperty("hideActionText", true);
		audioButton.setAction(ActionFactory.getAction(AddLinkAction.class));
		// This is set after setAction, which would otherwise overwrite the command from the
		// action. The value 3 is what tells this AddLinkAction button apart from the other three.
		audioButton.setActionCommand(String.valueOf(3));
		audioButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkaudio1.png")));
		audioButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkaudio2.png")));
		audioButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkaudio3.png")));
		audioButton.setBounds(65, 36, 64, 64);
		audioButton.setOpaque(false);
		audioButton.setFocusable(false);
		audioButton.setBorderPainted(false);
		audioButton.setContentAreaFilled(false);

		final JLabel fileLabel = new JLabel(Messages.getString("RichTextOption"));
		fileLabel.setBounds(129, 23, 64, 12);
		fileLabel.setHorizontalAlignment(JLabel.CENTER);
		fileLabel.setVerticalAlignment(JLabel.BOTTOM);
		fileLabel.setFont(labelFont);
		fileLabel.setForeground(textColor);

		fileButton.putClientProperty("hideActionText", true);
		fileButton.setAction(ActionFactory.getAction(AddLinkAction.class));
		// Command 4 goes with the rich-text label and the linkfile icons.
		fileButton.setActionCommand(String.valueOf(4));
		fileButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkfile1.png")));
		fileButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkfile2.png")));
		fileButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkfile3.png")));
		fileButton.setBounds(129, 36, 64, 64);
		fileButton.setOpaque(false);
		fileButton.setFocusable(false);
		fileButton.setBorderPainted(false);
		fileButton.setContentAreaFilled(false);

		final JLabel webLabel = new JLabel(Messages.getString("WebSiteOption"));
		webLabel.setBounds(1, 104, 64, 12);
		webLabel.setHorizontalAlignment(JLabel.CENTER);
		webLabel.setVerticalAlignment(JLabel.BOTTOM);
		webLabel.setFont(labelFont);
		webLabel.setForeground(textColor);

		videoButton.putClientProperty("hideActionText", true);
		videoButton.setAction(ActionFactory.getAction(AddLinkAction.class));
		// This button sits under the website label and uses command 1 with the website icons.
		videoButton.setActionCommand(String.valueOf(1));
		videoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkwebsite1.png")));
		videoButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkwebsite2.png")));
		videoButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkwebsite3.png")));
		videoButton.setBounds(1, 117, 64, 64);
		videoButton.setOpaque(false);
		videoButton.setFocusable(false);
		videoButton.setBorderPainted(false);
		videoButton.setContentAreaFilled(false);

		final JLabel pageLabel = new JLabel(Messages.getString("PageLinkOption"));
		pageLabel.setBounds(65, 104, 64, 12);
		pageLabel.setHorizontalAlignment(JLabel.CENTER);
		pageLabel.setVerticalAlignment(JLabel.BOTTOM);
		pageLabel.setFont(labelFont);
		pageLabel.setForeground(textColor);

		webButton.putClientProperty("hideActionText", true);
		webButton.setAction(ActionFactory.getAction(AddLinkAction.class));
		// This button sits under the page label and uses command 2 with the page icons.
		webButton.setActionCommand(String.valueOf(2));
		webButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkpage1.png")));
		webButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkpage2.png")));
		webButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/linkpage3.png")));
		webButton.setBounds(65, 117, 64, 64);
		webButton.setOpaque(false);
		webButton.setFocusable(false);
		webButton.setBorderPainted(false);
		webButton.setContentAreaFilled(false);

		// The type and value labels sit in one 184-pixel-wide column at x 5, 22 pixels apart.
		typeLabel.setText(Messages.getString("mixpanel.links.label.link"));
		typeLabel.setBounds(5, 187, 184, 20);
		typeLabel.setFont(textFont);
		typeLabel.setForeground(textColor);
		typeLabel.setHorizontalAlignment(JLabel.CENTER);

		// Starts empty, so only its one-pixel border shows.
		valueLabel.setText("");
		valueLabel.setBounds(5, 209, 184, 20);
		valueLabel.setFont(textFont);
		valueLabel.setHorizontalAlignment(JLabel.CENTER);
		valueLabel.setBorder(b);
		valueLabel.setForeground(textColor);

		final JLabel editLabel = new JLabel(Messages.getString("Edit"));
		editLabel.setBounds(49, 245, 48, 12);
		editLabel.setHorizontalAlignment(JLabel.CENTER);
		editLabel.setVerticalAlignment(JLabel.BOTTOM);
		editLabel.setFont(labelFont);
		editLabel.setForeground(textColor);

		openLinkButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/edit1.png")));
		openLinkButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/edit2.png")));
		openLinkButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/edit3.png")));
		// The edit and remove buttons sit side by side, centered in the 194-pixel width: x 49 to
		// 97 and x 97 to 145.
		openLinkButton.setBounds(49, 257, 48, 40);
		openLinkButton.setOpaque(false);
		openLinkButton.setFocusable(false);
		// Clicks go to this panel's own actionPerformed; unlike the chooser buttons, no action or
		// command is set on this button.
		openLinkButton.addActionListener(this);
		openLinkButton.setBorderPainted(false);
		openLinkButton.setContentAreaFilled(false);

		final JLabel removeLabel = new JLabel(Messages.getString("Remove"));
		removeLabel.setBounds(97, 245, 48, 12);
		removeLabel.setHorizontalAlignment(JLabel.CENTER);
		removeLabel.setVerticalAlignment(JLabel.BOTTOM);
		removeLabel.setFont(labelFont);
		removeLabel.setForeground(textColor);

		// Uses the same remove images as the background panel's remove button.
		closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/remove1.png")));
		closeButton.setRolloverIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/remove2.png")));
		closeButton.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/images/ccControls/remove3.png")));
		closeButton.setBounds(97, 257, 48, 40);
		closeButton.setOpaque(false);
		closeButton.setFocusable(false);
		closeButton.setBorderPainted(false);
		closeButton.addActionListener(this);
		// The Remove command is the only identifier set here that separates this button's events
		// from the edit button's, since both report to this panel.
		closeButton.setActionCommand("Remove");
		closeButton.setContentAreaFilled(false);

		// A component configured above appears only once it is added here.
		this.add(linkToLabel);
		this.add(videoLabel);
		this.add(pageButton);
		this.add(audioLabel);
		this.add(audioButton);
		this.add(fileLabel);
		this.add(fileButton);
		this.add(webLabel);
		this.add(videoButton);
		this.add(pageLabel);
		this.add(webButton);
		this.add(typeLabel);
		this.add(valueLabel);
		this.add(editLabel);
		this.add(openLinkButton);
		this.add(removeLabel);
		this.add(closeButton);
	}
}

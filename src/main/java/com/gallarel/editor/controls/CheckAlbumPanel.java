/*
 * Lays out the check-album palette in fixed pixel positions on a 194 by 110 panel. The top row
 * holds a Page caption and an editable page field beside Check Page, with Analyze Album and Check
 * Spelling as full-width buttons below. The page field and all three buttons report to this panel,
 * and the field also reports focus changes.
 */
package com.gallarel.editor.controls;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.gallarel.framework.editors.ContactSheetPreview;
import com.gallarel.util.Messages;

/**
 * Check-album palette: a page number with a Check Page button, Analyze Album and Check Spelling.
 */
public class CheckAlbumPanel extends ContactSheetPreview {

	@Override
	protected void initComponents() {
		// Null layout: each child is placed only by its setBounds call, so the positions here must
		// be kept in step by hand.
		setLayout(null);
		setOpaque(false);
		Font font = new Font("SansSerif", Font.PLAIN, 10);
		Dimension size = new Dimension(194, 110);
		setPreferredSize(size);
		setSize(size);

		JLabel pageLabel = new JLabel("Page");
		pageLabel.setFont(font);
		pageLabel.setForeground(textColor);
		pageLabel.setBounds(4, 8, 40, 16);
		add(pageLabel);
		pageField.setFont(font);
		pageField.setForeground(textColor);
		pageField.setOpaque(false);
		pageField.setBorder(BorderFactory.createLineBorder(textColor, 1));
		pageField.setHorizontalAlignment(JLabel.CENTER);
		pageField.setBounds(44, 8, 36, 16);
		pageField.addActionListener(this);
		pageField.addFocusListener(this);
		add(pageField);

		setup(checkPageButton, Messages.getString("Item_Check_Page"), font, 86, 4, 106, 24);
		setup(analyzeButton, Messages.getString("Item_Analyze"), font, 1, 40, 192, 28);
		setup(spellButton, Messages.getString("Item_CheckSpelling"), font, 1, 74, 192, 28);
	}

	/**
	 * Shared button setup. Zero margin lets the text fit the small bounds, and turning off focus
	 * means a click leaves keyboard focus where it was.
	 */
	private void setup(AbstractButton b, String text, Font font, int x, int y, int w, int h) {
		b.setText(text);
		b.setFont(font);
		b.setMargin(new Insets(0, 0, 0, 0));
		b.setFocusable(false);
		b.setBounds(x, y, w, h);
		b.addActionListener(this);
		add(b);
	}
}

/*
 * Builds the music palette with absolute positions on a 194 by 250 panel. Background music
 * controls sit at the top and narration controls start at y 110. Every button and check box is
 * wired to this panel as its action listener; the two labels only show text.
 */
package com.gallarel.editor.controls;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import com.gallarel.framework.editors.AudioSettingsPanel;

/**
 * Music palette: the page's background music (choose, remove, loop, mute) and narration (record,
 * clear, narration off, fade music under narration).
 */
public class MusicPanel extends AudioSettingsPanel {

	@Override
	protected void initComponents() {
		setLayout(null);
		setOpaque(false);
		Font font = new Font("SansSerif", Font.PLAIN, 10);
		Dimension size = new Dimension(194, 250);
		setPreferredSize(size);
		setSize(size);

		setup(settingsButton, "Music...", font, 1, 4, 120, 26);
		place(backgroundSoundLabel, font, 4, 34, 186, 16);
		setup(backgroundSoundButton, "Remove", font, 124, 4, 69, 26);
		setup(loopCheckBox, "Loop music", font, 1, 54, 192, 20);
		setup(muteMusicCheckBox, "Mute music on this page", font, 1, 76, 192, 20);

		setup(recordButton, "Record Narration...", font, 1, 110, 120, 26);
		setup(clearNarrationButton, "Clear", font, 124, 110, 69, 26);
		place(narrationLabel, font, 4, 140, 186, 16);
		setup(narrationOffCheckBox, "Narration off", font, 1, 160, 192, 20);
		setup(fadeCheckBox, "Fade music during narration", font, 1, 182, 192, 20);
	}

	/**
	 * Gives a component the small font and the palette text colour, then places and adds it; setup
	 * reuses this for buttons.
	 */
	private void place(JComponent c, Font font, int x, int y, int w, int h) {
		c.setFont(font);
		c.setForeground(textColor);
		c.setBounds(x, y, w, h);
		add(c);
	}

	private void setup(AbstractButton b, String text, Font font, int x, int y, int w, int h) {
		b.setText(text);
		// Transparent and unfocusable, so the palette behind shows through and clicks do not pull
		// keyboard focus.
		b.setOpaque(false);
		b.setFocusable(false);
		b.setMargin(new Insets(0, 0, 0, 0));
		b.addActionListener(this);
		place(b, font, x, y, w, h);
	}
}

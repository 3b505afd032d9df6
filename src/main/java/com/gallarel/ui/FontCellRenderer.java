package com.gallarel.ui;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each font name of a font list in that font.
 */
public class FontCellRenderer extends DefaultListCellRenderer {
	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value != null) {
			String name = value.toString();
			Font f = fonts.get(name);
			if (f == null) {
				f = new Font(name, Font.PLAIN, list.getFont().getSize());
				fonts.put(name, f);
			}
			// Fonts that cannot show their own name (symbol fonts) keep the list font.
			if (f.canDisplayUpTo(name) == -1)
				setFont(f);
		}
		return this;
	}
}

/*
 * Selects the saved font in the owner's font combo, then sets up the combo's cell renderer and its
 * two action listeners.
 */
package com.gallarel.editor.controls;

import com.gallarel.framework.TextStyleController;
import com.gallarel.ui.FontCellRenderer;
import com.gallarel.util.AbstractTask;
import com.gallarel.util.Preferences2;

final class FontComboInitializer extends AbstractTask {

	private PropertiesPanel owner;

	FontComboInitializer(final PropertiesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final Object loadFontName() {
		// With no stored fontName preference, Arial is selected. The null return carries no
		// result.
		String fontName = Preferences2.getInstance().get("fontName");
		if (fontName == null) {
			fontName = "Arial";
		}
		owner.fontCombo.setSelectedItem(fontName);
		return null;
	}

	@Override
	public final void attachListeners() {
		owner.fontCombo.setRenderer(new FontCellRenderer());
		owner.fontCombo.addActionListener(TextStyleController.INSTANCE);
		owner.fontCombo.addActionListener(owner);
	}

}

/*
 * Selects an item, by its string form, in the owning ComboEditor's combo box while
 * TextStyleController is detached from it.
 */
package com.gallarel.framework.editors;

import com.gallarel.framework.TextStyleController;
import com.gallarel.util.AbstractTask;

final class SetComboItemTask extends AbstractTask {

	private ComboEditor owner;
	private Object item;

	SetComboItemTask(ComboEditor comboEditor, Object item) {
		this.owner = comboEditor;
		this.item = item;
	}

	@Override
	public final Object perform() {
		// Detaching the listener first keeps this programmatic selection from reaching
		// TextStyleController as if the user had picked it; it is re-added afterwards.
		owner.combo.removeActionListener(TextStyleController.INSTANCE);
		owner.combo.setSelectedItem(item.toString());
		owner.combo.addActionListener(TextStyleController.INSTANCE);
		return null;
	}
}

/*
 * Focus listener that keeps the editor text component's selection painted after it loses focus; a
 * Swing caret hides the selection highlight on focus loss by default.
 */
package com.gallarel.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.Caret;

final class CaretVisibleOnFocusLost extends FocusAdapter {
	private FontStyleDialog editor;

	CaretVisibleOnFocusLost(FontStyleDialog editor) {
		this.editor = editor;
	}

	@Override
	public final void focusLost(FocusEvent event) {
		Caret caret = this.editor.textComponent.getCaret();
		caret.setSelectionVisible(true);
	}
}

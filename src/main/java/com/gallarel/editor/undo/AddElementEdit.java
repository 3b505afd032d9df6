package com.gallarel.editor.undo;

import javax.swing.undo.AbstractUndoableEdit;

import com.gallarel.c.undo.AddEdit;
import com.gallarel.model.Item;
import com.gallarel.model.Page;

/**
 * Undoable addition of one element (such as a photo box) to a page; see AddEdit.
 */
public final class AddElementEdit extends AbstractUndoableEdit {
	private final AddEdit edit;

	public AddElementEdit(Page page, Item element) {
		edit = new AddEdit(page, element);
	}

	@Override
	public void undo() {
		super.undo();
		edit.undo();
	}

	@Override
	public void redo() {
		super.redo();
		edit.redo();
	}

	@Override
	public String getPresentationName() {
		return edit.getPresentationName();
	}
}

/*
 * Callbacks an editor fires for a named action, an index change and an updated page.
 */
package com.gallarel.framework.editors;

import com.gallarel.model.Page;

import java.awt.event.ActionEvent;

public interface EditorCallback {
	public void onEditorAction(ActionEvent e, String actionName);

	public void onIndexChanged(int index);

	public void onStampUpdated(Page stamp);
}

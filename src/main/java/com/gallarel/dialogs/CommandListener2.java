/*
 * Handles an action event by setting the viewer's editor to tool 21 and pushing a matching
 * ToolAction with the same code onto the viewer's history.
 */
package com.gallarel.dialogs;

import com.gallarel.model.ToolAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommandListener2 implements ActionListener {

	private ImageViewer owner;
	
	CommandListener2(ImageViewer owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.editor.setTool(21);
		owner.history.push(new ToolAction(21));
	}
}

/*
 * Forwards each action event's command string to the owning AddShapeMenuAction's addShape, passing
 * null as the second argument.
 */
package com.gallarel.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommandDispatcher implements ActionListener {
	private AddShapeMenuAction owner;

	CommandDispatcher(AddShapeMenuAction owner) {
		super();
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		owner.addShape(command, null);
	}
};

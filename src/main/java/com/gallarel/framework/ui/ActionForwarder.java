/*
 * Relays each action event to handleAction on the desktop of the given menu; the event object
 * itself is not passed on.
 */
package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
	private WindowMenu controller;
	
	ActionForwarder(WindowMenu controller) {
		this.controller = controller;
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void actionPerformed(ActionEvent e) {
		controller.desktop.handleAction();
	}
}

/*
 * Reruns the owner's tree selection handler with a null event on every item state change, so it
 * runs on both selection and deselection.
 */
package com.gallarel.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.TreeSelectionEvent;

final class TreeFilterItemListener implements ItemListener {
    private ListModelSource owner;

    TreeFilterItemListener(final ListModelSource owner) {
		this.owner=owner;
	}

	public final void itemStateChanged(final ItemEvent e) {
        owner.valueChanged((TreeSelectionEvent) null);
    }
}

/*
 * Clears the tree selection when getRowForLocation finds no row at the click point and returns -1,
 * such as in the empty area below the last node.
 */
package com.gallarel.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TreeBlankClickListener extends MouseAdapter {
    private ListModelSource owner;

    TreeBlankClickListener(final ListModelSource owner2) {
		owner=owner2;
	}

	@Override
    public final void mouseClicked(final MouseEvent e) {
        if (owner.tree.getRowForLocation(e.getX(), e.getY()) == -1) {
            owner.tree.getSelectionModel().clearSelection();
        }
    }
}

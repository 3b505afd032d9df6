/*
 * Opens the owner's selection on a double click; the click count must equal exactly 2, so a third
 * rapid click does not open it again.
 */
package com.gallarel.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TreeDoubleClickListener extends MouseAdapter {
    private ListModelSource owner;

    TreeDoubleClickListener(final ListModelSource owner2) {
		owner=owner2;
	}

	@Override
    public final void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2) {
			owner.openSelection();
        }
    }
}

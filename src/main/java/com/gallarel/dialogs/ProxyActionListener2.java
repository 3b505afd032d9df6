/*
 * Forwards each action event to the shape edit dialog's static zoomIn method, passing along the
 * dialog and the event.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyActionListener2 implements ActionListener {
    private ShapeEditDialog owner;

    ProxyActionListener2(ShapeEditDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        ShapeEditDialog.zoomIn(this.owner, e);
    }
}

/*
 * Forwards each action event to the shape edit dialog's static replaceImage method, passing the
 * dialog and the event along.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyActionListener implements ActionListener {
    private ShapeEditDialog owner;

    ProxyActionListener(ShapeEditDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        ShapeEditDialog.replaceImage(this.owner, e);
    }
}

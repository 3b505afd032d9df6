/*
 * When Enter is released, empties the page range field if its text is not a valid range. It then
 * fires selectionChanged carrying the chooser's current selection.
 */
package com.gallarel.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener3 extends KeyAdapter {
    private PageChooser owner;

    EnterKeyListener3(PageChooser owner) {
        super();
        this.owner = owner;
    }

    public final void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (!this.owner.isValidRange()) {
                this.owner.rangeField.setText("");
            }

            this.owner.fireEvent("selectionChanged", (Object) null, this.owner.getSelection());
        }

    }
}

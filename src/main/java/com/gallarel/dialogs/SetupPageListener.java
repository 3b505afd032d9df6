/*
 * Action handler that switches the print setup dialog's card panel to the "setup" card and sets
 * the header's title and header text from the dialog.print.title.setup and
 * dialog.print.header.setup messages.
 */
package com.gallarel.dialogs;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.util.Messages;

final class SetupPageListener implements ActionListener {
    private PrintSetupDialog owner;

    SetupPageListener(PrintSetupDialog dialog) {
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        CardLayout layout = (CardLayout) owner.cardPanel.getLayout();
        layout.show(owner.cardPanel, "setup");
        owner.header.setTitle(Messages.getString("dialog.print.title.setup"));
        owner.header.setHeaderText(Messages.getString("dialog.print.header.setup"));
    }
}

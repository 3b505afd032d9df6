/*
 * Action handler that opens, through the application's project controller, the project whose file
 * path is the title selected in the starting-point dialog's recent list. Nothing happens when no
 * title is selected or the title is a single space.
 */
package com.gallarel.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.framework.AppContext;

final class SearchSubmitListener implements ActionListener {
    private StartingPointDialog owner;

    private SearchSubmitListener(StartingPointDialog dialog, byte unused) {
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        String tags = owner.recentList.getSelectedTitle();
        if (tags != null && !tags.equals(" ")) {
            AppContext.instance.getProjectController().openProject(new java.io.File(tags));
        }

    }

    /**
     * Delegates to the private constructor; the byte argument carries no meaning.
     */
    SearchSubmitListener(StartingPointDialog dialog) {
        this(dialog, (byte) 0);
    }
}

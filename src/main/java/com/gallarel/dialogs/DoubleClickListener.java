/*
 * Chooses the selected entry of the embellishment dialog when the user double-clicks.
 */
package com.gallarel.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {

    DoubleClickListener(EmbellishmentDialog paramPhotoEmbellishmentsDialog)
    {
        mainWindow = paramPhotoEmbellishmentsDialog;
    }

    @Override
    public final void mouseClicked(MouseEvent paramMouseEvent)
    {
        // A double click first delivers a count of 1 and then 2; testing for exactly 2 acts once
        // and ignores triple clicks.
        if(paramMouseEvent.getClickCount() == 2)
            mainWindow.chooseSelected();
    }

    private EmbellishmentDialog mainWindow;
}

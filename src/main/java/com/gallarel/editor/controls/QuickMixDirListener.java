/*
 * Asks the owning background panel to browse the directory named by the Dir_QuickMix message key,
 * passing along the triggering event.
 */
package com.gallarel.editor.controls;

import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuickMixDirListener implements ActionListener
{

    private BackgroundPanel owner;

    QuickMixDirListener(BackgroundPanel backgroundpanel)
    {
        owner = backgroundpanel;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.browseDirectory(event, Messages.getString("Dir_QuickMix"));
    }
}

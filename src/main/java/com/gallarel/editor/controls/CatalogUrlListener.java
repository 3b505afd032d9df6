/*
 * Opens the catalog web address, read from the message bundle under the CatalogURL key, each time
 * the bound action fires.
 */
package com.gallarel.editor.controls;

import com.gallarel.editor2.UrlLauncher;
import com.gallarel.util.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CatalogUrlListener implements ActionListener
{

    CatalogUrlListener(BackgroundPanel backgroundpanel)
    {
    }

    public final void actionPerformed(ActionEvent event) {
        UrlLauncher.openUrl(Messages.getString("CatalogURL"));
    }
}

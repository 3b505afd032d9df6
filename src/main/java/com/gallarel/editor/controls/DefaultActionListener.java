/*
 * On any action, restores the background settings to their defaults through BackgroundPanel's
 * static resetToDefault call.
 */
package com.gallarel.editor.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultActionListener implements ActionListener
{

    private BackgroundPanel owner;

    DefaultActionListener(BackgroundPanel backgroundpanel)
    {
        owner = backgroundpanel;
    }

    public final void actionPerformed(ActionEvent event) {
        BackgroundPanel.resetToDefault();
    }
}

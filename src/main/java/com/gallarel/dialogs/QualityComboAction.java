package com.gallarel.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.gallarel.util.PageLayout;

/**
 * Print quality combo of the print setup dialog: sets the print resolution to 72, 150, 220 or 300 dpi
 * (draft, good, better, best).
 */
final class QualityComboAction extends AbstractAction {
    private static final int[] DPI = {72, 150, 220, 300};
    private PrintSetupDialog owner;

    QualityComboAction(PrintSetupDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        int index = owner.qualityCombo.getSelectedIndex();
        if (index >= 0 && index < DPI.length) {
            PageLayout.setDpi(DPI[index]);
        }
    }
}

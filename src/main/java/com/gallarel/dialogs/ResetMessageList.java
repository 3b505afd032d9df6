package com.gallarel.dialogs;

import javax.swing.JList;

/**
 * List of the Preferences "reset messages" tab. Its entries are check boxes, one for each message the
 * user has turned off; the list fills the width of its scroll pane.
 */
final class ResetMessageList extends JList {
    private PreferencesDialog dialog;

    ResetMessageList(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean getScrollableTracksViewportWidth() {
        return true;
    }
}

/*
 * Forwards each tree selection change to the owning settings dialog by calling its
 * navigateToSelection, without reading anything from the event itself.
 */
package com.gallarel.dialogs;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionRefresher implements TreeSelectionListener {
    
    private ProjectSettingsDialog owner;
    
    TreeSelectionRefresher(ProjectSettingsDialog owner) {
        super();
        this.owner = owner;
    }
    
    public final void valueChanged(TreeSelectionEvent event) {
        owner.navigateToSelection();
    }
    
}

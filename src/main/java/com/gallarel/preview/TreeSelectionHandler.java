package com.gallarel.preview;

import com.gallarel.model.Page;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Selection listener for the chooser's page tree that records the selected page's id, refreshes
 * the preview and enables OK only while a page is resolved.
 */
final class TreeSelectionHandler implements TreeSelectionListener
{
    private ChooserDialog chooser;

    TreeSelectionHandler(ChooserDialog dialog) {
        this.chooser = dialog;
    }

    public final void valueChanged(TreeSelectionEvent event) {
        DefaultMutableTreeNode node;
        if ((node = (DefaultMutableTreeNode) this.chooser.tree.getLastSelectedPathComponent()) != null) {
            // As with double-clicks, a selected group resolves to its first page by following
            // first children.
            while (node.getAllowsChildren()) {
                node = (DefaultMutableTreeNode) node.getFirstChild();
            }
        }

        if (node != null && !node.getAllowsChildren()) {
            Page page;
            this.chooser.selectedId = (page = (Page) node.getUserObject()).getStringProperty("id");
            this.chooser.updatePreview(true);
            this.chooser.okButton.setEnabled(true);
        } else {
            // A cleared selection leaves node null and disables OK.
            this.chooser.okButton.setEnabled(false);
        }

    }
}

/*
 * Mouse handler for the chooser's page tree that, on a double-click over a row, picks a page,
 * refreshes the chooser's preview and hides the chooser.
 */
package com.gallarel.preview;

import com.gallarel.model.Page;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeDoubleClickHandler extends MouseAdapter
{
    private ChooserDialog chooser;

    TreeDoubleClickHandler(ChooserDialog dialog) {
        this.chooser = dialog;
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        JTree tree;
        int row = (tree = (JTree) event.getSource()).getRowForLocation(event.getX(), event.getY());
        // getRowForLocation gives -1 when the press is not on a row.
        if (event.getClickCount() == 2 && row != -1) {
            TreePath path = tree.getPathForRow(row);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

            // A group node is followed down its first children until a node that allows none is
            // reached, so double-clicking a group picks its first page.
            while (node.getAllowsChildren()) {
                node = (DefaultMutableTreeNode) node.getFirstChild();
            }

            if (!node.getAllowsChildren()) {
                Page page;
                this.chooser.selectedId = (page = (Page) node.getUserObject()).getStringProperty("id");
                this.chooser.updatePreview(true);
                this.chooser.setVisible(false);
            }
        }
    }
}

package com.gallarel.dialogs;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.gallarel.model.Page;

/**
 * Tree cells of the page import dialog: sections as folders and pages as leaves, each by its title;
 * pages that are turned off (or lie in a section that is) are shown greyed.
 */
final class PageTreeCellRenderer extends DefaultTreeCellRenderer {
    private ImportPageDialog dialog;

    PageTreeCellRenderer(ImportPageDialog dialog) {
        this.dialog = dialog;
    }

    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object object = node.getUserObject();
            if (object instanceof Page) {
                Page page = (Page) object;
                setText(page.getTitle());
                setIcon(node.getAllowsChildren() ? (expanded ? getOpenIcon() : getClosedIcon()) : getLeafIcon());
                setEnabled(page.isEnabled() && dialog.isAncestorEnabled(node));
            }
        }
        return this;
    }
}

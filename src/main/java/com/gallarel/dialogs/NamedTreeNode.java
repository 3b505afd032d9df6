/*
 * Tree node whose label is a separate name string, used both for display through toString and for
 * case-insensitive lookup among children.
 */
package com.gallarel.dialogs;

import java.io.File;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/*
 * Adds a name to a DefaultMutableTreeNode.
 */
final class NamedTreeNode extends DefaultMutableTreeNode {

    String name;

    public NamedTreeNode(ListModelSource source, String name, Object object) {
        super(object);
        this.name = name;
    }

    public final String toString() {
        return name;
    }

    /**
     * Returns the first child whose name equals childName ignoring case, or null if there is none.
     * Each child is cast to NamedTreeNode, so any other node type among the children throws
     * ClassCastException.
     */
    public final NamedTreeNode findChild(String childName) {
        NamedTreeNode result = null;
        if (this.getChildCount() > 0) {
            Iterator i = this.children.iterator();
            while (i.hasNext()) {
                NamedTreeNode node = (NamedTreeNode) i.next();
                String nodeName = node.toString();
                if (nodeName.compareToIgnoreCase(childName) == 0) {
                    result = node;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only the file's last path element is compared, so a File for /a/Photos matches a child named
     * photos.
     */
    public final boolean hasChildNamed(File file) {
        boolean result = false;
        if (this.getChildCount() > 0) {
            Iterator i = this.children.iterator();
            while (i.hasNext()) {
                NamedTreeNode node = (NamedTreeNode) i.next();
                String nodeName = node.toString();
                if (nodeName.compareToIgnoreCase(file.getName()) == 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

}

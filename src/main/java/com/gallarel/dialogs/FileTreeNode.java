/*
 * Tree node pairing a file or other object with a display label; toString returns that label, and
 * both lookups compare child labels with it, ignoring case.
 */
package com.gallarel.dialogs;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

final class FileTreeNode extends DefaultMutableTreeNode {
    String label;

    /**
     * Node of the background chooser's tree: holds the file and shows its name without extension.
     */
    public FileTreeNode(final BackgroundChooserDialog dialog, final File file) {
        // Passes null for the dialog, which neither constructor uses; a directory keeps its whole
        // name as label while a file's label loses its extension.
        this(null, file.isDirectory() ? file.getName() : com.gallarel.util.FileUtils.stripExtension(file.getName()), file);
    }

    public FileTreeNode(final EmbellishmentDialog dialog, final String label, final Object userObject) {
        super(userObject);
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }

	public final FileTreeNode findChild(final String name) {
        FileTreeNode tn = null;
        // The guard keeps the loop off a node without children, whose child list
        // DefaultMutableTreeNode leaves null until the first insert; every child must be a
        // FileTreeNode or the cast fails.
        if (getChildCount() > 0) {
            for (Object child : children) {
                final FileTreeNode result = (FileTreeNode) child;
                final String s = result.toString();
                if (s.compareToIgnoreCase(name) == 0) {
                    tn = result;
                    break;
                }
            }
        }
        return tn;
    }

    /**
     * Checks whether a child's label matches the file's name, ignoring case.
     */
	public final boolean hasChildNamed(final File name) {
        boolean result = false;
        if (getChildCount() > 0) {
            for (Object child : children) {
                final String childName = ((FileTreeNode) child).toString();
                if (childName.compareToIgnoreCase(name.getName()) == 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}

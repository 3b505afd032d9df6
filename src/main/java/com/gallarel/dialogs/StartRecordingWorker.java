package com.gallarel.dialogs;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.gallarel.util.Preferences2;

/**
 * Opening work of the embellishment chooser, on its own thread while the busy overlay shows: puts the
 * embellishment folder tree in the dialog, selects the folder of the embellishment used last (or the
 * first folder), and hides the overlay.
 */
final class StartRecordingWorker implements Runnable {
    private StartRecordingRunnable owner;

    StartRecordingWorker(StartRecordingRunnable owner) {
        this.owner = owner;
    }

    public final void run() {
        final EmbellishmentDialog dialog = owner.mainWindow;
        if (dialog.rootNode == null) {
            EmbellishmentDialog.buildTreeRoot(dialog);
        }
        final String lastPath = Preferences2.getInstance() != null
                ? Preferences2.getInstance().embellishmentPath : null;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((DefaultTreeModel) dialog.embellishmentTree.getModel()).setRoot(dialog.rootNode);
                if (lastPath != null && new File(lastPath).exists()) {
                    dialog.selectFile(new File(lastPath));
                }
                if (dialog.embellishmentTree.getSelectionPath() == null && dialog.rootNode.getChildCount() > 0) {
                    dialog.embellishmentTree.setSelectionPath(
                            new TreePath(((javax.swing.tree.DefaultMutableTreeNode) dialog.rootNode.getChildAt(0)).getPath()));
                }
                dialog.progressPanel.hideProgress();
            }
        });
    }
}

/*
 * Queues on the event thread a rebuild of the owning dialog's tree from its root node and a
 * reselection of the last used path. It then pauses half a second on the calling thread before
 * queueing the hiding of the progress panel.
 */
package com.gallarel.dialogs;

import com.gallarel.util.FileUtils;
import com.gallarel.util.Preferences2;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

final class ReloadTreeRunnable implements Runnable {

	ReloadTreeRunnable(RefreshTask paramRefreshTask) {
		owner = paramRefreshTask;
	}

	public final void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
		owner.owner.tree
				.setModel(new DefaultTreeModel(owner.owner.rootNode));
		// The stored path is normalized through FileUtils before it is selected.
		File f = new File(
				Preferences2.getInstance().lastTreePath);
		f = FileUtils.normalize(f);
		owner.owner.selectFile(f);
			}
		});
		// The pause keeps the progress panel up for about half a second after the reload is
		// queued; an interrupt cuts it short, but the panel is still hidden.
		try {
			Thread.sleep(500L);
		} catch (InterruptedException ignored) {
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				owner.owner.progressPanel.hideProgress();
			}
		});
	}

	private RefreshTask owner;
}

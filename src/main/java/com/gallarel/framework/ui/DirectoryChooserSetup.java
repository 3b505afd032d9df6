/*
 * Runs on its own thread to build the owner's folder chooser. It turns off the chooser's control
 * and create-folder buttons and hooks folder listeners onto its tree. It then gives the chooser a
 * titled border and hands the rest of the work back to the Swing event thread. The chooser is
 * stored directly in owner.fileChooser, which other code reads afterwards.
 */
package com.gallarel.framework.ui;

import com.l2fprod.common.swing.JDirectoryChooser;
import com.gallarel.util.Messages;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

final class DirectoryChooserSetup extends Thread {

	final PhotoGalleryPanel owner;

	DirectoryChooserSetup(final PhotoGalleryPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.fileChooser = new JDirectoryChooser();
		this.owner.fileChooser.setControlButtonsAreShown(false);
		((JDirectoryChooser) this.owner.fileChooser).setShowingCreateDirectory(false);
		final Component[] components = this.owner.fileChooser.getComponents();
		for (final Component component : components) {
			JScrollPane component2;
			if (component instanceof JScrollPane) {
				// Assumes that every JScrollPane child of the chooser shows a JTree. Each such
				// tree gets both the double-click and the selection listener.
				final JTree view = (JTree) (component2 = (JScrollPane) component).getViewport().getView();
				view.addMouseListener(new FolderDoubleClickListener(this, view));
				view.addTreeSelectionListener(new FolderSelectionListener(this, view));
			}
		}

		// The title border is wrapped around the chooser's existing border so both stay visible.
		this.owner.fileChooser.setBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
						Messages.getString("PhotoGallery.popup.chooser.label"), 4, 2,
						UIManager.getFont("TitledBorder.font"), this.owner.titleColor),
						this.owner.fileChooser.getBorder()));
		// Rebuilding the panel is queued on the event dispatch thread, after the chooser is fully
		// configured on this thread.
		SwingUtilities.invokeLater(new PanelRebuilder(this));
	}
}

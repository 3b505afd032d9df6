/*
 * Builds a source album with a two-photo layout page, saves it, then imports that page into a
 * second album through the Import Page dialog and checks the result. The dialog's browse button
 * opens a chooser for the source album's folder, after which the dialog's tree holds that album's
 * pages. The last leaf is imported after the target's current page. The test waits for three pages
 * and for every progress dialog to close, then checks for a page with two image objects and that
 * all three pages have distinct ids.
 */
package com.gallarel.pages;

import static com.gallarel.EditorHarness.*;
import static com.gallarel.pages.PagesSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.SaveAction;
import com.gallarel.dialogs.ImageChooserDialog2;
import com.gallarel.dialogs.ImportPageDialog;
import com.gallarel.model.ImageObject;
import com.gallarel.util.Messages;

/** Import a page of another album after the current page. */
class ImportPageJobTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void importsPageOfOtherAlbum() throws Exception {
		File source = newAlbum("Source");
		showPage(0);
		addLayoutPage("2L0P-Two Photos");
		// Saving writes the source album to disk so the import can read it from its folder.
		edt(() -> ActionFactory.getAction(SaveAction.class).perform());
		newAlbum("Target");
		addBlankPage(); // its second page, as the imported one was in its own album
		showPage(0);

		clickLater(Messages.get("Item_ImportPage"));
		ImportPageDialog d = waitForWindow(ImportPageDialog.class, 10000);
		JButton browse = edt(() -> {
			// The browse button is the one with an icon and no text; null comes back if none
			// matches.
			for (JButton b : buttons(d)) {
				if (b.getIcon() != null && (b.getText() == null || b.getText().isEmpty())) {
					return b;
				}
			}
			return null;
		});
		later(browse::doClick);
		ImageChooserDialog2 chooser = waitForWindow(ImageChooserDialog2.class, 10000);
		edt(() -> {
			JFileChooser c = component(chooser, JFileChooser.class);
			// newAlbum returned a file inside the album's folder; its parent folder is what the
			// chooser is given.
			c.setSelectedFile(source.getParentFile());
			c.approveSelection();
			return null;
		});
		JTree tree = edt(() -> component(d, JTree.class));
		// The wait ends when the tree holds at least two leaves, one for each source page, or when
		// the dialog is no longer showing.
		waitFor(() -> !d.isShowing() || ((DefaultMutableTreeNode) tree.getModel().getRoot()).getLeafCount() >= 2, 10000);
		edt(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			DefaultMutableTreeNode last = root.getLastLeaf();
			tree.setSelectionPath(new TreePath(last.getPath()));
			return null;
		});
		later(() -> button(d, Messages.getMessage("Import")).doClick());
		waitFor(() -> pages().size() == 3, 10000);
		// the import ends with the new page's thumbnail drawn and its progress dialog closed
		waitFor(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
				.noneMatch(w -> w instanceof com.gallarel.dialogs.ProgressDialog && w.isShowing()), 20000);
		assertTrue(pages().stream().anyMatch(p -> p.items.stream().filter(i -> i instanceof ImageObject).count() == 2));
		// every page keeps an id of its own (links and the viewer find pages by id)
		assertEquals(3, pages().stream().map(p -> p.getAttribute("id")).distinct().count());
	}

	/**
	 * Collects JButtons depth first; a JButton's own children are not searched.
	 */
	private static java.util.List<JButton> buttons(java.awt.Container c) {
		java.util.List<JButton> l = new java.util.ArrayList<>();
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JButton) {
				l.add((JButton) child);
			} else if (child instanceof java.awt.Container) {
				l.addAll(buttons((java.awt.Container) child));
			}
		}
		return l;
	}
}

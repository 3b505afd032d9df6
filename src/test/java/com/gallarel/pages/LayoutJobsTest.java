/*
 * Checks the Layouts pane: its photo box button adds one box centred across the page, and choosing
 * a layout in its list moves that box to the layout's bounds. The second test saves the current
 * page as a template and waits for the pane's list and file list to grow from two to three
 * entries. It then deletes the template files and resets the pane, so the next test sees two
 * entries again.
 */
package com.gallarel.pages;

import static com.gallarel.EditorHarness.*;
import static com.gallarel.pages.PagesSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.editor.controls.PhotoBoxPanel;
import com.gallarel.model.Item;
import com.gallarel.model.Page2;
import com.gallarel.model.PhotoBox;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

/** The Layouts pane adds a photo box and lays the page out as the chosen layout. */
class LayoutJobsTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void layoutsPaneAddsPhotoBoxAndAppliesLayout() throws Exception {
		newAlbum("layouts");
		Page2 page = showPage(0);
		edt(() -> { editor().getProjectState().refreshView(); return null; });
		PhotoBoxPanel pane = edt(() -> component(editor().getContentPane(), PhotoBoxPanel.class));
		JList list = edt(() -> component(pane, JList.class));
		// Both the list and the pane's files must reach two entries before anything is clicked, so
		// the layouts the test picks from are loaded.
		waitFor(() -> list.getModel().getSize() == 2 && pane.files.size() == 2, 10000);

		edt(() -> { button(pane, Messages.getString("mixpanel.layouts.button.photobox")).doClick(); return null; });
		assertEquals(1, page.items.stream().filter(i -> i instanceof PhotoBox).count());
		Item box = (Item) page.items.stream().filter(i -> i instanceof PhotoBox).findFirst().get();
		// The box is 250 by 250 at y 175, with x = (scaledWidth - 250) / 2 to centre it; a
		// scaledWidth of 900, say, gives x 325.
		assertEquals(new Rectangle((PageLayout.scaledWidth - 250) / 2, 175, 250, 250), box.getBounds());

		// The file order is not fixed, so the index of the two-photo layout is chosen by its 2L0P
		// prefix.
		int index = pane.files.get(0).getName().startsWith("2L0P") ? 0 : 1;
		edt(() -> { list.setSelectedIndex(index); return null; });
		assertEquals(new Rectangle(38, 150, 329, 300), box.getBounds());
	}

	@Test
	void savedPageTemplateShowsInLayoutsPaneAtOnce() throws Exception {
		newAlbum("SavedLayout");
		showPage(0);
		edt(() -> { editor().getProjectState().refreshView(); return null; });
		PhotoBoxPanel pane = edt(() -> component(editor().getContentPane(), PhotoBoxPanel.class));
		JList list = edt(() -> component(pane, JList.class));
		waitFor(() -> list.getModel().getSize() == 2, 10000);

		clickLater(Messages.get("Item_SaveAutoPage"));
		// A one-slot array lets the lambda keep the chooser it found for use after the wait.
		JFileChooser[] fc = { null };
		waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.map(w -> fc[0] = component(w, JFileChooser.class)).anyMatch(c -> c != null), 10000);
		File dir = fc[0].getCurrentDirectory();
		try {
			edt(() -> { fc[0].setSelectedFile(new File(dir, "SavedLayout.xml")); fc[0].approveSelection(); return null; });
			// File > Save Page as Template lists the new layout in the Layouts pane without a restart
			waitFor(() -> list.getModel().getSize() == 3 && pane.files.contains(new File(dir, "0L0P-SavedLayout.xml").getAbsoluteFile()), 10000);
		} finally {
			// Cleanup runs even when the wait fails, deleting the template's xml and png and
			// resetting the pane.
			new File(dir, "0L0P-SavedLayout.xml").delete();
			new File(dir, "0L0P-SavedLayout.png").delete();
			edt(() -> { pane.reset(); return null; });
		}
	}
}

/*
 * Drives the running editor through section and page jobs: adding, deleting and hiding a section,
 * locking and renaming a page, the narration recorder's message, and a page background colour that
 * must survive a save and reload. Each test opens a fresh album with newAlbum. A job that opens a
 * modal dialog is started with later so the test thread is not blocked, the dialog is found by
 * polling, and its buttons are pressed through edt. waitFor then polls the model until the job's
 * effect shows.
 */
package com.gallarel.pages;

import static com.gallarel.EditorHarness.*;
import static com.gallarel.pages.PagesSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddSectionAction;
import com.gallarel.actions.BackgroundColorAction;
import com.gallarel.dialogs.CategoryPropsDialog;
import com.gallarel.dialogs.EditPageDialog;
import com.gallarel.model.Album;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.Messages;

/** Page properties, sections, lock, background colour. */
class SectionJobsTest {

	@AfterEach
	void close() throws Exception {
		// Runs after every test, passing or failing, so a dialog left open by a failed assertion
		// cannot block the next test's waits for its own dialog.
		closeDialogs();
	}

	private static void type(JTextField field, String text) throws Exception {
		edt(() -> {
			field.setText(text);
			// setText alone fires no key events, so a synthetic key release follows for any
			// listener on the field that reacts only to typing; the key and char it carries do not
			// matter, since the text is already set.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_A, 'a'));
			return null;
		});
	}

	/** Adds a section named name through New Section's dialog and returns it once the dialog is gone. */
	private static Category addSection(Album album, String name) throws Exception {
		// The child count before the job tells waitFor when the new section has arrived; the new
		// section is taken to be the last child.
		int before = album.children.size();
		// Started with later, because edt would block until the modal CategoryPropsDialog closed.
		later(() -> ActionFactory.getAction(AddSectionAction.class).perform());
		CategoryPropsDialog d = waitForWindow(CategoryPropsDialog.class, 10000);
		type(component(d, JTextField.class), name);
		edt(() -> { button(d, Messages.get("OK")).doClick(); return null; });
		// Waits for both conditions, so the returned child is the new section and no later step
		// finds this dialog still showing.
		waitFor(() -> album.children.size() == before + 1 && !d.isShowing(), 10000);
		return (Category) album.children.get(album.children.size() - 1);
	}

	@Test
	void addSectionThenDeleteIt() throws Exception {
		newAlbum("addSectionThenDeleteIt");
		Album album = editor().getProjectState().project;
		int before = album.children.size();
		Category made = addSection(album, "Holidays");
		assertEquals("Holidays", made.getName());

		// Delete Section right away deletes the new section, the one shown, and keeps the others
		java.util.List<Object> others = new java.util.ArrayList<>(album.children);
		others.remove(made);
		// Delete Section asks in a modal option pane first, so the click is not waited for, and
		// answer presses OK in that pane.
		clickLater(Messages.get("Item_DeleteCategory"));
		answer(Messages.get("OK"));
		waitFor(() -> album.children.size() == before, 10000);
		assertEquals(others, new java.util.ArrayList<>(album.children));
		// and the editor goes on with a page of the section left
		waitFor(() -> editor().getCanvas().getCurrentPage() instanceof Page2
				&& ((Page) others.get(0)).children.contains(editor().getCanvas().getCurrentPage()), 10000);
	}

	@Test
	void sectionPropertiesHideASection() throws Exception {
		newAlbum("sectionPropertiesHideASection");
		Category made = addSection(editor().getProjectState().project, "Hidden");

		// a double click on the selected section opens its properties
		javax.swing.JTree tree = editor().getNavigator().getTree();
		// A MOUSE_CLICKED event with click count 2 near the tree's top-left acts as the double
		// click; it is posted with later because the properties dialog it opens is modal.
		later(() -> tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 2, false)));
		CategoryPropsDialog d = waitForWindow(CategoryPropsDialog.class, 10000);
		edt(() -> {
			// The toggle is found by its text, the CatEnabled message; clicking it turns showing
			// the section off.
			button(d, Messages.get("CatEnabled")).doClick(); // "Show this section" off
			button(d, Messages.get("OK")).doClick();
			return null;
		});
		waitFor(() -> !made.isEnabled(), 10000);
	}

	@Test
	void lockPageTogglesLock() throws Exception {
		newAlbum("lockPage");
		Page2 page = showPage(0);
		// click waits for the job on the event thread, so the lock state can be asserted right
		// after each toggle.
		click(Messages.get("Item_LockPage"));
		assertTrue(page.isLocked());
		click(Messages.get("Item_LockPage"));
		assertFalse(page.isLocked());
	}

	@Test
	void leavingALockedPageAfterEditsWritesTheBackupWithoutError() throws Exception {
		newAlbum("leavingALockedPageAfterEditsWritesTheBackupWithoutError");
		// A second page gives showPage(1) a page to move to.
		addBlankPage();
		showPage(0);
		click(Messages.get("Item_LockPage"));
		// Setting the dirty flag stands for an unsaved edit, so leaving the locked page takes the
		// path that writes the backup.
		edt(() -> editor().getProjectState().dirty = true); // an edit since the last save
		java.util.List<Object> errors = new java.util.ArrayList<>();
		// Collects the message of each event at ERROR level or above that reaches PageTable's
		// logger; requiresLayout is false because messages are taken unformatted.
		org.apache.log4j.AppenderSkeleton log = new org.apache.log4j.AppenderSkeleton() {
			protected void append(org.apache.log4j.spi.LoggingEvent e) {
				if (e.getLevel().isGreaterOrEqual(org.apache.log4j.Level.ERROR))
					errors.add(e.getMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		org.apache.log4j.Logger.getLogger(com.gallarel.framework.PageTable.class).addAppender(log);
		try {
			showPage(1); // the page change writes the backup and draws the page it leaves
		} finally {
			// Removed in finally, so the appender collects nothing outside this page change, even
			// when showPage throws.
			org.apache.log4j.Logger.getLogger(com.gallarel.framework.PageTable.class).removeAppender(log);
		}
		assertEquals(java.util.List.of(), errors);
	}

	@Test
	void pagePropertiesRenamePage() throws Exception {
		newAlbum("pageProperties");
		Page2 page = showPage(0);
		clickLater(Messages.get("Item_PageProps"));
		EditPageDialog d = waitForWindow(EditPageDialog.class, 10000);
		// The first JTextField in the dialog is taken to be the page's name field.
		type(component(d, JTextField.class), "Cover");
		edt(() -> { button(d, Messages.get("OK")).doClick(); return null; });
		waitFor(() -> "Cover".equals(page.getName()), 10000);
	}

	@Test
	void narrationRecordingReportsMissingSoundInput() throws Exception {
		newAlbum("narrationRecordingReportsMissingSoundInput");
		showPage(0);
		clickLater(Messages.get("Item_PageProps"));
		EditPageDialog d = waitForWindow(EditPageDialog.class, 10000);
		// Pressed with later because the recorder reports through a modal option pane, which
		// optionMessage waits for and reads.
		later(() -> button(d, "Record...").doClick());
		// this machine has no sound input: the recorder says so, as its code does
		assertTrue(optionMessage().contains("audio input device"));
	}

	@Test
	void backgroundColourSetsSolidFill() throws Exception {
		// newAlbum returns the album's file, which is reloaded after the save below.
		java.io.File file = newAlbum("backgroundColourSetsSolidFill");
		Page2 page = showPage(0);
		later(() -> ActionFactory.getAction(BackgroundColorAction.class).perform());
		long end = System.currentTimeMillis() + 10000;
		JDialog d = null;
		// Looks for any showing JDialog that holds a JColorChooser rather than for a dialog class;
		// the loop ends once one is found or after 10 seconds, leaving d null if none appeared.
		while (d == null && System.currentTimeMillis() < end) {
			d = edt(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && component((JDialog) w, JColorChooser.class) != null) {
						return (JDialog) w;
					}
				}
				return null;
			});
			Thread.sleep(50);
		}
		JDialog dialog = d;
		edt(() -> {
			component(dialog, JColorChooser.class).setColor(new Color(10, 120, 200));
			// The OK button's text comes from the look and feel's ColorChooser.okText string.
			button(dialog, UIManager.getString("ColorChooser.okText")).doClick();
			return null;
		});
		// Background type 1 is what this test takes as a solid fill.
		waitFor(() -> page.getBackground() != null && page.getBackground().getInt("type") == 1, 10000);
		BackgroundObject bg = page.getBackground();
		// fillColor holds the colour's packed ARGB value, as getRGB gives it.
		assertEquals(new Color(10, 120, 200).getRGB(), bg.getInt("fillColor"));
		// saved with the album
		edt(() -> ActionFactory.getAction(com.gallarel.actions.SaveAction.class).perform());
		// Reloading from the file gives a fresh model; its first section's first page is checked,
		// the page shown at strip position 0.
		Album saved = com.gallarel.model.ProjectFiles.loadProject(file);
		Page2 first = (Page2) ((Page) saved.children.get(0)).children.get(0);
		assertEquals(new Color(10, 120, 200).getRGB(), first.getBackground().getInt("fillColor"));
	}
}

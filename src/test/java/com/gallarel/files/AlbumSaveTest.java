/*
 * Creates an album through the editor, adds a second page with a shape on it, and saves and closes
 * on the EDT. It then loads the file straight from disk with ProjectFiles to check the page count
 * and the shape's bounds. Finally it reopens the file through ProjectController to check the
 * editor sees the same pages.
 */
package com.gallarel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.EditorHarness;
import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.CloseAction;
import com.gallarel.actions.SaveAction;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.ShapeObject;

/** A new album, given pages and objects and saved, reopens the same. */
class AlbumSaveTest {

	@AfterEach
	void close() throws Exception {
		EditorHarness.closeDialogs();
	}

	@Test
	void newAlbumSavedReopensWithSamePagesAndObjects() throws Exception {
		File file = EditorHarness.newAlbum("Holiday");
		assertTrue(file.isFile(), "album file written by New");
		EditorHarness.addBlankPage();
		ProjectController pc = EditorHarness.editor().getProjectState();
		EditorHarness.edt(() -> {
			// The album's first child is the page container. After addBlankPage it holds two
			// pages, and index 1 is the page just added.
			Page2 page = (Page2) ((Page) pc.project.children.get(0)).children.get(1);
			ShapeObject shape = new ShapeObject(page);
			shape.setBounds(new Rectangle(10, 20, 30, 40));
			page.addItem(shape);
			// Save and Close run in the same EDT call, so the file on disk is complete before
			// loadProject reads it on the test thread.
			ActionFactory.getAction(SaveAction.class).perform();
			ActionFactory.getAction(CloseAction.class).perform();
			return null;
		});
		Album disk = ProjectFiles.loadProject(file);
		Page pages = (Page) disk.children.get(0);
		assertEquals(2, pages.children.size());
		Page2 second = (Page2) pages.children.get(1);
		assertEquals(1, second.items.size());
		assertEquals(new Rectangle(10, 20, 30, 40), ((ShapeObject) second.items.get(0)).getBounds());
		// Reopening through the controller must succeed and show the same two pages as the direct
		// load.
		assertTrue(EditorHarness.edt(() -> pc.openProject(file)));
		assertEquals(2, ((Page) pc.project.children.get(0)).children.size());
	}
}

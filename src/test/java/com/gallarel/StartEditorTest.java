/*
 * Starts the editor through the shared test harness and checks that its main frame shows with the
 * full menu bar.
 */
package com.gallarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

import com.gallarel.framework.MainWindow;

/** The editor starts to its main window with its menus. */
class StartEditorTest {

	@Test
	void editorShowsMainWindowWithMenus() throws Exception {
		MainWindow window = EditorHarness.editor();
		// The frame and its menu bar are read on the Swing event thread through the harness, as
		// every Swing call in these tests is.
		JMenuBar bar = EditorHarness.edt(() -> window.getMainFrame().getJMenuBar());
		assertTrue(EditorHarness.edt(() -> window.getMainFrame().isShowing()));
		// Nine is the count of top-level menus the menu bar must carry.
		assertEquals(9, bar.getMenuCount());
	}
}

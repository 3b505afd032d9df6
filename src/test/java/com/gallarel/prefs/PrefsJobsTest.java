/*
 * Checks the menu jobs around preferences, help and the application's outside links. Each test
 * opens the editor or a new album, clicks a menu item with clickLater, waits up to 10 seconds for
 * the dialog or its effect, and asserts what was stored, shown or handed to the shell. Shell opens
 * are captured through shellOpens and matched as open commands. A test that changes a setting sets
 * it back at its end or in finally, and open dialogs are closed after each test.
 */
package com.gallarel.prefs;

import static com.gallarel.EditorHarness.*;
import static com.gallarel.pages.PagesSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.AboutDialog;
import com.gallarel.dialogs.PreferencesDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/** Preferences, help, updates, register, website, About. */
class PrefsJobsTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	@Test
	void preferencesOkStoresSettingAndKeepsIt() throws Exception {
		editor();
		// parseBoolean gives false for an unset key, so before is false when nothing is stored.
		boolean before = Boolean.parseBoolean(Preferences2.getInstance().get("autoCaptions"));
		clickLater(Messages.get("Preferences"));
		PreferencesDialog d = waitForWindow(PreferencesDialog.class, 10000);
		edt(() -> {
			// Only the box whose text matches the AutoCaptions label is flipped; OK is clicked in
			// the same event-thread step.
			for (JCheckBox b : checkBoxes(d)) {
				if (Messages.get("AutoCaptions").equals(b.getText())) {
					b.setSelected(!before);
				}
			}
			button(d, Messages.get("OK")).doClick();
			return null;
		});
		// The dialog must be hidden within 10 seconds before the stored value is read.
		waitFor(() -> !d.isShowing(), 10000);
		assertEquals(String.valueOf(!before), Preferences2.getInstance().get("autoCaptions"));
		// The value must also reach the java.util.prefs node for Preferences2's package, not only
		// the in-memory instance; sync brings the node in line with its backing store before the
		// read.
		Preferences stored = Preferences.userNodeForPackage(Preferences2.class);
		stored.sync();
		assertEquals(String.valueOf(!before), stored.get("autoCaptions", null));
		// the other tests expect the setting as it was
		Preferences2.getInstance().set("autoCaptions", String.valueOf(before));
	}

	@Test
	void snapToGridFromPreferencesTicksTheViewMenu() throws Exception {
		newAlbum("m1 snap");
		clickLater(Messages.get("Preferences"));
		PreferencesDialog d = waitForWindow(PreferencesDialog.class, 10000);
		edt(() -> {
			for (JCheckBox b : checkBoxes(d)) {
				if (Messages.get("SnapToGrid").equals(b.getText())) {
					b.setSelected(true);
				}
			}
			button(d, Messages.get("OK")).doClick();
			return null;
		});
		waitFor(() -> !d.isShowing(), 10000);
		try {
			// the nudge steps and View > Snap To Grid read snapToGrid
			assertTrue(com.gallarel.editor2.PageCanvas.snapToGrid);
			// Both the canvas's static flag and the View menu item must follow the preference.
			assertTrue(menuItem(Messages.get("Item_SnapToGrid")).isSelected());
		} finally {
			// Clicking the menu item toggles the flag off again, which the final assertion checks;
			// the stored preference is also reset to false.
			click(Messages.get("Item_SnapToGrid"));
			Preferences2.getInstance().set("SnapToGrid", "false");
		}
		assertFalse(com.gallarel.editor2.PageCanvas.snapToGrid);
	}

	@Test
	void fontColourPadPicksTheColourItShows() throws Exception {
		editor();
		clickLater(Messages.get("Preferences"));
		PreferencesDialog d = waitForWindow(PreferencesDialog.class, 10000);
		List<String> wrong = edt(() -> {
			javax.swing.JLabel pads = palette(d);
			// The label is painted into an image of its own size, to learn the colour shown at
			// each point.
			java.awt.image.BufferedImage shown = new java.awt.image.BufferedImage(pads.getWidth(), pads.getHeight(),
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			pads.paint(shown.getGraphics());
			List<String> l = new ArrayList<>();
			// the middle of each of the 12 x 4 pads of 10 px
			for (int y = 5; y < 40; y += 10) {
				for (int x = 5; x < 120; x += 10) {
					pads.dispatchEvent(new java.awt.event.MouseEvent(pads, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
					// The picked colour is the UnderlinedLabel's foreground. It is compared with
					// the painted pixel, and each mismatch is recorded as x,y.
					int picked = component(d, com.gallarel.dialogs.UnderlinedLabel.class).getForeground().getRGB();
					if (picked != shown.getRGB(x, y)) {
						l.add(x + "," + y);
					}
				}
			}
			return l;
		});
		assertTrue(wrong.isEmpty(), "pads that pick another colour than they show: " + wrong);
	}

	/** The label the font tab's colour pads are drawn in. */
	private static javax.swing.JLabel palette(java.awt.Container c) {
		// Depth-first: returns the first JLabel carrying a ColorPaletteMouseListener, or null when
		// none is found.
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof javax.swing.JLabel && java.util.Arrays.stream(child.getMouseListeners())
					.anyMatch(m -> m instanceof com.gallarel.dialogs.ColorPaletteMouseListener)) {
				return (javax.swing.JLabel) child;
			}
			if (child instanceof java.awt.Container && palette((java.awt.Container) child) != null) {
				return palette((java.awt.Container) child);
			}
		}
		return null;
	}

	private static List<JCheckBox> checkBoxes(java.awt.Container c) {
		List<JCheckBox> list = new ArrayList<>();
		// Collects every JCheckBox in the tree in component order; a check box's own children are
		// not searched.
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JCheckBox) {
				list.add((JCheckBox) child);
			} else if (child instanceof java.awt.Container) {
				list.addAll(checkBoxes((java.awt.Container) child));
			}
		}
		return list;
	}

	@Test
	void userGuideOpensShippedHelpFile() throws Exception {
		editor();
		var opened = shellOpens();
		clickLater(Messages.get("Item_UserGuide"));
		java.io.File guide = new java.io.File(Messages.get("DocsDir"), Messages.get("UserGuideFile"));
		// The help file must exist where DocsDir and UserGuideFile point; the test then waits for
		// an open command carrying its absolute path.
		assertTrue(guide.isFile());
		waitFor(() -> opened.call().contains("rundll32: open " + guide.getAbsolutePath()), 10000);
	}

	@Test
	void updatesReportNoUpdater() throws Exception {
		newAlbum("updatesReportNoUpdater");
		clickLater(Messages.get("Item_Updates"));
		String shown = optionMessage();
		assertTrue(shown.contains(Messages.get("Commander.updateMsg.error")), shown);
		assertTrue(shown.contains("No updater installed"), shown);
	}

	@Test
	void registerOnlineBuildsUrlFromStoredFields() throws Exception {
		newAlbum("registerOnlineBuildsUrlFromStoredFields");
		// the user's fields as the installer stores them (in the tests' own settings store)
		Preferences stored = Preferences.systemRoot().node("com/gallarel/" + Messages.get("AppName"));
		stored.put("User", "Ann Lee");
		stored.put("Zip", "12345");
		stored.put("Key", "stored-key");
		var opened = shellOpens();
		try {
			clickLater(Messages.get("Item_Register"));
			javax.swing.AbstractButton ok = button(waitForWindow(com.gallarel.dialogs.RegisterDialog.class, 10000), Messages.get("Register"));
			// the button is drawn inside the dialog, where the user can click it
			assertTrue(edt(() -> new java.awt.Rectangle(ok.getParent().getSize()).contains(ok.getBounds())));
			// the button's label fits its fixed 93 px bounds
			assertTrue(edt(() -> ok.getPreferredSize().width <= ok.getWidth()), "Register label cut off");
			edt(() -> { ok.doClick(); return null; });
			// The stored user name is split into first and last name, with the last name first in
			// the URL, followed by the zip and key as stored.
			waitFor(() -> opened.call().contains("rundll32: open " + Messages.get("MemoryMixerDotcom")
					+ "register?last_name=Lee&first_name=Ann&zip=12345&key=stored-key"), 10000);
		} finally {
			stored.removeNode();
		}
	}

	@Test
	void websiteOpensSiteAddress() throws Exception {
		newAlbum("websiteOpensSiteAddress");
		var opened = shellOpens();
		// The menu label is a pattern filled with the application name, so it is formatted the
		// same way to find the item.
		clickLater(java.text.MessageFormat.format(Messages.get("Item_MMWeb"), Messages.get("AppName")));
		waitFor(() -> opened.call().contains("rundll32: open " + Messages.get("MemoryMixerDotcom")), 10000);
	}

	@Test
	void aboutShowsRealVersions() throws Exception {
		newAlbum("aboutShowsRealVersions");
		clickLater(java.text.MessageFormat.format(Messages.get("Item_About"), Messages.get("AppName")));
		AboutDialog d = waitForWindow(AboutDialog.class, 10000);
		List<Object> values = edt(() -> {
			javax.swing.JTable t = component(d, javax.swing.JTable.class);
			List<Object> l = new ArrayList<>();
			// Collects column 1 of every row. The OS name and Java version may be in any row, but
			// QTSession's major.minor.bugfix version is expected in row 3.
			for (int r = 0; r < t.getRowCount(); r++) {
				l.add(t.getValueAt(r, 1));
			}
			return l;
		});
		assertTrue(values.contains(System.getProperty("os.name")), values.toString());
		assertTrue(values.contains(System.getProperty("java.version")), values.toString());
		assertEquals(quicktime.QTSession.getMajorVersion() + "." + quicktime.QTSession.getMinorVersion() + "."
				+ quicktime.QTSession.getBugFixVersion(), values.get(3));
	}
}

package com.gallarel.prefs;

import static com.gallarel.EditorHarness.*;
import static com.gallarel.pages.PagesSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.AboutDialog;
import com.gallarel.dialogs.PreferencesDialog;
import com.gallarel.editor.BrowserLauncher;
import com.gallarel.editor.FileLauncher;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/** M1-M6: preferences, help, updates, register, website, About. */
class PrefsJobsTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	/** Collects what a launcher logs (the call that hands the address to the desktop). */
	static List<String> capture(Class<?> launcher) {
		List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
		Logger.getLogger(launcher).setLevel(Level.INFO);
		Logger.getLogger(launcher).addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				seen.add(String.valueOf(e.getMessage()));
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		return seen;
	}

	@Test
	void preferencesOkStoresSettingAndKeepsIt() throws Exception {
		editor();
		boolean before = Boolean.parseBoolean(Preferences2.getInstance().get("autoCaptions"));
		clickLater(Messages.get("Preferences"));
		PreferencesDialog d = waitForWindow(PreferencesDialog.class, 10000);
		edt(() -> {
			for (JCheckBox b : checkBoxes(d)) {
				if (Messages.get("AutoCaptions").equals(b.getText())) {
					b.setSelected(!before);
				}
			}
			button(d, Messages.get("OK")).doClick();
			return null;
		});
		waitFor(() -> !d.isShowing(), 10000);
		assertEquals(String.valueOf(!before), Preferences2.getInstance().get("autoCaptions"));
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
			assertTrue(menuItem(Messages.get("Item_SnapToGrid")).isSelected());
		} finally {
			click(Messages.get("Item_SnapToGrid"));
			Preferences2.getInstance().set("SnapToGrid", "false");
		}
		assertFalse(com.gallarel.editor2.PageCanvas.snapToGrid);
	}

	private static List<JCheckBox> checkBoxes(java.awt.Container c) {
		List<JCheckBox> list = new ArrayList<>();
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
		List<String> seen = capture(FileLauncher.class);
		clickLater(Messages.get("Item_UserGuide"));
		java.io.File guide = new java.io.File(Messages.get("DocsDir"), Messages.get("UserGuideFile"));
		waitFor(() -> !seen.isEmpty(), 10000);
		assertTrue(guide.isFile());
		assertEquals("open " + guide.getAbsolutePath(), seen.get(0));
	}

	@Test
	void updatesReportNoUpdater() throws Exception {
		newAlbum("M3");
		clickLater(Messages.get("Item_Updates"));
		String shown = optionMessage();
		assertTrue(shown.contains(Messages.get("Commander.updateMsg.error")), shown);
		assertTrue(shown.contains("No updater installed"), shown);
	}

	@Test
	void registerOnlineBuildsUrlFromStoredFields() throws Exception {
		newAlbum("M4");
		List<String> seen = capture(BrowserLauncher.class);
		clickLater(Messages.get("Item_Register"));
		// the button's label fits its fixed 93 px bounds
		javax.swing.AbstractButton register = button(waitForWindow(com.gallarel.dialogs.RegisterDialog.class, 10000), Messages.get("Register"));
		assertTrue(edt(() -> register.getPreferredSize().width <= register.getWidth()), "Register label cut off");
		answer(Messages.get("Register"));
		waitFor(() -> !seen.isEmpty(), 10000);
		// no key is stored here: the fields carry the code's defaults
		assertEquals("open " + Messages.get("MemoryMixerDotcom")
				+ "register?last_name=last&first_name=first&zip=00000&key=000000000000000000000000", seen.get(0));
	}

	@Test
	void websiteOpensSiteAddress() throws Exception {
		newAlbum("M5");
		List<String> seen = capture(BrowserLauncher.class);
		clickLater(java.text.MessageFormat.format(Messages.get("Item_MMWeb"), Messages.get("AppName")));
		waitFor(() -> !seen.isEmpty(), 10000);
		assertEquals("open " + Messages.get("MemoryMixerDotcom"), seen.get(0));
	}

	@Test
	void aboutShowsRealVersions() throws Exception {
		newAlbum("M6");
		clickLater(java.text.MessageFormat.format(Messages.get("Item_About"), Messages.get("AppName")));
		AboutDialog d = waitForWindow(AboutDialog.class, 10000);
		List<Object> values = edt(() -> {
			javax.swing.JTable t = component(d, javax.swing.JTable.class);
			List<Object> l = new ArrayList<>();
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

package com.gallarel.prefs;

import static com.gallarel.EditorHarness.*;
import static com.gallarel.pages.PagesSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.gallarel.dialogs.PreferencesDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/** Rules the preference jobs rest on. */
class PrefsRulesTest {

	@AfterEach
	void close() throws Exception {
		closeDialogs();
	}

	private static JComboBox unitsCombo(PreferencesDialog d) {
		return find(d);
	}

	private static JComboBox find(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JComboBox && ((JComboBox) child).getItemCount() == 3
					&& "Pixels".equals(((JComboBox) child).getItemAt(0))) {
				return (JComboBox) child;
			}
			if (child instanceof java.awt.Container) {
				JComboBox b = find((java.awt.Container) child);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Combo row 0 pixels is stored as 1, row 1 inches as 0, row 2 centimetres as 2, and shown back the same. */
	@Test
	void rulerUnitsAreStoredAndShownBackForEveryChoice() throws Exception {
		newAlbum("units");
		String old = Preferences2.getInstance().get("RulerUnits");
		String[] stored = { "1", "0", "2" };
		// View > Rulers on; a border without insets counts the horizontal ruler's paints
		javax.swing.JComponent ruler = editor().getPageView(0);
		boolean shown = edt(menuItem(Messages.get("Item_Rulers"))::isSelected);
		if (!shown)
			click(Messages.get("Item_Rulers"));
		Thread.sleep(300);
		settle();
		assertTrue(edt(ruler::isShowing));
		int[] paints = { 0 };
		edt(() -> { ruler.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0) {
			@Override
			public void paintBorder(java.awt.Component c, java.awt.Graphics g, int x, int y, int w, int h) {
				paints[0]++;
			}
		}); return null; });
		for (int row = 0; row < 3; row++) {
			int r = row;
			clickLater(Messages.get("Preferences"));
			PreferencesDialog d = waitForWindow(PreferencesDialog.class, 10000);
			int before = edt(() -> {
				unitsCombo(d).setSelectedIndex(r);
				button(d, Messages.get("OK")).doClick();
				return paints[0];
			});
			waitFor(() -> !d.isShowing(), 10000);
			assertEquals(stored[row], Preferences2.getInstance().get("RulerUnits"));
			// the shown rulers are drawn again in the new units at once
			waitFor(() -> paints[0] > before, 5000);

			clickLater(Messages.get("Preferences"));
			PreferencesDialog again = waitForWindow(PreferencesDialog.class, 10000);
			assertEquals(row, (int) edt(() -> unitsCombo(again).getSelectedIndex()));
			edt(() -> { button(again, Messages.get("Cancel")).doClick(); return null; });
			waitFor(() -> !again.isShowing(), 10000);
		}
		// the other tests expect the setting as it was, and no rulers
		edt(() -> { ruler.setBorder(null); return null; });
		if (!shown)
			click(Messages.get("Item_Rulers"));
		if (old == null) {
			Preferences2.getInstance().remove("RulerUnits", "2");
		} else {
			Preferences2.getInstance().set("RulerUnits", old);
		}
	}
}

/*
 * A single shared factory that maps each DialogFactory creation method to a concrete dialog class.
 * Callers receive dialogs through interface or base types such as ShareDialog2, BaseDialog,
 * MixWizard and ColumnSet, so they never name the implementations. The instance is built eagerly
 * and returned by getInstance. Each create method builds a new dialog on every call.
 */
package com.gallarel.dialogs;

import java.awt.Frame;

import javax.swing.JDialog;

import com.gallarel.mixer.MixDialog;
import com.gallarel.mixer.MixWizard;
import com.gallarel.mixer.QuickMixAddDialog;
import com.gallarel.mixer.QuickMixDialog;
import com.gallarel.framework.ui.ColumnSet;
import com.gallarel.model.Album;

/**
 * Factory for the application's dialogs. Singleton.
 */
public final class DialogFactoryImpl implements DialogFactory {
	/**
	 * Built when the class loads, so getInstance needs no locking and returns the same object
	 * every time.
	 */
	private static DialogFactoryImpl instance = new DialogFactoryImpl();

	public static DialogFactoryImpl getInstance() {
		return instance;
	}

	public final ShareDialog2 createShareDialog(Frame f) {
		return new ShareDialog(f);
	}

	public final FileChooserBaseDialog createFileChooser(Frame frame, String t, boolean p, boolean s) {
		return new ImageChooserDialog(frame, t, true, true);
	}

	public final FileChooserBaseDialog createImageChooser(Frame frame, boolean s) {
		return new ImageChooserDialog(frame, true);
	}

	public final FileChooserBaseDialog createSimpleDialogForDialog(JDialog dialog, boolean s) {
		return new ImageChooserDialog(dialog, false);
	}

	/**
	 * Both createTextDialog overloads build a FontStyleDialog for the given album. This one passes
	 * no string, while the other also forwards t.
	 */
	public final BaseDialog createTextDialog(Frame frame, Album d) {
		return new FontStyleDialog(frame, d);
	}

	public final BaseDialog createTextDialog(Frame frame, String t, Album d) {
		return new FontStyleDialog(frame, t, d);
	}

	public final RegisterDialog createRegisterDialog(Frame frame, String ti, String te, String f) {
		return new ImageButtonDialog(frame, ti, te, f);
	}

	public final ProjectSettingsDialog createSettingsDialog(Frame frame, String t, boolean p) {
		return new AlbumPropertiesDialog(frame, t, true);
	}

	public final MixWizard createNewProjectWizard(Frame frame, String u) {
		return new QuickMixDialog(frame, u);
	}

	/**
	 * The startup dialog is an AboutDialog, returned through the ColumnSet type.
	 */
	public final ColumnSet createStartupDialog() {
		return new AboutDialog();
	}

	/**
	 * Unlike the other methods, this returns its concrete type directly, forwarding the album and
	 * index unchanged.
	 */
	public final LinkEditDialog createLinkDialog(Frame frame, Album d, int i) {
		return new LinkEditDialog(frame,d,i);
	}

	public final MixDialog createProjectDialog(Frame frame, Album d) {
		return new QuickMixAddDialog(frame,d);
	}
}

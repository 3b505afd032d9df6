package com.gallarel.dialogs;

import java.awt.Frame;

import javax.swing.JDialog;

import com.gallarel.mixer.MixDialog;
import com.gallarel.mixer.MixWizard;
import com.gallarel.framework.ui.ColumnSet;
import com.gallarel.model.Album;

/**
 * Factory for creating the application's dialogs.
 */
public interface DialogFactory {

	/**
	 * @param owner
	 *            the Frame that will own the new dialog object
	 */
	public ShareDialog2 createShareDialog(Frame owner);

	/**
	 * @param owner
	 *            the Frame that will own the new dialog object
	 * @param album
	 *            the album the dialog works on
	 */
	public BaseDialog createTextDialog(Frame owner, Album album);

	/**
	 * @param owner
	 *            the Frame that will own the new dialog object
	 * @param title
	 *            the title for the new dialog
	 * @param currentAlbum
	 *            the album the dialog works on
	 */
	public BaseDialog createTextDialog(Frame owner, String title,
			Album currentAlbum);

	/**
	 * Each create method returns a new dialog owned by the window it is given.
	 */
	public FileChooserBaseDialog createFileChooser(Frame owner, String title,
			boolean multiSelect, boolean withExtra);

	public FileChooserBaseDialog createImageChooser(Frame owner,
			boolean multiSelect);

	/**
	 * This is the variant for a chooser opened over another dialog; it takes a JDialog owner
	 * instead of a Frame, so the chooser stays tied to that dialog.
	 */
	public FileChooserBaseDialog createSimpleDialogForDialog(JDialog owner,
			boolean multiSelect);

	public RegisterDialog createRegisterDialog(Frame owner, String title, String col1,
			String col2);

	public ProjectSettingsDialog createSettingsDialog(Frame owner, String s,
			boolean msg_only);

	public MixWizard createNewProjectWizard(Frame owner, String demo);

	/**
	 * This is the only member that takes no owner and creates no dialog.
	 */
	public ColumnSet createStartupDialog();

	public LinkEditDialog createLinkDialog(Frame owner, Album album, int pg);

	public MixDialog createProjectDialog(Frame owner, Album album);

}

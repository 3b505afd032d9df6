/*
 * Modal dialog wrapping a JFileChooser with a header, a preview pane and a status label, run in
 * one of two modes picked from the filter string: choosing a photo file, or choosing a folder that
 * holds a project file. The chooser's Open and Cancel actions land in actionPerformed, which
 * records an acceptable path, sets approved only for the approve command, flushes cached images
 * and hides the dialog; callers then read isApproved and getPath. Selection changes drive the
 * preview through propertyChange, and in album mode entering a project folder approves it at once.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import com.gallarel.model.ProjectFiles;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.Messages;

/**
 * This dialog is used to select image files and (sometimes, for
 * projects) directories. It displays an area for previewing the currently
 * selected file and a panel of standard buttons (Open, Cancel, etc.).
 */

public class ImageChooserDialog2 extends JDialog implements ActionListener,
		PropertyChangeListener {

	private JFileChooser fileChooser;
	private JLabel label;
	private ImagePreview previewPanel;
	/**
	 * Preview image shared with the preview panel; set to null when the dialog closes or the
	 * selection is cleared.
	 */
	Image image;
	File file;
	/**
	 * Last accepted path; stays null until actionPerformed accepts a file or folder, and Cancel
	 * leaves it as it was.
	 */
	private String path = null;
	/**
	 * Only ever set to true in this class, so once approved the flag stays set.
	 */
	private boolean approved = false;
	/**
	 * While true, isApproved reports false; propertyChange clears it when a readable file is
	 * selected.
	 */
	boolean busy = false;
	private Icon icon;

	ChooserMode mode;
	/**
	 * Created only in album mode; actionPerformed flushes and empties it each time the dialog
	 * closes.
	 */
	ArrayList images;

	private static Logger logger = Logger.getLogger(ImageChooserDialog2.class);

	public ImageChooserDialog2(Frame frame, String title, String startDir,
			String filterStr) {
		super(frame, Messages.getMessage("AppName"), true);
		init(title, startDir, filterStr);
	}

	public ImageChooserDialog2(Dialog dialog, String title, String startDir,
			String filterStr) {
		super(dialog, Messages.getMessage("AppName"), true);
		init(title, startDir, filterStr);
	}

	/**
	 * filterStr must not be null, as equals is called on it; when it matches the project extension
	 * the chooser switches to album mode, accepting directories, showing album icons and using its
	 * own approve label. A null startDir lets JFileChooser open in its default directory.
	 */
	private void init(String title, String startDir, String filterStr) {
		File currentDir = null;
		if (startDir != null)
			currentDir = new File(startDir);
		fileChooser = new JFileChooser(currentDir);
		String descrip = Messages.getMessage("YearbookImages");
		if (filterStr.equals(Messages.getMessage("proj_nodot_ext"))) {
			mode = ChooserMode.CHOOSEALBUM;
			descrip = MessageFormat.format(
					Messages.getMessage("dialog.open.filter"), Messages
							.getMessage("AppName"));
			fileChooser.setFileView(new AlbumFileView(this));
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setApproveButtonText(Messages
					.getMessage("dialog.open.button.approve"));
			icon = new ImageIcon(getClass().getResource(
					"/images/dlg/album.png"));
			images = new ArrayList();
		} else {
			mode = ChooserMode.CHOOSEPHOTO;
			icon = new ImageIcon(getClass().getResource(
					"/images/dlg/camera.png"));
		}
		// The same filterStr, split into a list, gives the accepted extensions; with the
		// accept-all filter and multi-selection off, at most one matching entry can be chosen.
		ExtensionFileFilter filter = new ExtensionFileFilter(AppUtil
				.splitList(filterStr), descrip);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(filter);
		fileChooser.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Any failure while building the layout is passed to ErrorReporter, and the steps after
		// it, including the listeners, are skipped.
		try {
			DialogHeader header;
			String desc = "Select a photo from the list below and preview it in the area on the right. Once you have located the desired file, click the Open button or double-click the file name to add it to your album.";
			if (mode == ChooserMode.CHOOSEALBUM)
				desc = Messages.getMessage("DirFilePreviewHeader");
			header = new DialogHeader(title, desc, icon);

			getContentPane().add(header, BorderLayout.NORTH);

			// this preview panel will show a thumbnail image for the selected
			// file
			previewPanel = new ImagePreview(this);
			previewPanel.setPreferredSize(new Dimension(184, 184));

			JPanel jp = new JPanel();
			jp.setLayout(new BorderLayout());

			JPanel previewHolder = new JPanel();
			previewHolder.setMinimumSize(new Dimension(128, 128));
			previewHolder.setPreferredSize(new Dimension(256, 256));
			JPanel jp2 = new JPanel();
			label = new JLabel(Messages.getMessage("SelectFile"),
					SwingConstants.LEFT);
			label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			jp2.setLayout(new BorderLayout());
			jp2.add(new JSeparator(), BorderLayout.NORTH);
			jp2.add(label, BorderLayout.SOUTH);

			jp.add(fileChooser, BorderLayout.CENTER);
			jp.add(jp2, BorderLayout.SOUTH);
			previewHolder.setLayout(new BorderLayout());
			previewHolder.add(new JScrollPane(previewPanel),
					BorderLayout.CENTER);
			previewHolder.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEmptyBorder(5, 0, 12, 5), Messages
							.getMessage("Preview"),
					TitledBorder.CENTER, TitledBorder.CENTER));
			getContentPane().add(previewHolder, BorderLayout.EAST);
			getContentPane().add(jp, BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(getOwner());
			this.addWindowListener(new WindowCloser(this));
			fileChooser.addActionListener(this);
			fileChooser.addPropertyChangeListener(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/** Same as getPath. */
	public final String getSelectedPath() {
		return getPath();
	}

	public final String getPath() {
		return this.path;
	}

	/**
	 * Returns false while busy is set, otherwise whether an approve command was accepted.
	 */
	public final boolean isApproved() {
		if (this.busy)
			return false;
		return this.approved;
	}

	public void actionPerformed(ActionEvent e) {
	   	File file = fileChooser.getSelectedFile();
    	// In album mode with nothing selected, the folder being shown is taken instead, so a
    	// project folder can be opened just by being inside it.
    	if((mode==ChooserMode.CHOOSEALBUM)&&(file==null)) {
    		file=fileChooser.getCurrentDirectory();
    	}
		// The path is stored only for a file in photo mode or a project-holding directory in album
		// mode; for example, a directory in photo mode leaves path unchanged.
		if ((file != null)
				&& (((file.isFile() && (mode == ChooserMode.CHOOSEPHOTO)) || (file
						.isDirectory()
						&& (mode == ChooserMode.CHOOSEALBUM) && ProjectFiles
						.containsProjectFile(file)))))
		{
			path = file.getPath();
			// Only the approve command sets approved; Cancel still hides the dialog below but
			// leaves approved as it was.
			if (e.getActionCommand() == "ApproveSelection")
			  approved = true;
		}
		// Each cached image is flushed and its slot nulled before the list is cleared, whatever
		// the outcome.
		if (images != null) {
			for (int i = 0; i < images.size(); ++i) {
				Image img = (Image) images.get(i);
				images.set(i, null);
				img.flush();
			}
			images.clear();
		}
		image = null;
		this.setVisible(false);
	}

	/**
	 * A null selection clears the preview; a readable file is loaded as a thumbnail and the label
	 * invites a double-click; otherwise the label says whether the entry is an unreadable file or
	 * not a file.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals(
				JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
			File file = (File) e.getNewValue();
			if (file == null) {
				image = null;
				previewPanel.repaint();
				return;
			}
			if (file.canRead()) {
				this.busy = false;
				this.previewPanel.showFile(file);
				this.previewPanel.getThumb();
				this.previewPanel.repaint();
				this.label.setText(Messages.getMessage("DblClickForFile"));
			} else {
				if (file.isFile())
					this.label.setText(Messages.getMessage("NotReadable"));
				else
					this.label.setText(Messages.getMessage("NotAFile"));
			}
		} else if (e.getPropertyName().equals(
				JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
			File file = (File) e.getNewValue();
			logger.debug(file.getName());
			// Entering a project folder in album mode fires a synthetic approve event; with no
			// file selected, actionPerformed then takes the current folder and closes the dialog
			// approved.
			if ((file != null) && (mode == ChooserMode.CHOOSEALBUM)
					&& (ProjectFiles.containsProjectFile(file)))
				actionPerformed(new ActionEvent(fileChooser, 0,
						JFileChooser.APPROVE_SELECTION));
		}
	}
}

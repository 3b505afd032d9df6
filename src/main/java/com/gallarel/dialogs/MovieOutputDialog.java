/*
 * Non-modal dialog that takes a movie file name and an output folder, then builds and exports the
 * movie while showing two progress bars. show creates the dialog and displays it. startBuild
 * checks the name, asks before overwriting, stores outputPath, locks the inputs and starts a
 * DialogActionHandler. run builds through SlideshowBuilder, exports using the outputPath that
 * startBuild set, and reports success or errors. The builder's progress callbacks pass their Swing
 * changes to the event thread with invokeLater. cancel notifies the registered listeners, sets the
 * volatile cancelled flag that run checks after building, and hides the dialog.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import quicktime.QTException;

import com.gallarel.event.ProgressEvent;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Album;
import com.gallarel.editor2.OutputTarget;
import com.gallarel.editor2.SlideshowBuilder;
import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.LengthLimitedDocument;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/**
 * A dialog for choosing the name and location of a movie and displaying
 * the progress of its creation.
 */
public class MovieOutputDialog extends JDialog implements ProgressListener,
                                                          Runnable {

	/**
	 * Shows the title and message; startBuild switches its subtitle to the working text.
	 */
	private HeaderPanel header;
	/**
	 * Within this class the file is only logged; the export location comes from outputPath.
	 */
	private File outputFile;

	// Displays a percentage of completion for the current operation.
	JProgressBar progressBar;
	/**
	 * Overall progress from 0 to 100; run sets it to 100 once the export returns.
	 */
	JProgressBar totalProgressBar;
	// Text label describing the current operation.
	JLabel operationLabel;
	// The listeners for this dialog.
	EventListenerList listeners = new EventListenerList();
	// Indicates whether the current operation was cancelled.
	volatile boolean cancelled = false;
	/**
	 * Its document limits it to 27 characters.
	 */
	private JTextField nameField = new JTextField();
	/**
	 * The user cannot type here; browseForFolder changes it from the folder chooser.
	 */
	JTextField locationField = new JTextField();
	private JButton beginButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton browseButton;
	private Album movie;
	/**
	 * Output kind: 9 builds for DV, 10 and 12 for computer, 11 for web; 9 also selects the .dv
	 * extension.
	 */
	private int type;
	/**
	 * Folder plus file name without an extension, set by startBuild and passed to exportMovie.
	 */
	private String outputPath;

	private static Logger logger = Logger.getLogger(MovieOutputDialog.class);

	/**
	 * Constructs the dialog displaying the progress
	 */
	private MovieOutputDialog(Frame frame, File outputFile, Album movie, int type) {
		// Non-modal, so setVisible in show returns at once instead of waiting for the dialog to
		// close.
		super(frame, "Movie Output", false);
		this.movie = movie;
		this.type = type;
		this.outputFile = outputFile;
		logger.debug(this.outputFile.getAbsolutePath());

		// The window's close box does nothing, so the buttons are the way out.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		ImageIcon headerIcon = new ImageIcon(this.getClass().getResource("/images/dlg/makemovie.png"));
		this.header = new HeaderPanel(Messages.get("MakeMovie.Header.Title"), Messages.get("MakeMovie.Header"), headerIcon);
		this.getContentPane().add(this.header, BorderLayout.NORTH);

		// Holds the filename, location and progress controls.
		JPanel panel = new JPanel(new GridBagLayout());

		// Row 0, column 0
		JLabel nameLabel = new JLabel("Movie Filename:");
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 0;
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(10, 10, 2, 0);
		panel.add(nameLabel, labelConstraints);

		File pf = new File(this.movie.project.getPath());
		LengthLimitedDocument document = new LengthLimitedDocument();
		document.setMaxLength(27);
		this.nameField.setDocument(document);
		// The default name is the project folder's name plus " Movie", cut to the document's
		// 27-character limit; for example, a 25-character project name gives 31 characters, which
		// are trimmed to 27.
		String defaultFileName = pf.getName() + " Movie";
		if (defaultFileName.length() > 27) {
			defaultFileName = defaultFileName.substring(0, 27);
		}
		this.nameField.setText(defaultFileName);
		// Row 0, column 1
		GridBagConstraints nameConstraints = new GridBagConstraints();
		nameConstraints.gridx = 1;
		nameConstraints.gridy = 0;
		nameConstraints.fill = GridBagConstraints.HORIZONTAL;
		nameConstraints.anchor = GridBagConstraints.CENTER;
		nameConstraints.insets = new Insets(10, 10, 2, 150);
		panel.add(this.nameField, nameConstraints);

		// Row 1, column 0
		JLabel locationLabel = new JLabel("Output Location:");
		labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 1;
		labelConstraints.anchor = GridBagConstraints.WEST;
		labelConstraints.insets = new Insets(10, 10, 20, 0);
		panel.add(locationLabel, labelConstraints);
		
		// The default output folder is the localized movies folder on macOS and the "My Video"
		// default folder elsewhere.
		String path = null;
		if (AppUtil.isMac()) {
			path = Preferences2.getMacFolder(Messages.get("MacMoviesFolder"));
		} else {
			path = Preferences2.getDefaultFolder("My Video");
		}
		
		this.locationField.setEditable(false);
		this.locationField.setText(path);
		// Row 1, column 1
		GridBagConstraints locationConstraints = new GridBagConstraints();
		locationConstraints.gridx = 1;
		locationConstraints.gridy = 1;
		// The weight gives the location field the extra width in its row.
		locationConstraints.weightx = 10;
		locationConstraints.fill = GridBagConstraints.HORIZONTAL;
		locationConstraints.anchor = GridBagConstraints.CENTER;
		locationConstraints.insets = new Insets(10, 10, 20, 2);
		panel.add(this.locationField, locationConstraints);

		ImageIcon folderIcon = new ImageIcon(this.getClass().getResource("/images/dlg/open.gif"));
		this.browseButton = new JButton();
		this.browseButton.setIcon(folderIcon);
		this.browseButton.setRequestFocusEnabled(false);
		this.browseButton.addActionListener(new DispatchActionListener(this));
		// Row 1, column 2
		GridBagConstraints browseConstraints = new GridBagConstraints();
		browseConstraints.gridx = 2;
		browseConstraints.gridy = 1;
		browseConstraints.anchor = GridBagConstraints.EAST;
		browseConstraints.fill = GridBagConstraints.NONE;
		browseConstraints.insets = new Insets(8, 1, 20, 10);
		browseConstraints.ipadx = 1;
		browseConstraints.ipady = 3;
		panel.add(this.browseButton, browseConstraints);

		// Row 2
		this.operationLabel = new JLabel("Current Operation: ");
		labelConstraints = new GridBagConstraints();
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 2;
		labelConstraints.gridwidth = 3;
		labelConstraints.anchor = GridBagConstraints.SOUTHWEST;
		labelConstraints.insets = new Insets(15, 10, 2, 0);
		panel.add(this.operationLabel, labelConstraints);
		// Add the progress bar
		this.progressBar = new JProgressBar(0, 100);
		// Row 3
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);
		panel.add(this.progressBar, gridBagConstraints);

		JLabel progressLabel = new JLabel(Messages.get("BurnProgressLbl"));
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints1.insets = new Insets(0, 10, 2, 0);
		panel.add(progressLabel, gridBagConstraints1);

		// Add the progress bar
		this.totalProgressBar = new JProgressBar(0, 100);
		// Row 5
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 5;
		gridBagConstraints2.gridwidth = 3;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.weightx = 0.5;
		gridBagConstraints2.insets = new Insets(0, 10, 10, 10);
		panel.add(this.totalProgressBar, gridBagConstraints2);

		// Add the cancel and begin buttons
		this.cancelButton.setText(Messages.get("Cancel"));
		this.cancelButton.addActionListener(new ProgressActionListener(this));

		this.beginButton.setText("Begin");
		this.beginButton.setRequestFocusEnabled(false);
		this.beginButton.addActionListener(new DelegateActionListener(this));
		// Cancel and Begin are given the same preferred size.
		AppUtil.equalizePreferredSize(new JButton[] { this.cancelButton, this.beginButton });
		new DefaultButtonBinder(this, this.beginButton);

		this.getContentPane().add(panel, BorderLayout.CENTER);

		Box buttonPanel = Box.createHorizontalBox();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(this.cancelButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(this.beginButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		this.setResizable(false);
		// The content width is fixed at 500 pixels and keeps its natural height; this is set
		// before pack so pack sizes the window to it.
		this.getContentPane().setPreferredSize(new Dimension(500, this.getContentPane().getPreferredSize().height));
		this.pack();
		this.setLocationRelativeTo(this.getOwner());
	}

	public static void show(Album movie, File outputFile, int type) {
		MovieOutputDialog dialog = new MovieOutputDialog(AppContext.current.getFrame(), outputFile, movie, type);
		dialog.setVisible(true);
	}

	/**
	 * Builds the QuickTime movie and displays success or error information
	 * to the user.
	 */
	public void run() {
		try {
			SlideshowBuilder builder = null;
			// Type 9 selects DV output, 10 and 12 select computer output, and 11 selects web
			// output; any other type leaves builder null, and the exception that follows is caught
			// and reported by the Throwable branch.
			switch (this.type) {
				case 9:
					builder = new SlideshowBuilder(this.movie, this, OutputTarget.DV);
					break;
				case 10:
					builder = new SlideshowBuilder(this.movie, this, OutputTarget.COMPUTER);
					break;
				case 11:
					builder = new SlideshowBuilder(this.movie, this, OutputTarget.WEB);
					break;
				case 12:
					builder = new SlideshowBuilder(this.movie, this, OutputTarget.COMPUTER);
					break;
			}
			
			// A cancel made during the build is checked only after this call returns, so an export
			// never starts once cancelled is set.
			builder.buildMovie(60, 70);
			if (this.cancelled) {
				return;
			}
			// Render the actual movie.
			File movieFile = builder.getOutputFile();
			// Cancel is disabled while exporting and enabled again once the export returns or
			// fails.
			this.setCancelEnabled(false);
			File finalFile;
			try {
				finalFile = builder.exportMovie(movieFile, outputPath, this.type, 100);
			} finally {
				this.setCancelEnabled(true);
			}
			// The bars are filled on the event thread because Swing components must be changed
			// there.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					totalProgressBar.setValue(100);
					progressBar.setValue(100);
				}
			});
			logger.debug("Done building movie");
			// invokeAndWait blocks this thread until the success task has run on the event thread.
			SwingUtilities.invokeAndWait(new ShowMovieSuccessTask(this, finalFile));
		} catch (QTException ex) {
			// Certain QuickTime error codes, such as a user cancel, are not reported.
			if (ex.errorCode() != -128 && ex.errorCode() != -2019) {
				ErrorReporter.report(ex);
			}
		} catch (Throwable ex) {
			// Any other failure, including runtime exceptions and errors, is reported with the
			// localized movie creation message.
			ErrorReporter.report(ex, Messages.get("MovieCreationError"));
		}
	}

	public final void startBuild() {
		// Ensure we have a valid path.
		String fileName = this.nameField.getText();
		if (fileName == null) {
			return;
		}
		// Cleaning can shorten the name; if fewer than 2 characters remain, for example from a
		// one-letter name, the method returns without a message.
		fileName = FileUtils.cleanFileName(fileName);
		if (fileName.length() < 2) {
			return;
		}

		// Ensure we are allowed to overwrite the file.
		String extension = ".mov";
		// Type 9 gets .dv; every other type gets .mov, and the type 12 branch gives the same value
		// as the default.
		if (this.type == 9) {
			extension = ".dv";
		} else if (this.type == 12) {
			extension = ".mov";
		}
		String targetDirectory = this.locationField.getText();
		File parentDir = new File(targetDirectory);
		if (!parentDir.exists()) {
			// mkdir creates only the last level of the path.
			parentDir.mkdir();
		}
		File target = new File(parentDir, fileName + extension);
		// The overwrite check uses the name with its extension, while outputPath below leaves the
		// extension off.
		if (target.exists()) {
			Object[] options = new Object[] { Messages.get("Replace"), Messages.get("Cancel") };
			// Cancel is the default button; any answer other than Replace, including closing the
			// prompt (-1), stops the build.
			int selected = JOptionPane.showOptionDialog(this, Messages.get("MovieExists"), Messages.get("Warning"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			if (selected != 0) {
				return;
			}
		}

		this.outputPath = targetDirectory + File.separator + fileName;
		
		// The name, folder and Begin controls are locked so that outputPath stays the same during
		// the build; Cancel stays enabled.
		this.beginButton.setEnabled(false);
		this.browseButton.setEnabled(false);
		this.nameField.setEnabled(false);
		
		this.header.setSubtitle(Messages.get("MakeMovie.Header.Working"));

		DialogActionHandler handler = new DialogActionHandler(this, AppContext.current.getFrame());
		handler.start();
	}

	// Status messages are not shown by this dialog.
	public final synchronized void setStatusMessage(String text) {
	}

	/**
	 * Returns the current value (as a percentage) of the progress bar.
	 */
	public final synchronized int getProgress() {
		// The value is read straight from the bar, so a value passed in by a setter appears here
		// only after its posted task has run on the event thread.
		return this.progressBar.getValue();
	}

	public final synchronized int getTotalProgress() {
		return this.totalProgressBar.getValue();
	}

	/**
	 * Returns the maximum value of the progress bar.
	 */
	public final synchronized int getProgressMaximum() {
		return this.progressBar.getMaximum();
	}

	/**
	 * This posts a SetProgressMaximumTask, not a value task; what it changes on the bar depends on
	 * that task.
	 */
	public final synchronized void setProgress(int percentage) {
		SetProgressMaximumTask aTask = new SetProgressMaximumTask(this, percentage);
		SwingUtilities.invokeLater(aTask);
	}

	public final int getTotalProgressMaximum() {
		return this.totalProgressBar.getMaximum();
	}

	public final void setTotalProgress(int percentage) {
		// This posts a SetSecondaryProgressMaximumTask for the overall bar; like setProgress, it
		// does not change the bar directly.
		SetSecondaryProgressMaximumTask aTask = new SetSecondaryProgressMaximumTask(this, percentage);
		SwingUtilities.invokeLater(aTask);
	}

	/**
	 * Sets the text label for the current operation being performed.
	 * @param currentTask the label
	 */
	public final synchronized void setCurrentTask(String currentTask) {
		SetOperationTextTask task = new SetOperationTextTask(this, currentTask);
		// The label text changes only after the task has run on the event thread.
		SwingUtilities.invokeLater(task);
	}

	public final synchronized void setProgressMaximum(int percentage) {
		// Swing is not thread-safe, so all Swing updates must happen on the
		// event dispatch thread.
		SetProgressValueTask aTask = new SetProgressValueTask(this, percentage);
		SwingUtilities.invokeLater(aTask);
	}

	/**
	 * This posts a ProgressValueUpdater, which is a different task class from the one
	 * setProgressMaximum posts.
	 */
	public final synchronized void setCurrentProgress(int percentage) {
		ProgressValueUpdater task = new ProgressValueUpdater(this, percentage);
		SwingUtilities.invokeLater(task);
	}

	/**
	 * Returns the dialog.
	 */
	public final JDialog getDialog() {
		return this;
	}

	/**
	 * run calls this from its own thread, so the change is posted to the event thread; the
	 * parameter is final so the anonymous Runnable can read it.
	 */
	private void setCancelEnabled(final boolean enabled) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cancelButton.setEnabled(enabled);
			}
		});
	}

	public final void setButtonsEnabled(boolean enabled) {
		// Despite the name, this posts a ProgressIndeterminateUpdater built with the flag, and it
		// does not touch the buttons directly.
		ProgressIndeterminateUpdater task = new ProgressIndeterminateUpdater(this, enabled);
		SwingUtilities.invokeLater(task);
	}

	/**
	 * Adds a listener for the progress dialog.
	 */
	public final void addListener(ItemSelectionListener listener) {
		// cancel calls onSelect on every listener added here before it sets the cancelled flag.
		this.listeners.add(ItemSelectionListener.class, listener);
	}

	// The process is not tracked by this dialog.
	public final void setProcess(Process process) {
	}

	public final void showStatus(String title, String status) {
		// Every call throws, so callers must not use this on this dialog.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public final boolean isCancelled() {
		// Every call throws; run reads the volatile cancelled field directly instead.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Lets the user pick the folder the movie is written to.
	 */
	static void browseForFolder(MovieOutputDialog dialog, ActionEvent event) {
		// The chooser opens in the parent of the current folder, so the current folder appears as
		// an entry; an empty field has no parent, and the chooser then opens in its default
		// directory.
		JFileChooser chooser = new JFileChooser(new File(dialog.locationField.getText()).getParentFile());
		chooser.setFileHidingEnabled(true);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setApproveButtonText(Messages.get("SelectFolder"));
		if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
			// Only an approved choice replaces the folder; cancelling the chooser keeps the old
			// one.
			dialog.locationField.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * Notifies the listeners of the cancellation and hides the dialog.
	 */
	static void cancel(MovieOutputDialog dialog) {
		ItemSelectionListener[] registered = dialog.listeners.getListeners(ItemSelectionListener.class);
		// Each listener gets a new ProgressEvent whose source is this dialog.
		for (int i = 0; i < registered.length; i++) {
			registered[i].onSelect(new ProgressEvent(dialog));
		}
		// The field is volatile, so the thread running run sees the change when it checks the flag
		// after buildMovie returns.
		dialog.cancelled = true;
		dialog.setVisible(false);
	}
}

/*
 * Builds the wizard page where the user picks the folder to export into: a header worded for the
 * export type above a directory-only file chooser. The folder stored under OutputDir comes from
 * getOutputFile, which the page and its chooser listener call on rendering, recycling, chooser
 * changes and before Next or Finish. Before leaving, checkOutputFolder asks what to do when that
 * folder already exists, and may empty it or keep the user on the page.
 */
package com.gallarel.export.wizard;

import com.gallarel.editor2.ExportType;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.WidthLimitedLabel;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.apache.log4j.Logger;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

public class OutputLocationPage extends WizardPage {
	private static Logger log = Logger.getLogger(OutputLocationPage.class);
	private ExportType exportType;

	private WidthLimitedLabel header;
	/**
	 * Package-private so the chooser listener can set its selection.
	 */
	JFileChooser chooser;
	
	public OutputLocationPage() {
		// Without an argument the page behaves as a calendar export.
		this(ExportType.CALENDAR);
	}
	
	public OutputLocationPage(ExportType exportType) {
		this.exportType = exportType;
		try {
			this.setLayout(new BorderLayout());
			
			String headerDisplayText = null;
			
			// Export types not listed here, such as PRINTSERVICE, leave the header text null.
			switch (this.exportType) {
			case PHOTOBOOK:
				headerDisplayText = MessageFormat.format(Messages.getString("dialog.export.header.location.type"), Messages.getString("dialog.export.label.book"));
				break;
			case JPEG:
				headerDisplayText = Messages.getString("dialog.export.header.location");
				break;
			case CALENDAR:
				headerDisplayText = MessageFormat.format(Messages.getString("dialog.export.header.location.type"), Messages.getString("dialog.export.label.calendar"));
				break;
			case GREETINGCARD:
				headerDisplayText = MessageFormat.format(Messages.getString("dialog.export.header.location.type"), Messages.getString("dialog.export.label.card"));
				break;
			}

			header = new WidthLimitedLabel(headerDisplayText);

			this.add(header, BorderLayout.NORTH);

			chooser = new JFileChooser();
			chooser.setName("OutputDir");
			// Without the chooser's own approve and cancel buttons, the wizard's navigation
			// buttons end the step.
			chooser.setControlButtonsAreShown(false);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			OutputDirListener listener = new OutputDirListener(this);
			chooser.addPropertyChangeListener(listener);
			FileUtils.configureChooser(chooser, false);

			this.add(chooser, BorderLayout.CENTER);
		} catch (Exception e) {
			// A failure here is only reported, so the page may lack its header or chooser.
			ErrorReporter.report(e);
		}
	}
	
	public static String getDescription() {
		return Messages.getString("dialog.export.title.location");
	}

	protected void renderingPage() {
		putWizardData("OutputDir", getOutputFile());

		Dimension d = getParent().getPreferredSize();
		// Example: a parent preferring 500 pixels of width limits the header to 480.
		header.setMaxWidth(d.width - 20);
	}
	
	protected void recycle() {
		putWizardData("OutputDir", getOutputFile());
	}

	public WizardPanelNavResult allowNext(String stepName, Map settings,
			Wizard wizard) {
		return checkOutputFolder(settings);
	}

	public WizardPanelNavResult allowFinish(String stepName, Map settings,
			Wizard wizard) {
		return checkOutputFolder(settings);
	}

	private WizardPanelNavResult checkOutputFolder(Map settings) {
		// A folder name typed into the chooser's field is read here, as nothing else reports it.
		putWizardData("OutputDir", getOutputFile());
		// Without an application context the existing-folder check is skipped and the step always
		// proceeds.
		if (AppContext.instance != null) {
			File outputDir = (File) settings.get("OutputDir");
			log.debug("Output folder: " + outputDir);
			if (outputDir.exists()) {
				int answer = JOptionPane.showConfirmDialog(this,
						"<html>A \"" + outputDir.getName()
								+ "\" album ouput folder already exists.<br>"
								+ "<br>"
								+ "Would you like to delete the contents of the existing output<br>"
								+ "folder before exporting new pages?</html>",
						"Album Output Folder Exists", JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE);

				// Yes empties the folder and proceeds, No keeps its contents and proceeds, and
				// Cancel or closing the dialog stays on this page.
				if (answer == JOptionPane.YES_OPTION) {
					FileUtils.deleteContents(outputDir);
				}
				if (answer == JOptionPane.CANCEL_OPTION
						|| answer == JOptionPane.CLOSED_OPTION) {
					return WizardPanelNavResult.REMAIN_ON_PAGE;
				}
			}
		}
		return WizardPanelNavResult.PROCEED;
	}
	
	/**
	 * Starts from the selected folder, or the current directory when none is selected, lets a
	 * non-blank typed name override it, and then appends an album-specific subfolder.
	 */
	final File getOutputFile() {
		File outputDir = chooser.getSelectedFile();
		if (outputDir == null)
			outputDir = chooser.getCurrentDirectory();
		// The Folder name field shows the chosen folder's path, or a folder the user typed there.
		String typed = chooser.getUI() instanceof BasicFileChooserUI ? ((BasicFileChooserUI) chooser.getUI()).getFileName() : null;
		// A relative name is resolved against the current directory, so typing exports while in
		// /home/u gives /home/u/exports; a blank field is ignored.
		if (typed != null && !(typed = typed.trim()).isEmpty())
			outputDir = new File(typed).isAbsolute() ? new File(typed) : new File(chooser.getCurrentDirectory(), typed);

		if (AppContext.instance != null) {
			// The subfolder is the project file's full name, sanitized, plus a suffix for the
			// export type; if that name sanitizes to Trip, a calendar export gives
			// outputDir/Trip_CALENDAR.
			String albumName = FileUtils.sanitizeFileName(AppContext.instance.getAlbum().projectFile.getName());

			switch (this.exportType) {
			case PHOTOBOOK:
				albumName = albumName.concat("_PHOTOBOOK");
				break;
			case JPEG:
				albumName = albumName.concat("_JPEG");
				break;
			case CALENDAR:
				albumName = albumName.concat("_CALENDAR");
				break;
			case GREETINGCARD:
				albumName = albumName.concat("_CARD");
				break;
			case PRINTSERVICE:
				albumName = albumName.concat("_PRINTSERVICE");
				break;
			}
			
			return new File(outputDir, albumName);
		} else {
			// Without an application context the chosen folder is used as is.
			return outputDir;
		}
	}
}

/*
 * Carries out the choice made in a ShareDialog: perform reads the dialog's selectedOption and
 * dispatches to printing, CD or DVD compilation, movie output or one of four wizards through the
 * shared ProjectController. For DVD and movie output it first checks a preference that can switch
 * the feature off, then checks that the needed tools are present. Only after both checks pass does
 * it write the dialog's slide timeout into the project and start the job. actionPerformed only
 * delegates to perform, so a Swing event and a direct call behave alike.
 */
package com.gallarel.dialogs;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.BaseAction;
import com.gallarel.actions.CalendarWizardAction;
import com.gallarel.actions.ExportJpegWizardAction;
import com.gallarel.actions.GreetingCardWizardAction;
import com.gallarel.actions.PhotobookWizardAction;
import com.gallarel.actions.PrintAction;
import com.gallarel.editor2.SlideshowBuilder;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.util.InitQuicktime;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Do all the work to carry out the "Share" action.
 *
 */
final class ExportAction extends BaseAction {

	/**
	 * Dialog whose selectedOption, timeout and preview flag decide what perform does; they are
	 * read on each call, so the dialog must be filled in before the action fires.
	 */
	private ShareDialog options;
	
	/**
	 * Action constructor.
	 * @param key
	 * 		the i18n key
	 */
	public ExportAction(ShareDialog options, String key) {
		super(key);
		this.options = options;
	}

	/** {@inheritDoc} */
	@Override
	public final int perform() {
		ProjectController controller = AppContext.projectController;
		final int DEFAULT_DURATION = 5000;
		// Project's stored slide duration in milliseconds, or 5000 when the key is absent;
		// compared below with the dialog's timeout so the project is only rewritten when the two
		// differ.
		int slideDuration = controller.project.getString("preview.SlideDuration") != null ?
				controller.project.getInt("preview.SlideDuration") : DEFAULT_DURATION;
		// Values without a case, such as 6, do nothing and still return 0.
		switch(options.selectedOption) {
		case 1:
			ActionFactory.getAction(PrintAction.class).perform();
			break;
		case 2:
			// When the check fails the user is told and no compilation starts.
			if(!CDBurner.isAvailable(true)) {
				DialogLogger.logger.debug("CD burning executables were not found.");
				JOptionPane.showMessageDialog(AppContext.window.getMainFrame(), Messages.getString("FeatureNotAvailable.CD"));
				break;
			}
			controller.compileForCD(true);
			break;
		case 3:
			// Wizards are queued with invokeLater so they open after the current event has
			// finished.
			SwingUtilities.invokeLater(new StartWizardTask(ExportJpegWizardAction.class));
			break;
		case 4:
		// Cases 4 and 8 share this path; the only difference is the flag selectedOption == 4
		// passed to toolsInstalled and compileForDVD.
		case 8:
			boolean disableDvdCreation = false;
			String s;
			// A missing preference leaves output enabled; following Boolean.valueOf, any value
			// other than "true" in any letter case also leaves it enabled.
			if((s = Preferences2.getInstance().get("DisableDVDOutput")) != null) {
				disableDvdCreation = Boolean.valueOf(s).booleanValue();
			}
			if(disableDvdCreation) {
				ImageIcon icon = new ImageIcon(this.getClass().getResource("/images/dlg/dvd.png"));
				JOptionPane.showMessageDialog(AppContext.window.getMainFrame(),
						MessageFormat.format(Messages.getString("NoDVDsFromTrialMsg"),
						Messages.getString("AppName"), Messages.getString("VisitWebsite")), "", -1, icon);
			}
			else if(!DvdBurner.toolsInstalled(options.selectedOption == 4)) {
				DialogLogger.logger.debug("DVD burning executables were not found.");
				JOptionPane.showMessageDialog(AppContext.window.getMainFrame(), Messages.getString("FeatureNotAvailable.DVD"));
			}
			else {
				if(controller.hasMidiAudio(controller.project)) {
					int answer = JOptionPane.showConfirmDialog(AppContext.window.getMainFrame(),
							Messages.getString("ExportWithMidiWarning") , Messages.getString("Warning"), JOptionPane.YES_NO_OPTION);
					// Only an explicit No cancels; Yes or closing the dialog goes on to compile.
					if(answer == JOptionPane.NO_OPTION) {
						break;
					}
				}
				// Example: stored 5000 and dialog 3000, so the project gets 3000 before
				// compileForDVD runs.
				if(slideDuration != options.getTimeoutMillis()) {
					controller.project.setInt("preview.SlideDuration", options.getTimeoutMillis());
				}
				controller.compileForDVD(options.selectedOption == 4, options.isPreviewSelected());
			}
			break;
		case 5:
			SwingUtilities.invokeLater(new StartWizardTask(PhotobookWizardAction.class));
			break;
		case 7:
			controller.compileForCD(false);
			break;
		case 9:
		case 10:
		case 11:
		case 12:
			boolean disableMovieCreation = false;
			String ss;
			if((ss = Preferences2.getInstance().get("DisableMovieOutput")) != null) {
				disableMovieCreation = Boolean.valueOf(ss).booleanValue();
			}
			if(disableMovieCreation) {
				ImageIcon icon = new ImageIcon(this.getClass().getResource("/images/dlg/makemovie.png"));
				JOptionPane.showMessageDialog(AppContext.window.getMainFrame(),
						MessageFormat.format(Messages.getString("NoMoviesFromTrialMsg"),
						Messages.getString("AppName"), Messages.getString("VisitWebsite")), "", -1, icon);
			}
			else if(!SlideshowBuilder.isAvailable()) {
				DialogLogger.logger.debug("Movie rendering executables were not found.");
				JOptionPane.showMessageDialog(AppContext.window.getMainFrame(),
						Messages.getString("FeatureNotAvailable.Movie"));
			}
			else {
				if(slideDuration != options.getTimeoutMillis()) {
					controller.project.setInt("preview.SlideDuration", options.getTimeoutMillis());
				}
				// The duration was already saved above, so it stays changed even when this error
				// is shown instead of the movie output dialog.
				if(!InitQuicktime.available) {
					JLabel errorLabel = new JLabel(MessageFormat.format(Messages.getString("dialog.share.option.ipod.aac.error"),
							Messages.getString("AppName"), Messages.getString("ContactTechSupport")));
					errorLabel.setPreferredSize(new Dimension(450, 90));
					JOptionPane.showMessageDialog(AppContext.window.getMainFrame(), errorLabel,
							Messages.getString("dialog.share.option.ipod.aac.error.title"), JOptionPane.ERROR_MESSAGE);
				}
				else {
					MovieOutputDialog.show(controller.project, new File(""), options.selectedOption);
				}
			}
			break;
		case 13:
			SwingUtilities.invokeLater(new StartWizardTask(ExportJpegWizardAction.class));
			break;
		case 14:
			SwingUtilities.invokeLater(new StartWizardTask(GreetingCardWizardAction.class));
			break;
		case 15:
			SwingUtilities.invokeLater(new StartWizardTask(CalendarWizardAction.class));
			break;
		}
		// The result is 0 for every option, whether the work ran, was refused or was cancelled.
		return 0;
	}

	/** {@inheritDoc} Calls the perform() method */
	@Override
	public final void actionPerformed(ActionEvent e) {
		perform();
	}
}

/*
 * Modal dialog that plays a movie file through QuickTime for Java. The constructor loads the
 * movie, warns when a needed component is missing, embeds the controller's view, centers and packs
 * the window, and starts playback. It then optionally mutes the movie and schedules a MovieIdler
 * before showing itself, blocking until hidden. If any step throws, on the Mac the file is handed
 * to the system open command, and elsewhere the trace is printed. stopMovie halts playback, tears
 * down the idler and view, and hides the dialog.
 */
package com.gallarel.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import quicktime.QTException;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

public final class MoviePlayerDialog extends JDialog {

	Movie movie;
	QTComponent movieComponent;
	MovieIdler idleTask;
	boolean stopped = false;

	public MoviePlayerDialog(Frame parent, String filename, boolean idle,
			boolean mute) {
		// Modal, so setVisible(true) at the end of this constructor does not return until the
		// dialog is hidden.
		super(parent, true);

		this.setResizable(false);

		// show the movie

		try {

			movie = Movie.fromFile(OpenMovieFile
					.asRead(new QTFile(filename)));

			// Obtain bounds information, making the assumption
			// that box starts at 0,0 point (upper-left corner)

			QDRect movieBounds = movie.getBounds();

			// Create movie controller
			MovieController mc = new MovieController(movie);

			// Create quicktime component for rendering movie
			movieComponent = QTFactory.makeQTComponent(mc);

			// Perform check to insure required component is installed.

			if (MovieUtils.isComponentAvailable(movie) == false) {

				String strComp = MovieUtils.getMissingComponentName(movie);
				if (strComp == null || strComp.length() == 0)
					strComp = "Unknown";

				JOptionPane.showMessageDialog(
								parent,
								"A component identified as \""
										+ strComp
										+ "\" is missing.\n"
										+ "This component must be installed for "
										+ "proper movie playback.\n"
										+ "See \"www.quicktime.com/resources/components.html\"\n"
										+ "for assistance in locating this component.",
								"Warning", JOptionPane.WARNING_MESSAGE);
			}

			// Get component and embed into dialog

			Component viewComp = movieComponent.asComponent();

			// The height adds the controller's required height so the control bar fits below the
			// picture.
			viewComp.setBounds(0, 1, movieBounds.getWidth(), movieBounds
					.getHeight()
					+ mc.getRequiredSize().getHeight());
			getContentPane().add(viewComp);

			int left = movieBounds.getWidth();
			int right = movieBounds.getHeight();

			// Get the size of the screen

			Dimension dim = getToolkit().getScreenSize();
			Rectangle abounds = new Rectangle(0, 0, left, right);
			int co = (dim.height - abounds.width) / 8;
			if (co < 10)
				co = 0;
			// Center the dialog in the middle of the screen.

			setLocation((dim.width - abounds.width) / 2,
					(dim.height - abounds.height) / 2 - co);

			this.addWindowListener(new MovieWindowListener(this));
			this.pack();
			// Rate 1 starts playback at normal speed; volume 0 mutes it.
			movie.setRate(1);
			if (mute)
				movie.setVolume(0);
			if (idle) {
				try {
					TimeBase tb = movie.getTimeBase();
					idleTask = new MovieIdler(this,
							tb, 1f, 4);
					idleTask.callMeWhen();
				} catch (QTException ex) {
					ErrorReporter.report(ex.toString());
				}
			}
			setVisible(true);
		} catch (Exception ex) {
			if (System.getProperty("os.name").startsWith("Mac")) {
				try {
					// Passing the name as its own array element keeps spaces in the path from
					// splitting it into several arguments.
					String[] cmd = new String[2];
					cmd[0] = "open";
					cmd[1] = filename;
					Runtime.getRuntime().exec(cmd);
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			} else {
				ex.printStackTrace();
			}
		}
	}

	void stopMovie() {
		try {
			// Playback stops first and the idler is cancelled before the view is removed; the
			// short sleep and yield pause this thread before the removal.
			movie.setRate(0);
			if (movieComponent != null) {
				if (idleTask != null) {
					idleTask.cancelAndCleanup();
				}
				Thread.sleep(10);
				Thread.yield();
				remove(movieComponent.asComponent());
				movieComponent = null;
				try {
					movie.removeDrawingCompleteProc();
				} catch (QTException ex) {
					// nothing to remove
				}
			}
		} catch (QTException ex) {
			ErrorReporter.report(ex);
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
		// Also reached after any caught exception, so the dialog still hides.
		setVisible(false);
	}
}

package com.gallarel.preview;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import quicktime.QTException;
import quicktime.app.time.TaskAllMovies;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

public final class MoviePlayer2 extends MediaBase
{
	private PlaybackCallback		playbackTask;


	public MoviePlayer2(MovieManager manager)
	{
		super(manager);
	}


	/**
	 * Opens a quicktime movie file, creates a movie controller and adds the movies to the
	 * task manager.
	 *
	 * @param filepath The pathname of the movie file.
	 */
	public void open(String filepath)
	{
		if (opened)
			return;

		OpenMovieFile omf = null;
		QTFile qtFile = null;
		try
		{
			qtFile = new QTFile(filepath);
			omf = OpenMovieFile.asRead(qtFile);
			movie = Movie.fromFile(omf);
			controller = new MovieController(movie);
			controller.setVisible(false);
			TaskAllMovies.addMovieAndStart();
			try
			{
				TimeBase tb = movie.getTimeBase();
				// A failure here is only reported. The movie still counts as opened, without a
				// playback callback.
				playbackTask = new PlaybackCallback(this, tb, 2);
				playbackTask.callMeWhen();
			}
			catch (QTException qte)
			{
				ErrorReporter.reportError(qte.toString());
			}
			opened = ready = true; movieLoop = controller;
		}
		catch (QTException qte)
		{
			// This code gets the BadAudioFormat message. On any QTException opened stays false, so
			// a later open() tries again.
			if (qte.errorCode() == -208)
			{
				ErrorReporter.reportError(Messages.getString("BadAudioFormat"));
				return;
			}

			ErrorReporter.reportError(qte.toString());
		}
	}


	/**
	 * Closes the quicktime movie file and releases the movie resources.
	 */
	@Override
	public void close()
	{
		super.close();

		if (playbackTask != null)
		{
			playbackTask.cancelAndCleanup();
			playbackTask = null;
		}
	}
}

package com.gallarel.preview;

import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

/**
 * A QuickTime-backed sound player of the preview. Subclasses open the file; this class plays,
 * pauses, stops, fades and closes it.
 */
public abstract class MediaBase extends AudioPlayer
{
	protected MovieManager manager;

	public Movie movie;
	public MovieController controller;

	/** Controller that loops the movie; the movie's controller once it is open. */
	public MovieController movieLoop;

	/** True once open() has succeeded; cleared by close(). */
	protected boolean opened;

	public boolean looping;

	/** True while a VolumeFader is changing the volume. */
	public boolean fading;

	public float currentVolume = 1.0f;

	/** The file (or track id) the player holds. */
	public String currentFile;

	protected MediaBase(MovieManager manager)
	{
		this.manager = manager;
	}

	/**
	 * Opens the sound file; sets movie, controller and opened.
	 */
	public abstract void open(String filepath);

	public final String getCurrentFile()
	{
		return currentFile;
	}

	/** Plays the sound from its beginning. */
	public void start()
	{
		if (movie == null)
			return;
		movie.goToBeginning();
		movie.setRate(1.0f);
		active = true;
		playing = true;
		finished = false;
	}

	/** Stops the sound and rewinds it. */
	public void stop()
	{
		if (movie != null)
		{
			movie.setRate(0.0f);
			movie.goToBeginning();
		}
		active = false;
		playing = false;
	}

	@Override
	public void pause()
	{
		if (movie != null)
			movie.setRate(0.0f);
		active = false;
	}

	/** Continues playing from where the sound was paused. */
	@Override
	public void resume()
	{
		if (movie == null)
			return;
		movie.setRate(1.0f);
		active = true;
		playing = true;
		finished = false;
	}

	@Override
	public void setVolume(float level)
	{
		currentVolume = level;
		if (movie != null)
			movie.setVolume(level);
	}

	/**
	 * Another sound (the given file) is starting over this one: fades this player down, on a
	 * separate thread, to the page's background fade level (held by the narration player, see
	 * PreviewPanel.displayCurrentPage).
	 */
	public void switchTo(String file)
	{
		if (movie == null || fading)
			return;
		MoviePlayer2 narration = manager != null ? manager.getNarrationPlayer() : null;
		float level = narration != null ? narration.fadeLevel : fadeLevel;
		new Thread(new VolumeFader(this, level)).start();
	}

	/** Stops the sound and releases the movie. */
	public void close()
	{
		stop();
		if (controller != null)
			controller.disposeQTObject();
		if (movie != null)
			movie.disposeQTObject();
		controller = null;
		movieLoop = null;
		movie = null;
		opened = false;
		ready = false;
	}
}

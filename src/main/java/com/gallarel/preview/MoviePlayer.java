/*
 * Wraps one page movie. load opens the file through QuickTime, puts a hidden movie component into
 * the transition layer, installs a MovieActionFilter that reports rate changes to the manager and
 * registers the movie with TaskAllMovies. pause halts it, and MovieManager later releases it and
 * resets its fields. The playing, loaded and stopRequested flags are shared with the filter and
 * the manager.
 */
package com.gallarel.preview;

import com.gallarel.util.ErrorReporter;

import java.awt.Rectangle;

import quicktime.QTException;
import quicktime.app.time.TaskAllMovies;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.SampleDescription;

public final class MoviePlayer extends Thread
{
    Movie movie;
    QTComponent movieComponent;
    TransitionPanel layer;
    boolean hasVideo = false;
    boolean loaded;
    boolean playing;
    boolean stopRequested = false;
    MovieManager manager;
    String path;
    Rectangle bounds;
    MovieController controller;

    private MoviePlayer(MovieManager movieManager)
    {
        this.manager = movieManager;
    }

    public MoviePlayer(MovieManager movieManager, String moviePath, Rectangle movieBounds)
    {
        this(movieManager);
        this.path = moviePath;
        this.bounds = movieBounds;
    }

    /**
     * Runs once per instance; loaded is set even when opening fails, so a failed file is not
     * retried. The component is left hidden for the caller to show.
     */
    public final void load(TransitionPanel panel, String moviePath, Rectangle rectangle)
    {
        if (this.loaded)
        {
            return;
        }
        this.layer = panel;
        try
        {
            QTFile file = new QTFile(moviePath);
            this.movie = Movie.fromFile(OpenMovieFile.asRead(file));
            Movie loadedMovie = this.movie;
            // The movie gets 16 fewer pixels of height than the component, which keeps the full
            // rectangle; for a 320 by 256 rectangle the movie is 320 by 240.
            QDRect rect = new QDRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height - 16);
            loadedMovie.setBounds(rect);
            this.controller = new MovieController(this.movie);
            this.movieComponent = QTFactory.makeQTComponent(this.controller);
            this.movieComponent.asComponent().setVisible(false);
            panel.add(this.movieComponent.asComponent());
            this.movieComponent.asComponent().setBounds(rectangle);
            this.movie.update();
            this.detectVideoTrack();
            this.controller.setActionFilter(new MovieActionFilter(this));
            TaskAllMovies.addMovieAndStart();
        } catch (QTException e)
        {
            ErrorReporter.report(e.toString());
        }

        this.loaded = true;
    }

    public final void pause()
    {
        try
        {
            // playing is cleared before the rate drops, so the filter's stop branch, which
            // requires playing, does not decrement the manager's count for this pause.
            this.playing = false;
            if (this.movie != null)
            {
                this.movie.setRate(0.0F);
            }
            return;
        } catch (QTException e)
        {
            ErrorReporter.report(e.toString());
        }
    }

    private void detectVideoTrack()
    {
        try
        {
            int trackCount = this.movie.getTrackCount();

            // Track and sample-description indexes start at 1; hasVideo becomes true if any track
            // matches and is never reset here.
            for(int trackIndex = 1; trackIndex <= trackCount; ++trackIndex)
            {
                Media media = Media.getTrackMedia(this.movie.getIndTrack(trackIndex));
                SampleDescription description = media.getSampleDescription(1);
                int dataFormat = description.getDataFormat();

                // 'qtvr' sample format
                if (dataFormat == 1903457906)
                {
                    this.hasVideo = true;
                }
            }

        } catch (QTException e)
        {
            ErrorReporter.report(e.toString());
        }

    }
}

/*
 * Drives sound and movies for a preview page. Three MoviePlayer2 instances handle the main track,
 * which isMusicMuted governs, an audio clip and narration; a MoviePlayer is also created for each
 * movie on the page and kept in movieThreads. Page movies report start and stop through their
 * action filters, which update playingCount and silence or restart the main track, while
 * restartAudio and restartNarration end a clip and bring the main track back at full volume.
 * basePath and layer must be set before files are opened or movies loaded, and static helpers test
 * whether a path can be read, imported or opened.
 */
package com.gallarel.preview;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.MovieObject;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageLayout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.util.Vector;

import quicktime.QTException;
import quicktime.app.time.TaskAllMovies;
import quicktime.app.view.GraphicsImporterDrawer;
import quicktime.app.view.QTImageProducer;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;

public class MovieManager
{
    /**
     * These three players are created only when QuickTime is present and are cleared by
     * releaseAll, so each method here that calls them checks for null first.
     */
    private MoviePlayer2 mainPlayer;
    private MoviePlayer2 audioPlayer;
    private MoviePlayer2 narrationPlayer;
    /**
     * Directory prefixed, with the platform separator, to every file name opened here; it must be
     * set before playMain, setAudioFile, setNarrationFile or loadSlides.
     */
    String basePath;
    PreviewPanel pageView;
    public boolean paused;
    /**
     * MoviePlayer instances for the page's movies in load order; releaseMovies empties it.
     */
    Vector movieThreads;
    TransitionPanel layer;
    /**
     * Last level given to setVolume, starting at 0.8; it is reapplied whenever a player is opened,
     * because setVolume itself reaches only players that are already active.
     */
    float volume;
    /**
     * Number of page movies currently playing, kept by MovieActionFilter; the main track restarts
     * only when it falls to zero or below, and rewind resets it.
     */
    int playingCount;

    public MovieManager(PreviewPanel view) {
        this.movieThreads = new Vector();
        this.volume = 0.8F;
        this.playingCount = 0;
        this.pageView = view;
        if (AppUtil.hasQuickTime())
        {
            this.mainPlayer = new MoviePlayer2(this);
            this.audioPlayer = new MoviePlayer2(this);
            this.narrationPlayer = new MoviePlayer2(this);
        }
    }

    public final MoviePlayer2 getMainPlayer()
    {
        return this.mainPlayer;
    }

    public final MoviePlayer2 getAudioPlayer()
    {
        return this.audioPlayer;
    }

    public final MoviePlayer2 getNarrationPlayer()
    {
        return this.narrationPlayer;
    }

    public final void releaseMovies()
    {
        for(int index = 0; index < this.movieThreads.size(); ++index)
        {
            MoviePlayer player;
            if ((player = (MoviePlayer)this.movieThreads.get(index)) != null)
            {
                if (player.movieComponent != null)
                {
                    player.layer.remove(player.movieComponent.asComponent());
                }

                // A QTException here is ignored so that the task removal and flag resets below
                // still run for this player.
                try
                {
                    player.controller.removeActionFilter();
                    if (player.movieComponent != null && player.movieComponent.getMovieController() != null)
                    {
                        player.movieComponent.getMovieController().removeMovie();
                    }

                } catch (QTException ignored)
                {
                }

                TaskAllMovies.removeMovie();
                player.movie = null;
                player.playing = false;
                player.loaded = false;
            }
        }

        movieThreads.clear();
    }

    /**
     * Pausing touches the main player only when it is active, but the flag is set either way, so
     * later playMain and restart calls stay silent; unpausing resumes the player if it is ready.
     */
    public final void setPaused(boolean pause)
    {
        if (pause)
        {
            if (this.mainPlayer != null && this.mainPlayer.active)
            {
                this.mainPlayer.pause();
            }

            this.paused = true;
        }
        else
        {
            this.paused = false;
            if (this.mainPlayer != null && this.mainPlayer.ready)
            {
                this.mainPlayer.resume();
            }
        }

    }

    public final void setVolume(float level)
    {
        if (this.narrationPlayer != null && this.narrationPlayer.active)
        {
            this.narrationPlayer.setVolume(level);
        }

        if (this.mainPlayer != null && this.mainPlayer.active)
        {
            this.mainPlayer.setVolume(level);
        }

        if (this.audioPlayer != null && this.audioPlayer.active)
        {
            this.audioPlayer.setVolume(level);
        }

        this.volume = level;
    }

    /**
     * Stops and closes every active player; clearing currentFile makes the next playMain reopen
     * the main track even if its id is unchanged.
     */
    public final void pauseAll()
    {
        if (this.mainPlayer != null && this.mainPlayer.active)
        {
            this.mainPlayer.pause();
            this.mainPlayer.close();
            this.mainPlayer.currentFile = null;
        }

        if (this.audioPlayer != null && this.audioPlayer.active)
        {
            this.audioPlayer.stop();
            this.audioPlayer.close();
        }

        if (this.narrationPlayer != null && this.narrationPlayer.active)
        {
            this.narrationPlayer.stop();
            this.narrationPlayer.close();
        }

    }

    /**
     * Does nothing unless a clip is active; the main track is resumed only if it is ready and
     * neither paused nor muted.
     */
    public final void restartAudio()
    {
        if (this.audioPlayer != null && this.audioPlayer.active)
        {
            this.audioPlayer.stop();
            this.audioPlayer.close();
            if (this.mainPlayer != null && this.mainPlayer.ready && !this.paused && !this.pageView.timeline.isMusicMuted())
            {
                this.mainPlayer.setVolume(1.0F);
                this.mainPlayer.resume();
            }
        }

    }

    /**
     * An empty or null file name stops the main player. Otherwise the track id, not the path,
     * decides whether to reopen: a new id closes and reopens the file, applies the loop flag and
     * volume, and resumes unless paused or muted, while the same id only resumes a player that has
     * gone inactive.
     */
    public final void playMain(String fileName, String trackId, boolean loop)
    {
        if (this.mainPlayer != null)
        {
            if (fileName == null || fileName.length() == 0)
            {
                if (this.mainPlayer.active)
                {
                    this.mainPlayer.pause();
                }

                this.mainPlayer.close();
                this.mainPlayer.currentFile = null;
            }
            else
            {
                // For basePath "/album" and fileName "song.mp3" the opened path is
                // "/album/song.mp3" on a system whose separator is '/'.
                String fullPath = this.basePath + File.separatorChar + fileName;
                if (!trackId.equals(this.mainPlayer.currentFile))
                {
                    if (this.mainPlayer.active)
                    {
                        this.mainPlayer.pause();
                    }

                    this.mainPlayer.close();
                    this.mainPlayer.open(fullPath);
                    this.mainPlayer.currentFile = trackId;
                    MediaBase media = this.mainPlayer;
                    media.looping = loop;
                    // Looping is set on the movie only when the open succeeded; the flag on the
                    // player is kept either way.
                    if (media.ready && media.movieLoop != null)
                    {
                        try
                        {
                            media.movieLoop.setLooping(loop);
                        } catch (QTException e)
                        {
                            ErrorReporter.report(e.toString());
                        }
                    }

                    if (!this.paused && !this.pageView.timeline.isMusicMuted())
                    {
                        this.mainPlayer.resume();
                    }

                    this.mainPlayer.setVolume(this.volume);
                }
                else
                {
                    if (!this.paused && !this.mainPlayer.active && !this.pageView.timeline.isMusicMuted())
                    {
                        this.mainPlayer.resume();
                    }

                }
            }
        }
    }

    /**
     * An active main player is first handed, through switchTo, the file the audio player held
     * before this call; the new clip is then opened from basePath, started and given the stored
     * volume.
     */
    public final void setAudioFile(String fileName)
    {
        if (this.mainPlayer != null && this.mainPlayer.active && this.audioPlayer != null)
        {
            this.mainPlayer.switchTo(this.audioPlayer.getCurrentFile());
        }

        if (this.audioPlayer != null)
        {
            this.audioPlayer.open(this.basePath + File.separatorChar + fileName);
            this.audioPlayer.start();
            this.audioPlayer.setVolume(this.volume);
        }

    }

    /**
     * Same sequence as setAudioFile, using the narration player.
     */
    public final void setNarrationFile(String fileName)
    {
        if (this.mainPlayer != null && this.mainPlayer.active && this.narrationPlayer != null)
        {
            this.mainPlayer.switchTo(this.narrationPlayer.getCurrentFile());
        }

        if (this.narrationPlayer != null)
        {
            this.narrationPlayer.open(this.basePath + File.separatorChar + fileName);
            this.narrationPlayer.start();
            this.narrationPlayer.setVolume(this.volume);
        }

    }

    /**
     * Mirror of restartAudio for the narration player.
     */
    public final void restartNarration()
    {
        if (this.narrationPlayer != null && this.narrationPlayer.active)
        {
            this.narrationPlayer.stop();
            this.narrationPlayer.close();
            if (this.mainPlayer != null && this.mainPlayer.ready && !this.paused && !this.pageView.timeline.isMusicMuted())
            {
                this.mainPlayer.setVolume(1.0F);
                this.mainPlayer.resume();
            }
        }

    }

    /**
     * Halts the three players and drops them along with the page and layer references; page movies
     * in movieThreads are not touched here, since releaseMovies handles them.
     */
    public final void releaseAll()
    {
        if (this.mainPlayer != null)
        {
            this.mainPlayer.pause();
        }

        if (this.audioPlayer != null)
        {
            this.audioPlayer.stop();
        }

        if (this.narrationPlayer != null)
        {
            this.narrationPlayer.stop();
        }

        this.mainPlayer = null;
        this.audioPlayer = null;
        this.narrationPlayer = null;
        this.pageView = null;
        this.layer = null;
    }

    /**
     * Builds and loads one MoviePlayer per MovieObject into the layer set beforehand, using the
     * object's fileName property under basePath and its bounds.
     */
    public final void loadSlides(Vector movies)
    {
        for(int index = 0; index < movies.size(); ++index)
        {
            MovieObject movieObject = (MovieObject)movies.get(index);
            String fullPath = this.basePath + File.separatorChar + movieObject.getStringProperty("fileName");
            Rectangle bounds = movieObject.getBounds();
            MoviePlayer player = new MoviePlayer(this, fullPath, bounds);
            player.load(this.layer, player.path, player.bounds);

            // If load failed, its QTException was reported and movieComponent may have stayed
            // null; the resulting exception is swallowed here, and the player is still added to
            // the list.
            try
            {
                player.movieComponent.asComponent().setVisible(true);
                player.movieComponent.getMovieController().draw();
            } catch (Exception ignored)
            {
            }

            this.movieThreads.add(player);
        }

    }

    /**
     * Pauses every page movie and zeroes playingCount directly: pause clears playing before
     * stopping the movie, so the filter's decrement does not run for these stops.
     */
    public final void rewind()
    {
        for(int index = 0; index < this.movieThreads.size(); ++index)
        {
            ((MoviePlayer)this.movieThreads.get(index)).pause();
        }

        this.playingCount = 0;
    }

    /**
     * Leaves movieThreads null and volume at 0 and creates no players.
     */
    public MovieManager() {}

    /**
     * Paths ending in png or gif, in any letter case, are tested by reading a scaled thumbnail, so
     * "photo.PNG" takes that branch; every other path goes through the QuickTime importer.
     */
    public static boolean isSupportedMedia(String path) {
        if (path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("gif")) {
            return canReadImage(path);
        }
        return canImportImage(path);
    }

    /**
     * True unless reading a scaled thumbnail throws anything, errors included.
     */
    public static boolean canReadImage(String path) {
        boolean readable;
        try {
            ThumbnailCache.readImageScaled(path, 2, false);
        } catch (Throwable t) {
            readable = false;
            return readable;
        }

        readable = true;
        return readable;
    }

    /**
     * Builds an AWT image from the file through a QuickTime graphics importer and returns false on
     * any exception; without QuickTime nothing is tried and the result is true.
     */
    public static boolean canImportImage(String path) {
        boolean importable;
        try {
            if (AppUtil.hasQuickTime()) {
                QTFile file = new QTFile(path);
                GraphicsImporter importer = new GraphicsImporter(file);
                QDRect sourceRect = importer.getSourceRect();
                Dimension size = new Dimension(sourceRect.getWidth(),
                        sourceRect.getHeight());
                GraphicsImporterDrawer drawer = new GraphicsImporterDrawer(importer);
                QTImageProducer producer = new QTImageProducer(drawer, size);
                Toolkit.getDefaultToolkit().createImage(producer);
                importer.disposeQTObject();
            }
        } catch (Exception e) {
            importable = false;
            return importable;
        }

        importable = true;
        return importable;
    }

    /**
     * Opens the file as a movie and disposes it at once, closing the file in every case; any
     * exception gives false, and without QuickTime the result is true.
     */
    public static boolean canOpenMovie(String path) {
        boolean openable;
        try {
            if (AppUtil.hasQuickTime()) {
                OpenMovieFile movieFile = OpenMovieFile
                        .asRead(new QTFile(path));
                try {
                    Movie movie = Movie.fromFile(movieFile);
                    movie.disposeQTObject();
                } finally {
                    movieFile.close();
                }
            }
        } catch (Exception e) {
            openable = false;
            return openable;
        }

        openable = true;
        return openable;
    }

    /**
     * Runs the same open-and-dispose probe as canOpenMovie, so both give the same answer for a
     * path.
     */
    public static boolean canPlayMovie(String path) {
        boolean playable;
        try {
            if (AppUtil.hasQuickTime()) {
                OpenMovieFile movieFile = OpenMovieFile
                        .asRead(new QTFile(path));
                try {
                    Movie movie = Movie.fromFile(movieFile);
                    movie.disposeQTObject();
                } finally {
                    movieFile.close();
                }
            }
        } catch (Exception e) {
            playable = false;
            return playable;
        }

        playable = true;
        return playable;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * A rectangle is out of bounds if any edge leaves the area from (0,0) to scaledWidth by 600;
     * touching an edge is allowed. Example: y 500 with height 100 ends at 600 and passes, while
     * height 101 ends at 601 and fails.
     */
    public static boolean isOutOfBounds(Rectangle rectangle) {
        boolean outOfBounds = false;
        int x = rectangle.x;
        int y = rectangle.y;
        int width = rectangle.width;
        int height = rectangle.height;
        if (x + width > PageLayout.scaledWidth) {
            outOfBounds = true;
        }

        if (y + height > 600) {
            outOfBounds = true;
        }

        if (x < 0) {
            outOfBounds = true;
        }

        if (y < 0) {
            outOfBounds = true;
        }

        return outOfBounds;
    }
}

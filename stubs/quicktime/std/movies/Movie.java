// Stand-in for QuickTime for Java (not served by any registry): a movie.
// A plain object that plays nothing: it keeps its bounds (a video file's start at 320 x 240), rate and volume and has no tracks.
package quicktime.std.movies;

import quicktime.io.OpenMovieFile;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;

public class Movie {
    private final TimeBase timeBase = new TimeBase();
    private QDRect bounds = new QDRect(0, 0);
    private float rate;
    private float volume = 1.0f;

    private Movie() {
    }

    /**
     * A video file's movie has a 320 x 240 picture, so the window that shows it can be seen and
     * closed; other files (sounds) have none, as in QuickTime.
     */
    public static Movie fromFile(OpenMovieFile file) {
        Movie movie = new Movie();
        if (file.getFile().getName().toLowerCase().matches(".*\\.(mov|mp4|m4v|avi|mpg|mpeg|wmv|dv|3gp)")) {
            movie.bounds = new QDRect(320, 240);
        }
        return movie;
    }

    public int getTrackCount() {
        return 0;
    }

    public Track getIndTrack(int index) {
        throw new StdQTException("No track " + index + ": the movie has no tracks");
    }

    /** Returns null: the movie has no QTVR track. */
    public Track getQTVRTrack(int index) {
        return null;
    }

    public QDRect getBounds() {
        return bounds;
    }

    public void setBounds(QDRect bounds) {
        this.bounds = bounds;
    }

    public TimeBase getTimeBase() {
        return timeBase;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    /** Rewinds to time 0: the stand-in keeps no time, so there is nothing to move. */
    public void goToBeginning() {
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void update() {
    }

    public void removeDrawingCompleteProc() {
    }

    public void disposeQTObject() {
    }
}

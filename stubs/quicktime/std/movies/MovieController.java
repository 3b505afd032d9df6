// Stand-in for QuickTime for Java (not served by any registry): a movie controller.
// A plain object: it keeps its movie, bounds, filter and visibility and draws no control bar.
package quicktime.std.movies;

import quicktime.qd.QDRect;

public class MovieController {
    private Movie movie;
    private ActionFilter filter;
    private QDRect bounds;
    private boolean visible = true;
    private boolean looping;

    public MovieController(Movie movie) {
        this.movie = movie;
        this.bounds = movie.getBounds();
    }

    /** The size of the control bar: the stand-in draws none. */
    public QDRect getRequiredSize() {
        return new QDRect(0, 0);
    }

    public void setBounds(QDRect bounds) {
        this.bounds = bounds;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setActionFilter(ActionFilter filter) {
        this.filter = filter;
    }

    public void removeActionFilter() {
        filter = null;
    }

    public void draw() {
    }

    public void removeMovie() {
        movie = null;
    }

    public void disposeQTObject() {
        movie = null;
        filter = null;
    }
}

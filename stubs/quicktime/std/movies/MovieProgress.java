// Stand-in for QuickTime for Java (not served by any registry): the progress callback of long movie operations.
package quicktime.std.movies;

public interface MovieProgress {
    int execute(Movie movie, int message, int operation, float percentDone);
}

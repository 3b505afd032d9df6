// Stand-in for QuickTime for Java (not served by any registry): the task that services playing movies.
// The stand-in plays nothing; it only counts the movies that were registered.
package quicktime.app.time;

public final class TaskAllMovies {
    private static int movies;

    private TaskAllMovies() {
    }

    public static synchronized void addMovieAndStart() {
        movies++;
    }

    public static synchronized void removeMovie() {
        if (movies > 0) {
            movies--;
        }
    }
}

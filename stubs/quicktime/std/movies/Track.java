// Stand-in for QuickTime for Java (not served by any registry): a movie track. Stand-in movies have no tracks.
package quicktime.std.movies;

public class Track {
}

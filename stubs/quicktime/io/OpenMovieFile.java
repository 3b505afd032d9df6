// Stand-in for QuickTime for Java (not served by any registry): a movie file opened for reading.
package quicktime.io;

public final class OpenMovieFile {
    private OpenMovieFile() {
    }

    /** Fails with a QTIOException when the file cannot be read. */
    public static OpenMovieFile asRead(QTFile file) {
        if (!file.isFile() || !file.canRead()) {
            throw new QTIOException("Cannot open for reading: " + file.getPath());
        }
        return new OpenMovieFile();
    }
}

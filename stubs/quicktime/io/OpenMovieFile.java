// Stand-in for QuickTime for Java (not served by any registry): a movie file opened for reading.
package quicktime.io;

public final class OpenMovieFile {
    private final QTFile file;

    private OpenMovieFile(QTFile file) {
        this.file = file;
    }

    public QTFile getFile() {
        return file;
    }

    /** Fails with a QTIOException when the file cannot be read. */
    public static OpenMovieFile asRead(QTFile file) {
        if (!file.isFile() || !file.canRead()) {
            throw new QTIOException("Cannot open for reading: " + file.getPath());
        }
        return new OpenMovieFile(file);
    }

    /** Nothing is held open by this stand-in. */
    public void close() {
    }
}

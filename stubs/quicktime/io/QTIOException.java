// Stand-in for QuickTime for Java (not served by any registry): file access errors.
package quicktime.io;

import quicktime.QTException;

public class QTIOException extends QTException {
    public QTIOException(String message) {
        super(message);
    }

    public QTIOException(String message, int code) {
        super(message, code);
    }
}

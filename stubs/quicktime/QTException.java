// Stand-in for QuickTime for Java (not served by any registry): the base error.
// Unchecked, because callers use QuickTime calls both inside and outside try blocks.
package quicktime;

public class QTException extends RuntimeException {
    private final int code;

    public QTException(String message) {
        this(message, 0);
    }

    public QTException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int errorCode() {
        return code;
    }
}

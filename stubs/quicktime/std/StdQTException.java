// Stand-in for QuickTime for Java (not served by any registry): errors reported by the standard toolbox calls.
package quicktime.std;

import quicktime.QTException;

public class StdQTException extends QTException {
    public StdQTException(String message) {
        super(message);
    }

    public StdQTException(String message, int code) {
        super(message, code);
    }
}

// Stand-in for QuickTime for Java (not served by any registry): session information.
// No QuickTime library is present, so every version number is 0.
package quicktime;

public final class QTSession {
    private QTSession() {
    }

    public static int getMajorVersion() {
        return 0;
    }

    public static int getMinorVersion() {
        return 0;
    }

    public static int getBugFixVersion() {
        return 0;
    }
}

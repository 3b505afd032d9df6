// Stand-in for QuickTime for Java (not served by any registry): utility calls.
package quicktime.util;

public final class QTUtils {
    private QTUtils() {
    }

    /** QuickTime freed its native memory here; the stand-in holds none, so there is nothing to do. */
    public static void reclaimMemory() {
    }
}

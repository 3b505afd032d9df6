// Stand-in for QuickTime for Java (not served by any registry): a callback for when a time base
// reaches its start or stop. The stand-in's time base never runs, so the callback never fires.
package quicktime.std.clocks;

public abstract class ExtremesCallBack {
    protected final TimeBase timeBase;
    protected final int flags;

    public ExtremesCallBack(TimeBase timeBase, int flags) {
        this.timeBase = timeBase;
        this.flags = flags;
    }

    public void callMeWhen() {
    }

    public void cancelAndCleanup() {
    }

    public abstract void execute();
}

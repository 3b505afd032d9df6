// Stand-in for QuickTime for Java (not served by any registry): a callback for when a time base's
// rate meets a condition. The stand-in's time base never runs, so the callback never fires.
package quicktime.std.clocks;

public abstract class RateCallBack {
    protected final TimeBase timeBase;
    protected final float rate;
    protected final int flags;

    public RateCallBack(TimeBase timeBase, float rate, int flags) {
        this.timeBase = timeBase;
        this.rate = rate;
        this.flags = flags;
    }

    public void callMeWhen() {
    }

    public void cancelAndCleanup() {
    }

    public abstract void execute();
}

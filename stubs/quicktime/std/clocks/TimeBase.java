// Stand-in for QuickTime for Java (not served by any registry): a movie's time base. The stand-in keeps no clock.
package quicktime.std.clocks;

public class TimeBase {
}

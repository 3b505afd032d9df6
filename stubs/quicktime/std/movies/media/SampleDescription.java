// Stand-in for QuickTime for Java (not served by any registry): the description of a media's samples.
package quicktime.std.movies.media;

public class SampleDescription {
    private final int dataFormat;

    SampleDescription(int dataFormat) {
        this.dataFormat = dataFormat;
    }

    public int getDataFormat() {
        return dataFormat;
    }
}

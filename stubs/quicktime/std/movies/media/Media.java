// Stand-in for QuickTime for Java (not served by any registry): the media of a track.
// Stand-in tracks carry no samples, so there are no sample descriptions to return.
package quicktime.std.movies.media;

import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

public class Media {
    private Media() {
    }

    public static Media getTrackMedia(Track track) {
        return new Media();
    }

    public SampleDescription getSampleDescription(int index) {
        throw new StdQTException("No sample description " + index + ": the media has no samples");
    }
}

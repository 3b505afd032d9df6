package com.gallarel.editor2;

import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;

/**
 * Maps one QuickTime movie operation's progress onto a slice of the host's overall progress bar.
 */
final class MovieProgressTracker implements MovieProgress {
  private int             baseProgress;
  protected int           totalSpan;
  private SlideshowBuilder host;

  MovieProgressTracker(SlideshowBuilder host) {
    this.host = host;
    baseProgress = 0;
    totalSpan = 0;
  }

  public int execute(Movie movie, int whatHappened,
                                  int param2, float itemCompleted)
  {
    // Message codes: 0 open, 1 update, 2 close.
    if (whatHappened == 0)
    {
      // the operation progress open message has been received.
      SlideshowBuilder.logger.debug("Movie open message...");
      if (host.progress != null)
      {
        host.progress.setProgress(0);
        baseProgress = host.progress.getProgress();
      }
      // A span of 0 means none was preset, so the default 20 is used; a preset span is reduced by
      // the base, e.g. 50 with base 10 gives 40.
      if (totalSpan == 0)
      {
        totalSpan = 20; /* default share of the overall progress */
      }
      else
        totalSpan -= baseProgress;
    }
    else if (whatHappened == 1)
    {
      // the operation progress update message has been received.
      // itemCompleted is the completed fraction of this operation;
      // itemCompleted*totalSpan is its share of the overall progress.

      int ourProgress = (int) (itemCompleted * 100.0f);
      SlideshowBuilder.logger.debug("Movie progress percent done: "
          + ourProgress);

      // Example: base 0, span 20, itemCompleted 0.5 gives overall 10.
      int overallProgress = baseProgress
          + (int) (itemCompleted * totalSpan);
      SlideshowBuilder.logger.debug("Movie progress overall done: "
          + overallProgress);

      if (host.progress != null)
      {
        host.progress.setProgress(ourProgress);
        host.progress.setOverallProgress(overallProgress);
      }
    }
    else if (whatHappened == 2)
    {
      // the operation progress close message has been received.
      SlideshowBuilder.logger.debug("Movie progress close message...");
      if (host.progress != null)
      {
        host.progress.setProgress(100);
        host.progress.setOverallProgress(baseProgress + totalSpan);
      }
      // Reset so the next operation uses the default span unless one is preset before its open
      // message.
      totalSpan = 0;
    }
    return 0;
  }
}

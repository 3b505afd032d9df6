/*
 * QuickTime action filter for one movie player that keeps the manager's count of playing movies
 * and trades sound with the main track. A start stops the audio and narration players and silences
 * the main track, and the last stop lets the main track start again. A pending stop request
 * instead pauses the movie and moves to the next slide.
 */
package com.gallarel.preview;

import com.gallarel.util.ErrorReporter;

import quicktime.QTException;
import quicktime.std.movies.ActionFilter;
import quicktime.std.movies.MovieController;

final class MovieActionFilter extends ActionFilter
{
    private MoviePlayer thread;

    MovieActionFilter(MoviePlayer player) {
        this.thread = player;
    }

    public final boolean execute(MovieController movieController, int action, float rate) {
        if (action == 8) {
            if (this.thread.playing && rate == 0.0F) {
                // Example: two movies start and the count goes 0, 1, 2; the first stop leaves 1,
                // so the main track stays off, and the second leaves 0 and lets it start.
                --this.thread.manager.playingCount;
                if (this.thread.stopRequested) {
                    this.thread.playing = false;
                    this.thread.stopRequested = false;
                    this.thread.pause();
                    this.thread.manager.pageView.playNextSlide();
                    return true;
                }

                MoviePlayer2 mainPlayer;
                if ((mainPlayer = this.thread.manager.getMainPlayer()) != null && mainPlayer.ready) {
                    if (this.thread.manager.playingCount <= 0 && !this.thread.manager.paused && !this.thread.manager.pageView.timeline.isMusicMuted()) {
                        mainPlayer.start();
                    }
                }

                this.thread.playing = false;
            } else if (rate == 1.0F) {
                this.thread.manager.restartAudio();
                this.thread.manager.restartNarration();
                MoviePlayer2 mainPlayer;
                if ((mainPlayer = this.thread.manager.getMainPlayer()) != null && mainPlayer.ready) {
                    MediaBase media = mainPlayer;
                    if (media.ready && media.movie != null) {
                        try {
                            media.movie.setRate(0.0F);
                            media.active = false;
                        } catch (QTException e) {
                            ErrorReporter.report(e.toString());
                        }
                    }
                }

                // Counting only on the change from not playing to playing keeps a repeated
                // rate-one report from counting one movie twice.
                if (!this.thread.playing) {
                    ++this.thread.manager.playingCount;
                }

                this.thread.playing = true;
            }
        }

        return false;
    }

    public final boolean execute(MovieController movieController, int action) {
        // Code 86 reaches the stop path only while a stop is pending, by replaying it as code 8 at
        // rate zero.
        return action == 86 && this.thread.stopRequested ? this.execute(movieController, 8, 0.0F) : false;
    }
}

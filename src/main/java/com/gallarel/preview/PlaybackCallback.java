package com.gallarel.preview;

import quicktime.std.clocks.ExtremesCallBack;
import quicktime.std.clocks.TimeBase;

/**
 * QuickTime callback fired when a sound player's movie reaches its end: a looping sound goes on;
 * otherwise the player is marked finished and closed, the background music comes back after
 * narration and the auto-play timer continues.
 */
final class PlaybackCallback extends ExtremesCallBack
{
	private MediaBase player;

	PlaybackCallback(MediaBase player, TimeBase timeBase, int flags)
	{
		super(timeBase, flags);
		this.player = player;
	}

	@Override
	public void execute()
	{
		// a looping sound starts over by itself
		if (player.looping)
		{
			callMeWhen();
			return;
		}
		player.finished = true;
		player.active = false;
		player.playing = false;

		MovieManager manager = player.manager;
		if (manager != null && player == manager.getNarrationPlayer())
		{
			MoviePlayer2 music = manager.getMainPlayer();
			if (music != null && music.ready && !manager.paused
					&& manager.pageView != null && !manager.pageView.timeline.isMusicMuted())
			{
				music.setVolume(manager.volume);
				music.resume();
			}
			// auto-play was held while the narration played
			if (manager.pageView != null && manager.pageView.timerActive && PreviewPanel.timer != null
					&& !PreviewPanel.timer.isRunning())
			{
				PreviewPanel.timer.start();
			}
		}
		// the sound has ended: release it, so that the next open() loads the next file
		player.close();
	}
}

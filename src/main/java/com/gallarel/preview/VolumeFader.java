/*
 * Ramps a MediaBase player's volume to a target in steps of 0.02 every 10 ms, keeping the player's
 * fading flag set while it runs.
 */
package com.gallarel.preview;

import quicktime.std.StdQTException;

// fades the player's volume toward the target in small steps
final class VolumeFader implements Runnable  {
	private float targetVolume;
	private MediaBase player;
	
	VolumeFader(MediaBase player, float target) {
		this.player = player;
		targetVolume = target;
	}
		
	public final void run() {
		player.fading = true;
		try {
			if (player.currentVolume > targetVolume) {
				while (player.currentVolume > targetVolume) {
					// From 1.0 down to 0.0 this takes 50 steps, about half a second.
					player.currentVolume -= (1/(float)50);
					player.movie.setVolume(player.currentVolume);
					try {Thread.sleep(10);} catch (Exception e) {};
				}
			} else if (player.currentVolume < targetVolume) {
				while (player.currentVolume < targetVolume) {
					player.currentVolume += (1/(float)50);
					player.movie.setVolume(player.currentVolume);
					try {Thread.sleep(10);} catch (Exception e) {};
				}
			}
			// Snaps to the exact target, undoing the last step's overshoot.
			player.currentVolume = targetVolume;
			if (player.movie != null) player.movie.setVolume(player.currentVolume);
		}
		catch (StdQTException qte) {
		}
		// Cleared even when a QuickTime exception ends the ramp early.
		player.fading = false;
	}
}

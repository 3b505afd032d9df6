package com.gallarel.preview;

/**
 * Playback state and controls shared by the preview's sound players (background music, sound
 * effects and narration).
 */
public abstract class AudioPlayer
{
	/** True while the sound is playing. */
	public boolean active;

	/** True once a file is open and can be played. */
	public boolean ready;

	/** True after the sound has played to its end. */
	public boolean finished;

	/** True from start until the sound stops or ends. */
	public boolean playing;

	/** Level (0 to 1) this player fades to while another sound plays over it. */
	protected float fadeLevel;

	public abstract void pause();

	public abstract void resume();

	public abstract void setVolume(float level);

	public final void setFadeLevel(float level)
	{
		fadeLevel = level;
	}
}

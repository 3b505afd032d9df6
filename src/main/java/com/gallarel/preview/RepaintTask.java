/*
 * Repaints the transition panel on each tick, stopping it and cancelling itself once its duration
 * has elapsed.
 */
package com.gallarel.preview;

final class RepaintTask extends TimedTask
{
	private TransitionPanel owner;


	RepaintTask(TransitionPanel owner)
	{
		this.owner = owner;
	}


	@Override
	public void tick()
	{
		long now = System.currentTimeMillis();
		if (now - owner.startTime >= owner.duration)
		{
			owner.stop();
			this.cancel();
		}
		owner.repaint();
	}
}

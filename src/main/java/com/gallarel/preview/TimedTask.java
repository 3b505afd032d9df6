package com.gallarel.preview;

import java.util.TimerTask;

/**
 * A java.util.Timer task that calls tick() on every run.
 */
abstract class TimedTask extends TimerTask
{
	public abstract void tick();

	@Override
	public final void run()
	{
		tick();
	}
}

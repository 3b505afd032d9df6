/*
 * Fills, once when the class loads, a table indexed by EventType ordinal with case numbers 1 to 5
 * for CLOSED, OPENED, NEW, IMAGE_ADDED and EMBELLISHMENT_ADDED; all other ordinals keep 0.
 */
package com.gallarel.framework;

import com.gallarel.events.EventType;

/**
 * Ordinal lookup table for switches over ProjectEvent.
 */
final class StateSwitchMap
{
	static final int[] $SwitchMap$com$gallarel$event$ProjectEvent = new int[EventType.values().length];

	static
	{
		// Each entry has its own try, so a constant absent from the loaded EventType skips only
		// its own entry.
		try
		{
			$SwitchMap$com$gallarel$event$ProjectEvent[EventType.CLOSED.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$gallarel$event$ProjectEvent[EventType.OPENED.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$gallarel$event$ProjectEvent[EventType.NEW.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$gallarel$event$ProjectEvent[EventType.IMAGE_ADDED.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$gallarel$event$ProjectEvent[EventType.EMBELLISHMENT_ADDED.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}

package com.gallarel.model.effects;

/**
 * Each call returns a pooled value from a table shared by all instances and refills that slot.
 */
public final class ShuffledRandom
{
	private int min;
	private int max;

	// static random shuffle mechanism
	private static int tableSize = 101;
	private static double[] randomTable = new double[tableSize];
	static
	{
		for (int i = 0; i < tableSize; i++)
		{
			randomTable[i] = Math.random();
		}
	}

	/**
	 * Set up the upper and lower bounds of the interval.
	 */
	public ShuffledRandom(int min, int max)
	{
		this.min = min;
		this.max = max;
	}

	/**
	 * Get the next number in the set.
	 * @return The next random number.
	 */
	final int next()
	{
		int min = this.min;
		double range = (this.max - min) + 1;
		int index = ((int) (Math.random() * tableSize));
		if (index == tableSize) index = (tableSize - 1);
		double ret = randomTable[index];
		randomTable[index] = Math.random();
		// The result always lies in [min, max]. With min 1, max 20 and a pooled value of 0.37, it
		// is 1 + 7 = 8.
		ret = min + (int) (range * ret);
		if (ret > this.max) ret = this.max;
		return (int) ret;
	}
}

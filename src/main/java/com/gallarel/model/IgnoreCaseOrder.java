package com.gallarel.model;

import java.util.Comparator;

/**
 * A comparator for strings that ignores the letter Case
 */
final class IgnoreCaseOrder implements Comparator
{
	/**
	 * A no-op constructor to give this class scope of invocation
	 * to this package only
	 */
	IgnoreCaseOrder(TextObject to)
	{}

	/**
	 * Compare two strings ignoring the letter case
	 * @param o1 the first object
	 * @param o2 the second object
	 * @return 0 if they are equal, < 0 if o1 < o2, > 0 if
	 *         o1 > o2
	 */
	public final int compare(Object o1, Object o2)
	{
		// Both arguments must be Strings. Any other type fails the cast, and a null first argument
		// throws.
		return (((String)o1).compareToIgnoreCase((String)o2));
	}
}

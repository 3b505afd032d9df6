/*
 * Compares strings ignoring case and sorts nulls before any string, so ["b", null, "A"] orders as
 * null, "A", "b".
 */
package com.gallarel.util;

import java.util.Comparator;

final class NullSafeStringComparator implements Comparator {

	NullSafeStringComparator(FontLoader loader) {
	}

	public final int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		return ((String) o1).compareToIgnoreCase((String) o2);
	}

}

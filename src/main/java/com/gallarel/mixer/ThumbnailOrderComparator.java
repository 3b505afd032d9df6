package com.gallarel.mixer;

import com.gallarel.util.ImageEntry;

/**
 *	Compares ImageEntry objects by their natural order
 */
final class ThumbnailOrderComparator implements java.util.Comparator
{
	ThumbnailOrderComparator(MixImagesPanel panel)
	{
	}

	public final int compare(Object o1, Object o2)
	{
		ImageEntry ie1 = (ImageEntry)o1;
		// The order is whatever ImageEntry.compareTo defines, and both arguments must be
		// ImageEntry.
		return ie1.compareTo(o2);
	}

}

package com.gallarel.mixer;

import com.gallarel.util.ImageEntry;

import java.io.File;

/**
 *	Compares ImageEntry objects for sorting thumbnails by file name, ignoring case
 */
final class NameComparator implements java.util.Comparator
{
	NameComparator(MixImagesPanel panel)
	{
	}

	public final int compare(Object o1, Object o2)
	{
		String n1 = new File(((ImageEntry)o1).getPath()).getName();
		String n2 = new File(((ImageEntry)o2).getPath()).getName();
		return n1.compareToIgnoreCase(n2);
	}
}

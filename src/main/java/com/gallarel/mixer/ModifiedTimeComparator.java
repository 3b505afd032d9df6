/*
 * Orders image entries by their files' last-modified times, oldest first; the panel argument is
 * ignored.
 */
package com.gallarel.mixer;

import com.gallarel.util.ImageEntry;

import java.io.File;

/**
 *	Compares ImageEntry objects for sorting thumbnails by file modification time 
 */
final class ModifiedTimeComparator implements java.util.Comparator
{
	ModifiedTimeComparator(MixImagesPanel panel)
	{
	}

	public final int compare(Object o1, Object o2)
	{
		ImageEntry ie1 = (ImageEntry)o1;
		ImageEntry ie2 = (ImageEntry)o2;

		String p1 = ie1.getPath();
		String p2 = ie2.getPath();

		File f1 = new File(p1);
		File f2 = new File(p2);

		// lastModified returns 0 for a missing or unreadable file, so such entries sort before
		// existing ones.
		Long l1 = new Long(f1.lastModified()) ;
		Long l2 = new Long(f2.lastModified()) ;
		return (l1.compareTo(l2));
	}
}

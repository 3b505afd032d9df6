/*
 * Declares what a page collection offers: page counts and size, index lookup of a Page, current
 * index, saving, adding or exporting an Album, mode and flags.
 */
package com.gallarel.framework;

import com.gallarel.model.Album;
import com.gallarel.model.Page;

import java.io.File;

public interface PageList
{
	public int getPageCount();

	public int indexOf(Page currentPage);

	public int getCurrentIndex();

	public void save();

	public int getSize();

	public void exportTo(Album item, File file);

	public void add(Album item);

	public void setMode(int index);

	public int getFlags();
}

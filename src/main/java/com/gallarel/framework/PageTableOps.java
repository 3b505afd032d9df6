package com.gallarel.framework;

import com.gallarel.model.Page;
import com.gallarel.model.Page2;

import javax.swing.JList;
import javax.swing.event.ListSelectionListener;

/**
 * Page strip operations implemented by PageTable. getList and getSelectionListener return the
 * table itself, so callers can detach the listener around selection changes they make.
 */
public interface PageTableOps {

	/**
	 * Shows the album preview dialog.
	 */
	public void showPageDialog();

	/**
	 * Shows the album preview dialog in its alternate mode.
	 */
	public void clearPages();

	/**
	 * Shows the preview rebuild dialog for the given section.
	 */
	public void showSectionDialog(Page pi);

	/**
	 * Accessor for the current section object.
	 */
	public Page getSection();

	/**
	 * Updates the thumbnail of the selected page.
	 */
	public void saveSelectedThumbnail();
	
	/**
	 * A non-null section also updates the project.
	 */
	public void setSection(Page pi);

	/**
	 * Delete the page at the given index.
	 * If the deleted page was visible, the previous page is shown.
	 */
	public boolean deletePage(int index);
	
	/**
	 * Renames the pages of the section in order: Page 1, Page 2, ...
	 */
	public void renumberPages();
	
	public JList getList();
	
	/**
	 * Appends a new page and generates it's thumbnail.
	 */
	public int addPage(Page2 page);
	
	public ListSelectionListener getSelectionListener();
	
	/**
	 * index is a strip position, and later pages shift one place right.
	 */
	public void insertPage(Page2 page, int index);

}

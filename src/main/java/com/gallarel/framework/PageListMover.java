/*
 * Connects ReorderableList's drag reordering to the page table: moving an item from src to dest
 * calls the owner's movePage.
 */
package com.gallarel.framework;

import javax.swing.JList;

final class PageListMover extends ReorderableList
{
    private PageTable owner;
    PageListMover(PageTable owner, JList list) {
            super(list);
            this.owner = owner; } 

    @Override
    protected final void moveItem(int src, int dest) { owner.movePage(src, dest); }
}

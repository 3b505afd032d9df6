package com.gallarel.framework;

import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.util.Messages;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Mouse handling of the page strip: dragging a thumbnail reorders the pages through the
 * ReorderableList, and the popup trigger opens the page menu (insert before/after, duplicate,
 * mirror, delete) whose commands go to the PageTable.
 */
final class PageTableMouseHandler extends MouseAdapter
{
	/** Pixels the mouse must move before a press becomes a drag. */
	private static final int DRAG_THRESHOLD = 5;

	private ReorderableList mover;
	private Point pressPoint;
	private boolean dragging;

	/** True while a button is held on the strip. */
	boolean active;

	/** Set by the PageTable when the selection changed while the button was held. */
	boolean pending;

	PageTableMouseHandler(ReorderableList mover)
	{
		this.mover = mover;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			showPopup(e);
			return;
		}
		active = true;
		pending = false;
		dragging = false;
		pressPoint = e.getPoint();
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		if (!active || pressPoint == null)
		{
			return;
		}
		if (!dragging && pressPoint.distance(e.getPoint()) >= DRAG_THRESHOLD)
		{
			dragging = true;
			mover.beginDrag(pressPoint);
		}
		if (dragging)
		{
			mover.dragOver(e.getPoint());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (dragging)
		{
			mover.endDrag(e.getPoint());
		}
		else if (e.isPopupTrigger())
		{
			showPopup(e);
		}
		if (pending)
		{
			PageTable table = (PageTable) mover.list;
			table.ensureIndexIsVisible(table.getSelectedIndex());
		}
		dragging = false;
		active = false;
		pending = false;
		pressPoint = null;
	}

	/** Opens the page menu for the thumbnail under the mouse. */
	private void showPopup(MouseEvent e)
	{
		PageTable table = (PageTable) mover.list;
		int index = table.locationToIndex(e.getPoint());
		if (index < 0 || table.section == null)
		{
			return;
		}
		table.currentIndex = index;
		JPopupMenu menu = new JPopupMenu();
		addItem(menu, table, "PageTbl_InsertPageBefore");
		addItem(menu, table, "PageTbl_InsertPageAfter");
		menu.addSeparator();
		addItem(menu, table, "PageTbl_DuplicatePage");
		if (FeatureFlags.getInstance().get("EnableMirrorPage"))
		{
			addItem(menu, table, "PageTbl_MirrorPage");
		}
		menu.addSeparator();
		addItem(menu, table, "PageTbl_DeletePage");
		menu.show(table, e.getX(), e.getY());
	}

	private static void addItem(JPopupMenu menu, PageTable table, String key)
	{
		JMenuItem item = new JMenuItem(Messages.get(key));
		item.addActionListener(table);
		menu.add(item);
	}
}

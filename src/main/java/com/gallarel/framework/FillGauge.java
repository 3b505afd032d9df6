package com.gallarel.framework;

import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Gauge of the open album's size against the capacity of the chosen disc (CD-ROM, DVD-ROM or
 * video DVD). The disc type is chosen from a popup on the label at the right and stored in the
 * album property "diskType".
 */
public class FillGauge extends JPanel
{
	private static final int CD_MB = 650;
	private static final int DVD_MB = 4300;

	/** Popup with the disc types. */
	JPopupMenu popupMenu;
	/** Label showing the disc type; the popup opens under it. */
	JLabel anchor;
	/** The album whose size is shown. */
	Album settings;
	/** The album file; its folder is measured. */
	File selection;
	boolean dvdRom;
	boolean dvd;

	/** Album size in MB, -1 before the first estimate. */
	private int currentSize = -1;

	public FillGauge()
	{
		super(new BorderLayout());
		setOpaque(false);
		setPreferredSize(new Dimension(200, 18));
		anchor = new JLabel(Messages.getString("Type_CDROM"));
		anchor.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		add(anchor, BorderLayout.EAST);

		popupMenu = new JPopupMenu();
		DiskTypeListener listener = new DiskTypeListener(this);
		String[] types = { "Type_CDROM", "Type_DVDROM", "Type_DVD" };
		for (int i = 0; i < types.length; i++)
		{
			JMenuItem item = new JMenuItem(Messages.getString(types[i]));
			item.addActionListener(listener);
			popupMenu.add(item);
		}
		anchor.addMouseListener(new PopupMenuTrigger(this));
	}

	/**
	 * Takes the disc type of the album and measures the album folder again.
	 */
	void applyDiskType(Album album, File albumFile)
	{
		String type = album.getProperty("diskType");
		dvdRom = Messages.getString("Type_DVDROM").equals(type);
		dvd = Messages.getString("Type_DVD").equals(type);
		anchor.setText(dvdRom ? Messages.getString("Type_DVDROM")
				: dvd ? Messages.getString("Type_DVD") : Messages.getString("Type_CDROM"));
		currentSize = estimateProjectSize();
		repaint();
	}

	/** Forgets the last estimate. */
	public void clear()
	{
		currentSize = -1;
		repaint();
	}

	/** Measures the album folder again and redraws. */
	public void update()
	{
		if (settings != null && selection != null)
		{
			applyDiskType(settings, selection);
		}
		else
		{
			clear();
		}
	}

	/**
	 * Size in MB of the folder holding the album file (0 when no album is open).
	 */
	public int estimateProjectSize()
	{
		if (selection == null || selection.getParentFile() == null)
		{
			return 0;
		}
		return (int) (folderSize(selection.getParentFile()) / (1024L * 1024L));
	}

	private static long folderSize(File dir)
	{
		long total = 0;
		File[] files = dir.listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				total += files[i].isDirectory() ? folderSize(files[i]) : files[i].length();
			}
		}
		return total;
	}

	/** Capacity of the chosen disc in MB. */
	private int capacity()
	{
		return dvd || dvdRom ? DVD_MB : CD_MB;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int w = getWidth() - anchor.getWidth() - 2;
		int h = getHeight() - 4;
		g.setColor(Color.WHITE);
		g.fillRect(1, 2, w, h);
		if (currentSize > 0)
		{
			int fill = (int) Math.min(w, (long) w * currentSize / capacity());
			g.setColor(currentSize > pages.getPageCount() ? Color.RED : new Color(67, 137, 212));
			g.fillRect(1, 2, fill, h);
		}
		g.setColor(Color.GRAY);
		g.drawRect(1, 2, w - 1, h - 1);
		g.setColor(Color.BLACK);
		g.drawString((currentSize < 0 ? 0 : currentSize) + " MB / " + capacity() + " MB", 6, h);
	}

	/** The gauge seen as the window's PageList. */
	final PageList pages = new Pages();

	/**
	 * The album size figures of the gauge under the PageList names.
	 */
	private final class Pages implements PageList
	{
		/** Size in MB above which the album is nearly full (90% of the disc). */
		public int getPageCount()
		{
			return capacity() * 9 / 10;
		}

		/** Index of the page among the album's sections, -1 when not there. */
		public int indexOf(Page currentPage)
		{
			return settings == null ? -1 : settings.children.indexOf(currentPage);
		}

		/** The disc capacity in MB. */
		public int getCurrentIndex()
		{
			return capacity();
		}

		/** Measures again. */
		public void save()
		{
			update();
		}

		/** The last measured album size in MB. */
		public int getSize()
		{
			if (currentSize < 0)
			{
				currentSize = estimateProjectSize();
			}
			return currentSize;
		}

		/** Shows the album stored in the given file. */
		public void exportTo(Album item, File file)
		{
			settings = item;
			selection = file;
			update();
		}

		/** Measures the album again after a change. */
		public void add(Album item)
		{
			settings = item;
			update();
		}

		/** 0 forgets the album (closed); any other value measures again. */
		public void setMode(int index)
		{
			if (index == 0)
			{
				settings = null;
				selection = null;
				clear();
			}
			else
			{
				update();
			}
		}

		/** Bit 1 for DVD-ROM, bit 2 for video DVD. */
		public int getFlags()
		{
			return (dvdRom ? 1 : 0) | (dvd ? 2 : 0);
		}
	}
}

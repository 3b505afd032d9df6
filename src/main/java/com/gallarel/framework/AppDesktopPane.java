package com.gallarel.framework;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.PageLayout;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The main window's desktop of page frames, shown instead of the single canvas when the canvas
 * is not maximized. Each frame holds its own canvas in a scroll pane, keyed by page name and
 * kept in page order.
 */
public class AppDesktopPane extends DesktopPane implements LayoutState
{
	private final List pageFrames = new ArrayList();

	/** The component to show in the window's canvas area. */
	public Component getView()
	{
		return this;
	}

	/** Opens the page in a new frame with its own canvas and selects it. */
	public JInternalFrame openFrame(Page2 page)
	{
		PageCanvas canvas = new PageCanvas();
		canvas.setPage(page);
		return openFrame(page, canvas);
	}

	/** Opens a frame showing the canvas and its page, and selects it. */
	public JInternalFrame openFrame(Page page, final PageCanvas canvas)
	{
		JScrollPane scroller = new JScrollPane(canvas);
		JInternalFrame frame = new PageFrame(canvas);
		frame.getContentPane().add(scroller);
		frame.addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameActivated(InternalFrameEvent e)
			{
				activated(canvas);
			}
		});
		int step = pageFrames.size() * 24;
		int width = PageLayout.scaledWidth + 40;
		int height = 640;
		// inside the desktop, once the desktop has its size
		if (getWidth() > 0)
		{
			width = Math.min(width, getWidth() - step);
			height = Math.min(height, getHeight() - step);
		}
		frame.setBounds(step, step, width, height);
		pageFrames.add(frame);
		add(frame);
		frame.setVisible(true);
		try
		{
			frame.setSelected(true);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		return frame;
	}

	/**
	 * The selected frame's canvas is the window's canvas, the one the tools and the Control Panel
	 * act on; the page strip selects its page without loading it again.
	 */
	private static void activated(PageCanvas canvas)
	{
		ProjectWindow app = AppContext.app;
		app.setCanvas(canvas);
		Page page = canvas.getCurrentPage();
		PageTableOps strip = app.getPalette();
		JList list = strip.getList();
		for (int i = 0; i < list.getModel().getSize(); i++)
		{
			if (ProjectFiles.indexOfPage(strip.getSection(), i) == strip.getSection().children.indexOf(page))
			{
				// the page left keeps its edits in its thumbnail, as a strip choice does
				strip.saveSelectedThumbnail();
				list.removeListSelectionListener(strip.getSelectionListener());
				list.setSelectedIndex(i);
				list.addListSelectionListener(strip.getSelectionListener());
				break;
			}
		}
		app.getSettings().setSectionView(page);
	}

	/**
	 * A page frame: its title (title bar, Window menu, findFrame) names the page its canvas shows
	 * now, so it follows renumbering and the page chosen in the strip.
	 */
	private static final class PageFrame extends JInternalFrame
	{
		private final PageCanvas canvas;

		PageFrame(PageCanvas canvas)
		{
			super("", true, true, true, true);
			this.canvas = canvas;
		}

		@Override
		public String getTitle()
		{
			Page page = canvas == null ? null : canvas.getCurrentPage();
			return page == null ? "" : page.getName();
		}
	}

	public JInternalFrame findFrame(String pageName)
	{
		for (int i = 0; i < pageFrames.size(); i++)
		{
			JInternalFrame f = (JInternalFrame) pageFrames.get(i);
			if (f.getTitle().equals(pageName))
			{
				return f;
			}
		}
		return null;
	}

	@Override
	public void remove(Component frame)
	{
		pageFrames.remove(frame);
		super.remove(frame);
		repaint();
	}

	public PageCanvas getCanvasFor(JInternalFrame frame)
	{
		JScrollPane scroller = (JScrollPane) frame.getContentPane().getComponent(0);
		return (PageCanvas) scroller.getViewport().getView();
	}

	public void reorderFrames(int from, int to)
	{
		if (from < pageFrames.size())
		{
			Object f = pageFrames.remove(from);
			pageFrames.add(Math.min(to, pageFrames.size()), f);
		}
	}

	public void reset()
	{
		for (int i = pageFrames.size() - 1; i >= 0; i--)
		{
			JInternalFrame f = (JInternalFrame) pageFrames.get(i);
			f.dispose();
			super.remove(f);
		}
		pageFrames.clear();
		repaint();
	}

	public void setRulersVisible(boolean visible)
	{
		for (int i = 0; i < pageFrames.size(); i++)
		{
			JScrollPane scroller = (JScrollPane) ((JInternalFrame) pageFrames.get(i))
					.getContentPane().getComponent(0);
			scroller.setColumnHeaderView(visible ? new RulerPanel(PageLayout.scaledWidth,
					SwingConstants.HORIZONTAL) : null);
			scroller.setRowHeaderView(visible ? new RulerPanel(600, SwingConstants.VERTICAL) : null);
		}
	}
}

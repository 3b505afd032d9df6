package com.gallarel.preview;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Shows a book as a two-page spread: the current page on the left and the next one on the right
 * (page -1 is the empty inside of the front cover). The pages are image files
 * imageSource/prefix+index.extension unless a subclass supplies them. play() turns the pages one
 * spread after the other with a page-turn animation until the last page or until paused.
 */
public abstract class PlaybackController extends JComponent
{
	/** Frames of one page turn. */
	private static final int TURN_FRAMES = 10;

	/** Folder of the page images; null when none is set. */
	protected String imageSource;
	private String prefix = "";
	private String extension = "png";

	private int lastPage;
	private int currentPage = -1;
	private int pageWidth;
	private int pageHeight;
	private int margin;
	private int gap;

	/** When set, play() stops after the page turn in progress. */
	public boolean paused;

	private Timer animator;
	/** Frame of the page turn in progress, 0 when no page is turning. */
	private int turnFrame;
	/** Whether turning goes on to the next spread after the current one. */
	private boolean continuous;
	private Image blankImage;

	protected PlaybackController()
	{
		animator = new Timer(50, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				step();
			}
		});
	}

	/**
	 * Makes a click turn the pages (PlayAction); a click while they turn skips to the next spread
	 * (NextAction).
	 */
	protected final void turnPagesOnClick()
	{
		final PlayAction playAction = new PlayAction(this);
		final NextAction nextAction = new NextAction(this);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				ActionEvent click = new ActionEvent(PlaybackController.this, ActionEvent.ACTION_PERFORMED, null);
				if (turnFrame == 0)
					playAction.actionPerformed(click);
				else
					nextAction.actionPerformed(click);
			}
		});
	}

	/**
	 * Sets where the page images are and their size on screen.
	 */
	public final void configure(String dir, String prefix, String extension, int lastPage, int pageWidth, int pageHeight)
	{
		this.imageSource = dir;
		this.prefix = prefix;
		this.extension = extension;
		this.lastPage = lastPage;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		blankImage = null;
	}

	/**
	 * Sets the margin around the spread and the gap between its two pages, in pixels.
	 */
	public final void setDisplayOptions(int margin, int gap)
	{
		this.margin = margin;
		this.gap = gap;
	}

	/** Sets the delay between two frames of the page-turn animation, in milliseconds. */
	public final void setFrameDelay(int millis)
	{
		animator.setDelay(millis);
	}

	/** Sets the page shown on the left of the spread (-1 for the inside of the front cover). */
	public final void setCurrentPage(int page)
	{
		currentPage = page;
		repaint();
	}

	public final int getCurrentPage()
	{
		return currentPage;
	}

	public final void setLastPage(int page)
	{
		lastPage = page;
	}

	/** Turns the pages spread after spread until the last page is shown or paused is set. */
	public void play()
	{
		continuous = true;
		startTurn();
	}

	/** Turns the page over to the next spread. */
	public void nextPage()
	{
		continuous = false;
		startTurn();
	}

	/** Goes back to the previous spread. */
	public void previousPage()
	{
		if (turnFrame == 0 && currentPage >= 0)
		{
			currentPage -= 2;
			repaint();
		}
	}

	/**
	 * Skips straight to the next spread, without the page-turn animation; a page turning ends at
	 * once and play() goes on from there.
	 */
	public void playNextSlide()
	{
		if (turnFrame != 0)
		{
			turnFrame = TURN_FRAMES;
			step();
		}
		else if (currentPage + 2 <= lastPage)
		{
			currentPage += 2;
			repaint();
		}
	}

	private void startTurn()
	{
		if (turnFrame == 0 && currentPage + 2 <= lastPage)
		{
			turnFrame = 1;
			animator.start();
		}
	}

	private void step()
	{
		if (++turnFrame > TURN_FRAMES)
		{
			turnFrame = 0;
			currentPage += 2;
			if (!continuous || paused || currentPage + 2 > lastPage)
				animator.stop();
			else
				turnFrame = 1;
		}
		repaint();
	}

	/**
	 * The image of the given page; by default getImage(index).
	 */
	protected Image getPageImage(int index)
	{
		return getImage(index);
	}

	/**
	 * Reads the image file of the given page; null when no folder is set, the page is outside the
	 * book or the file cannot be read.
	 */
	protected Image getImage(int index)
	{
		if (imageSource == null || index < 0 || index > lastPage)
			return null;
		try
		{
			return ImageIO.read(new File(imageSource, prefix + index + "." + extension));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** A white page of the page size. */
	protected final Image getBlankImage()
	{
		if (blankImage == null)
		{
			BufferedImage image = new BufferedImage(Math.max(1, pageWidth), Math.max(1, pageHeight), BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.dispose();
			blankImage = image;
		}
		return blankImage;
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		if (isOpaque())
		{
			graphics.setColor(getBackground());
			graphics.fillRect(0, 0, getWidth(), getHeight());
		}
		Graphics2D g = (Graphics2D) graphics.create();
		int leftX = margin;
		int rightX = margin + pageWidth + gap;
		int spine = margin + pageWidth + gap / 2;

		Image left = pageImage(currentPage);
		Image right = pageImage(currentPage + 1);
		if (turnFrame == 0)
		{
			drawPage(g, left, leftX, pageWidth);
			drawPage(g, right, rightX, pageWidth);
		}
		else
		{
			// the next spread shows under the turning page
			Image nextRight = pageImage(currentPage + 3);
			drawPage(g, left, leftX, pageWidth);
			drawPage(g, nextRight, rightX, pageWidth);
			int half = TURN_FRAMES / 2;
			if (turnFrame <= half)
			{
				// the right page folds in towards the spine
				int w = pageWidth * (half - turnFrame) / half;
				drawPage(g, right, spine + gap / 2, w);
			}
			else
			{
				// the back of the turned page opens out to the left
				int w = pageWidth * (turnFrame - half) / half;
				drawPage(g, pageImage(currentPage + 2), spine - gap / 2 - w, w);
			}
		}
		g.dispose();
	}

	/** The page's image, or null for a page outside the book. */
	private Image pageImage(int index)
	{
		return index < 0 || index > lastPage ? null : getPageImage(index);
	}

	private void drawPage(Graphics2D g, Image image, int x, int width)
	{
		if (image != null && width > 0)
			g.drawImage(image, x, margin, width, pageHeight, null);
	}
}

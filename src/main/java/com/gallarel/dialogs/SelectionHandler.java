/*
 * Tracks a rubber-band rectangle dragged over an image preview panel. Drag listeners built with
 * this handler are attached to the panel, and points enter through setAnchorAndCurrent and
 * clampAndSetCurrent. The RubberBand overlay mirrors the anchor and current corners, and
 * commitSelection turns them into the panel's selection rectangle. When constrained with a nonzero
 * slope, the current corner is held on a line through the anchor; when unconstrained, the anchor
 * follows the pointer at a fixed offset.
 */
package com.gallarel.dialogs;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import com.gallarel.framework.ui.RubberBand;

final class SelectionHandler
{
	private ImagePreviewPanel2 canvas;
	private Point anchorPoint;
	private Point currentPoint = new Point();

	Graphics graphics;

	/**
	 * The constrained flag, the offsets and the slope hold state for a single drag and are reset
	 * after each committed selection.
	 */
	private boolean constrained = true;

	private int offsetY = 0;
	private int offsetX = 0;
	private double slope = 0;

	RubberBand overlay;

	public SelectionHandler(PreviewContainer container, ImagePreviewPanel2 panel)
	{
		canvas = panel;
		overlay = new RubberBand();
		canvas.addMouseListener(new DragSelectionListener(this));
		canvas.addMouseMotionListener(new CanvasDragListener(this));
		// Index 0 puts the overlay first in the child order, which Swing paints above later
		// children.
		canvas.add(overlay, 0);
	}

	protected final void refresh()
	{
		updateOverlay();
	}

	protected final void updateOverlay()
	{
		overlay.updateEndPoint(getCurrentPoint());
	}

	public final ImagePreviewPanel2 getCanvas()
	{
		return canvas;
	}

	private Point getCurrentPoint()
	{
		if (this.currentPoint == null)
		{
			// Falls back to (0,0) through the setter, so the constraint logic runs as it does for
			// a real point.
			setCurrentPoint(new Point(0, 0));
		}
		return currentPoint;
	}

	private Point getAnchorPoint()
	{
		if (this.anchorPoint == null)
		{
			setAnchorPoint(new Point(0, 0));
		}
		return anchorPoint;
	}

	protected final void commitSelection()
	{
		int left, right, top, bottom;
		// Orders the corners so width and height are never negative; e.g. anchor (50,40) and
		// current (10,90) give left 10, right 50, top 40 and bottom 90.
		if (getAnchorPoint().x < getCurrentPoint().x)
		{
			left = getAnchorPoint().x;
			right = getCurrentPoint().x;
		}
		else
		{
			left = getCurrentPoint().x;
			right = getAnchorPoint().x;
		}

		if (getAnchorPoint().y < getCurrentPoint().y)
		{
			top = getAnchorPoint().y;
			bottom = getCurrentPoint().y;
		}
		else
		{
			top = getCurrentPoint().y;
			bottom = getAnchorPoint().y;
		}

		// A zero-width or zero-height drag, such as a plain click, clears the overlay and the
		// panel's selection.
		if (left != right && top != bottom)
		{
			Rectangle rectangle = new Rectangle(left, top, (right - left), (bottom - top));
			getCanvas().setSelection(rectangle);
			// drag was finished; reset states that are only valid
			// during a single drag
			offsetX = offsetY = 0;
			slope = 0;
			constrained = true;
		}
		else
		{
			PreviewContainer.log.debug("hiding selection");
			overlay.clear();
			canvas.setSelection(null);
		}
	}

	private void setCurrentPoint(java.awt.Point p)
	{
		if (!constrained)
		{
			// The anchor follows the pointer, and the current corner stays offsetX/offsetY away
			// from it; e.g. offset (30,20) and pointer (100,50) give (130,70).
			setAnchorPoint(p);
			this.currentPoint.x = p.x + offsetX;
			this.currentPoint.y = p.y + offsetY;
		}
		else
		{
			if (slope == 0.0)
			{
				this.currentPoint = p;
			}
			else
			{
				Point proposedPoint = p;
				Point anchorPoint = getAnchorPoint();
				Point newPoint = new Point(0, 0);

				// assume that we will be on the line
				newPoint.x = (int) (anchorPoint.x + (slope * (proposedPoint.y - anchorPoint.y)));
				newPoint.y = proposedPoint.y;

				// query too far right?
				if (proposedPoint.x > newPoint.x)
				{
					// If the pointer is right of the line, its x is kept and y is solved instead;
					// e.g. pointer (100,40) becomes (100,50).
					newPoint.y = (int) (anchorPoint.y
							+ ((proposedPoint.x - anchorPoint.x) / slope));
					newPoint.x = proposedPoint.x;
				}

				// keep the point on the line but within the canvas
				if (newPoint.x > getCanvas().getWidth())
				{
					// Clipping slides the corner along the same line to the canvas edge.
					newPoint.y = (int) (anchorPoint.y
							+ ((getCanvas().getWidth() - anchorPoint.x) / slope));
					newPoint.x = getCanvas().getWidth();
				}
				if (newPoint.y > getCanvas().getHeight())
				{
					newPoint.x = (int) (anchorPoint.x
							+ (slope * (getCanvas().getHeight() - anchorPoint.y)));
					newPoint.y = getCanvas().getHeight();
				}

				this.currentPoint = newPoint;
			}
		}
	}

	private void setAnchorPoint(Point p)
	{
		anchorPoint = p;
		overlay.setStartPoint(p);
	}

	protected final void setAnchorAndCurrent(Point p)
	{
		// The anchor is set first because constrained placement in setCurrentPoint measures from
		// it.
		setAnchorPoint(p);
		setCurrentPoint(p);
	}

	protected final void clampAndSetCurrent(Point p)
	{
		// bound the point to within the canvas
		if (p.x < 0)
		{
			p.x = 0;
		}

		if (p.y < 0)
		{
			p.y = 0;
		}

		if (p.x > getCanvas().getWidth())
		{
			p.x = getCanvas().getWidth();
		}

		if (p.y > getCanvas().getHeight())
		{
			p.y = getCanvas().getHeight();
		}

		setCurrentPoint(p);
	}

	public final void hideSelection()
	{
		PreviewContainer.log.debug("hiding selection");
		// Only the overlay is cleared here; the panel's stored selection is left as it is.
		overlay.clear();
	}
}

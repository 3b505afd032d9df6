/*
 * Draws a drag outline, either an optionally rotated rectangle or a diagonal line, as a component
 * that resizes to fit it. setStartPoint anchors it, and updateEndPoint takes each new point in
 * parent coordinates, rebuilds the shape and repaints. getFinishRect then returns the dragged area
 * unrotated.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class RubberBand extends Component
{
	private Point startPoint;
	private Point endPoint;
	private Rectangle dragRect = new Rectangle(0, 0, 0, 0);			
	private int rotation = 0;						
	/**
	 * Null while rotation is 0; otherwise it turns about a center chosen by setRotation or by the
	 * first drag step.
	 */
	private AffineTransform rotationTransform = null;
	/**
	 * Outline in component-local coordinates, with its bounding box starting at the origin, one
	 * pixel inside the component.
	 */
	private Shape shape;
	/**
	 * When true, paint draws a line between the two points instead of the outline; flipped picks
	 * the other diagonal.
	 */
	public boolean lineMode = false;
	public boolean  flipped = false;
	
	private static Logger LOG = Logger.getLogger(AppLog.class);
	
	
	public RubberBand()
    {
        this(null);
    }

    
    private RubberBand(Point startPoint)
    {
        super();
        setStartPoint(null);
    }


    public final void setStartPoint(Point anchorPoint) 
    {
    	// This is a reference check only, so an equal but distinct Point still re-anchors the
    	// band.
    	if(startPoint == anchorPoint)
    		return;
    	
    	if (anchorPoint!=null)
		{
		    startPoint = new Point(anchorPoint);
		    setBounds(startPoint.x, startPoint.y, 0, 0);
		    setVisible(true);
		}
    	else
    	{
    	    startPoint = null;
    	    setVisible(false);
    	}
    }

    public final void updateEndPoint(Point endPoint)
	{

	    if (startPoint==null)
		{
		    setStartPoint(endPoint);
		    return;
		}

	    this.endPoint = endPoint.getLocation();
	    dragRect.x=startPoint.x;
	    dragRect.y=startPoint.y;
	    dragRect.width=0;
	    dragRect.height=0;
	    // Adding the point grows the zero-size rectangle to span both points: start (10,20) and
	    // end (4,30) give x 4, y 20, width 6, height 10.
	    dragRect.add(endPoint);
	    Rectangle oldBounds=getBounds();

		shape = dragRect.getBounds2D();
		
        /**
         * Apply the rotation, if any, to the dragged rectangle.
         */
        if(rotationTransform!=null) {            
           // On the first step after a new anchor, the bounds are still zero size, so the rotation
           // re-centers on the dragged rectangle; later steps keep that center.
           if (oldBounds.width==0 && oldBounds.height==0) {
               rotationTransform = AffineTransform.getRotateInstance(
                                            Math.toRadians(rotation), dragRect.getCenterX(),dragRect.getCenterY());
           }           
           shape = rotationTransform.createTransformedShape(shape);
           
        }	    
	    
	    /**
	     * Translate the shape so that its bounds start at the origin.
	     */
	    
	    Rectangle bounds = shape.getBounds();

		AffineTransform transform = AffineTransform.getTranslateInstance(-bounds.x, -bounds.y);
		shape = transform.createTransformedShape(shape);
		// A one-pixel margin on each side keeps the stroke inside the component; paint and
		// getFinishRect offset by that same pixel.
		bounds.grow(1, 1);
		
	    setBounds(bounds);
	    if (getParent() != null) {
	      getParent().repaint(oldBounds.x, oldBounds.y, oldBounds.width, oldBounds.height);
	    }

	   }

	   public final void clear() {
	    startPoint = null;
	    setVisible(false);
	   }

	   public final void setRotation(int angle) {
	    this.rotation=angle;
	    if (angle==0) {
	      rotationTransform=null;
	      return;
	    }
	    Rectangle bounds = getBounds();
	    // Angles are in degrees, and the center is that of the current bounds.
	    if (rotationTransform==null) {
	      rotationTransform = AffineTransform.getRotateInstance(Math.toRadians(angle), bounds.getCenterX(),bounds.getCenterY());
	      return;
	    }
	    rotationTransform.setToRotation(Math.toRadians(angle), bounds.getCenterX(),bounds.getCenterY());
	   }

	  // no need to do anything, for paint call the paint method...
	  public final void update(Graphics g) {paint(g);}

	  public final void paint(Graphics g) {

	    Dimension d = getSize();
	    if (d.width <= 0 || d.height <= 0) return;

	    g.setColor(Color.gray);
	    if (lineMode)
		{
	    	// The points are in parent coordinates, so they are mapped into this component before
	    	// drawing.
	    	Point basePoint = SwingUtilities.convertPoint(this.getParent(), startPoint, this);
	    	Point dragPoint = SwingUtilities.convertPoint(this.getParent(), endPoint, this);
			if(!flipped)
				g.drawLine(basePoint.x, basePoint.y, dragPoint.x, dragPoint.y);
			else
				g.drawLine(basePoint.x, dragPoint.y, dragPoint.x, basePoint.y);
		}
	    else
	    {
	    	// For multiples of 90 the bounds match the rotated rectangle; other angles stroke the
	    	// shape shifted by the margin.
	    	if(rotation%90 == 0) 
	    		g.drawRect(1, 1, d.width - 2, d.height - 2);
		    else
		    	((Graphics2D)g).draw(AffineTransform.getTranslateInstance(1, 1).createTransformedShape(shape));
	    }
	}

	public final Rectangle getFinishRect() {
	  Rectangle rect = getBounds();
	  // Removes the one-pixel margin, leaving the shape's bounds in parent coordinates.
	  rect.grow(-1,-1);

      if (rotation==0.0 || shape == null)
    	return rect;
      /*************************************************************************
      Debug the shape that drawn by rubberband vs the actual rect of the shape
      ************************************************************************/
      LOG.debug("FinishRect = " + rect.x + "," + rect.y + ","+ rect.width + "," + rect.height);
      
      Rectangle2D b = shape.getBounds2D();
      AffineTransform scr_trans = AffineTransform.getTranslateInstance(rect.x, rect.y);
      // Turns the shape back about its own center: a 40 by 20 box shown at 90 degrees has 20 by 40
      // bounds and is restored to 40 by 20.
      AffineTransform rotTsfm = AffineTransform.getRotateInstance(Math.toRadians(-rotation), 
      		b.getCenterX(),	b.getCenterY());
       Shape tempShape = rotTsfm.createTransformedShape(shape);      
       Rectangle2D r2 = tempShape.getBounds2D();
       
       // Places the result at the shape's parent position, which keeps the dragged center.
       tempShape = scr_trans.createTransformedShape(tempShape);
       rect = tempShape.getBounds2D().getBounds();
       
       LOG.debug("FinalRect  = " + rect.x + "," + rect.y + ","+ rect.width + "," + rect.height);
       return rect;
	}
	
}

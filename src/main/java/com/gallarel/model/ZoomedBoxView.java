/*
 * Lays out text as a vertical box drawn at the canvas zoom. Painting scales the graphics by the
 * current zoom, and span queries multiply by it. Position lookups convert between zoomed screen
 * coordinates and unzoomed layout coordinates. The zoom is read from the canvas on every call, so
 * a zoom change takes effect on the next layout or paint.
 */
package com.gallarel.model;

import com.gallarel.framework.AppContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;

public final class ZoomedBoxView extends BoxView
{
   public ZoomedBoxView(Element element, int axis)
   {
      // The box always runs along axis 1, the Y axis, whatever axis is passed.
      super(element, 1);
   }

   @Override
   public final void paint(Graphics gfx2D, Shape shape)
   {
      Graphics g = gfx2D;
      Point2D.Double zoom = AppContext.instance.getCanvas().getScale();
      // The original transform is saved and restored, so the scale does not carry over into later
      // painting of the component.
      AffineTransform transform = ((Graphics2D)g).getTransform();
      ((Graphics2D)g).scale(zoom.x, zoom.y);
      super.paint(g, shape);
      ((Graphics2D)g).setTransform(transform);
   }

   @Override
   public final float getMinimumSpan(int axis)
   {
      float span = super.getMinimumSpan(axis);
      Point2D.Double zoom = AppContext.instance.getCanvas().getScale();
      // Axis 0 uses the horizontal zoom and any other axis the vertical one; a preferred width of
      // 100 at zoom 1.5 reports 150.
      return (float)(span * (axis == 0 ? zoom.x : zoom.y));
   }

   @Override
   public final float getMaximumSpan(int axis)
   {
      float span = super.getMaximumSpan(axis);
      Point2D.Double zoom = AppContext.instance.getCanvas().getScale();
      return (float)(span * (axis == 0 ? zoom.x : zoom.y));
   }

   @Override
   public final float getPreferredSpan(int axis)
   {
      float span = super.getPreferredSpan(axis);
      Point2D.Double zoom = AppContext.instance.getCanvas().getScale();
      return (float)(span * (axis == 0 ? zoom.x : zoom.y));
   }

   @Override
   protected final void layout(int width, int height)
   {
      Point2D.Double zoom = AppContext.instance.getCanvas().getScale();
      super.layout(new Double(width / zoom.x).intValue(), new Double(height * zoom.y).intValue());
   }

   @Override
   public final Shape modelToView(int position, Shape shape, Position.Bias bias) throws BadLocationException
   {
      Point2D.Double zoom = AppContext.instance.getCanvas().getScale();
      Shape mappedShape = super.modelToView(position, shape.getBounds(), bias);
      Rectangle rect = mappedShape.getBounds();
      // Unscaled caret geometry is scaled up: at zoom 2, the rectangle (10,5,3,12) becomes
      // (20,10,6,24).
      rect.x = (int)(rect.x * zoom.x);
      rect.y = (int)(rect.y * zoom.y);
      rect.width = (int)(rect.width * zoom.x);
      rect.height = (int)(rect.height * zoom.y);
      return rect;
   }

   @Override
   public final int viewToModel(float x, float y, Shape shape, Position.Bias[] bias)
   {
      Point2D.Double zoom = AppContext.instance.getCanvas().getScale();
      Rectangle allocation = shape.getBounds();
      // The point and the allocation are divided by the zoom back into layout coordinates: at zoom
      // 2, a click at x 40 is looked up at x 20.
      float scaledX = (float)(x / zoom.x);
      float scaledY = (float)(y / zoom.y);
      allocation.x = (int)(allocation.x / zoom.x);
      allocation.y = (int)(allocation.y / zoom.y);
      allocation.width = (int)(allocation.width / zoom.x);
      allocation.height = (int)(allocation.height / zoom.y);
      return super.viewToModel(scaledX, scaledY, allocation, bias);
   }
}

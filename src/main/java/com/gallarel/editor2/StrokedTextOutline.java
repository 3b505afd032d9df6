/*
 * A Stroke that lays the glyphs of a fixed string along a path instead of outlining it. The path
 * is flattened into straight segments, and each glyph is rotated to its segment's angle and
 * centred at a running distance along the path. Consecutive centres are half of each glyph's
 * advance plus the extra spacing apart. Placement ends when either the glyphs or the path run out,
 * and isTruncated reports on the most recent call.
 */
package com.gallarel.editor2;

import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

public final class StrokedTextOutline implements Stroke {
  private String text;
  private Font font;
  private float spacing;
  private AffineTransform transform = new AffineTransform();
  private boolean truncated = false; // ran out of path?

  public StrokedTextOutline(String text, Font font, float spacing) {
    this.text = text;
    this.font = font;
    this.spacing = spacing;
  }

  public Shape createStrokedShape(Shape shape) {
    // An identity render context with antialiasing and fractional metrics supplies the glyph
    // shapes, whatever Graphics the stroke is later drawn with.
    FontRenderContext frc = new FontRenderContext(null, true, true);
    GlyphVector glyphs = font.createGlyphVector(frc, text);

    GeneralPath result = new GeneralPath();
    truncated = false;
    PathIterator it =
        new FlatteningPathIterator(shape.getPathIterator(null), 1);
    float points[] = new float[6];
    float moveX = 0, moveY = 0;

    // dx, dy - direction distance;
    // centerBase - half advance of the glyph to be placed next;
    // pos - distance along the current segment where the next glyph is centered
    float prevX = 0, prevY = 0;
    float dx = 0, dy = 0, pos = 0, centerBase = 0;

    int glyphNumber = 0, numGlyphs = glyphs.getNumGlyphs();
    // With no glyphs there is nothing to place, so an empty path comes back and truncated stays
    // false.
    if (numGlyphs == 0) {
      return result;
    }

    while (glyphNumber < numGlyphs && !it.isDone()) {
      int type = it.currentSegment(points);
      switch (type) {
      case PathIterator.SEG_MOVETO:
        prevX = moveX = points[0];
        prevY = moveY = points[1];
        result.moveTo(moveX, moveY);
        // Each new subpath restarts the distance: the next glyph's centre goes half its advance
        // past the move point.
        pos = centerBase = glyphs.getGlyphMetrics(glyphNumber).getAdvance() * 0.5f;
        break;
      case PathIterator.SEG_CLOSE:
        // CLOSE falls through into LINETO with the subpath's start as its target, so the closing
        // edge also receives glyphs.
        points[0] = moveX;
        points[1] = moveY;
      case PathIterator.SEG_LINETO:
        float x = points[0], y = points[1];
        dx = x - prevX;
        dy = y - prevY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // Glyphs are placed only while their centre falls within this segment; otherwise the
        // segment is passed over and its length is taken off pos below.
        if (distance >= pos) {
          float r = 1.0f / distance;
          float angle = (float) Math.atan2(dy, dx);
          while (glyphNumber < numGlyphs && distance >= pos) {
            Shape glyph = glyphs.getGlyphOutline(glyphNumber);
            Point2D point = glyphs.getGlyphPosition(glyphNumber);
            float baseX = (float) point.getX();
            float baseY = (float) point.getY();
            float pos2x = prevX + pos * dx * r;
            float pos2y = prevY + pos * dy * r;
            float advance = centerBase;
            // centerBase becomes half of the following glyph's advance, or 0 after the last glyph.
            centerBase = glyphNumber < numGlyphs - 1
                       ? glyphs.getGlyphMetrics(glyphNumber + 1).getAdvance() * 0.5f
                       : 0.0f;
            transform.setToTranslation(pos2x, pos2y);
            transform.rotate(angle);
            // Maps the glyph's baseline origin plus half its advance onto the path point before
            // rotating, so the glyph is centred on the path and sits on its baseline.
            transform.translate(-baseX - advance, - baseY);
            result.append(transform.createTransformedShape(glyph), false);
            // e.g. advances of 10 and 6 with spacing 2 move pos by 5 + 3 + 2 = 10 from one centre
            // to the next.
            pos += (advance + centerBase + spacing);
            glyphNumber++;
          }
        }
        // Carries the leftover distance into the next segment; e.g. pos 12 on a segment 10 long
        // becomes 2 at the start of the next one.
        pos -= distance;
        prevX = x;
        prevY = y;
        break;
      }
      it.next();
    }

    // Set when more than one glyph was left unplaced; it is cleared at the start of each call.
    if (glyphNumber < numGlyphs - 1) {
      truncated = true;
    }

    return result;
  }

  public boolean isTruncated() {
    return truncated;
  }

}

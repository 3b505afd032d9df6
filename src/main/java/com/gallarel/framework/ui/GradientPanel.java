/*
 * Paints its background as a two-color gradient by caching a strip image one pixel wide or one
 * pixel tall and stretching the part under the clip on each paint. The strip is rebuilt when the
 * panel has a nonzero size and no cache exists or its size differs, and clearGradientImage drops
 * the cache so the next paint rebuilds it. A missing start or end color falls back to the
 * background color. The color constructor also registers a PopupComponentListener, which is given
 * this panel.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.jdesktop.swingx.graphics.GraphicsUtilities;

public final class GradientPanel extends JPanel {
	private Color startColor = null;
	private Color endColor = null;
	/**
	 * 0 makes a vertical gradient from top to bottom; any other value makes it horizontal from
	 * left to right.
	 */
	private int orientation;
	BufferedImage gradientImage;
	
	public GradientPanel() {
		this(new FlowLayout());
	}
	
	private GradientPanel(LayoutManager layout) {
		super(layout);
	}
	
	public GradientPanel(Color start, Color end, int orientation) {
		this(start, end, null, null, orientation);
	}
	
	private GradientPanel(Color start, Color end, Color from, Color to, int orientation) {
		this.startColor = start;
		this.endColor = end;
		this.orientation = orientation;
		this.addComponentListener(new PopupComponentListener(this));
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		GradientPanel gradientPanel = this;
		int width = gradientPanel.getWidth();
        int height = gradientPanel.getHeight();
        // A zero width or height skips the rebuild, so nothing is drawn until a cache exists; the
        // panel's width and height are compared with those of the cached image.
        if (width!=0 && height!=0 && (gradientPanel.gradientImage==null || width!=gradientPanel.gradientImage.getWidth() || height!=gradientPanel.gradientImage.getHeight())) {
            Color start;
            Color end;
            if (gradientPanel.startColor != null) 
            	start = gradientPanel.startColor;
            else 
            	start = gradientPanel.getBackground();
            if (gradientPanel.endColor != null) 
            	end = gradientPanel.endColor;
            else 
            	end = gradientPanel.getBackground();
            Rectangle2D fillRect;
            GradientPaint gradientPaint;
            if (gradientPanel.orientation == 0) {
            	// Vertical case: a 1 x height strip with the start color at y=0 and the end color
            	// at y=height; the cyclic flag repeats the pattern past that span.
            	gradientPanel.gradientImage = GraphicsUtilities.createCompatibleImage(1, height);
            	fillRect = new Rectangle2D.Double(0.0, 0.0, 1.0, (double)height);
            	gradientPaint = new GradientPaint(0.0f, 0.0f, start, 0.0f, (float)height, end, true);
            }
            else {
            	gradientPanel.gradientImage = GraphicsUtilities.createCompatibleImage(width, 1);
            	fillRect = new Rectangle2D.Double(0.0, 0.0, (double)width, 1.0);
            	gradientPaint = new GradientPaint(0.0f, 0.0f, start, (float)width, 0.0f, end, true);
            }
            Graphics2D gradientImageG = (Graphics2D)gradientPanel.gradientImage.createGraphics();
            gradientImageG.setPaint(gradientPaint);
            gradientImageG.fill(fillRect);
            gradientImageG.dispose();
        }
        // Copies only the slice of the strip under the clip and scales it to the clip rectangle;
        // for a vertical strip with a clip at y=100 and height 50, rows 100 to 149 are taken and
        // that single column is stretched across the clip width.
        if (this.gradientImage != null) {
        	Shape clip = g.getClip();
        	Rectangle rect;
        	// With no clip, the whole panel area is used.
        	if (clip != null) 
        		rect = clip.getBounds();
        	else 
        		rect = new Rectangle(this.getWidth(), this.getHeight());
        	Image image;
        	if (this.orientation == 0) 
        		image = this.gradientImage.getSubimage(0, rect.y, 1, rect.height);
        	else 
        		image = this.gradientImage.getSubimage(rect.x, 0, rect.width, 1);
        	g.drawImage(image, rect.x, rect.y, rect.width, rect.height, null);
        	// Releases the resources held by the temporary subimage once it has been drawn.
        	image.flush();
		}
	}
	
	// Drops the cached gradient so it is rebuilt on the next paint
	static void clearGradientImage(GradientPanel panel) {
		// Flushes the old image to free its resources before dropping the reference; the work is
		// done while holding the panel's own monitor.
		synchronized (panel) {
			if (panel.gradientImage != null)
				panel.gradientImage.flush();
			panel.gradientImage = null;
		}
	}
}

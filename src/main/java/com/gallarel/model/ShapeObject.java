/*
 * Draws a page item as one of several built-in or file-defined outlines, which can be rotated,
 * mirrored, flipped, outlined, shadowed and filled with either a colour or an image clipped to the
 * outline. buildShape reads the item's stored type, bounds and shape properties on each call and
 * returns the outline in unrotated page coordinates. paintShape draws in a fixed order under a
 * single rotation and flip transform: shadow, outline, image or fill, then handles. The blurred
 * shadow bitmap is cached in shadowImage and rebuilt only after something clears it, such as
 * setGeometry. Selection handles exist only while the item is selected, and are rebuilt whenever
 * the bounds or rotation change.
 */
package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.AppLog;
import com.gallarel.preview.MovieManager;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * A page item drawn as a geometric or custom shape, optionally filled with an image.
 */
public class ShapeObject extends Item {

	/**
	 * Holds the blurred shadow bitmap, padded 60 pixels on each side. Null means paintShadow
	 * rebuilds it on its next call.
	 */
	private BufferedImage shadowImage = null;
	
    public ShapeObject(Page label) {
        super(label);
    }

    /**
     * Stores the panel as the PageCanvas on every call, so the panel must be a PageCanvas or the
     * cast fails. Only the first call after detach clears the shadow cache before marking the item
     * attached.
     */
    @Override
    public void attach(JPanel panel) {
        canvas = (PageCanvas) panel;
        if (attached) {
            return;
        }
        this.shadowImage = null;
        getShape();
        attached = true;
    }

    /**
     * Deselecting first removes any handles, unless the item is locked. Clearing the cache forces
     * the shadow to be rebuilt after the next attach.
     */
    @Override
    public void detach() {
        setSelected(false);
        attached = false;
        this.shadowImage = null;
    }

    /**
     * Returns false when the fill image is missing from the project's objects folder or is not
     * supported media. Each such case adds a required fix labelled with the original file's name,
     * which is empty when originalFile is unset.
     */
    @Override
    public boolean validate(FixReport report) {

        boolean result = true;
        String fileName = getString("fileName");
        String originalFile = getString("originalFile");
        String displayName = "";
        if (originalFile != null) {
            File file = new File(originalFile);
            displayName = file.getName();
        }

        if (fileName != null) {

            ProjectFiles pf = ProjectFiles.findProject(page).files;
            String path = pf.getObjectsDir() + File.separator + fileName;

            // The format is tested only once the file exists, so each fill adds at most one
            // required fix.
            if (!MovieManager.fileExists(path)) {
                report.addRequiredFix("Shape Fill: " + displayName + " <font color=\"red\">File does not exist in project folder</font> (" + fileName + ")");
                result = false;
            } else {
                if (!MovieManager.isSupportedMedia(path)) {
                    report.addRequiredFix("Shape Fill: " + displayName + " <font color=\"red\">Image format is unreadable or corrupted</font> (" + fileName + ")");
                    result = false;
                }
            }
        }

		// Lying off the page only adds an optional fix and leaves result unchanged.
		Rectangle bounds = getBounds();
		if (MovieManager.isOutOfBounds(bounds)) {
            report.addOptionalFix("Shape: A shape is partly or completely off the page.");
		}

        return result;
    }

    /**
     * When presentation properties are requested, null is returned. Otherwise the inherited
     * createElement builds an element named "shape".
     */
    @Override
    public Element toElement(boolean includePresentationProperties) {
        if (includePresentationProperties) {
            return null;
        }
        return super.createElement("shape");
    }

    @Override
    public void paintShape(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;
        AffineTransform originalTransform = g2.getTransform();

        // fillColor carries an alpha byte, which serves both for the plain fill and as the image's
        // opacity below.
        int fillColor = getInt("fillColor");
        int outlineColor = getInt("outlineColor");
        int join = getInt("join");
        int rotation = getInt("rotation");

        // Shape is drawn in separate pieces:
        //
        // 1) Unclipped shadow, if any
        // 2) Outline, if any
        // 3) Clipped image, or else the fill
        // 4) Handles, if selected

        // With antialiasing
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The shape is in unrotated page coordinates, and rotation and flip come from the graphics
        // transform set up next, so shadow, outline, fill and image all share it.
        Shape shape = getShape();
        AffineTransform at = null;
        if (rotation != 0) {
            Rectangle bounds = getBounds();
            // Rotation pivots about the centre of the bounds. rotatedOutline is the bounds
            // rectangle under the same rotation, and it is null for an unrotated item.
            at = AffineTransform.getRotateInstance(Math.toRadians(rotation), bounds.getCenterX(), bounds.getCenterY());
            g2.transform(at);
            rotatedOutline = new GeneralPath(bounds).createTransformedShape(at);
        } else {
            rotatedOutline = null;
        }

        boolean mirror = this.getBoolean("mirror");
        boolean flip = this.getBoolean("flip");
        // Scaling by -1 and translating by -(2x + w) reflects across the bounds' own centre line
        // rather than the page origin. With x = 10 and w = 40 the translation is -60, so point 10
        // maps to 50 and point 50 maps to 10. The vertical case works the same way, using y and
        // height.
        if (mirror || flip) {
            Rectangle bounds = this.getBounds();
            AffineTransform fat = new AffineTransform();
            fat.scale(mirror ? -1 : 1, flip ? -1 : 1);
            int flipX = mirror ? (-((2 * bounds.x) + bounds.width)) : 0;
            int flipY = flip ? (-((2 * bounds.y) + bounds.height)) : 0;
            fat.translate(flipX, flipY);
            g2.transform(fat);
        }

        // Shadow

        if (getBoolean("shadow")) {
            paintShadow(g2, shape, this);
        }

        // Stroke

        int outlineThickness;
        // The stroke is twice outlineThickness wide and centred on the edge, so the fill or image
        // drawn later covers the inner half; thickness 3 gives a 6-wide stroke with 3 pixels
        // showing. Filling with the outline colour first means a translucent fill shows the
        // outline colour through it.
        if ((outlineThickness = getInt("outlineThickness")) > 0) {
            Stroke originalStroke = g2.getStroke();
            g2.setStroke(new BasicStroke(outlineThickness << 1, BasicStroke.CAP_BUTT, join));
            g2.setColor(new Color(outlineColor));
            g2.fill(shape);
            g2.draw(shape);
            g2.setStroke(originalStroke);
        }

        String fileName = getString("fileName");
        File file = null;

        if (fileName != null) {
            // A fileName that no longer exists in the objects folder falls back to the colour fill
            // below.
            ProjectFiles pf = ProjectFiles.findProject(page).files;
        	String dir = pf.getObjectsDir();
            file = new File(dir, fileName);
        }

        // Draw the image clipped to the shape, or fill the shape

        if (file != null && file.exists()) {
            BufferedImage image = ThumbnailCache.readImageScaled(file.getAbsolutePath(), 2, false);
            // The clip keeps the image inside the outline. Bicubic interpolation is set only for
            // this drawImage, and the previous hint is put back when one was set.
            g2.clip(shape);
            Object orighints = g2.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            // r is a cover fit of the image over the shape's bounding box, and the stored offsets
            // then shift and resize it; for example, wOffset 20 draws it 20 pixels wider.
            Rectangle r = this.getImageBounds(image);
            int xOffset = getInt("xOffset");
            int yOffset = getInt("yOffset");
            int wOffset = getInt("wOffset");
            int hOffset = getInt("hOffset");
            Composite orig = null;

            //
            // Settings to support the fill color with alpha color values.
            //
            int alpha = fillColor & 0xff000000;
            // For a fill colour of 0x80FF0000 the alpha byte is 0x80, so the image is blended at
            // 128 / 255 ≈ 0.50. An opaque fill colour leaves the composite untouched.
            if (alpha != 0xff000000) {
                orig = g2.getComposite();
                Color fillAlpha = new Color(fillColor, true);
                float a = fillAlpha.getAlpha() / 255.0f;
                AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a);
                g2.setComposite(ac);
                // An image without an alpha channel is copied into a translucent device-compatible
                // image of the same size before it is drawn.
                if (!image.getColorModel().hasAlpha()) {
                    BufferedImage tmp = g2.getDeviceConfiguration().createCompatibleImage(image.getWidth(), image.getHeight(), Transparency.TRANSLUCENT);
                    Graphics tmpGraphics = tmp.getGraphics();
                    tmpGraphics.drawImage(image, 0, 0, null);
                    tmpGraphics.dispose();
                    image = tmp;
                }
            }

            // at is set only when rotation is nonzero, so this branch handles a rotated shape with
            // rotateImage off. The caller's transform is restored so the image draws upright,
            // while the clip, held in device space, still follows the rotated outline. Rotation is
            // then applied again for the handles.
            if (at != null && (rotation == 0 || !getBoolean("rotateImage"))) {
                g2.setTransform(originalTransform);
                g2.drawImage(image, r.x + xOffset, r.y + yOffset, r.width + wOffset, r.height + hOffset, null);
                g2.transform(at);
            } else {
                g2.drawImage(image, r.x + xOffset, r.y + yOffset, r.width + wOffset, r.height + hOffset, null);
            }
            if (orig != null) {
                g2.setComposite(orig);
            }
            if (orighints != null) {
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, orighints);
            }
            // Clearing the clip keeps it from cutting off the handles painted next.
            g2.setClip(null);
        } else {
            g2.setColor(new Color(fillColor, true));
            g2.fill(shape);
        }
        // Handles are drawn inside the rotation, so they follow the rotated item. They are never
        // drawn while previewMode.
        if (!previewMode) {
            if (isSelected()) {
                handles.paint(g2);
            }
        }
        // Restoring the transform saved on entry undoes the rotation and flip, so items painted
        // later are unaffected.
        g2.setTransform(originalTransform);
    }

    /**
     * Rebuilds the handles around r and then stores the geometry through setGeometry, which also
     * clamps the position and clears the shadow cache.
     */
    @Override
    public void setBounds(Rectangle r) {
        if (handles != null) {
            handles.clearHandles();
            handles.updateBounds(r);
            updateHandles();
        }
        setGeometry(r.x, r.y, r.width, r.height);
    }

    @Override
    public void rotate(int degrees) {
        setRotation(degrees);
    }

    //
    // Build the appropriate shape based on the pageItem.
    //
    public Shape getShape() {
        // Nothing is cached, so a changed type or bounds takes effect on the next call.
        return buildShape(this);
    }

    /**
     * Reads everything from pageItem rather than this object: its type, bounds, sides,
     * cornerRounding, frameWidth, starDepth and custom points. The result is in unrotated page
     * coordinates.
     */
    public final Shape buildShape(Item pageItem) {

        Shape s;
        AffineTransform at;

        Rectangle bounds = pageItem.getBounds();
        int shapeType = pageItem.getInt("type");
		int sides = pageItem.getInt("sides");
        pageItem.getInt("rotation");

        // Type 4 is the bounds rectangle itself.
        if (shapeType == 4) {
            s = bounds;
        } else if (shapeType == 6) {
            // For bounds (0,0,100,100) the four points are (50,0), (100,50), (50,100) and (0,50),
            // a diamond.
            Polygon quad = ShapeObject.regularPolygon(bounds, 4, 0);
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(quad);
        } else if (shapeType == 7) {
    		int arcW;
    		// A cornerRounding of 0 falls back to an arc of 30, so zero cannot give square
    		// corners.
    		if ((arcW = pageItem.getInt("cornerRounding")) == 0) {
    			arcW = 30;
    		}
            Shape rrect = new RoundRectangle2D.Double(bounds.x, bounds.y,
            		bounds.width, bounds.height, arcW, arcW);
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(rrect);
        } else if (shapeType == 0) {
            s = new Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
        } else if (shapeType == 13) {
            // Circle centered in the bounds
            int arcW = Math.min(bounds.width, bounds.height);
            // The diameter is the shorter side, and the circle is centred along the longer side.
            // For (0,0,200,100) the diameter is 100 and x moves by 50. When the sides are equal,
            // the width branch runs and y moves by 0.
            if (arcW == bounds.width) {
                bounds.y += (bounds.height - arcW) / 2;
            } else {
                bounds.x += (bounds.width - arcW) / 2;
            }
            s = new Ellipse2D.Double(bounds.x, bounds.y, arcW, arcW);
        } else if (shapeType == 3) {
            // The apex sits at top centre and the base runs along the bottom edge.
            Polygon tri = new Polygon();
            tri.addPoint(bounds.x + (bounds.width / 2), bounds.y);
            tri.addPoint(bounds.x, bounds.y + bounds.height);
            tri.addPoint(bounds.x + bounds.width, bounds.y + bounds.height);
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(tri);
        } else if (shapeType == 8) {
            // Right Triangle
            Polygon tri = new Polygon();
            // The right angle sits at the bottom-left corner.
            tri.addPoint(bounds.x, bounds.y);
            tri.addPoint(bounds.x, bounds.y + bounds.height);
            tri.addPoint(bounds.x + bounds.width, bounds.y + bounds.height);
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(tri);
        } else if (shapeType == 2) {
            // Sides below 1 default to five points. starPolygon emits two vertices per side, an
            // outer tip and an inner notch.
            if (sides < 1) {
                sides = 5;
            }
            Polygon star = ShapeObject.starPolygon(pageItem, bounds, sides, 0);
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(star);
        } else if (shapeType == 1) {
            // Two cubic curves run from height / 5.5 below the top centre (20 for a height of 110)
            // down to the bottom centre and back. Control points at fractions below 0 and above 1
            // lie outside the bounds and give the rounded upper lobes.
            Point2D.Float top = new Point2D.Float(bounds.x + (bounds.width / 2), bounds.y + (bounds.height / 5.5f));// start near the top center
            Point2D.Float bottom = new Point2D.Float(bounds.x + (bounds.width / 2), bounds.y + bounds.height);// pointy bit at bottom center
            Point2D.Float leftctrl1 = new Point2D.Float(bounds.x + (bounds.width * .056f), bounds.y + (bounds.height * -.3f));// left side, up and outside
            Point2D.Float leftctrl2 = new Point2D.Float(bounds.x + (bounds.width * -.367f), bounds.y + (bounds.height * .26f));// left side,over and down
            Point2D.Float rightctrl1 = new Point2D.Float(bounds.x + (bounds.width * .94f), bounds.y + (bounds.height * -.30f));
            Point2D.Float rightctrl2 = new Point2D.Float(bounds.x + (bounds.width * 1.367f), bounds.y + (bounds.height * .26f));
            GeneralPath gp = new GeneralPath();
            gp.moveTo(top.x, top.y);
            gp.curveTo(leftctrl1.x, leftctrl1.y, leftctrl2.x, leftctrl2.y, bottom.x, bottom.y);
            gp.curveTo(rightctrl2.x, rightctrl2.y, rightctrl1.x, rightctrl1.y, top.x, top.y);
            gp.closePath();
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(gp);
        } else if (shapeType == 11) {
            //create rectangle with inward-curved corners
            GeneralPath msg = new GeneralPath();
            // thirdW is one sixth of the width, for example 20 for a width of 120. Each corner is
            // a quadratic curve whose control point is thirdW in from both edges, so it bows
            // inward. The vertical insets also use this width-based value.
            float thirdW = (bounds.width / 6f); // 1/6th of width, used below
            msg.moveTo(bounds.x + thirdW, bounds.y);// top left
            msg.lineTo(bounds.x + bounds.width - thirdW, bounds.y);// top right
            msg.quadTo(bounds.x + bounds.width - thirdW, bounds.y + thirdW,
                    bounds.x + bounds.width, bounds.y + thirdW);// top-right corner
            msg.lineTo(bounds.x + bounds.width, bounds.y + bounds.height - thirdW);// right edge
            msg.quadTo(bounds.x + bounds.width - thirdW, bounds.y + bounds.height - thirdW,
                    bounds.x + bounds.width - thirdW, bounds.y + bounds.height);// bottom-right corner
            msg.lineTo(bounds.x + thirdW, bounds.y + bounds.height);// bottom edge
            msg.quadTo(bounds.x + thirdW, bounds.y + bounds.height - thirdW,
                    bounds.x, bounds.y + bounds.height - thirdW);// bottom-left corner
            msg.lineTo(bounds.x, bounds.y + thirdW);// left edge
            msg.quadTo(bounds.x + thirdW, bounds.y + thirdW,
                    bounds.x + thirdW, bounds.y);// top-left corner
            msg.closePath();
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(msg);
        } else if (shapeType == 12) {
    		int frameW;
    		// A frameWidth of 0 falls back to 30. For 200x100 bounds with width 30, the inner
    		// rectangle is 140x40, and subtracting it leaves a ring, so fill and image show only
    		// in the frame.
    		if ((frameW = pageItem.getInt("frameWidth")) == 0) {
    			frameW = 30;
    		}
			Rectangle inner = new Rectangle(
					bounds.x + frameW, bounds.y + frameW, 
					bounds.width - (frameW << 1), bounds.height - (frameW << 1));
            Area ring = new Area(bounds);
            ring.subtract(new Area(inner));
            s = ring;
        } else if (shapeType == 9) {
            // The arc spans 340 degrees over 80% of the width, starting at -20 degrees, so a
            // 20-degree gap remains. The path then runs to the bottom-right corner and closes back
            // to the arc start, turning the gap into a pointed tail.
            Arc2D arc = new Arc2D.Double(bounds.x, bounds.y, bounds.width * .8f, bounds.height, -20, 340, Arc2D.OPEN);
            GeneralPath spacman = new GeneralPath(arc);
            spacman.lineTo(bounds.x + bounds.width, bounds.y + bounds.height);
            spacman.closePath();
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(spacman);
        } else if (shapeType == 10) {
            // The body takes 80% of the width and the full height. Three shrinking ellipses, sized
            // from the smaller body side, trail toward the bottom-right corner. For 100x100 bounds
            // the first is 16 by 17.6 at (75,75). Each ellipse is appended unconnected, as its own
            // subpath.
            float bodyWidth = bounds.width * .8f, bodyHeight = bounds.height;
            float ballooninset = Math.min(bodyHeight, bodyWidth);
            Ellipse2D body = new Ellipse2D.Double(bounds.x, bounds.y,
                    bodyWidth, bodyHeight);
            GeneralPath speech = new GeneralPath(body);
            speech.append(new Ellipse2D.Double(
                    bounds.x + (bounds.width * .75f), bounds.y + (bounds.height * .75f),
                    ballooninset * .2f, ballooninset * .22f), false);
            speech.append(new Ellipse2D.Double(
                    bounds.x + (bounds.width * .89f), bounds.y + (bounds.height * .89f),
                    ballooninset * .1f, ballooninset * .11f), false);
            speech.append(new Ellipse2D.Double(
                    bounds.x + (bounds.width * .98f), bounds.y + (bounds.height * .98f),
                    ballooninset * .05f, ballooninset * .05f), false);
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(speech);
        } else if (shapeType == 20) {
            String custPtX0 = pageItem.getString("custPtX0");
			// Points come from loadCustomShape. Without custPtX0, type 20 falls back to a regular
			// polygon.
			if (custPtX0 != null) {
                // custom shape loaded from file

                boolean startSeg = false;
                GeneralPath polyCust;

                int dimMaxX = pageItem.getInt("customDimWidth");
                int dimMaxY = pageItem.getInt("customDimHeight");

                // Scaling puts the largest loaded x and y on the right and bottom edges. Stored
                // dimensions of 50x50 in 200x100 bounds give factors 4 and 2, so point (10,25)
                // becomes (x + 40, y + 50).
                double scaleFactX = (double) bounds.width / (double) dimMaxX;
                double scaleFactY = (double) bounds.height / (double) dimMaxY;

                GeneralPath combined = new GeneralPath();
                polyCust = new GeneralPath();

                int newX = pageItem.getInt("custPtX0");
                int newY = pageItem.getInt("custPtY0");
                polyCust.moveTo(bounds.x + Math.round(newX * scaleFactX), bounds.y + Math.round(newY * scaleFactY));

                // Reading stops at the first index with no custPtX value, so the indices must run
                // without gaps. A "move" entry closes the current segment into combined and makes
                // the next coordinate start a new subpath.
                for (int c = 1; pageItem.getString("custPtX" + c) != null; c++) {
                    if (pageItem.getString("custPtX" + c).contentEquals("move")) {
                        startSeg = true;
                        polyCust.closePath();
                        combined.append(polyCust, false);
                        polyCust = new GeneralPath();
                    } else {
                        newX = pageItem.getInt("custPtX" + c);
                        newY = pageItem.getInt("custPtY" + c);
                        if (startSeg) {
                            startSeg = false;
                            polyCust.moveTo(bounds.x + Math.round(newX * scaleFactX), bounds.y + Math.round(newY * scaleFactY));
                        } else {
                            polyCust.lineTo(bounds.x + Math.round(newX * scaleFactX), bounds.y + Math.round(newY * scaleFactY));
                        }
                    }
                }
                // The last segment has no trailing marker, so it is closed and appended here.
                polyCust.closePath();
                combined.append(polyCust, false);

                at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
                s = at.createTransformedShape(combined);
            } else {
				// With 2 sides the polygon collapses to a vertical line from top centre to bottom
				// centre.
				if (sides < 2) {
					sides = 2;  //prevent divide by zero
				}
				Polygon poly = ShapeObject.regularPolygon(bounds, sides, 0);
                at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
                s = at.createTransformedShape(poly);
            }
        } else {
			// Any type not listed above, known or not, becomes a regular polygon with the stored
			// number of sides.
			if (sides < 2) {
				sides = 2;  //prevent divide by zero
			}
            Polygon poly = ShapeObject.regularPolygon(bounds, sides, 0);
            at = AffineTransform.getRotateInstance(Math.toRadians(0), bounds.getCenterX(), bounds.getCenterY());
            s = at.createTransformedShape(poly);
        }

        return s;
    }

    //
    // Get a regular polygon of "sides" sides.
    //
    private static Polygon regularPolygon(Rectangle r, int sides, int rotation) {
        // Vertices are spaced evenly on the ellipse inscribed in r, starting at top centre (offset
        // -90 degrees) and running clockwise on screen because y grows downward. Offsets are
        // truncated to int.
        int cx = r.x + (r.width / 2);
        int cy = r.y + (r.height / 2);
        // The half sizes use integer division before widening, so a width of 101 gives a radius of
        // 50.
        double radiusX = (r.width / 2);
        double radiusY = (r.height / 2);
        double segment = (2d * Math.PI) / (double) sides;
        double offset = Math.toRadians(-90);

        Polygon poly = new Polygon();
        for (int i = 0; i < sides; i++) {
            double theta = offset + (segment * (double) i);
            int add = (int) (radiusX * Math.cos(theta));
            int x0 = cx + add;
            add = (int) (radiusY * Math.sin(theta));
            int y0 = cy + add;
            poly.addPoint(x0, y0);
        }

        return poly;
    }

    //
    // Get a star polygon with "sides" points.
    //
    private static Polygon starPolygon(Item pageItem, Rectangle r, int sides, int rotation) {
        // Alternates outer tips on the inscribed ellipse with inner notches half a segment later
        // on a smaller ellipse, giving 2 × sides vertices. With 5 sides, each notch sits 36
        // degrees after its tip.
        int cx = r.x + (r.width / 2);
        int cy = r.y + (r.height / 2);
        double radiusX = (r.width / 2);
        double radiusY = (r.height / 2);
        double segment = (2d * Math.PI) / (double) sides;
        double offset = Math.toRadians(-90);

        // The inner radius is the outer radius divided by d = 1 + starDepth / 10, done as a
        // double, so starDepth 5 gives 1.5. A starDepth of 0 would give d = 1, which puts the
        // notches on the outer ellipse, so it becomes 2, the same as starDepth 10.
        double d = 1 + ((double) (pageItem.getInt("starDepth")) / 10);
        if (d == 1) {
            d = 2;
        }

        Polygon poly = new Polygon();
        double radius2X = (radiusX / d);
        double radius2Y = (radiusY / d);
        double shift = (segment / 2);
        for (int i = 0; i < sides; i++) {
            double theta = offset + (segment * (double) i);
            int add = (int) (radiusX * Math.cos(theta));
            int x0 = cx + add;
            add = (int) (radiusY * Math.sin(theta));
            int y0 = cy + add;
            poly.addPoint(x0, y0);

            add = (int) (radius2X * Math.cos(theta + shift));
            x0 = cx + add;
            add = (int) (radius2Y * Math.sin(theta + shift));
            y0 = cy + add;
            poly.addPoint(x0, y0);
        }

        return poly;
    }

    /**
     * Sizes the fill image to cover the shape while keeping its aspect ratio. The rotated shape's
     * bounding box is used unless rotateImage or unrotateShape is set, because an image drawn
     * outside the rotation must cover the whole rotated outline.
     */
    public final Rectangle getImageBounds(BufferedImage image) {
        int rotation = getInt("rotation");
        Rectangle r = getBounds();
        if (getBoolean("rotateImage") || getBoolean("unrotateShape")) {
            rotation = 0;
        }
        AffineTransform shapeAT = AffineTransform.getRotateInstance(Math.toRadians(rotation),
                r.getCenterX(), r.getCenterY());
        Shape transformedShape = shapeAT.createTransformedShape(getShape());
        Rectangle bounds = transformedShape.getBounds();

        // Width is matched first and height scaled from it; if that falls short, height is matched
        // instead. For a 200x100 box, a 400x300 image gets height 150, which covers the box. A
        // 400x100 image first gets height 50, so it becomes 100 high and 400 wide.
        double imageRatio = ((double) image.getHeight() / (double) image.getWidth());
        int width = bounds.width;
        int height = (int) (imageRatio * width);
        if (height < bounds.height) {
            height = bounds.height;
            width = (int) (height / imageRatio);
        }
        // The overflow is split evenly, so in the first example above y moves up by 25.
        bounds.x += ((bounds.width - width) / 2);
        bounds.y += ((bounds.height - height) / 2);
        bounds.width = width;
        bounds.height = height;

        return bounds;
    }

    // Loads a custom shape's points from a .shp file in the shapes template folder.
    public final void loadCustomShape(String chosenTemplate) {
        // The path joins ComponentsDir, TemplateDir and ShapesDir from Messages, then the template
        // name with ".shp". If no such file exists, nothing is changed.
        String theDir = Messages.get("ComponentsDir");
        String fillDir = Messages.get("TemplateDir") + File.separator + Messages.get("ShapesDir");
        String curFileName = chosenTemplate;
        String locatedFile = theDir + File.separator + fillDir + File.separator + curFileName + ".shp";
        File newFile = new File(locatedFile);
        if (newFile.exists()) {
            int maxX = 0;
            int maxY = 0;
            try (FileReader fr = new FileReader(newFile);
                    BufferedReader br = new BufferedReader(fr)) {
                String oneLine;
                int pos = 0;
                while ((oneLine = br.readLine()) != null) {
                    int thisComma;
                    // A comma at index 1 or later marks an x,y pair. Any other line, including one
                    // that starts with a comma, becomes a "move" marker that splits the outline
                    // into segments the way buildShape reads them.
                    if ((thisComma = oneLine.indexOf(',')) > 0) {
                        int newX = Integer.parseInt(oneLine.substring(0, thisComma));
                        int newY = Integer.parseInt(oneLine.substring(thisComma + 1));
                        this.setInt("custPtX" + pos, newX);
                        this.setInt("custPtY" + pos, newY);
                        pos++;
                        // The largest x and y become the dimensions that buildShape scales to the
                        // bounds. The lines "0,0", "100,0" and "100,50" give 100 by 50.
                        if (newX > maxX) {
                            maxX = newX;
                        }
                        if (newY > maxY) {
                            maxY = newY;
                        }
                    } else {
                        this.setString("custPtX" + pos, "move");
                        this.setString("custPtY" + pos, "move");
                        pos++;
                    }
                }
                fr.close();
                br.close();

                this.setInt("customDimWidth", maxX);
                this.setInt("customDimHeight", maxY);
                this.setString("customShapeName", chosenTemplate);

            } catch (IOException ioe) {
                ErrorReporter.report(ioe, "Reading custom shape file.");
            } catch (NumberFormatException nfe) {
                ErrorReporter.report(new IOException(nfe), "Reading custom shape file.");
            }
        }
    }

    /**
     * Translates a type code through a fixed table. Codes not listed, such as 11, map to 0.
     */
    public static int mapShapeType(int type) {
        int mappedType = 0;
        switch (type) {
            case 0:
                mappedType = 2;
                break;
            case 1:
                mappedType = 3;
                break;
            case 2:
                mappedType = 4;
                break;
            case 3:
                mappedType = 10;
                break;
            case 4:
                mappedType = 0;
                break;
            case 5:
                mappedType = 6;
                break;
            case 6:
                mappedType = 5;
                break;
            case 7:
                mappedType = 1;
                break;
            case 8:
                mappedType = 11;
                break;
            case 9:
                mappedType = 8;
                break;
            case 10:
                mappedType = 9;
                break;
            case 12:
                mappedType = 7;
                break;
            case 20:
                mappedType = 12;
                break;
        }
        return mappedType;
    }

    /**
     * Undoes each pair listed in mapShapeType; for example, 3 maps to 10 and 10 maps back to 3. 20
     * maps to 12, which has no case here and falls to the default 20, as do other unlisted codes.
     */
    public static int unmapShapeType(int type) {
        int unmappedType = 20;
        switch (type) {
            case 0:
                unmappedType = 4;
                break;
            case 1:
                unmappedType = 7;
                break;
            case 2:
                unmappedType = 0;
                break;
            case 3:
                unmappedType = 1;
                break;
            case 4:
                unmappedType = 2;
                break;
            case 5:
                unmappedType = 6;
                break;
            case 6:
                unmappedType = 5;
                break;
            case 7:
                unmappedType = 12;
                break;
            case 8:
                unmappedType = 9;
                break;
            case 9:
                unmappedType = 10;
                break;
            case 10:
                unmappedType = 3;
                break;
            case 11:
                unmappedType = 8;
                break;
        }
        return unmappedType;
    }

    @Override
    public boolean contains(Point p) {
        return super.contains(p);
    }

    /**
     * Replaces only the alpha byte of fillColor and keeps its RGB. Alpha 0.5 rounds to 128, so
     * 0xFF00FF00 becomes 0x8000FF00. alpha is expected to be between 0 and 1.
     */
    public final void setFillAlpha(float alpha) {
        int rgb = this.getInt("fillColor");
        Color color = new Color(rgb, true);
        int alphaInt = Math.round(alpha * 255);
        int alphaShifted = alphaInt << 24;
        this.setInt("fillColor", ((color.getRGB() & 0x00FFFFFF) | alphaShifted));
    }

    /**
     * After setFillAlpha(0.5) this returns 128 / 255 ≈ 0.502, not exactly 0.5.
     */
    public final float getFillAlpha() {
        int rgb = this.getInt("fillColor");
        Color color = new Color(rgb, true);
        float alpha = color.getAlpha() / 255f;
        return alpha;
    }

    /**
     * When no handles exist, the angle is picked up the next time createHandles builds them.
     */
    public void setRotation(int degrees) {
        setInt("rotation", degrees);
        if (this.handles != null) {
            handles.setRotation(degrees);
        }
    }

    /**
     * A locked item keeps its selection state, and a call that changes nothing returns early, so
     * handles are created or removed only on a real change.
     */
    @Override
    public void setSelected(boolean selected) {
        boolean locked = isLocked();
        if (locked) {
            return;
        }
        if (isSelected() == selected) {
            return;
        }
        super.setSelected(selected);
        if (selected) {
            createHandles();
        } else {
            removeHandles();
        }
    }

    /**
     * Builds the handles over the current bounds on the canvas stored by attach, applies a nonzero
     * rotation, and registers the canvas as an observer before adding the handle points.
     */
    public void createHandles() {

        if (handles != null) {
            return;
        }
        int rotation = getInt("rotation");
        handles = new AppLog(canvas, getBounds());
        if (rotation != 0) {
            handles.setRotation(rotation);
        }
        handles.addObserver(canvas);
        updateHandles();

    }

    /**
     * Only opacity and offset are read on every paint, so anything that changes the shadow's
     * shape, colour, outline or blur needs this call before the change shows.
     */
    public final void clearShadowCache() {
        shadowImage = null;
    }

    /**
     * Draws under the caller's transform, so rotation and flip are already applied. item supplies
     * the shadow settings, and ImageObject and LineObject items are handled specially below.
     */
    public final void paintShadow(Graphics g, Shape shape, Item item) {

        float alpha = (float) item.getDouble("shadowopacity");
        int offsetX = item.getInt("offsetx");
        int offsetY = item.getInt("offsety");
        Rectangle bounds = shape.getBounds();

        if (this.shadowImage == null) {
            int red = item.getInt("shadowred");
            int green = item.getInt("shadowgreen");
            int blue = item.getInt("shadowblue");
            Color shadowColor = new Color(red, green, blue);

            // Padding of 60 pixels on each side, with the shape moved so its bounds start at
            // (60,60), gives the stroke and blur room to spread. The drawImage below subtracts the
            // same 60 so the shadow lines up.
            BufferedImage tmp = new BufferedImage(bounds.width + 120, bounds.height + 120, BufferedImage.TYPE_INT_ARGB_PRE);
            Shape transformedShape = AffineTransform.getTranslateInstance(-bounds.x + 60, -bounds.y + 60).createTransformedShape(shape);
            Graphics2D g2 = (Graphics2D) tmp.getGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(shadowColor);
            g2.fill(transformedShape);
            int outlineThickness;
            // Including the doubled stroke makes the shadow match the full painted outline, not
            // just the fill.
            if ((outlineThickness = item.getInt("outlineThickness")) > 0) {
                int join = item.getInt("join");
                g2.setStroke(new BasicStroke(outlineThickness << 1, BasicStroke.CAP_BUTT, join));
                g2.draw(transformedShape);
            }
            g2.dispose();

            float blur;
            blur = 0.06f;
            if (item.getString("blur") != null) {
                blur = (float) item.getDouble("blur");
            }
            // The blur is a square box filter whose side is blur × 100 pixels, with every weight 1
            // / side². The default 0.06 gives a 6 × 6 kernel with weights of 1/36.
            int size = (int) (blur * 100.0);
            float[] ma = new float[size * size];
            for (int i = 0; i < ma.length; i++) {
                ma[i] = 1f / ma.length;
            }
            Kernel kernel = new Kernel(size, size, ma);
            ConvolveOp op = new ConvolveOp(kernel);
            this.shadowImage = op.filter(tmp, null);
        }

        // If the shadow is cast by a shape with an alpha color which is more transparent
        // than 'alpha', then let the shadow's alpha be at least as transparent as 'alpha'.
        Graphics2D g2 = (Graphics2D) g;
        float shapeAlpha = 1f;
        if (item instanceof ShapeObject) {
            int fillColor = item.getInt("fillColor");
            String fc = item.getString("fillColor");
            if (fc != null) {
                int alpha2 = fillColor & 0xff000000;
                if (alpha2 != 0xff000000) {
                    Color fillAlpha = new Color(fillColor, true);
                    shapeAlpha = fillAlpha.getAlpha() / 255.0f;
                }
            }
        } else if (item instanceof ImageObject) {
            float opacity = (float) item.getDouble("imageopacity");
            // Image items count only when imageopacity is set and lies within 0 to 1.
            if (opacity >= 0f && opacity < 1f && item.getString("imageopacity") != null) {
                shapeAlpha = opacity;
            }
        }
        // For example, a shadowopacity of 0.8 on a shape with fill alpha 0.5 gives 0.3, and
        // negative results are clamped to 0.
        if (shapeAlpha >= 0f && shapeAlpha < 1f) {
            alpha -= (1.0f - shapeAlpha);
            if (alpha < 0f) {
                alpha = 0f;
            }
        }

        // If the item is rotated, rotate the offset by the same amount.  (Except lines.)

        if (!(item instanceof LineObject)) {
            // The graphics are already rotated, so the offset is turned back by the same angle to
            // keep its page direction. With rotation 90, an offset of (10,0) becomes (0,-10),
            // which the rotated graphics draw as (10,0) on the page.
            Point p = new Point(offsetX, offsetY);
            int rotation = item.getInt("rotation");
            AffineTransform rat = AffineTransform.getRotateInstance(Math.toRadians(-rotation));
            rat.transform(p, p);
            offsetX = p.x;
            offsetY = p.y;

            // If the item is flipped we need to do certain additional things.

            if (item.getBoolean("flip")) {
                offsetY = -offsetY;
            }
            if (item.getBoolean("mirror")) {
                offsetX = -offsetX;
            }
        }

        // A composite is set only for opacity within 0 to 1; otherwise the shadow draws fully
        // opaque. The caller's composite is restored afterwards either way.
        Composite c = g2.getComposite();
        if (alpha >= 0f && alpha < 1f) {
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            g2.setComposite(ac);
        }
        g2.drawImage(this.shadowImage, bounds.x - 60 + offsetX, bounds.y - 60 + offsetY, null);
        g2.setComposite(c);
    }

    /**
     * Observers are removed before disposal. handles is then null, which lets createHandles build
     * a fresh set.
     */
    public void removeHandles() {
        if (handles == null) {
            return;
        }
        handles.deleteObservers();
        handles.dispose();
        handles = null;
    }

    /**
     * Expects handles to be non-null, which every caller ensures. Tags run clockwise from 1 at top
     * centre: corners get even numbers and edge midpoints odd numbers.
     */
    private void updateHandles() {

        Rectangle r = getBounds();

        handles.addHandle(new Point(r.x, r.y), 8);
        handles.addHandle(new Point(r.x + r.width, r.y), 2);
        handles.addHandle(new Point(r.x + r.width, r.y + r.height), 4);
        handles.addHandle(new Point(r.x, r.y + r.height), 6);

        // Circles only get the corner handles
        if (getInt("type") != 13) {
            handles.addHandle(new Point(r.x + r.width / 2, r.y), 1);
            handles.addHandle(new Point(r.x + r.width, r.y + r.height / 2), 3);
            handles.addHandle(new Point(r.x + r.width / 2, r.y + r.height), 5);
            handles.addHandle(new Point(r.x, r.y + r.height / 2), 7);
        }
    }
    
    /**
     * Set the absolute geometry of the item.
     *
     * @param x Absolute x
     * @param y Absolute y
     * @param w Absolute width
     * @param h Absolute height
     */
    public final void setGeometry(int x, int y, int w, int h) {
        // Writes the new rectangle into the getBounds() result, passes it through constrainBounds,
        // moves the handles, drops the shadow bitmap sized for the old shape, and asks the app to
        // refresh.
        Rectangle bbox = getBounds();
        bbox.x = x;
        bbox.y = y;
        bbox.width = w;
        bbox.height = h;
        // Only an item lying wholly left of or above the page is pulled back. x = -50 with width
        // 40 ends at -10 and becomes 0, while x = -30 with width 40 ends at 10 and is kept.
        if (bbox.x + bbox.width < 0) {
            bbox.x = 0;
        }
        if (bbox.y + bbox.height < 0) {
            bbox.y = 0;
        }
        constrainBounds(bbox);
        repositionHandles(bbox);
        this.clearShadowCache();
        AppContext.app.refresh();
    }

    public final void repositionHandles(Rectangle bbox) {
        if (handles != null) {
            handles.clearHandles();
            handles.updateBounds(bbox);
            updateHandles();
        }
    }

    /**
     * Items flagged multimediaObject draw nothing here, and every other shape is painted through
     * paintShape.
     */
    @Override
    public void paint(Graphics g) {
    	// Multimedia shapes are not painted here.
    	if (getBoolean("multimediaObject")) {
    		return;
    	}
        paintShape(g);
    }

}

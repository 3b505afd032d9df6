package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.AppLog;
import com.gallarel.model.effects.FilterDispatcher;
import com.gallarel.preview.MovieManager;
import com.gallarel.util.AppUtil;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.File;

import javax.swing.JPanel;

import org.jdesktop.swingx.graphics.GraphicsUtilities;
import org.jdom.Element;

/**
 * Represent an embellishment object
 */
public class EmbellishObject extends Item {

	/**
	 * Stays null until initialize loads the file; paint then draws a placeholder box instead of
	 * the image.
	 */
	public BufferedImage image = null;

	public float opacity = 1.0f;

	private int resolution = 2;

	/* Shadow stuff. */

	public boolean shadowEnabled;

	public Shadow shadow;

	public EmbellishObject(Page page) {
		super(page);
	}

	/**
	 * Sets up the component to display the embellishment image and manage
	 * shadows. If the object has a shadow in the project file, the shadow
	 * properties are set from the file, otherwise shadow will inherit
	 * application preferences.
	 */
	@Override
	public final void attach(JPanel canvas) {
		// The canvas is rebound before the initialized check, so a second call with another canvas
		// still takes effect without reloading the image.
		this.canvas = (PageCanvas) canvas;

		if (initialized)
			return;

		// Read the actual image file into an image
		final ProjectFiles triad = ProjectFiles.findProject(page).files;
		final String dir = (useTemp) ? triad.getTempDir() : triad.getObjectsDir();
		final String displayFile = getProperty("displayFile");
		String fn = getProperty("fileName");

		// An empty or missing fileName falls back to displayFile. Returning early leaves
		// initialized false, so the next call tries again.
		if ((fn == null) || fn.contentEquals("")) {
			if (displayFile == null) {
				return;
			}

			fn = displayFile;
		}

		final File f = new File(dir, fn);

		if (!f.exists()) {
			return;
		}

		final Rectangle r = getBounds();
		shadowEnabled = getBooleanProperty("dropShadow");

		// The shadow starts at the current bounds; setBounds keeps its size in step through
		// setShadowSize.
		shadow = new Shadow();
		shadow.setWidth(r.width);
		shadow.setHeight(r.height);

		// If the user has already adjusted the shadow, update the shadow colors
		if (getBooleanProperty("shadow")) {
			shadow.setColor(new Color(getIntProperty("shadowred"), getIntProperty("shadowgreen"),
					getIntProperty("shadowblue")));
			shadow.setOffset(new Point(getIntProperty("offsetx"), getIntProperty("offsety")));
			shadow.setOpacity((float) getDoubleProperty("shadowopacity"));
			shadow.setBlur((float) getDoubleProperty("blur"));
		}

		// Otherwise, use the app preferences settings
		else if (AppContext.instance != null) {
			String value = Preferences2.getInstance().get("embellshadowopacity");
			if (value != null) {
				// Preferences hold percentages: "65" gives 0.65f. A non-numeric value throws
				// NumberFormatException.
				shadow.setOpacity(Integer.valueOf(value).intValue() / 100f);
			} else {
				shadow.setOpacity(0.65f);
			}

			value = Preferences2.getInstance().get("embellshadowblur");
			if (value != null) {
				shadow.setBlur(Integer.valueOf(value).intValue() / 100f);
			} else {
				shadow.setBlur(0.07f);
			}

			value = Preferences2.getInstance().get("embellshadowcolor");
			if (value != null) {
				// The preference is a packed RGB int; new Color(int) ignores the alpha byte.
				shadow.setColor(new Color(Integer.valueOf(value).intValue()));
			} else {
				shadow.setColor(Color.BLACK);
			}

			// Each axis of the default (3, 4) offset can be overridden on its own.
			final Point p = new Point(3, 4);

			value = Preferences2.getInstance().get("embellshadowoffsetx");
			if (value != null) {
				p.x = Integer.valueOf(value);
			}
			value = Preferences2.getInstance().get("embellshadowoffsety");
			if (value != null) {
				p.y = Integer.valueOf(value);
			}
			shadow.setOffset(p);
		}

		// The raw string is tested because a missing property must mean fully opaque, whatever
		// getDoubleProperty returns for it.
		final String op = getProperty("imageopacity");
		opacity = (float) getDoubleProperty("imageopacity");
		if (op == null) {
			opacity = 1.0f;
		}

		final File imgFile = new File(f.getAbsolutePath());
		image = null;
		image = ThumbnailCache.readImageScaled(imgFile.getAbsolutePath(), resolution, false);
		initialized = true;
	}

	/**
	 * Changes the drop shadow setting for the object.
	 *
	 * @param b
	 *            Indicates whether the shadow should be displayed.
	 */
	public final void setShadow(boolean b) {
		// Needs initialize to have created shadow. Writing "shadow" = true makes the next
		// initialize read these values instead of preferences.
		shadowEnabled = b;

		final Color c = shadow.getColor();
		final Point p = shadow.getOffset();

		setProperty("dropShadow", b);
		// Write the full shadow settings along with the flag
		setProperty("shadow", true);
		setProperty("shadowred", c.getRed());
		setProperty("shadowgreen", c.getGreen());
		setProperty("shadowblue", c.getBlue());

		setProperty("shadowopacity", shadow.getOpacity());
		setProperty("blur", shadow.getBlur());
		setProperty("offsetx", p.x);
		setProperty("offsety", p.y);
	}

	/**
	 * Changes the size (width and height) for the drop shadow.
	 */
	public final void setShadowSize(int p1Width, int p2Height) {
		if (shadow != null) {
			shadow.setWidth(p1Width);
			shadow.setHeight(p2Height);
		}
	}

	/**
	 * Adjusts the size of the object so that it shows the full-sized image, if
	 * the object is too small.
	 */
	public final void fitToImage() {
		String fn = getProperty("fileName");

		if ((fn == null) || fn.contentEquals("")) {
			return;
		}

		final ProjectFiles triad = ProjectFiles.findProject(page).files;
		final String dir = (useTemp) ? triad.getTempDir() : triad.getObjectsDir();

		final File f = new File(dir, fn);

		if (!f.exists()) {
			return;
		}

		int w;
		int h;

		try {
			// Determine the image size
			final Dimension size = ThumbnailCache.getImageSize(f.getAbsolutePath());
			w = size.width;
			h = size.height;
		}catch (final Exception e) {
			// If the size can't be read, the bounds stay unchanged.
			return;
		}

		int nw;
		int nh;

		final Rectangle rect = getBounds();
		final int eh = h - rect.height;
		final int ew = w - rect.width;

		// Either dimension being too large triggers an aspect-preserving shrink. For a 400x200
		// image in a 100x100 box, aspect is 0.5, giving 100x50. For 200x400, nh would be 200, so
		// 50x100 is used instead.
		if (eh > 0 || ew > 0) { // image is larger than the box
			// Shrink to just inside of component's size
			final double aspect = h / (double) w;

			nh = (int) (rect.width * aspect); // initially set the new height to
			nw = rect.width; // match that of width

			if (nh > rect.height) { // too big! use height instead
				nw = (int) (rect.height / aspect);
				nh = rect.height;
			}
		} else { // show full size
			nh = h;
			nw = w;
		}

		// Keeps the box centred: 100x50 in a 100x100 box moves y down by 25. A smaller image grows
		// the box, so the shift is negative.
		rect.x += (rect.width - nw) / 2;
		rect.y += (rect.height - nh) / 2;
		rect.width = nw;
		rect.height = nh;

		applyBounds(rect); // set the object size to match that of image
	}

	/**
	 * Translates an embellishment object into an XML representation.
	 *
	 * @param isSingleSelect
	 *            set to true if this object is a single object selection set.
	 * @return a JDOM Element containing the embellishment properties.
	 * @see Item#buildElement(String)
	 */
	@Override
	public final Element toElement(boolean isSingleSelect) {
		// A single-object selection yields null rather than an element.
		return (isSingleSelect) ? null : super.buildElement("embellishment");
	}

	/**
	 * Sets the opacity of the embellishment.
	 *
	 * @param v
	 *            The new opacity. A value between 0.0 and 1.0.
	 */
	public final void setOpacity(float v) {
		opacity = v;
		setProperty("imageopacity", v);
	}

	/**
	 * Sets the new rotation angle of the object and redraws the handles within
	 * rotated shape.
	 *
	 * @param r
	 *            Rotation angle of the object.
	 */
	public final void setRotation(int r) {
		// The angle is in degrees; paint converts it with Math.toRadians.
		setProperty("rotation", r);
		rotatedShape = null;

		if (handles != null) {
			handles.setRotation(r);
		}
	}

	/**
	 * Moves the selection handles to the given bounds.
	 */
	public final void updateSelectionBounds(final Rectangle bounds) {
		if (handles != null) {
			handles.clear();
			handles.setBounds(bounds);
			updateHandles();
		}
	}

	@Override
	public final void paint(Graphics g) {
		// Preview draws the raw image at the origin, with no bounds, rotation, opacity or shadow.
		if (canvas.preview) {
			g.drawImage(image, 0, 0, null);
			return;
		}

		Composite origComposite = null;
		BufferedImage im = null;
		final Graphics2D g2d = (Graphics2D) g;
		final Rectangle r = getBounds();
		final int rotation = getIntProperty("rotation");

		final AffineTransform at = g2d.getTransform();

		// Save the rendering hints
		final RenderingHints oldHints = g2d.getRenderingHints();
		RenderingHints hints = null;
		hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (rotation != 0) {
			// Rotate image based on the rotation value
			final AffineTransform atImage = AffineTransform.getRotateInstance(Math.toRadians(rotation), r.x + r.width
					/ 2, r.y + r.height / 2);
			g2d.transform(atImage);

			final GeneralPath polygon = new GeneralPath(r);
			rotatedShape = polygon.createTransformedShape(atImage);
		} else {
			rotatedShape = null;
		}

		final boolean mirror = getBooleanProperty("mirror");
		final boolean flip = getBooleanProperty("flip");

		if (image == null) {
			// If image == null, the image failed to load from disk and we need to
			// use our replacement graphic.
			if (!previewMode) {
				// Otherwise, we won't draw anything.
				g2d.setRenderingHints(hints);
				g2d.setColor(new Color(212, 219, 144, 230));
				g2d.fillRect(r.x, r.y, r.width, r.height);

				if (isSelected()) {
					g.setColor(new Color(198, 239, 247));
					g.drawRect(r.x, r.y, r.width, r.height);
				}

				g2d.setColor(java.awt.Color.black);
				g2d.drawRect((r.x - 1), (r.y - 1), r.width + 1, r.height + 1);
				g.setFont(new Font("SansSerif", Font.PLAIN, 12));
				final FontMetrics fm = g.getFontMetrics();
				// Both lines share the first line's padding and sit 7 pixels above and below the
				// centre.
				final int linePad = (r.width - fm.stringWidth(Messages.getString("NoEmbLine1"))) / 2;
				g.drawString(Messages.getString("NoEmbLine1"), r.x + linePad, r.y + (r.height / 2 - 7));
				g.drawString(Messages.getString("NoEmbLine2"), r.x + linePad, r.y + (r.height / 2 + 7));
			}
		}

		// Already have (or have loaded) the image.
		else {
			hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

			if (previewMode) {
				hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			}

			g2d.setRenderingHints(hints);

			im = image;
			// Effects are reapplied to copies on every paint; the image field is left as loaded.
			if (flip) {
				im = FilterDispatcher.applyToImage(im, 13);
			}
			if (mirror) {
				im = FilterDispatcher.applyToImage(im, 12);
			}

			// The shadow is drawn first so the image covers it.
			if (shadowEnabled) {
				drawShadow(im, g, r.x, r.y);
			}

			// The composite only changes for opacity in [0, 1). A value of 1.0 or out of range
			// draws with the current composite.
			if (opacity >= 0.0f && opacity < 1.0f) {
				// Save the original composite before changing it
				origComposite = g2d.getComposite();
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			}
			// The thumbnail is made only when the box is smaller in both dimensions.
			if (AppUtil.isWindows() && r.width < im.getWidth() && r.height < im.getHeight()) {
				// On Windows, downscale with the thumbnail routine before drawing
				im = GraphicsUtilities.createThumbnail(im, r.width, r.height);
			}

			g2d.drawImage(im, r.x, r.y, r.width, r.height, null);

			if (origComposite != null) {
				// Reset the composite
				g2d.setComposite(origComposite);
			}

			// When no effect or thumbnail was applied, im is the image field itself.
			im.flush();
		}

		if (previewMode == false && isSelected()) {
			handles.paint(g2d);
		}

		// Reset to original transformation
		g2d.setTransform(at);

		// Reset to original rendering hints
		g2d.setRenderingHints(oldHints);
	}

	private void drawShadow(BufferedImage im, Graphics g, int x, int y) {
		// If the image has an opacity below 100%, dim the shadow's
		// opacity as well.
		float oldShadowOpacity = shadow.getOpacity();
		// Image transparency dims the shadow: shadow 0.65 with image 0.8 gives 0.45, clamped at 0.
		// This reads the stored property, not the shadow's current opacity.
		float shadowOpacity = (float) getDoubleProperty("shadowopacity");
		final float imageOpacity = (float) getDoubleProperty("imageopacity");
		if (imageOpacity >= 0.0f && imageOpacity < 1.0f) {
			if (getProperty("imageopacity") != null) {
				shadowOpacity = shadowOpacity - (1.0f - imageOpacity);
				if (shadowOpacity < 0) {
					shadowOpacity = 0;
				}
				shadow.setOpacity(shadowOpacity);
			}
		}

		final Point p = new Point(getIntProperty("offsetx"), getIntProperty("offsety"));
		// The canvas is already rotated, so the offset is turned back by the same angle. At 90
		// degrees, (3,4) becomes (4,-3), which lands at (3,4) on the page.
		final AffineTransform atShadow = AffineTransform.getRotateInstance(Math.toRadians(-getIntProperty("rotation")));
		atShadow.transform(p, p);

		Point oldOffset = shadow.getOffset();
		shadow.setOffset(p);

		shadow.paint(im, g, x, y);
		// Restores the shadow's own values so these temporary adjustments don't persist.
		shadow.setOpacity(oldShadowOpacity);
		shadow.setOffset(oldOffset);
	}

	@Override
	public final void setSelected(boolean s) {
		// Locked objects ignore selection, and re-selecting in the same state does nothing.
		if (isLocked() || isSelected() == s) {
			return;
		}

		super.setSelected(s);

		if (s) {
			// Handles are created once and registered with the canvas as an observer; deselecting
			// disposes them.
			if (handles == null) {
				final int r = getIntProperty("rotation");
				handles = new AppLog(canvas, getBounds());

				if (r != 0) {
					handles.setRotation(r);
				}
				handles.addObserver(canvas);
				updateHandles();
			}
		} else {
			removeHandles();
		}
	}

	/**
	 * Overrides default bounding setup to also update the embellishment's drop
	 * shadow size.
	 *
	 * @param b
	 *            The new object dimensions.
	 */
	@Override
	public final void setBounds(Rectangle b) {
		if (handles != null) {
			handles.clear();
			handles.setBounds(b);
			updateHandles();
		}

		final Rectangle r = getBounds();
		r.x = b.x;
		r.y = b.y;
		r.width = b.width;
		r.height = b.height;

		// Only an object lying wholly beyond the left or top edge is pulled back: x = -150 with
		// width 100 becomes 0. Partly off-page positions are kept.
		if (r.x + r.width < 0) { // check boundary
			r.x = 0;
		}

		if (r.y + r.height < 0) { // check boundary
			r.y = 0;
		}

		applyBounds(r);
		// Refreshes the handles again now that the new bounds are applied.
		updateSelectionBounds(r);
		setShadowSize(r.width, r.height);
		// Requires AppContext.instance to be set.
		AppContext.instance.markModified();
	}

	@Override
	public final void rotate2(int rotation) {
		setRotation(rotation);
	}

	@Override
	public final void reset() {
		// Clearing these makes the next initialize reload the file and re-read the shadow
		// settings.
		image = null;

		super.setSelected(false);

		removeHandles();
		shadow = null;
		initialized = false;
	}

	@Override
	public final boolean validate(FixReport r) {
		boolean valid = true;

		final String fn = getProperty("fileName");
		final String origFile = getProperty("originalFile");
		String name = "";
		if (origFile != null) {
			final File orig = new File(origFile);
			name = orig.getName();
		}

		// Check that embellishment image file exists
		if (fn != null) {
			final ProjectFiles triad = ProjectFiles.findProject(page).files;
			// The file is always checked in the objects directory, regardless of useTemp.
			final String fileName = triad.getObjectsDir() + File.separator + fn;
			if (!MovieManager.fileExists(fileName)) {
				r
				.addRequiredFix("Embellishment: " + name + " (" + fn + ")<br>"
						+ "<font color=\"red\">File is missing from the project folder.</font>");

				valid = false;
			} else {
				// Check that this is a supported file
				if (!MovieManager.isSupportedMedia(fileName)) {
					r.addRequiredFix("Embellishment: " + name + " (" + fn + ")<br>"
							+ "<font color=\"red\">Format is unreadable or corrupted.</font>");

					valid = false;
				}
			}
		}

		// Check that this embellishment is not too far off page
		Rectangle r2 = getBounds();
		final int rotation = getIntProperty("rotation");

		// Builds the rotated outline when paint hasn't yet set it.
		if (rotatedShape == null && rotation != 0) {
			// Rotate image based on the rotation value
			final AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(rotation), r2.x + r2.width / 2,
					r2.y + r2.height / 2);

			final GeneralPath polygon = new GeneralPath(r2);
			rotatedShape = polygon.createTransformedShape(at);
		}

		if (rotatedShape != null) {
			r2 = rotatedShape.getBounds();
			logger.debug("Checking rotated bounds: " + r2.x + "," + r2.y + "," + r2.width + ","
					+ r2.height);
		}
		if (MovieManager.isOutOfBounds(r2)) {
			// Being off the page is only an optional fix and doesn't change the returned result.
			r.addOptionalFix("Embellishment - " + name + ": This object is partly or completely off the page.");
		}
		return valid;
	}

	private void removeHandles() {
		if (handles != null) {
			handles.deleteObservers();
			handles.dispose();
			handles = null;
		}
	}

	private void updateHandles() {
		final Rectangle r = getBounds();
		// Handle ids run clockwise from 1 at the top centre to 8 at the top left
		handles.setHandle(new Point(r.x, r.y), 8);
		handles.setHandle(new Point(r.x + r.width / 2, r.y), 1);
		handles.setHandle(new Point(r.x + r.width, r.y), 2);
		handles.setHandle(new Point(r.x + r.width, r.y + r.height / 2), 3);
		handles.setHandle(new Point(r.x + r.width, r.y + r.height), 4);
		handles.setHandle(new Point(r.x + r.width / 2, r.y + r.height), 5);
		handles.setHandle(new Point(r.x, r.y + r.height), 6);
		handles.setHandle(new Point(r.x, r.y + r.height / 2), 7);
	}

	@Override
	public String toString() {
		final Rectangle r = getBounds();
		final StringBuffer message = new StringBuffer("");
		message.append("Embellishment Object\n");
		message.append("Original File is " + getProperty("fileName") + "\n");
		message.append("Boundary Rectangle is " + r.toString() + "\n");
		return message.toString();
	}

	@Override
	public final void print(Graphics g) {
		if (getBooleanProperty("multimediaObject")) {
			return;
		}

		Composite origComposite;
		final Graphics2D g2d = (Graphics2D) g;
		// Save the current transformation
		final AffineTransform at = g2d.getTransform();

		// Save the rendering hints
		final RenderingHints oldHints = g2d.getRenderingHints();

		BufferedImage im = null;

		// Printing uses the high-resolution file and stops the whole render when it can't be
		// loaded.
		im = loadImage(getProperty("hiresFileName"));

		if (im == null) {
			throw new RuntimeException("A problem was encountered while trying to render embellishment object with"
					+ " filename\n\t" + getProperty("hiresFileName") + "\n" + "The rendering process cannot "
					+ "continue.");
		}

		final Rectangle r = getBounds();

		if (logger.isDebugEnabled()) {
			logger.debug("Embellish object print bounds: " + r);
		}

		final int rotation = getIntProperty("rotation");
		if (rotation != 0) {
			// Rotate image based on the rotation value
			final AffineTransform atImage = new AffineTransform();
			atImage.rotate(Math.toRadians(rotation), r.x + r.width / 2, r.y + r.height / 2);
			g2d.transform(atImage);

		}
		final boolean mirror = getBooleanProperty("mirror");
		final boolean flip = getBooleanProperty("flip");

		origComposite = null;

		final RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		g2d.setRenderingHints(hints);

		if (flip) {
			im = FilterDispatcher.applyToImage(im, 13);
		}

		if (mirror) {
			im = FilterDispatcher.applyToImage(im, 12);
		}
		// The shadow is sized to the print bounds for this draw only, then restored to its canvas
		// size.
		if (shadowEnabled) {
			int shadowWidth = shadow.getWidth();
			int shadowHeight = shadow.getHeight();
			shadow.setWidth(r.width);
			shadow.setHeight(r.height);
			drawShadow(im, g, r.x, r.y);
			shadow.setWidth(shadowWidth);
			shadow.setHeight(shadowHeight);
		}

		if (opacity >= 0.0f && opacity < 1.0f) {
			// Save the original composite before changing it
			origComposite = g2d.getComposite();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			// If the image has no alpha channel, copy it into a translucent
			// image first.

			final ColorModel cm = im.getColorModel();
			// AlphaComposite needs an alpha channel to apply the opacity.
			if (!cm.hasAlpha()) {
				final BufferedImage destination = g2d.getDeviceConfiguration().createCompatibleImage(im.getWidth(),
						im.getHeight(), Transparency.TRANSLUCENT);

				final Graphics g2d2 = destination.getGraphics();
				g2d2.drawImage(im, 0, 0, null);
				g2d2.dispose();
				im = destination;
			}
		}

		g2d.drawImage(im, r.x, r.y, r.width, r.height, null);

		if (origComposite != null) {
			// Reset the composite
			g2d.setComposite(origComposite);
		}
		// Reset to original transformation & rendering hints
		g2d.setTransform(at);
		g2d.setRenderingHints(oldHints);

		im.flush();
	}
}

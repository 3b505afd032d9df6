/*
 * Displays an image stamp on a page. attach loads the image named by fileName from the objects
 * directory, scales it through ThumbnailCache and tints its black pixels with fillColor. paint
 * then draws it into its bounds with rotation, mirroring, flipping and opacity taken from
 * properties. Selection creates an AppLog of corner handles, which resize, updateHandles and
 * setRotation keep in step with the bounds. paint stores the rotated outline in transformedShape,
 * which validate reuses to test whether the stamp lies off the page.
 */
package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.AppLog;
import com.gallarel.preview.MovieManager;
import com.gallarel.util.FixReport;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.io.File;

import javax.swing.JPanel;

import org.jdom.Element;

public class StampObject extends Item {

	/**
	 * Holds the scaled, tinted image from attach, and is cleared by detach.
	 */
	private BufferedImage image = null;
	/**
	 * paint blends with this value only when it is at least 0 and below 1. Any other value draws
	 * fully opaque.
	 */
	public float opacity = 1.0f;

	public StampObject(Page bookIn) {
		super(bookIn);
	}

	@Override
	public final void attach(JPanel screen) {
		// canvas is updated even when already attached, so a stamp moved to another screen paints
		// there.
		canvas = (PageCanvas) screen;
		if (attached) {
			return;
		}
		ProjectFiles pfm = ProjectFiles.findProject(page).files;
		String folder = pfm.getObjectsDir();
		String imageName = getProperty("fileName");
		if (imageName == null) {
			return;
		}

		File f = new File(folder, imageName);
		if (!f.exists()) {
			return;
		}
		// Read the opacity, defaulting to fully opaque.
		opacity = (float) getDoubleProperty("imageopacity");
		if (getProperty("imageopacity") == null) {
			opacity = (float) 1.0;
		}
		f = new File(f.getAbsolutePath());
		// Image loading and scaling
		image = null;
		image = ThumbnailCache.readImageScaled(f.getAbsolutePath(), 2, false);
		// The scaled image is tinted in place before the stamp counts as attached.
		image = tintImage(image);

		attached = true;
	}

	@Override
	public final void paint(Graphics gc) {
		// The preview canvas gets the image at the origin at its own size, with no bounds,
		// rotation, mirroring or opacity. attach must have set canvas first.
		if (canvas.preview) {
			gc.drawImage(image, 0, 0, null);
			return;
		}
		Graphics2D gc2 = (Graphics2D) gc;

		Rectangle b = getBounds();
		int angle = getIntProperty("rotation");

		// Save current graphics state

		AffineTransform currentTransform = gc2.getTransform();
		RenderingHints oldHints = gc2.getRenderingHints();
		RenderingHints newHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// Rotation is about the centre of the bounds. For bounds (100,100,200,100) the pivot is
		// (200,150). The rotated outline is kept for validate.
		if (angle != 0) {
			AffineTransform transform = AffineTransform.getRotateInstance(
					Math.toRadians(angle), b.x + b.width / 2, b.y + b.height
							/ 2);
			gc2.transform(transform);

			// Now find the transformed shape, and store it
			GeneralPath shape = new GeneralPath(b);
			transformedShape = shape.createTransformedShape(transform);
		} else {
			transformedShape = null;
		}

		//
		// Image quality controls
		//
		Composite savedFilter = null;
		newHints.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// The extra quality hint applies only in preview mode. Bicubic interpolation is always
		// set.
		if (previewMode) {
			newHints.put(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
		}
		gc2.setRenderingHints(newHints);

		//
		// Handle mirroring and flipping
		//
		boolean isMirrored = getBooleanProperty("mirror");
		boolean isFlipped = getBooleanProperty("flip");
		if (isMirrored || isFlipped) {
			AffineTransform at = new AffineTransform();
			// The scale and translate flip the image within its own bounds. With b.x 10 and width
			// 100, x maps to 120 minus x, so 10 becomes 110 and 110 becomes 10.
			at.scale((isMirrored ? -1 : 1), (isFlipped ? -1 : 1));
			at.translate((isMirrored ? -(2 * b.x + b.width) : 0),
					(isFlipped ? -(2 * b.y + b.height) : 0));
			gc2.transform(at);
		}

		//
		// Handle opacity
		//
		if (opacity >= 0 && opacity < 1.0f) {
			// The previous composite is saved so later drawing is not left semi-transparent.
			savedFilter = gc2.getComposite();
			gc2.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, opacity));
		}

		//
		// Now draw the image
		//
		gc2.drawImage(image, b.x, b.y, b.width, b.height, null);

		//
		// Unset transparency
		//
		if (savedFilter != null) {
			gc2.setComposite(savedFilter);
		}
		//
		// Draw handles
		//
		if (isSelected() && !previewMode) {
			handles.draw(gc2);
		}

		// Restore the graphics state

		gc2.setTransform(currentTransform);
		gc2.setRenderingHints(oldHints);
	}

	private BufferedImage tintImage(BufferedImage image) {
		// Only int-packed images are tinted. Other buffer types are returned unchanged after a
		// console note.
		int dataType = image.getTile(0, 0).getDataBuffer().getDataType();
		if (dataType != DataBuffer.TYPE_INT) {
			System.out.println("Data buffer size is: "
					+ DataBuffer.getDataTypeSize(dataType) + " bits.");
			return image;
		}
		DataBuffer db = image.getTile(0, 0).getDataBuffer();
		DataBufferInt dbi = (DataBufferInt) db;
		// The array backs the image itself, so writing to it tints the image in place.
		int data[] = dbi.getData();
		int fillColor = getIntProperty("fillColor");
		log.debug("Coloring stamp object with color: "
				+ Integer.toHexString(fillColor));
		int len = data.length;
		int pixel;
		int alpha;
		for (int i = 0; i < len; i++) {
			pixel = data[i];
			// The mask keeps the 24 colour bits, so only pure-black pixels match, whatever their
			// top byte. fillColor is ORed with that top byte: pixel 0x80000000 with fillColor
			// 0x00FF0000 becomes 0x80FF0000.
			alpha = pixel & 0x00ffffff;
			if (alpha == 0) {
				data[i] = (pixel & 0xff000000) | fillColor;
			}
		}

		return image;
	}

	@Override
	public final void resize(Rectangle bounds) {
		// Handles are moved to the requested bounds first. updateHandles below rebuilds them again
		// after clamping.
		if (this.handles != null) {
			this.handles.clearHandles();
			this.handles.setFrame(bounds);
			placeHandles();
		}
		Rectangle b = getBounds();
		b.x = bounds.x;
		b.y = bounds.y;
		b.width = bounds.width;
		b.height = bounds.height;
		// Only an object lying wholly left of or above the page is pulled back to 0. For x -150
		// and width 100 the right edge is -50, so x becomes 0. An object only partly off the page
		// stays where it is.
		if (b.x + b.width < 0) {
			b.x = 0;
		}
		if (b.y + b.height < 0) {
			b.y = 0;
		}
		setBounds(b);
		updateHandles(b);
		AppContext.instance.markModified();
	}

	/**
	 * Fits the image into the current bounds, keeping its aspect ratio and centring it. A smaller
	 * image is shown at its natural size. The handles are not updated here.
	 */
	public final void fitToImage() {
		String imageName = getProperty("fileName");
		if (imageName == null || imageName.contentEquals("")) {
			return;
		}
		ProjectFiles pfm = ProjectFiles.findProject(page).files;
		String folder = pfm.getObjectsDir();
		File f = new File(folder, imageName);
		if (!f.exists()) {
			return;
		}
		int width;
		int height;
		try {
			Dimension size = ThumbnailCache.getImageSize(f.getAbsolutePath());
			width = (int) size.width;
			height = (int) size.height;
		} catch (Exception ex) {
			//not a supported file
			return;
		}
		Rectangle b = getBounds();
		// See if the image is too big
		int dHeight = height - b.height;
		int dWidth = width - b.width;

		// For bounds 200x100 and a 400x400 image, the ratio 1.0 gives a height of 200, which is
		// too tall, so the size becomes 100x100 and x shifts by 50.
		if (dHeight > 0 || dWidth > 0) {
			// Object is too big in one way or another.
			// Determine if height or width needs to be scaled more
			// do not change aspect ratio, just fit it all.

			// These are the ideal values
			double aspectRatio = ((double) height) / ((double) width);
			int newHeight = (int) (b.width * aspectRatio);
			int newWidth = b.width;

			// But, height may be too big
			if (newHeight > b.height) {
				newWidth = (int) (((double) b.height) / aspectRatio);
				newHeight = b.height;
			}
			b.x = b.x + (b.width - newWidth) / 2;
			b.y = b.y + (b.height - newHeight) / 2;
			b.width = newWidth;
			b.height = newHeight;
		} else {
			// For bounds 200x100 and a 50x20 image, x shifts by 75, y by 40, and the size becomes
			// 50x20.
			b.x = b.x + (b.width - width) / 2;
			b.y = b.y + (b.height - height) / 2;
			b.width = (int) width;
			b.height = (int) height;
		}

		setBounds(b);
	}

	@Override
	public final void setRotation(int angle) {
		// transformedShape is not updated here; the next paint recomputes it.
		setIntProperty("rotation", angle);
		if (this.handles != null) {
			this.handles.setAngle(angle);
		}
	}

	public final void setOpacity(float alpha) {
		// The property is stored as well so a later attach reads the same opacity.
		this.opacity = alpha;
		setFloatProperty("imageopacity", alpha);
	}

	@Override
	public final void detach() {
		image = null;
		super.setSelected(false);
		removeHandles();
		attached = false;
	}

	@Override
	public final Element toElement(boolean stripPrivate) {
		// Returns null when private data is stripped, so callers must skip a missing element.
		if (stripPrivate) {
			return null;
		} else {
			return super.buildElement("stamp");
		}
	}

	@Override
	public final boolean validate(FixReport report) {
		boolean result = true;
		String imageName = getProperty("fileName");
		String originalFileName = "";
		String originalPath = getProperty("originalFile");
		if (originalPath != null) {
			File f = new File(originalPath);
			originalFileName = f.getName();
		}
		// Without a fileName only the placement check runs.
		if (imageName != null) {
			ProjectFiles pfm = ProjectFiles.findProject(page).files;
			String filePath = pfm.getObjectsDir() + File.separator + imageName;
			boolean validFile = MovieManager.fileExists(filePath);
			if (!validFile) {
				report
						.addRequiredFix("Stamp: "
								+ originalFileName
								+ " ("
								+ imageName
								+ ")<br>"
								+ "<font color=\"red\">File is missing from the project folder.</font>");
				result = false;
			} else {
				validFile = MovieManager.isSupportedMedia(filePath);
				if (!validFile) {
					report
							.addRequiredFix("Stamp: "
									+ originalFileName
									+ " ("
									+ imageName
									+ ")<br>"
									+ "<font color=\"red\">Format is unreadable or corrupted.</font>");
					result = false;
				}
			}
		}
		Rectangle rect = getBounds();
		int rotation = getIntProperty("rotation");
		
		// Rebuilds the rotated outline if paint has not stored one yet.
		if (transformedShape == null && rotation != 0) {
			AffineTransform xform = AffineTransform.getRotateInstance(Math
					.toRadians(rotation), rect.x + rect.width / 2, rect.y
					+ rect.height / 2);

			// Now find the transformed shape, and store it
			GeneralPath shape = new GeneralPath(rect);
			transformedShape = shape.createTransformedShape(xform);
		}
		if (transformedShape != null) {
			// Rotated stamps are checked by the bounding box of their turned outline. Bounds
			// (100,100,200,100) turned 90 degrees give (150,50,100,200).
			rect = transformedShape.getBounds();
			log.debug(
					"Checking rotated bounds: " + rect.x + "," + rect.y + ","
							+ rect.width + "," + rect.height);
		}

		boolean sizeValid = MovieManager.isOutOfBounds(rect);
		// Being off the page is only an optional fix and leaves the result true, unlike movies,
		// where it is required.
		if (sizeValid) {
			report
					.addOptionalFix("Stamp - " + originalFileName + ": This object is partly or completely off the page.");
		}
		return result;
	}

	@Override
	public final void setSelected(boolean flag) {
		if (isLocked()) {
			return;
		}
		if (isSelected() == flag) {
			return;
		}

		super.setSelected(flag);
		if (flag) {
			if (this.handles == null) {
				// New handles start at the stored rotation so they line up with the drawn image.
				int rotation = getIntProperty("rotation");
				handles = new AppLog(canvas, getBounds());
				if (rotation != 0) {
					this.handles.setAngle(rotation);
				}
				handles.addObserver(canvas);
				placeHandles();
			}
		} else {
			removeHandles();
		}
	}

	public final void updateHandles(Rectangle r) {
		if (this.handles != null) {
			this.handles.clearHandles();
			this.handles.setFrame(r);
			placeHandles();
		}
	}

	private void removeHandles() {
		if (this.handles != null) {
			this.handles.deleteObservers();
			this.handles.dispose();
			this.handles = null;
		}
	}

	/**
	 * Adds one handle at each corner of the current bounds. handles must not be null.
	 */
	private void placeHandles() {
		Rectangle b = getBounds();
		this.handles.addHandle(new Point(b.x, b.y), 8);
		this.handles.addHandle(new Point(b.x + b.width, b.y), 2);
		this.handles.addHandle(new Point(b.x + b.width, b.y + b.height), 4);
		this.handles.addHandle(new Point(b.x, b.y + b.height), 6);
	}

	@Override
	public String toString() {
		Rectangle b = getBounds();
		StringBuffer buf = new StringBuffer("");
		buf.append("Stamp Object\n");
		buf.append("Original File is " + getProperty("fileName") + "\n");
		buf.append("Boundary Rectangle is " + b.toString() + "\n");
		return buf.toString();
	}

	@Override
	public final void paintOverlay(Graphics gc) {
		// Multimedia stamps are left out of the overlay pass.
		if (getBooleanProperty("multimediaObject")) {
			return;
		}
		paint(gc);
	}

	
}

package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.ui.AppLog;
import com.gallarel.preview.MovieManager;
import com.gallarel.util.FileUtils;
import com.gallarel.util.FixReport;
import com.gallarel.util.ImageEntry;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * A picture on the page. The picture file (fileName, a display-sized copy in the album's objects
 * folder; hiresFileName is the full-size copy) is loaded into originalImage; image is the working
 * copy that effects, flips and quarter turns change, and the crop (sX, sY, sW, sH with the
 * SubImage flag, in image pixels) is the part of it shown in the box on the page. Effects are
 * recorded in effectStack so they can be undone by replaying them from originalImage; a changed
 * image is written to a new file when the album is saved. A picture can have a frame shape (type,
 * like a ShapeObject), a mat, a drop shadow, an opacity and a rotation. Without a file it is an
 * empty placeholder box that pictures can be dropped on.
 */
public class ImageObject extends Item {

	/** The image as read from the picture file. */
	public BufferedImage originalImage;
	/** The working image (effects applied), the full image of which the crop is shown. */
	public BufferedImage image;
	/** The working image as seen by the shadow preview. */
	public BufferedImage bitmap;
	/** Image to put in instead of the current one (dragged in), when hasSwapImage. */
	public BufferedImage swapImage;
	public boolean hasSwapImage;

	/** False when the working image has transparent parts. */
	public boolean opaque = true;
	public boolean flipped;
	public boolean redEyeApplied;

	/** The crop region in image pixels, and whether it is in use. */
	public Rectangle bounds = new Rectangle();
	public boolean cropped;
	public int cropX, cropY, cropWidth, cropHeight;
	public int subX, subY, subWidth, subHeight;
	/** The crop as used for thumbnails. */
	public Rectangle region = new Rectangle();
	public boolean useRegion;

	/** Steps applied to originalImage to get image. */
	public Stack effectStack = new Stack();

	/** Loads the picture in the background; both names refer to the same loader. */
	public Loader imageLoader;
	public Loader loader;

	public float opacity = 1.0f;
	public boolean dropShadow;
	public Shadow shadowSettings = new Shadow();
	public boolean matteEnabled;
	/** The mat: colour and width used. */
	public Shadow matteSettings = new Shadow();

	/** Frame colour of an empty placeholder, and its fill. */
	public Color borderColor = Color.GRAY;
	public Color backgroundColor = new Color(0xE0, 0xE0, 0xE0);
	public Color background = backgroundColor;

	/** The full-size file of the picture. */
	public ImageEntry hiresFile;

	/** Set when the file changed and the picture must be read again. */
	public boolean needsReload;
	/** Thumbnail options for dialogs showing the picture. */
	public boolean useCache;
	public boolean highQuality = true;

	/** Page area the picture is fitted into when reset. */
	private Rectangle displayArea;
	private ShapeObject shapeObject;
	private Hashtable savedState;
	/**
	 * Working pictures put aside by clearEffects or a properties undo, under the "look" property
	 * they were shown with; shownLook names the one shown now (null: the picture as read).
	 */
	private Hashtable looks = new Hashtable();
	private String shownLook;
	private static int looksMade;
	/** The file the loaded image was read from. */
	private String loadedFile;

	public ImageObject(Page page) {
		super(page);
	}

	/** Loads the picture in its own thread; waitFor blocks until it is done. */
	public final class Loader extends Thread {
		public void run() {
			readFile();
		}

		public boolean isRunning() {
			return isAlive();
		}

		public void waitFor() throws InterruptedException {
			join();
		}
	}

	// ---- loading ----

	@Override
	public void attach(JPanel panel) {
		canvas = (PageCanvas) panel;
		if (shapeObject != null)
			shapeObject.canvas = canvas;
		waitForLoader();
		if (attached && !needsReload && !fileChanged())
			return;
		readSettings();
		if (originalImage == null || needsReload || fileChanged())
			readFile();
		showLook();
		attached = true;
	}

	/**
	 * Shows the working picture the "look" property names, as a properties undo or redo left it:
	 * the one put aside under that name, else the picture as read with the crop of the properties.
	 */
	private void showLook() {
		String look = getString("look");
		if (look == null ? shownLook == null : look.equals(shownLook))
			return;
		putLookAside();
		Object[] kept = look == null ? null : (Object[]) looks.get(look);
		if (kept == null) {
			effectStack.clear();
			image = bitmap = originalImage;
			flipped = false;
			readCrop();
		} else {
			image = bitmap = (BufferedImage) kept[0];
			effectStack = (Stack) ((Stack) kept[1]).clone();
			flipped = ((Boolean) kept[2]).booleanValue();
			cropped = ((Boolean) kept[3]).booleanValue();
			setCropBounds((Rectangle) kept[4]);
		}
		opaque = image == null || !image.getColorModel().hasAlpha();
		shadowImage = null;
		shownLook = look;
	}

	/** Keeps the working picture shown now under its look name. */
	private void putLookAside() {
		if (shownLook != null && image != null)
			looks.put(shownLook, new Object[] { image, effectStack.clone(), Boolean.valueOf(flipped),
					Boolean.valueOf(cropped), new Rectangle(bounds) });
	}

	/** Names a changed working picture, so that a properties undo can show it again. */
	private void newLook() {
		shownLook = Integer.toString(++looksMade);
		setString("look", shownLook);
	}

	private void waitForLoader() {
		if (loader != null && loader.isRunning()) {
			try {
				loader.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Reads shadow, mat and opacity settings from the properties. */
	private void readSettings() {
		opacity = getString("imageopacity") == null ? 1.0f : (float) getDouble("imageopacity");
		dropShadow = getBoolean("dropShadow");
		if (getString("shadowred") != null)
			shadowSettings.setColor(new Color(getInt("shadowred"), getInt("shadowgreen"), getInt("shadowblue")));
		if (getString("offsetx") != null)
			shadowSettings.setOffset(new Point(getInt("offsetx"), getInt("offsety")));
		if (getString("shadowopacity") != null)
			shadowSettings.setOpacity((float) getDouble("shadowopacity"));
		if (getString("blur") != null)
			shadowSettings.setBlur((float) getDouble("blur"));
		readMatte();
	}

	/** Reads the mat settings from the properties, which an undo or redo of the mat swaps. */
	private void readMatte() {
		matteEnabled = getBoolean("matte");
		if (getString("mattered") != null)
			matteSettings.setColor(new Color(getInt("mattered"), getInt("mattegreen"), getInt("matteblue")));
		else
			matteSettings.setColor(Color.WHITE);
		matteSettings.setWidth(getString("mattewidth") != null ? getInt("mattewidth") : 10);
	}

	/** Reads the picture file into originalImage and image and sets the crop from the properties. */
	private synchronized void readFile() {
		needsReload = false;
		String name = getString("fileName");
		loadedFile = name;
		if (name == null || page == null) {
			originalImage = image = bitmap = null;
			return;
		}
		File file = new File(getMediaDir(), name);
		if (!file.exists())
			file = new File(ProjectFiles.findProject(page).files.getObjectsDir(), name);
		if (!file.exists()) {
			originalImage = image = bitmap = null;
			return;
		}
		originalImage = ThumbnailCache.readImage(file.getAbsolutePath(), 2);
		image = bitmap = originalImage;
		effectStack.clear();
		opaque = originalImage == null || !originalImage.getColorModel().hasAlpha();
		if (originalImage == null)
			return;
		readCrop();
	}

	/** Sets the crop from the properties (SubImage, sX, sY, sW, sH). */
	private void readCrop() {
		if (image == null)
			return;
		if (getBoolean("SubImage")) {
			Rectangle r = new Rectangle(getInt("sX"), getInt("sY"), getInt("sW"), getInt("sH"));
			r = r.intersection(new Rectangle(image.getWidth(), image.getHeight()));
			if (r.isEmpty())
				setCrop(0, 0, image.getWidth(), image.getHeight());
			else {
				cropped = true;
				setCropBounds(r);
			}
		} else {
			cropped = false;
			setCropBounds(new Rectangle(image.getWidth(), image.getHeight()));
		}
	}

	/** Starts loading the picture in the background. */
	public final void loadImage() {
		reset();
		readSettings();
		loader = imageLoader = new Loader();
		loader.start();
	}

	/** Drops the loaded picture; the next attach reads it again. */
	public final void unloadImage() {
		waitForLoader();
		putLookAside();
		shownLook = null;
		originalImage = image = bitmap = null;
		loadedFile = null;
		effectStack.clear();
		attached = false;
	}

	public final void clearImage() {
		unloadImage();
		shadowImage = null;
	}

	/** Whether the picture file named in the properties is not the one loaded. */
	private boolean fileChanged() {
		String name = getString("fileName");
		return name == null ? loadedFile != null : !name.equals(loadedFile);
	}

	/**
	 * Shows the picture as it stands now: its settings are read again, and its file only when it
	 * changed, so the working image and its recorded effects are kept.
	 */
	public final void reload() {
		waitForLoader();
		readSettings();
		if (originalImage == null || needsReload || fileChanged())
			readFile();
		setDirty(false);
		if (canvas != null)
			attached = true;
	}

	public final void reloadImage() {
		reload();
	}

	/** Loads the picture for a new object and fits its box to the picture's proportions. */
	public final void createView() {
		readSettings();
		readFile();
		fitToImage();
	}

	/** Reads an image file of the album's objects folder. */
	public final BufferedImage readImage(String fileName) {
		File file = new File(ProjectFiles.findProject(page).files.getObjectsDir(), fileName);
		return ThumbnailCache.readImage(file.getAbsolutePath(), 2);
	}

	/** Writes the image as a new PNG file in the objects folder and returns its name. */
	public final String storeImage(BufferedImage img) {
		String dir = ProjectFiles.findProject(page).files.getObjectsDir();
		String path = FileUtils.uniqueFilePath(dir, ".png");
		ThumbnailCache.writePng(img, path);
		return new File(path).getName();
	}

	@Override
	public void reset() {
		super.reset();
		attached = false;
	}

	/** Keeps a copy of the properties as they are now. */
	public final void saveState() {
		savedState = new Hashtable(attributes);
	}

	/** Puts in the dragged-in image. */
	public final void copySwapImage() {
		if (swapImage != null) {
			image = bitmap = swapImage;
			swapImage = null;
			setCropBounds(new Rectangle(image.getWidth(), image.getHeight()));
		}
		hasSwapImage = false;
	}

	/** True while a picture is loaded. */
	public final boolean isValid() {
		return image != null;
	}

	public final Page getProjectId() {
		return page;
	}

	// ---- effects ----

	/** Records an effect step (the caller changes the image). */
	public final void addEffect(int code) {
		effectStack.push(new EffectRecord(code, cropped ? bounds : null, getInt("rotation")));
		newLook();
		setDirty(true);
	}

	/** Records a filter effect; the caller applies it (FilterDispatcher.applyToHolder). */
	public final void applyEffect(int code) {
		if (image == null)
			return;
		addEffect(code);
		shadowImage = null;
	}

	/** Records a crop or zoom step. */
	public final void applyTransform(ImageTransform t) {
		t.angle = getInt("rotation");
		effectStack.push(t);
		newLook();
		setDirty(true);
	}

	/** Goes back to the picture as read from its file. */
	public final void clearEffects() {
		putLookAside();
		shownLook = null;
		removeAttribute("look");
		effectStack.clear();
		image = bitmap = originalImage;
		flipped = false;
		redEyeApplied = false;
		opaque = image == null || !image.getColorModel().hasAlpha();
	}

	public final void setFilter(int code) {
		if (code == 0)
			removeAttribute("filter");
		else
			setInt("filter", code);
	}

	/** Shows the working image again after a reset of its crop and effects. */
	public final void updateImage() {
		if (image == null)
			image = originalImage;
		bitmap = image;
		shadowImage = null;
		if (image != null && !cropped)
			setCropBounds(new Rectangle(image.getWidth(), image.getHeight()));
		repaintArea(getBounds());
	}

	/** Writes the working image to a new file now (after red-eye removal). */
	public final void updateThumbnail() {
		if (image == null)
			return;
		setString("fileName", storeImage(image));
		loadedFile = getString("fileName");
		originalImage = bitmap = image;
		effectStack.clear();
		shadowImage = null;
	}

	// ---- crop ----

	public final void setCropBounds(Rectangle r) {
		bounds = new Rectangle(r);
		syncCrop();
	}

	public final void setCropRect(Rectangle r) {
		setCropBounds(r);
	}

	public final void setCrop(int x, int y, int w, int h) {
		cropped = false;
		setCropBounds(new Rectangle(x, y, w, h));
	}

	/** Brings the crop fields and properties in line with bounds (the crop region). */
	private void syncCrop() {
		if (bounds == null)
			bounds = new Rectangle();
		cropX = subX = bounds.x;
		cropY = subY = bounds.y;
		cropWidth = subWidth = bounds.width;
		cropHeight = subHeight = bounds.height;
		region = new Rectangle(bounds);
		useRegion = cropped;
		if (cropped) {
			setFlag("SubImage", true);
			setInt("sX", bounds.x);
			setInt("sY", bounds.y);
			setInt("sW", bounds.width);
			setInt("sH", bounds.height);
		} else {
			setFlag("SubImage", false);
			removeAttribute("sX");
			removeAttribute("sY");
			removeAttribute("sW");
			removeAttribute("sH");
		}
	}

	/** The part of the working image shown in the box. */
	private Rectangle getSourceRect() {
		if (image == null)
			return null;
		Rectangle full = new Rectangle(image.getWidth(), image.getHeight());
		if (!cropped || bounds == null || bounds.isEmpty())
			return full;
		Rectangle r = bounds.intersection(full);
		return r.isEmpty() ? full : r;
	}

	// ---- geometry ----

	/** The box of the picture on the page. */
	public final Rectangle getPosition() {
		return getBounds();
	}

	public final void setPosition(Rectangle r) {
		setBounds(r);
	}

	@Override
	public void setBounds(Rectangle r) {
		super.setBounds(r);
		updateBounds(r);
	}

	@Override
	public void applyBounds(Rectangle r) {
		super.applyBounds(r);
		updateBounds(r);
		shadowImage = null;
	}

	public final void setSize(int w, int h) {
		Rectangle r = getBounds();
		r.width = w;
		r.height = h;
		setBounds(r);
		shadowImage = null;
		if (shapeObject != null)
			shapeObject.clearShadowCache();
	}

	public final void setImageSize(int w, int h) {
		setSize(w, h);
	}

	public final void resizeImage(int w, int h) {
		setSize(w, h);
	}

	/** Fits the shown region to a box of the given size. */
	public final void refit(int w, int h) {
		setSize(w, h);
	}

	/** Limits the area the picture is fitted into by fitToImage. */
	public final void setDisplayArea(Rectangle r) {
		displayArea = new Rectangle(r);
		fitToImage();
	}

	/**
	 * Gives the box the proportions of the shown region, keeping its centre, within the box (and
	 * the display area, when set).
	 */
	public final void fitToImage() {
		Rectangle src = getSourceRect();
		Rectangle box = getBounds();
		if (src == null || src.width <= 0 || src.height <= 0)
			return;
		if (box.width <= 0 || box.height <= 0) {
			box.width = src.width;
			box.height = src.height;
		}
		int maxW = box.width;
		int maxH = box.height;
		if (displayArea != null) {
			maxW = Math.min(Math.max(maxW, 1), displayArea.width);
			maxH = Math.min(Math.max(maxH, 1), displayArea.height);
		}
		double scale = Math.min((double) maxW / src.width, (double) maxH / src.height);
		int w = Math.max(1, (int) Math.round(src.width * scale));
		int h = Math.max(1, (int) Math.round(src.height * scale));
		int cx = box.x + box.width / 2;
		int cy = box.y + box.height / 2;
		setBounds(new Rectangle(cx - w / 2, cy - h / 2, w, h));
		shadowImage = null;
	}

	/** Moves the handles to the box, turned as the picture is. */
	public final void updateBounds(Rectangle r) {
		if (handles != null) {
			handles.clearHandles();
			handles.updateBounds(r);
			handles.setRotation(getInt("rotation"));
			addHandles();
		}
		if (shapeObject != null)
			shapeObject.clearShadowCache();
	}

	public final void refreshHandles() {
		if (handles != null) {
			removeHandles();
			createHandles();
		}
	}

	@Override
	public void setRotation(int degrees) {
		setInt("rotation", degrees);
		if (handles != null)
			handles.setRotation(degrees);
	}

	public final void setRotation(float degrees) {
		setRotation(Math.round(degrees));
	}

	// ---- appearance ----

	public final void setOpacity(float value) {
		opacity = value;
		setFloat("imageopacity", value);
	}

	/** Sets the opacity in percent (0-100). */
	public final void setImageOpacity(float percent) {
		setOpacity(percent > 1.0f ? percent / 100.0f : percent);
	}

	public final void setDropShadow(boolean enabled) {
		dropShadow = enabled;
		setBoolean("dropShadow", enabled);
		setBoolean("shadow", enabled);
		if (enabled) {
			Color c = shadowSettings.getColor();
			setInt("shadowred", c.getRed());
			setInt("shadowgreen", c.getGreen());
			setInt("shadowblue", c.getBlue());
			Point p = shadowSettings.getOffset();
			setInt("offsetx", p.x);
			setInt("offsety", p.y);
			setDouble("shadowopacity", shadowSettings.getOpacity());
			setDouble("blur", shadowSettings.getBlur());
		}
		shadowImage = null;
		getShapeObject().clearShadowCache();
	}

	@Override
	public void setShadowEnabled(boolean enabled) {
		super.setShadowEnabled(enabled);
		dropShadow = enabled;
		getShapeObject().clearShadowCache();
	}

	public final void setMatteEnabled(boolean enabled) {
		matteEnabled = enabled;
		setBoolean("matte", enabled);
		if (enabled) {
			Color c = matteSettings.getColor();
			setInt("mattered", c.getRed());
			setInt("mattegreen", c.getGreen());
			setInt("matteblue", c.getBlue());
			setInt("mattewidth", matteSettings.getWidth());
		}
		shadowImage = null;
	}

	/** A shape object sharing this picture's properties: frame shape and shadow drawing. */
	public final ShapeObject getShapeObject() {
		if (shapeObject == null) {
			shapeObject = new ShapeObject(page);
			shapeObject.attributes = attributes;
			shapeObject.canvas = canvas;
		}
		shapeObject.page = page;
		return shapeObject;
	}

	/** The outline of the picture box: its frame shape, else a (rounded) rectangle. */
	private Shape getFrameShape(Rectangle b) {
		if (getString("type") != null)
			return getShapeObject().buildShape(this);
		int arc = getInt("cornerRounding");
		if (arc > 0)
			return new RoundRectangle2D.Double(b.x, b.y, b.width, b.height, arc, arc);
		return b;
	}

	// ---- drawing ----

	@Override
	public void paint(Graphics g) {
		if (hidden)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (smooth)
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			Rectangle b = getBounds();
			int rotation = getInt("rotation");
			if (rotation != 0) {
				AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(rotation), b.getCenterX(),
						b.getCenterY());
				g2.transform(at);
				rotatedOutline = new GeneralPath(b).createTransformedShape(at);
			} else {
				rotatedOutline = null;
			}
			Shape frame = getFrameShape(b);

			if (image != null && (dropShadow || getBoolean("dropShadow")))
				getShapeObject().paintShadow(g2, frame, this);

			if (image == null) {
				// empty placeholder
				g2.setColor(backgroundColor);
				g2.fill(frame);
				if (!previewMode) {
					g2.setColor(borderColor);
					g2.setStroke(new BasicStroke(2));
					g2.draw(frame);
				}
			} else {
				Rectangle inner = new Rectangle(b);
				readMatte();
				if (matteEnabled) {
					int w = matteSettings.getWidth();
					g2.setColor(matteSettings.getColor());
					g2.fill(frame);
					inner.grow(-w, -w);
				}
				if (inner.width > 0 && inner.height > 0) {
					if (opacity >= 0f && opacity < 1f)
						g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
					Shape oldClip = g2.getClip();
					// within a mat the picture keeps the frame's outline, shrunk to the inner box
					AffineTransform toInner = new AffineTransform();
					toInner.translate(inner.x, inner.y);
					toInner.scale((double) inner.width / b.width, (double) inner.height / b.height);
					toInner.translate(-b.x, -b.y);
					g2.clip(matteEnabled ? toInner.createTransformedShape(frame) : frame);
					Rectangle src = getSourceRect();
					g2.drawImage(image, inner.x, inner.y, inner.x + inner.width, inner.y + inner.height, src.x, src.y,
							src.x + src.width, src.y + src.height, null);
					g2.setClip(oldClip);
					g2.setComposite(AlphaComposite.SrcOver);
				}
				int frameWidth = getInt("frameWidth");
				if (frameWidth > 0) {
					g2.setColor(new Color(getInt("outlineColor")));
					g2.setStroke(new BasicStroke(frameWidth));
					g2.draw(frame);
				}
			}
			// the handles turn themselves by the picture's rotation
			if (!previewMode && isSelected() && handles != null)
				handles.paint(g);
		} finally {
			g2.dispose();
		}
	}

	// ---- selection ----

	@Override
	public void setSelected(boolean s) {
		if (isLocked() || isSelected() == s)
			return;
		super.setSelected(s);
		if (s)
			createHandles();
		else
			removeHandles();
	}

	private void createHandles() {
		if (handles != null || canvas == null)
			return;
		handles = new AppLog(canvas, getBounds());
		int rotation = getInt("rotation");
		if (rotation != 0)
			handles.setRotation(rotation);
		handles.addObserver(canvas);
		addHandles();
	}

	private void removeHandles() {
		if (handles == null)
			return;
		handles.deleteObservers();
		handles.dispose();
		handles = null;
	}

	/** Corner handles 2, 4, 6, 8 and side handles 1, 3, 5, 7, clockwise from the top. */
	private void addHandles() {
		Rectangle r = getBounds();
		handles.addHandle(new Point(r.x, r.y), 8);
		handles.addHandle(new Point(r.x + r.width, r.y), 2);
		handles.addHandle(new Point(r.x + r.width, r.y + r.height), 4);
		handles.addHandle(new Point(r.x, r.y + r.height), 6);
		handles.addHandle(new Point(r.x + r.width / 2, r.y), 1);
		handles.addHandle(new Point(r.x + r.width, r.y + r.height / 2), 3);
		handles.addHandle(new Point(r.x + r.width / 2, r.y + r.height), 5);
		handles.addHandle(new Point(r.x, r.y + r.height / 2), 7);
	}

	@Override
	public void detach() {
		setSelected(false);
		attached = false;
		shadowImage = null;
		if (shapeObject != null)
			shapeObject.clearShadowCache();
	}

	// ---- checks, saving ----

	@Override
	public boolean validate(FixReport report) {
		String fileName = getString("fileName");
		if (fileName == null)
			return true;
		String original = getString("originalFile");
		String shown = original == null ? fileName : new File(original).getName();
		String path = ProjectFiles.findProject(page).files.getObjectsDir() + File.separator + fileName;
		if (!MovieManager.fileExists(path)) {
			report.addRequiredFix("Picture: " + shown + " <font color=\"red\">File does not exist in project folder</font> ("
					+ fileName + ")");
			return false;
		}
		if (MovieManager.isOutOfBounds(getBounds()))
			report.addOptionalFix("Picture: " + shown + " is partly or completely off the page.");
		return true;
	}

	/**
	 * The picture element. A working image changed by effects is first written to a new file,
	 * which becomes the picture file.
	 */
	@Override
	public Element toElement(boolean forCopy) {
		if (image != null && image != originalImage && !forCopy && page != null) {
			setString("fileName", storeImage(image));
			loadedFile = getString("fileName");
			originalImage = bitmap = image;
			removeAttribute("look");
			shownLook = null;
			if (getString("hiresFileName") != null && !effectStack.isEmpty())
				reapplyToHires();
			effectStack.clear();
			setDirty(false);
		}
		if (image != null)
			syncCrop();
		return createElement("image");
	}

	/**
	 * Applies the recorded effects to the full-size copy as well (HiresEffectThread): the result is
	 * written to a new file, which becomes hiresFileName.
	 */
	private void reapplyToHires() {
		HiresEffectThread hires = new HiresEffectThread(this);
		try {
			hires.queueEffects(effectStack, true);
			hires.awaitCompletion();
			hires.queueEffects(new Stack(), false);
			hires.awaitCompletion();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

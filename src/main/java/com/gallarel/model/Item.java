package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.ui.AppLog;
import com.gallarel.preview.MovieManager;
import com.gallarel.util.FixReport;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Verifier;

/**
 * An object placed on a page (text, picture, shape, stamp, link...). Its geometry and settings are
 * string properties (startX, startY, width, height, rotation, fileName...) that are saved as the
 * attributes of its element in the album XML (a value with line breaks, or a name that is not an
 * XML name, as a child &lt;property name="..."&gt;value&lt;/property&gt;). attach binds it to a
 * canvas and loads what it needs to draw; detach releases that again.
 */
public abstract class Item extends ModelObject {

	public static Logger log = Logger.getLogger(Item.class);
	public static Logger logger = log;

	/** The page (or master page) holding this item. */
	public Page page;
	/** The canvas it is attached to, null while detached. */
	public PageCanvas canvas;

	/** Attach state: which one a subclass uses depends on the subclass. */
	public boolean attached;
	public boolean loaded;
	public boolean initialized;

	/** Selection handles, present while the item is selected. */
	public AppLog handles;
	public AppLog overlay;

	/** Set by the canvas while previewing or exporting: no handles or editing marks are drawn. */
	public boolean previewMode;
	public boolean locked;
	public boolean selected;
	public boolean hidden;
	public boolean editing;
	/** Read media from the temp folder instead of the objects folder. */
	public boolean useTempDir;
	public boolean useTemp;
	/** Draw images with quality rendering hints. */
	public boolean smooth = true;

	/** Outline of the item as last drawn with its rotation, in page coordinates. */
	public Shape rotatedOutline;
	public Shape rotatedShape;
	public Shape transformedShape;
	public BufferedImage shadowImage;

	/**
	 * Set when the item's file was rewritten in the temp folder and must be copied into the
	 * objects folder on save. Several names are used for the same state; setDirty and isDirty keep
	 * them together.
	 */
	public boolean dirty;
	public boolean changed;
	public boolean usesTempFile;
	public boolean isTempFile;
	public boolean template;

	/** A placeholder not yet filled (never hit-tested). Not saved. */
	private boolean transientItem;
	/** Guards the setBounds chain so subclass resize hooks can call setBounds to store. */
	private boolean storing;

	public Item(Page page) {
		this.page = page;
	}

	// ---- state flags ----

	public final boolean isDirty() {
		boolean d = dirty || modified || changed || usesTempFile || isTempFile || template;
		if (d)
			setDirty(true);
		return d;
	}

	public final void setDirty(boolean d) {
		dirty = modified = changed = usesTempFile = isTempFile = template = d;
	}

	public final void setChanged(boolean d) {
		setDirty(d);
	}

	public final void setModified(boolean d) {
		setDirty(d);
	}

	public final boolean isTransient() {
		return transientItem;
	}

	public final void setTransient(boolean t) {
		transientItem = t;
	}

	public boolean isSelected() {
		return selected;
	}

	public final boolean isActive() {
		return isSelected();
	}

	public boolean isLocked() {
		return locked || getBoolean("locked");
	}

	public void setLocked(boolean lock) {
		locked = lock;
		setFlag("locked", lock);
		if (lock)
			setSelected(false);
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean state) {
		editing = state;
	}

	/** Marks the cached drawing stale (false) so the next attach reloads it. */
	public final void setUpToDate(boolean upToDate) {
		if (!upToDate)
			reset();
	}

	public final void setOutdated(boolean outdated) {
		if (outdated)
			reset();
	}

	public final void setCacheValid(boolean valid) {
		setUpToDate(valid);
	}

	// ---- page, canvas ----

	public final Page getPage() {
		return page;
	}

	public final Page getParent() {
		return page;
	}

	/** The name shown for the item (its "name" property, else its file name). */
	public final String getLabel() {
		String name = getString("name");
		if (name == null)
			name = getString("originalFile");
		if (name == null)
			name = getString("fileName");
		return name == null ? "" : new File(name).getName();
	}

	public final void setName(String name) {
		setString("name", name);
	}

	/** The page whose modified flag tracks this item's edits. */
	public final Page getDocument() {
		return page;
	}

	public final void setParent(Page p) {
		page = p;
	}

	public final String getId() {
		return getString("id");
	}

	/** The album holding this item. */
	public final Album getAlbumKey() {
		return page == null ? null : ProjectFiles.findProject(page);
	}

	/**
	 * Binds the item to the canvas and loads what it needs to draw. Subclasses load their media
	 * here.
	 */
	public void attach(JPanel panel) {
		canvas = (PageCanvas) panel;
		attached = true;
	}

	/** Gives the other item this item's settings (a page background taken from the album's). */
	public final void attach(Item target) {
		copyPropertiesTo(target);
	}

	public final void initialize(JPanel panel) {
		attach(panel);
	}

	public final void attachPanel(JPanel panel) {
		attach(panel);
	}

	public final void load(JPanel panel) {
		attach(panel);
	}

	/** Releases the canvas binding; the next attach loads again. */
	public void detach() {
		setSelected(false);
		attached = false;
		reset();
	}

	public final void deactivate() {
		detach();
	}

	public final void release() {
		detach();
	}

	/** Drops cached images and document so the next attach rebuilds them from the properties. */
	public void reset() {
		loaded = false;
		initialized = false;
		shadowImage = null;
	}

	public final void clearState() {
		reset();
	}

	/** Reloads the item on its canvas after its properties changed. */
	public final void refresh() {
		PageCanvas c = canvas;
		detach();
		if (c != null) {
			attach(c);
			c.render();
			c.repaint();
		}
	}

	/** Re-renders the canvas; the area is where the change happened. */
	public final void repaintArea(Rectangle area) {
		if (canvas != null) {
			canvas.render();
			canvas.repaint();
		}
	}

	// ---- drawing ----

	/** Draws the item into the page buffer, with its handles when selected. */
	public void paint(Graphics g) {
	}

	/** Draws the item for output: no handles or editing marks. */
	public void print(Graphics g) {
		boolean p = previewMode;
		previewMode = true;
		try {
			paint(g);
		} finally {
			previewMode = p;
		}
	}

	public final void paintContent(Graphics g) {
		print(g);
	}

	public final void draw(Graphics g) {
		print(g);
	}

	public final void render(Graphics g) {
		print(g);
	}

	/** The drawing of a shaped item; by default its paint. */
	public void paintShape(Graphics g) {
		paint(g);
	}

	/** Draws what goes over the page buffer on screen (live overlays); nothing by default. */
	public void paintOverlay(Graphics g) {
	}

	public final void paintTo(Graphics g) {
		paintOverlay(g);
	}

	// ---- selection ----

	public void setSelected(boolean s) {
		selected = s;
	}

	public final void setActive(boolean s) {
		setSelected(s);
	}

	public final void setHighlighted(boolean s) {
		setSelected(s);
	}

	/** The handles overlay that the canvas observes for drags. */
	public final AppLog getSource() {
		return handles != null ? handles : overlay;
	}

	// ---- geometry ----

	/** The box of the item on the page; for a group, the union of its members' boxes. */
	public Rectangle getBounds() {
		if (this instanceof GroupObject && !((GroupObject) this).children.isEmpty()) {
			Rectangle union = null;
			for (Iterator i = ((GroupObject) this).children.iterator(); i.hasNext();) {
				Item child = (Item) i.next();
				Rectangle r = child.getOutline().getBounds();
				if (union == null)
					union = r;
				else
					union.add(r);
			}
			return union;
		}
		return new Rectangle(getInt("startX"), getInt("startY"), getInt("width"), getInt("height"));
	}

	/** True when the box is not wholly inside the page. */
	public static boolean isOutOfBounds(Rectangle r) {
		return MovieManager.isOutOfBounds(r);
	}

	public final Rectangle getFrame() {
		return getBounds();
	}

	public final Point getLocation() {
		return getBounds().getLocation();
	}

	/**
	 * Sets the bounds. Subclasses that must update handles or layout override resize, setBoundary
	 * or setBoundsAndLayout and call setBounds from there to store the rectangle.
	 */
	public void setBounds(Rectangle r) {
		if (storing) {
			storeBounds(r);
			return;
		}
		storing = true;
		try {
			resize(r);
		} finally {
			storing = false;
		}
	}

	public void resize(Rectangle r) {
		setBoundary(r);
	}

	public void setBoundary(Rectangle r) {
		setBoundsAndLayout(r);
	}

	public void setBoundsAndLayout(Rectangle r) {
		setBounds(r);
	}

	public final void setPlacement(Rectangle r) {
		setBounds(r);
	}

	public final void setFrame(Rectangle r) {
		setBounds(r);
	}

	public final void adjustBounds(Rectangle r) {
		setBounds(r);
	}

	/** Sets the stored bounds only, without touching handles or caches. */
	public final void restoreBounds(Rectangle r) {
		storeBounds(r);
	}

	/** Keeps the size at least 1 by 1 and stores the rectangle. */
	public final void constrainBounds(Rectangle r) {
		if (r.width < 1)
			r.width = 1;
		if (r.height < 1)
			r.height = 1;
		storeBounds(r);
	}

	private void storeBounds(Rectangle r) {
		setInt("startX", r.x);
		setInt("startY", r.y);
		setInt("width", r.width);
		setInt("height", r.height);
	}

	public void setLocation(Point p) {
		setInt("startX", p.x);
		setInt("startY", p.y);
	}

	public final void setPosition(Point p) {
		setLocation(p);
	}

	public void setRotation(int degrees) {
		setInt("rotation", degrees);
	}

	/** Brings handles and cached drawing in line with the stored rotation. */
	public final void updateTransform() {
		if (handles != null)
			handles.setRotation(getInt("rotation"));
		rotatedOutline = null;
		rotatedShape = null;
		transformedShape = null;
		shadowImage = null;
	}

	public void rotate(int degrees) {
		setRotation(degrees);
	}

	public void rotate2(int degrees) {
		setRotation(degrees);
	}

	/** Moves the item to the given place in its page's drawing order (0 is the bottom). */
	public void setDepth(int depth) {
		if (page == null)
			return;
		List list = page.items;
		if (list.remove(this)) {
			if (depth < 0)
				depth = 0;
			if (depth > list.size())
				depth = list.size();
			list.add(depth, this);
		}
	}

	/** The drawn outline (rotated) or else the bounds rotated about their centre. */
	public final Shape getOutline() {
		if (rotatedOutline != null)
			return rotatedOutline;
		if (rotatedShape != null)
			return rotatedShape;
		if (transformedShape != null)
			return transformedShape;
		Rectangle b = getBounds();
		int rotation = getInt("rotation");
		if (rotation == 0)
			return b;
		return AffineTransform.getRotateInstance(Math.toRadians(rotation), b.getCenterX(), b.getCenterY())
				.createTransformedShape(b);
	}

	public boolean contains(Point p) {
		Rectangle b = getBounds();
		int rotation = getInt("rotation");
		if (rotation == 0)
			return b.contains(p);
		Point2D q = AffineTransform.getRotateInstance(-Math.toRadians(rotation), b.getCenterX(), b.getCenterY())
				.transform(p, null);
		return b.contains(q);
	}

	public final boolean containsPoint(Point p) {
		return contains(p);
	}

	public final boolean intersects(Rectangle r) {
		return getOutline().intersects(r);
	}

	// ---- copies, shadow ----

	/** Copies all properties onto the other item. */
	public final void copyTo(Item other) {
		copyPropertiesTo(other);
	}

	/** Copies the shadow settings only. */
	public final void copyShadowTo(Item other) {
		String[] keys = { "shadow", "dropShadow", "shadowred", "shadowgreen", "shadowblue", "offsetx",
				"offsety", "shadowopacity", "blur" };
		for (int i = 0; i < keys.length; i++)
			other.setString(keys[i], getString(keys[i]));
		other.shadowImage = null;
	}

	/** Switches the drop shadow on or off and drops the cached shadow. */
	public void setShadowEnabled(boolean enabled) {
		setBoolean("shadow", enabled);
		setBoolean("dropShadow", enabled);
		shadowImage = null;
	}

	// ---- files ----

	/** The folder the item's media is read from: temp while it has unsaved rewrites. */
	public final String getMediaDir() {
		ProjectFiles files = ProjectFiles.findProject(page).files;
		return (isDirty() || useTempDir || useTemp) ? files.getTempDir() : files.getObjectsDir();
	}

	/** The item's document (text style) file in the working (temp) folder, where edited text is written. */
	public final File getStyleFile() {
		String name = getString("fileName");
		return name == null ? null : new File(ProjectFiles.findProject(page).files.getWorkingDir(), name);
	}

	/** The item's document file in the temp folder. */
	public final File getTempTextFile() {
		String name = getString("fileName");
		if (name == null)
			return null;
		ProjectFiles files = ProjectFiles.findProject(page).files;
		File temp = new File(files.getTempDir(), name);
		// A saved text's file is in the objects folder; it is edited from a copy in the temp folder.
		File saved = new File(files.getObjectsDir(), name);
		if (!temp.exists() && saved.exists())
			com.gallarel.util.FileUtils.copyFile(saved, temp);
		return temp;
	}

	/** Drops cached renderings (shadow) so they are made again. */
	protected void releaseRenderer() {
		shadowImage = null;
	}

	/** Stores the bounds as they are (subclasses refit their content to them). */
	public void applyBounds(Rectangle r) {
		storeBounds(r);
	}

	public final void setImageBounds(Rectangle r) {
		setBounds(r);
	}

	/** For text: adds the fonts it uses that are not installed to the list. */
	public final java.util.Vector collectMissingFonts(java.util.Vector missing) {
		if (this instanceof TextObject)
			return ((TextObject) this).findMissingFonts(missing);
		return missing;
	}

	/** For text: makes the box tall enough for all its text. */
	public final void fitToText() {
		if (this instanceof TextObject)
			((TextObject) this).growToFitText();
	}

	/** Reads an image file of the album's objects folder; null when there is none. */
	protected final BufferedImage loadImage(String fileName) {
		if (fileName == null || page == null)
			return null;
		File file = new File(ProjectFiles.findProject(page).files.getObjectsDir(), fileName);
		if (!file.exists())
			return null;
		return com.gallarel.editor2.ThumbnailCache.readImage(file.getAbsolutePath(), 2);
	}

	// ---- checks ----

	/** Adds what is wrong with the item to the report; false when a required fix was added. */
	public boolean validate(FixReport report) {
		return true;
	}

	public final boolean hasMatch(FixReport report) {
		return validate(report);
	}

	// ---- XML ----

	/**
	 * The element saved for this item, or null when the item is left out (for instance from a
	 * copy). The flag means a copy to the clipboard rather than the album file.
	 */
	public abstract Element toElement(boolean forCopy);

	public final Element toXml(boolean forCopy) {
		return toElement(forCopy);
	}

	/** An element of the given name holding every property as an attribute. */
	protected final Element createElement(String name) {
		// Restyled text is written to a new file in the temp folder, and spell check / find and
		// replace rewrite it there; the saved album reads it from the objects folder.
		if (this instanceof TextObject && page != null && isDirty() && getString("fileName") != null) {
			ProjectFiles files = ProjectFiles.findProject(page).files;
			File temp = new File(files.getTempDir(), getString("fileName"));
			File saved = new File(files.getObjectsDir(), getString("fileName"));
			if (temp.exists())
				com.gallarel.util.FileUtils.copyFile(temp, saved);
		}
		Element e = new Element(name);
		List keys = new ArrayList(attributes.keySet());
		Collections.sort(keys);
		for (Iterator i = keys.iterator(); i.hasNext();) {
			String key = (String) i.next();
			String value = (String) attributes.get(key);
			if (Verifier.checkCharacterData(value) != null)
				continue;
			if (Verifier.checkAttributeName(key) == null && value.indexOf('\n') < 0 && value.indexOf('\r') < 0
					&& value.indexOf('\t') < 0) {
				e.setAttribute(key, value);
			} else {
				// line breaks and tabs would not survive in an attribute value
				Element p = new Element("property");
				p.setAttribute("name", key);
				p.setText(value);
				e.addContent(p);
			}
		}
		return e;
	}

	protected final Element getElement(String name) {
		return createElement(name);
	}

	protected final Element buildElement(String name) {
		return createElement(name);
	}

	/** Reads the properties written by createElement. */
	public final void readProperties(Element e) {
		for (Iterator i = e.getAttributes().iterator(); i.hasNext();) {
			Attribute a = (Attribute) i.next();
			attributes.put(a.getName(), a.getValue());
		}
		for (Iterator i = e.getChildren("property").iterator(); i.hasNext();) {
			Element p = (Element) i.next();
			String name = p.getAttributeValue("name");
			String value = p.getAttributeValue("value");
			if (value == null)
				value = p.getText();
			if (name != null)
				attributes.put(name, value);
		}
	}

	/**
	 * Builds the item saved as the element, or null when the element is not an item. The element
	 * names are those the items' toElement write.
	 */
	public static Item fromElement(Element e, Page page) {
		String name = e.getName();
		Item item;
		if (name.equals("image"))
			item = new ImageObject(page);
		else if (name.equals("text"))
			item = new TextObject(page);
		else if (name.equals("shape"))
			item = new ShapeObject(page);
		else if (name.equals("line"))
			item = new LineObject(page);
		else if (name.equals("background"))
			item = new BackgroundObject(page);
		else if (name.equals("embellishment"))
			item = new EmbellishObject(page);
		else if (name.equals("stamp"))
			item = new StampObject(page);
		else if (name.equals("link"))
			item = new LinkItem(page);
		else if (name.equals("video"))
			item = new MovieObject(page);
		else if (name.equals("group"))
			item = new GroupObject(page);
		else
			return null;
		item.readProperties(e);
		if (item instanceof GroupObject) {
			for (Iterator i = e.getChildren().iterator(); i.hasNext();) {
				Item child = fromElement((Element) i.next(), page);
				if (child != null)
					((GroupObject) item).children.add(child);
			}
		}
		return item;
	}
}

package com.gallarel.model;

import com.gallarel.util.FixReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Verifier;

/**
 * A node of the album tree: the album itself, a section (Category), a page (Page2) or a page
 * template. It holds the objects placed on it (items, drawn in list order) and its child pages
 * (children), plus its settings as properties.
 *
 * In the album XML a page is an element (album, category, page, pageTemplate) with a name
 * attribute; each property is a child element holding the value as text (for example
 * &lt;pageimage&gt;p1.png&lt;/pageimage&gt;); the objects are the children of an &lt;objects&gt;
 * element; the child pages follow as their own elements.
 */
public class Page extends ModelObject {

	/** Name of the element that holds the page objects in the album XML. */
	public static final String OBJECTS = "objects";

	public String name;
	/** Page rotation (orientation) setting, copied with the page. */
	public int rotation;
	public Page parent;

	/** The items (Item) of this page, bottom first. */
	public List items = new ArrayList();
	/** Other names used for the item list. */
	public List objects = items;
	public List elements = items;

	/** The child pages (Page) of this page. */
	public List children = new ArrayList();
	/** Other names used for the child page list. */
	public List sections = children;
	public List pages = children;
	public List pageList = children;

	/**
	 * Set when the page changed so its page image (thumbnail) must be rendered again. Several names
	 * are used for that state; isDirty and setDirty keep them together.
	 */
	public boolean dirty;
	public boolean changed;
	public boolean imageDirty;
	public boolean thumbnailStale;
	public boolean needsRefresh;

	/** Set while the page is being rendered to an image. */
	public boolean rendering;
	/** Set on a page brought in from another album. */
	public boolean imported;
	/** Set when the page image file is missing. */
	public boolean missing;
	/** Grid shown on this page even when the grid is off. */
	public boolean gridOverride;
	/** Tree state, not saved. */
	public boolean expanded;
	public boolean visible = true;
	/** Set on a page copied out as a theme template: its media is read from the temp folder. */
	public boolean templateMode;

	public Page() {
	}

	public Page(String name) {
		this.name = name;
	}

	/**
	 * A named page under the given parent. The parent is only recorded; the caller adds the page
	 * to the parent's children.
	 */
	public Page(String name, Page parent, boolean undoable) {
		this.name = name;
		this.parent = parent;
	}

	protected Page(Page parent) {
		this.parent = parent;
	}

	// ---- dirty state ----

	public final boolean isDirty() {
		boolean d = dirty || modified || changed || imageDirty || thumbnailStale || needsRefresh;
		if (d)
			setDirty(true);
		return d;
	}

	public final void setDirty(boolean d) {
		dirty = modified = changed = imageDirty = thumbnailStale = needsRefresh = d;
	}

	public final void setModified(boolean d) {
		setDirty(d);
	}

	/** Records that the page was edited: its page image must be rendered again. */
	public final void saveChanges() {
		setDirty(true);
	}

	/** A page not ready needs its page image rendered. */
	public final void setReady(boolean ready) {
		if (!ready)
			setDirty(true);
	}

	public final void rebuild() {
		setDirty(true);
	}

	// ---- names ----

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setTitle(String name) {
		this.name = name;
	}

	/** The name shown for the page, never null. */
	public final String getTitle() {
		return name == null ? "" : name;
	}

	public final String getLabel() {
		return getTitle();
	}

	@Override
	public String toString() {
		return getTitle();
	}

	// ---- tree ----

	public final Page getParent() {
		return parent;
	}

	public final void setParent(Page parent) {
		this.parent = parent;
	}

	public final Page getContainer() {
		return parent;
	}

	public final Page getOwnerPage() {
		return parent;
	}

	public final Page getSection() {
		return parent;
	}

	public final Page getPage() {
		return this;
	}

	/** The top of the tree (the album). */
	public final Page getRootPage() {
		Page p = this;
		while (p.parent != null)
			p = p.parent;
		return p;
	}

	public final Album getAlbum() {
		return ProjectFiles.findProject(this);
	}

	/** Folders (album, sections) can hold pages; pages cannot. */
	public final boolean isFolder() {
		return !(this instanceof Page2);
	}

	public final void addChild(Page child) {
		children.add(child);
		child.parent = this;
	}

	public final void addItem(Page child) {
		addChild(child);
	}

	public final void addPage(Page child) {
		addChild(child);
	}

	public final void insertChild(Page child, int index) {
		if (index < 0 || index > children.size())
			index = children.size();
		children.add(index, child);
		child.parent = this;
	}

	public final void insertItem(Page child, int index) {
		insertChild(child, index);
	}

	public final void insertPage(Page child, int index) {
		insertChild(child, index);
	}

	public final Page removeChild(int index) {
		return (Page) children.remove(index);
	}

	/** Removes the child page at the index. */
	public final Page removeItem(int index) {
		return (Page) children.remove(index);
	}

	public final void addChild(Item item) {
		items.add(item);
		item.page = this;
	}

	public final void addItem(Item item) {
		addChild(item);
	}

	public final void addElement(Item item) {
		addChild(item);
	}

	public final void insertItem(Item item, int index) {
		if (index < 0 || index > items.size())
			index = items.size();
		items.add(index, item);
		item.page = this;
	}

	public final Item removeItemAt(int index) {
		return (Item) items.remove(index);
	}

	public final Item removeAt(int index) {
		return removeItemAt(index);
	}

	public final int countOfType(Class type) {
		int count = 0;
		for (Iterator i = items.iterator(); i.hasNext();) {
			if (type.isInstance(i.next()))
				count++;
		}
		return count;
	}

	public final int countItems(Class type) {
		return countOfType(type);
	}

	/** The background object of the page, or null. */
	public final BackgroundObject getBackground() {
		for (Iterator i = items.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof BackgroundObject)
				return (BackgroundObject) o;
		}
		return null;
	}

	/** Replaces the background object; it goes to the bottom of the drawing order. */
	public final void setBackground(BackgroundObject background) {
		BackgroundObject old = getBackground();
		if (old != null)
			items.remove(old);
		if (background != null)
			insertItem(background, 0);
	}

	public final BackgroundObject getBackgroundItem() {
		return getBackground();
	}

	/** The item whose media stands for the page when none is selected: its background. */
	public final Item getOwnerItem() {
		return getBackground();
	}

	/** Position of this page among the pages of its section. */
	public final int getPageIndex() {
		if (parent == null)
			return 0;
		int index = 0;
		for (Iterator i = parent.children.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o == this)
				return index;
			if (o instanceof Page2)
				index++;
		}
		return -1;
	}

	// ---- settings ----

	/** Marked (to be rebuilt) also while the page is dirty under any of its names. */
	public final boolean isMarked() {
		return getBoolean("marked") || isDirty();
	}

	public final void setMarked(boolean marked) {
		setFlag("marked", marked);
	}

	public final boolean isFlagged() {
		return getBoolean("flagged");
	}

	public boolean isLocked() {
		return getBoolean("locked");
	}

	public final void setLocked(boolean locked) {
		setFlag("locked", locked);
	}

	/** A section whose objects are drawn on all its pages (master objects). */
	public final boolean isMaster() {
		return getBoolean("overlay");
	}

	public final boolean hasOverlay() {
		return isMaster();
	}

	public final void setOverlay(boolean overlay) {
		setFlag("overlay", overlay);
	}

	/** Disabled sections and pages are left out of the show and of checks. */
	public final boolean isEnabled() {
		return !getBoolean("disabled");
	}

	public final void setEnabled(boolean enabled) {
		setFlag("disabled", !enabled);
	}

	public final boolean isActive() {
		return isEnabled();
	}

	public final boolean isShown() {
		return isEnabled();
	}

	public final boolean isSeparator() {
		return getBoolean("separator");
	}

	/** A page with a fixed layout keeps its objects when pages are resized. */
	public final boolean isFixed() {
		return getBoolean("fixed");
	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setTemplate(boolean template) {
		setFlag("template", template);
	}

	public final void setTemplateMode(boolean mode) {
		templateMode = mode;
		for (Iterator i = items.iterator(); i.hasNext();) {
			Item item = (Item) i.next();
			item.useTempDir = mode;
			item.useTemp = mode;
			item.reset();
		}
	}

	// ---- sound, page image ----

	public final String getBackgroundSound() {
		return getString("backgroundSound");
	}

	public final boolean isLoop() {
		return getBoolean("loop");
	}

	/** Drops the page's music settings, or marks that it has music. */
	public final void setHasSound(boolean sound) {
		if (!sound) {
			removeAttribute("backgroundSound");
			removeAttribute("backgroundSoundName");
			removeAttribute("loop");
		}
	}

	/** The music played with the page: its own, else the nearest section's; null when muted. */
	public final String getDefaultResource() {
		if (getBoolean("muteMusic"))
			return null;
		for (Page p = this; p != null; p = p.parent) {
			String sound = p.getString("backgroundSound");
			if (sound != null && sound.length() > 0)
				return sound;
		}
		return null;
	}

	/** The track the page's music is known by (its sound file), so the same track plays on across pages. */
	public final String getMovieResource() {
		return getDefaultResource();
	}

	/** True when the page's music loops: the loop setting of the page or section the music comes from. */
	public final boolean isContinuous() {
		for (Page p = this; p != null; p = p.parent) {
			String sound = p.getString("backgroundSound");
			if (sound != null && sound.length() > 0)
				return p.getBoolean("loop");
		}
		return false;
	}

	/** The page transition: the page's own or the nearest section's. */
	public final Transition getTransition() {
		for (Page p = this; p != null; p = p.parent) {
			String t = p.getString("pageTransition");
			if (t != null)
				return new Transition(t);
		}
		return new Transition(null);
	}

	/** A page transition by its type id (index in the transition list). */
	public static final class Transition {
		private final String typeId;

		public Transition(String typeId) {
			this.typeId = typeId;
		}

		public String getTypeId() {
			return typeId;
		}
	}

	/**
	 * True while the page's image is held in a renderer (rendering is set around an export), so
	 * the page strip loads the page image file instead of rendering the page again.
	 */
	public final boolean hasImage() {
		return rendering;
	}

	/** True when the page names a page image (its pageimage property is set). */
	public final boolean hasPageImage() {
		String image = getString("pageimage");
		return image != null && image.length() > 0;
	}

	/** Renders the page to a PNG file (pages only). */
	public final void renderImage(String path) {
		renderImage(path, false);
	}

	public final void renderImage(String path, boolean stripAnimation) {
		if (this instanceof Page2)
			((Page2) this).exportImage(path, stripAnimation);
	}

	/** A copy of the page with copies of its items (pages only; others return null). */
	public final Page2 deepCopy() {
		if (this instanceof Page2)
			return ((Page2) this).copy();
		return null;
	}

	/** Adds the names of every file the page and its children use, lower case, to the list. */
	public final void collectFileNames(List list) {
		String[] pageKeys = { "pageimage", "backgroundSound", "pageNarration", "firstPlayFilename", "background" };
		for (int i = 0; i < pageKeys.length; i++)
			addName(list, getString(pageKeys[i]));
		collectItemFiles(items, list);
		for (Iterator i = children.iterator(); i.hasNext();)
			((Page) i.next()).collectFileNames(list);
	}

	private static void collectItemFiles(List itemList, List list) {
		String[] itemKeys = { "fileName", "displayFile", "hiresFileName", "textImageFile", "pageHResFinish" };
		for (Iterator i = itemList.iterator(); i.hasNext();) {
			Item item = (Item) i.next();
			for (int k = 0; k < itemKeys.length; k++)
				addName(list, item.getString(itemKeys[k]));
			if (item instanceof GroupObject)
				collectItemFiles(((GroupObject) item).children, list);
		}
	}

	private static void addName(List list, String name) {
		if (name != null && name.length() > 0)
			list.add(new File(name).getName().toLowerCase());
	}

	// ---- checks ----

	/** Whether validate should check this node's own objects. */
	public final boolean needsBaseCheck() {
		return !items.isEmpty();
	}

	/** Checks the objects of the page; null when nothing needs fixing. */
	public FixReport validate() {
		FixReport report = new FixReport();
		report.setTitle(name);
		for (Iterator i = items.iterator(); i.hasNext();)
			((Item) i.next()).validate(report);
		return report.hasFixes() ? report : null;
	}

	public final FixReport getErrorReport() {
		return validate();
	}

	// ---- XML ----

	/** The element saved for this page and everything below it. */
	public Element toElement(boolean preserveIds) {
		return createElement("page", preserveIds);
	}

	/**
	 * Builds the element: name attribute, one child element per property, the objects, then the
	 * child pages. Without preserveIds the ids are still written, so links keep their targets.
	 */
	protected final Element createElement(String elementName, boolean preserveIds) {
		Element e = new Element(elementName);
		if (name != null)
			e.setAttribute("name", name);
		List keys = new ArrayList(attributes.keySet());
		java.util.Collections.sort(keys);
		for (Iterator i = keys.iterator(); i.hasNext();) {
			String key = (String) i.next();
			String value = (String) attributes.get(key);
			if (Verifier.checkCharacterData(value) != null)
				continue;
			if (Verifier.checkElementName(key) == null && !isReservedName(key)) {
				Element p = new Element(key);
				p.setText(value);
				e.addContent(p);
			} else {
				Element p = new Element("property");
				p.setAttribute("name", key);
				p.setText(value);
				e.addContent(p);
			}
		}
		Element objectsElement = new Element(OBJECTS);
		for (Iterator i = items.iterator(); i.hasNext();) {
			Element item = ((Item) i.next()).toElement(false);
			if (item != null)
				objectsElement.addContent(item);
		}
		e.addContent(objectsElement);
		for (Iterator i = children.iterator(); i.hasNext();) {
			Element child = ((Page) i.next()).toElement(preserveIds);
			if (child != null)
				e.addContent(child);
		}
		return e;
	}

	/** Element names that stand for something else than a property. */
	private static boolean isReservedName(String key) {
		return key.equals(OBJECTS) || key.equals("property") || key.equals("page") || key.equals("category")
				|| key.equals("pageTemplate") || key.equals("album");
	}

	/**
	 * Reads the name, properties and objects of the element into the page. Child pages are read
	 * by the caller.
	 */
	public static void loadAttributes(Element e, Page page) {
		String n = e.getAttributeValue("name");
		if (n != null)
			page.name = n;
		for (Iterator i = e.getChildren().iterator(); i.hasNext();) {
			Element child = (Element) i.next();
			String key = child.getName();
			if (key.equals(OBJECTS)) {
				for (Iterator j = child.getChildren().iterator(); j.hasNext();) {
					Item item = Item.fromElement((Element) j.next(), page);
					if (item != null)
						page.items.add(item);
				}
			} else if (key.equals("property")) {
				String pn = child.getAttributeValue("name");
				if (pn != null)
					page.attributes.put(pn, child.getText());
			} else if (!isReservedName(key) && child.getChildren().isEmpty()) {
				page.attributes.put(key, child.getText());
			}
		}
		for (Iterator i = e.getAttributes().iterator(); i.hasNext();) {
			Attribute a = (Attribute) i.next();
			if (!a.getName().equals("name"))
				page.attributes.put(a.getName(), a.getValue());
		}
	}

	public static void readElement(Element e, Page page) {
		loadAttributes(e, page);
	}
}

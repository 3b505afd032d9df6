package com.gallarel.model;

import com.gallarel.c.undo.AddEdit;
import com.gallarel.c.undo.AttributesEdit;
import com.gallarel.c.undo.RemoveEdit;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.preview.MovieManager;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Element;

/**
 * This class models a page in the catalog
 */
public final class Page2 extends AlbumPage {
	/**
	 * One renderer is shared by every page, so all exports reuse its buffer until releaseRenderer
	 * resets it.
	 */
	private static PageCanvas renderer = new PageCanvas();

	public Page2() {
		super();
	}
	public Page2(String pgName) {
		super(pgName);
	}
	public Page2(String pgName, Page b, boolean undoable) {
		super(pgName,b,undoable);
	}
	
	private Page2(Page parent) {
		super(parent);
	}
	
	/**
	 * Releases the buffer of the shared renderer.
	 */
	public static void releaseRenderer() {
		renderer.resetBuffer();
	}
	
	public static Page2 fromElement(Element e, Page p) {
		Page2 n = new Page2(p);
		Page.loadAttributes(e,n);
		return n;
	}
	
	@Override
	public final Element toElement(boolean preserveIds) {
		return super.createElement("page",preserveIds);
	}
	
	/**
	 * This functions applies an external template to the current page.  The
	 * contents of all ImageObjects in the current page are stored using the
	 * position and dimension information in the template.
	 */
	public final boolean applyTemplate(File template) {
		// Returns false only if the user cancels the warning. In quiet mode the warning is skipped
		// and the template is applied.
		PageTemplate pt = PageTemplate.loadFromFile(template);
		int slides = countOfType(ImageObject.class);
		int templates = pt.countOfType(ImageObject.class);
		
		// display warning if template is smaller
		if(slides > templates && !AppContext.settings.isQuiet()) {
			String warning = null;
			// For example, 5 images against 3 template slots reports "2".
			if(slides - templates == 1)
				warning = Messages.get("OneImageTemplateRemoved");
			else
				warning = AppUtil.fillPlaceholder(Messages
						.get("MoreImageTemplatesRemoved"), "" + (slides - templates));

			// check warning
			int confirmResp = JOptionPane.showConfirmDialog(AppContext.settings
					.getMainFrame(), warning,
					Messages.get("TemplateChangeTitle"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if(confirmResp != JOptionPane.OK_OPTION)
				return false;
		}
		
		// copy template attributes onto the image objects
		Iterator i = items.iterator();
		Iterator j = pt.items.iterator();

		// Holds an image that found no template slot so it can be deleted below.
		Item last = null;
		AttributesEdit edit = new AttributesEdit(Messages.get("Undo_Template"));
		boolean postEdit = false;
		// Pairs the n-th ImageObject of this page with the n-th ImageObject of the template. Other
		// items are skipped on both sides.
		while(i.hasNext() && j.hasNext()) {
			Item photo = null;
			Item dest = null;

			while(i.hasNext()) {
				photo = (Item) i.next();
				if(photo instanceof ImageObject)
					break;
			}

			if(photo instanceof ImageObject) {
				while(j.hasNext()) {
					dest = (Item) j.next();
					if(dest instanceof ImageObject)
						break;
				}

				// The snapshot must come before copyTo so undo restores the old attributes.
				if(dest instanceof ImageObject) {
					postEdit = true;

					// save old attributes
					edit.snapshot(photo);

					// copy new attributes
					dest.copyTo(photo);

					// clear image and set new dimensions
					((ImageObject) photo).clearImage();
					((ImageObject) photo).applyBounds(photo.getBounds());					

					// clear rotation if needed
					if (dest.getString("rotation") == null)
						photo.removeAttribute("rotation");
				} else
					last = photo;			
			}
			
		}

		// All attribute changes form one undo step, posted only if at least one pair was copied.
		if (postEdit)
			AppContext.settings.getUndoManager().postEdit(edit);
		
		// delete remaining photos, if any
		if (slides > templates) {
			// The page iterator resumes after the last paired image, so only unpaired images are
			// collected.
			ArrayList toDelete = new ArrayList();
			// check for 'last'
			if (last != null)
				toDelete.add(last);
			// add remaining items
			while (i.hasNext()) {
				Object nextItem = i.next();
				if (nextItem instanceof ImageObject) 
					toDelete.add(nextItem);
			}
			
			// remove items and attach undo
			RemoveEdit removeEdit = null;
			for (int x=0;x<toDelete.size();x++) {
				Item toRemove = (Item) toDelete.get(x);
				int pos = items.indexOf(toRemove);
				super.removeItemAt(pos);
				// The first removal creates the edit and later ones are added to it, so undo
				// restores them together.
				if (removeEdit == null) removeEdit = new RemoveEdit(this, toRemove, pos);
				else {
					removeEdit.recordRemoval(toRemove, pos);
				}
			}
			if (removeEdit != null)
				AppContext.settings.getUndoManager().postEdit(removeEdit);
		} else { // add new photos
			// The template's own item objects are moved onto this page, reparented and given the
			// current canvas.
			AddEdit addEdit = null;
			while (j.hasNext()) {
				Item newPhoto = (Item) j
		                .next();
				
				if (newPhoto instanceof ImageObject) {
					addChild(newPhoto);
					newPhoto.setParent(this);
					newPhoto.canvas = AppContext.settings.getCanvas();
					if (addEdit == null) addEdit = new AddEdit(this, newPhoto);
					else {
						addEdit.addItem(newPhoto);
					}
				}			
			}
			
			if (addEdit != null) AppContext.settings.getUndoManager().postEdit(addEdit);
		}
		
		// Mark the page changed and redraw it after the edits.
		dirty = true;
		AppContext.settings.refresh();
		AppContext.settings.getCanvas().render();
		return true;
	}
	
	/**
	 * Export the current page to a PNG image
	 */
	public final BufferedImage exportImage(String imgPath) {
		return exportImage(imgPath,false);
	}
			
	public final BufferedImage exportImage(String imgPath, boolean stripAnim) {
		// One page at a time: the shared renderer is used from background threads (page changes and
		// Quick Mix render thumbnails while the other may be at work).
		synchronized(renderer) {
			// stripAnim is passed to the renderer as its exporting flag.
			renderer.exporting = stripAnim;
			renderer.setPage(this);
			BufferedImage bi = renderer.getBuffer();
		
			String extension = FileUtils.getExtension(imgPath);
			// Any other extension is replaced, e.g. "p1.jpg" is saved as "p1.png". The comparison is
			// case sensitive, so "a.PNG" becomes "a.png".
			if(!extension.equals(".png")) {
				imgPath = FileUtils.stripExtension(imgPath) + ".png";
			}
		
			// save the page PNG
			ThumbnailCache.saveThumbnailPng(bi,imgPath);
			renderer.clearPage();
			return bi;
		}
	}
	
	public final Page2 copy() {
		Page2 clone = new Page2();
		// With no item list, an unnamed empty page is returned.
		if(items != null) {
			clone.setName(getName());
			clone.rotation = rotation;
			
			// copy attributes
			Enumeration e = attributes.keys();
			while(e.hasMoreElements()) {
				String attName = (String)e.nextElement();
				clone.setString(attName,(String)attributes.get(attName));
			}
			
			// copy objects
			Iterator i = items.iterator();
			Class[] args = new Class[] { Page.class };
			Object[] arg = new Object[] { clone };
			while(i.hasNext()) {
				Item src = (Item) i.next();
				try {
					// Each item is rebuilt through its public (Page) constructor. An item whose
					// class lacks one is reported and left out of the copy.
					Constructor c = src.getClass().getConstructor(args);
					Item dst = (Item)c.newInstance(arg);
					src.copyTo(dst);
					dst.page = src.page;
					dst.setDirty(src.isDirty());
					clone.addChild(dst);
					if(src instanceof GroupObject) {
						((GroupObject)src).copyChildrenTo((GroupObject)dst);
					}					
				} catch(Exception ex) {
					ErrorReporter.report(ex);
				}
			}
		}
		return clone;
	}
	
	/**
	 * Returns null when there is nothing to fix.
	 */
	@Override
	public final FixReport validate() {
		
		FixReport report = super.validate();
		if(report == null) {
			report = new FixReport();
			report.setTitle(name);
		}
		
		// check audio narration 
		String audioHref = getAttribute("pageNarration");
		String audioFilename = getAttribute("originalFile");
		boolean turnOffNarration = getBoolean("narrationOff");

		// Narration is checked only while it is switched on. Background music below is always
		// checked.
		if (audioHref != null && !turnOffNarration) {
			// lookup album path
			ProjectFiles files = ProjectFiles.findProject(this).files;
			String fileDetail = files.getObjectsDir() + File.separator
					+ audioHref;

			// check that the file exists and can be opened
			if (!MovieManager.fileExists(fileDetail)) {
				report.addRequiredFix("Page Narration: " + audioFilename
						+ " <font color=\"red\">"
						+ "File does not exist in project folder</font> ("
						+ audioHref + ")");
			} else if (!MovieManager.canOpenMovie(fileDetail)) {
				report.addRequiredFix("Page Narration: " + audioFilename
						+ " <font color=\"red\">"
						+ "Audio format is not valid or corrupted</font> ("
						+ audioHref + ")");
			}
		}

		// check background music
		String backgroundML = getAttribute("backgroundSound");
		audioFilename = getAttribute("backgroundSoundName");
		if (backgroundML != null) {
			// lookup album path
			ProjectFiles files = ProjectFiles.findProject(this).files;
			String fileDetail = files.getObjectsDir() + File.separator
					+ backgroundML;

			// check that the file exists and can be opened
			if (!MovieManager.fileExists(fileDetail)) {
				report.addRequiredFix("Page Music: " + audioFilename
						+ " <font color=\"red\">"
						+ "File does not exist in project folder</font> ("
						+ backgroundML + ")");
			} else if (!MovieManager.canOpenMovie(fileDetail)) {
				report.addRequiredFix("Page Music: " + audioFilename
						+ " <font color=\"red\">"
						+ "Audio format is not valid or corrupted</font> ("
						+ backgroundML + ")");
			}
		}
		
		if(report.hasFixes()) return report;
		else return null;
	}
}

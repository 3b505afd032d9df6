/*
 * Models a category node in a page tree. fromElement builds it from an XML element, recursively
 * turning nested "category", "page" and "pageTemplate" elements into children, and toElement
 * writes it back as a "category" element. validate adds checks on the background image and
 * background sound files in the project folders to the base page checks and gathers every problem
 * in one FixReport.
 */
package com.gallarel.model;

import com.gallarel.preview.MovieManager;
import com.gallarel.util.FileUtils;
import com.gallarel.util.FixReport;

import java.io.File;
import java.util.Iterator;

import org.jdom.Element;

public final class Category extends Page {
	
	public Category() {
		super();
	}
	
	public Category(String pgName) {
		super(pgName);
	}
	
	public Category(String pgName, Page b, boolean undoable) {
		super(pgName,b,undoable);
	}
	
	private Category(Page parent) {
		super(parent);
	}
	
	/**
	 * Child names are matched case-insensitively, and any other element name is skipped silently.
	 * Each nested category adds one level of recursion.
	 */
	public static Category fromElement(Element e, Page p) {
		Category n = new Category(p);
		Page.loadAttributes(e,n);
		
		Iterator i=e.getChildren().iterator();
		while(i.hasNext()) {
			Element child = (Element) i.next();
			if(child.getName().equalsIgnoreCase("category")) {
				Page newCat = Category.fromElement(child,n);
				n.addChild(newCat);			
			} else if(child.getName().equalsIgnoreCase("page")) {
				Page2 newPg = Page2.fromElement(child,n);
				n.addChild(newPg);
				// Only plain pages register their "id". The project is looked up from the parent
				// p, not from the new category n.
				String id = newPg.getAttribute("id");
				if(id != null)
					ProjectFiles.findProject(p).registerPageId(id);				
			} else if(child.getName().equalsIgnoreCase("pageTemplate")) {
				PageTemplate newPg = PageTemplate.fromElement(child,n);
				n.addChild(newPg);
			}
		}
		
		return n;
	}
	
	@Override
	public final Element toElement(boolean preserveIds) {
		return super.createElement("category",preserveIds);
	}
	
	@Override
	public final FixReport validate() {

		// report stays null when the base check is skipped or finds nothing, and the next block
		// then creates an empty report titled with the name.
		FixReport report = null;
		if (this.needsBaseCheck())
			report = super.validate();
		if (report == null) {
			report = new FixReport();
			report.setTitle(name);
		} 

		// check background image
		String bkgBrd = getAttribute("background");
		if (bkgBrd != null) {
			ProjectFiles files = ProjectFiles.findProject(this).files;
			String backgroundsDir = files.getBackgroundsDir();
			// Only the file-name part of the stored attribute is kept, so the file is always
			// looked for directly in the backgrounds directory.
			String fileDetail = new String(backgroundsDir + File.separator
					+ FileUtils.getFileName(bkgBrd));

			// check if file exists
			if (!MovieManager.fileExists(fileDetail)) {
				report.addRequiredFix("Background: " + bkgBrd
						+ " <font color=\"red\">"
						+ "File does not exist in project folder</font>");
			} else if (!MovieManager.isSupportedMedia(fileDetail)) {
				report.addRequiredFix("Background: " + bkgBrd
						+ " <font color=\"red\">"
						+ "File format is unreadable or corrupted</font>");
			}
		}
		
		// check background music
		String audioHref = getAttribute("backgroundSound");
		if (audioHref != null) {
			// originalFile is used only in the message text; the file itself is located through
			// audioHref in the objects directory.
			String audioFilename = getAttribute("originalFile");
			// lookup album path
			ProjectFiles files = ProjectFiles.findProject(this).files;
			String fileDetail = files.getObjectsDir() + File.separator
					+ audioHref;

			// check that the file exists and can be opened
			if (!MovieManager.fileExists(fileDetail)) {
				report.addRequiredFix("Background Audio: " + audioFilename
						+ " <font color=\"red\">"
						+ "File does not exist in project folder</font> ("
						+ audioHref + ")");
			} else if (!MovieManager.canOpenMovie(fileDetail)) {
				report.addRequiredFix("Background Audio: " + audioFilename
						+ " <font color=\"red\">"
						+ "Audio format is not valid or corrupted</font> ("
						+ audioHref + ")");
			}
		}

		// null, not an empty report, means nothing needs fixing.
		if(report.hasFixes())
			return report;
		else return null;
	}
}

/*
 * Spell-checks the text objects of a page and, recursively, its child pages, starting at the
 * navigator's selected node, or at the album root when nothing is selected. Each text object's
 * style XML is read from the working or project folder, passed to the SpellChecker, and written
 * back when corrected. A Page2 whose text was corrected then gets its page image regenerated. The
 * checker is opened once per run and released afterwards, and its result can stop the walk.
 */
package com.gallarel.actions;

import com.gallarel.dialogs.SpellChecker;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Album;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.TextObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Spell check the selected page and its sub pages.
 */

public class SpellCheckAction extends BaseAction {
	@InjectedResource(key = "TB_spell")
	private ImageIcon toolbarIcon;

	@InjectedResource(key = "MB_spell")
	private ImageIcon menuIcon;

	/**
	 * Exists only while perform runs; spellCheckNode uses it for every text object.
	 */
	private SpellChecker spellChecker;

	public SpellCheckAction() {
		super(Messages.getString("Item_Speller"));
		ResourceInjector ri = ResourceInjector.get("images");
		ri.inject(this);
		putValue(SHORT_DESCRIPTION, Messages.getString("TT_speller"));
		putValue(Action.LARGE_ICON_KEY, toolbarIcon);
		putValue(Action.SMALL_ICON, menuIcon);
	}

	@Override
	public final int perform() {
		ProjectWindow app = AppContext.app;

		spellChecker = new SpellChecker(app.getMainFrame());
		spellChecker.open();

		ProjNodeTransferable transfer = app.getNavigator().getSelectedNode();
		// When no navigator node is selected, the album itself serves as the root page.
		Page page = transfer == null ? app.getProjectState().project : transfer.getNode();

		// Recursively spellcheck page and all subpages
		boolean finished = spellCheckNode(page);

		// The canvas is reloaded even when the check was stopped, so corrections already written
		// are shown.
		app.getCanvas().reload();

		spellChecker.finalize();
		spellChecker = null;

		// The completion message appears only when the whole tree was walked without a stop.
		if (finished == true) {
			JOptionPane
					.showMessageDialog(app.getMainFrame(), Messages.getString("SpellCheckDoneMsg"),
							Messages.getString("SpellCheckDoneTitle"), JOptionPane.INFORMATION_MESSAGE);
		}
		return 0;
	}

	private boolean spellCheckNode(Page corePage) {
		ProjectWindow app = AppContext.app;
		ProjectController pc = app.getProjectState();

		boolean continueSpellCheck = true;

		// Separator pages have no items checked, but their children are still visited below.
		if (corePage.isSeparator() == false) {
			Album album = pc.project;

			Iterator objects = corePage.items.iterator();
			while (objects.hasNext() && continueSpellCheck == true) {
				Item item = (Item) objects.next();
				if (item instanceof TextObject) {
					String filename = item.getAttribute("fileName");
					if (filename != null) {
						try {
							File file;
							// Modified items read their style from the working folder, and
							// unmodified ones from the project folder.
							if (item.modified) {
								file = new File(album.storage.getWorkingDir(), filename);
							} else {
								file = new File(album.storage.getProjectDir(), filename);
							}

							SAXBuilder builder = new SAXBuilder();
							// External entities are turned off, so parsing the style file does not
							// pull in other files.
							builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
							builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							FileInputStream in = new FileInputStream(file);
							Document doc;
							try {
								doc = builder.build(in);
							} finally {
								in.close();
							}

							int check = spellChecker.check(doc.getRootElement());
							// 2 stops the spell check, 1 writes the corrected document back
							if ((check & 2) != 0)
								continueSpellCheck = false;
							if ((check & 1) != 0) {
								// Corrected XML goes to the item's style file. The item, page and
								// project are then marked changed, so the page image is
								// regenerated below and the project counts as unsaved.
								File outFile = item.getStyleFile();
								XMLOutputter outputter = new XMLOutputter(" ", true);
								FileOutputStream out = new FileOutputStream(outFile);
								try {
									outputter.output(doc, out);
								} finally {
									out.close();
								}

								item.modified = true;
								item.setOutdated(false);
								pc.dirty = true;
								corePage.imageDirty = true;
							}
						} catch (IOException e) {
							// A read or write failure is reported with the page title, and the
							// walk goes on with the next item.
							ErrorReporter.showError(e, Messages.getString("StyleReadError") + corePage.getTitle(),
									AppContext.app.getMainFrame());
						} catch (JDOMException e) {
							ErrorReporter.showError(e, Messages.getString("StyleReadError") + corePage.getTitle(),
									AppContext.app.getMainFrame());
						}
					}
				}
			}

			// The page image is regenerated only for Page2 pages touched here; it is written as
			// a free name (b.png, b1.png, ...) in the objects directory and recorded under "pageimage".
			if (corePage instanceof Page2 && corePage.imageDirty) {
				String dir = album.storage.getObjectsDir();
				File imageFile = new File(FileUtils.uniqueFilePath(dir, "b.png"));
				corePage.setAttribute("pageimage", imageFile.getName());
				AppContext.app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				((Page2) corePage).exportImage(imageFile.getAbsolutePath(), false);
				AppContext.app.getMainFrame().setCursor(Cursor.getDefaultCursor());
				corePage.imageDirty = false;
			}
		}

		// Then the child pages, until the user stops the check
		Iterator children = corePage.children.iterator();
		// Each child's result becomes the flag, so a stop in any subtree skips the remaining
		// siblings and is passed up to the callers.
		while (children.hasNext() && continueSpellCheck == true) {
			continueSpellCheck = spellCheckNode((Page) children.next());
		}
		return continueSpellCheck;
	}
}

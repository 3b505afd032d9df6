/*
 * Keeps the preview's place in an album. It flattens the album tree into an ordered array of
 * enabled Page2 pages and tracks a current index into it. load must run before the other instance
 * methods, because it fills pages. showCurrentPage rebuilds the list of clickable LinkItems for
 * the current page, including items inside groups and section or master items inherited from
 * ancestor pages. The hit-test methods search that list, and activateAt acts on link types 1 to 5.
 * In facing-pages mode, a primary and a detached view step by two over index pairs such as (-1,0),
 * (1,2), (3,4). Out-of-range indices mean an empty half, and page links from a detached view are
 * handled by the primary view's navigator.
 */
package com.gallarel.preview;

import com.gallarel.editor2.DisplayHelper;
import com.gallarel.editor2.UrlLauncher;
import com.gallarel.model.Album;
import com.gallarel.model.Category;
import com.gallarel.model.GroupObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.LinkItem;
import com.gallarel.model.MovieObject;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

import java.awt.Point;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import quicktime.util.QTUtils;

// Object that contains the links and methods used for the current page
public class PageNavigator {
	private PreviewPanel owner;
	/**
	 * Filled in depth-first tree order by collectPages, then copied into pages.
	 */
	private Vector allPages;
	/**
	 * Indexed by currentIndex. In facing mode, -1 and pages.length are legal positions that stand
	 * for an empty left or right half.
	 */
	private Page[] pages;
	private Album story;
	private int currentIndex;
	/**
	 * Set true by load when the album has no enabled Page2; pages is then not rebuilt.
	 */
	public boolean noPages;
	private Page rootSection;
	/**
	 * LinkItems of the current page followed by inherited section and master items. selectAt and
	 * objectTypeAt search it from the end, so later entries win where items overlap; tooltipAt
	 * searches from the start.
	 */
	private Vector objects;
	/**
	 * Set by selectAt and used by activateAt; showCurrentPage clears it, so a selection never
	 * outlives a page change.
	 */
	private Item selectedObject;
	/**
	 * Set true after a successful page link; nothing shown here resets it.
	 */
	public boolean linkRequested;
	private ProjectFiles resources;
	private Border frameBorder;
	
	/**
	 * Boxed Boolean that is auto-unboxed in if tests; this constructor sets it to false.
	 */
	public Boolean facingPages; //true if 2 page spreads are used

	public PageNavigator(PreviewPanel owner) {
		linkRequested = false;
		frameBorder = BorderFactory.createRaisedBevelBorder();
		facingPages = false;
		this.owner = owner;
		allPages = new Vector();
	}

	public final void load(Album story) {
		this.story = story;
		noPages = false; // assume we have pages
		resources = story.projectFiles;
		collectPages(story);
		if (allPages.isEmpty()) {
			noPages = true;
			return;
		}
		pages = new Page[allPages.size()];
		allPages.copyInto(pages);
		rootSection = pages[0]; // get a section to navigate from (any page will work)
		// Climbs the parent chain to the topmost ancestor, so rootSection ends as the root of the
		// tree.
		while ((rootSection != null) && (rootSection.getParent() != null)) {// find the first branch in the project to start from
			rootSection = rootSection.getParent();
		}
		// A detached view starts one page later, so the two views open on pages 0 and 1.
		currentIndex = owner.detached ? 1 : 0;
		showCurrentPage();
	}

	// Traverse the whole tree, building a flat list of all enabled pages
	private void collectPages(Page page) {
		// A disabled page is skipped along with its whole subtree. A Category is descended into,
		// and only Page2 instances are collected.
		Iterator iterator = page.children.iterator();
		while (iterator.hasNext()) {
			Page p = (Page) iterator.next();
			if (p.isEnabled() == true) {
				if (p instanceof Category) {// collect child pages ..
					collectPages(p);
				}
				if (p instanceof Page2) {
					allPages.add(p);
				}
			}
		}
	}

	public final String currentPageId() {
		// Returns null for out-of-range indices, such as -1 for an empty left half in facing mode.
		if ((currentIndex >= pages.length) || (currentIndex < 0)) {
			return null;
		}
		Page page = (Page) pages[currentIndex];
		return page.getString("id");
	}

	public final boolean isMusicMuted() {
		// Goes through showCurrentPage, so calling it also rebuilds objects and clears
		// selectedObject.
		Page2 page = (Page2) showCurrentPage();
		return page.getBoolean("muteMusic");
	}

	public final Page showCurrentPage() {
		Page page;
		GroupObject theGroup;
		// The frame border is set whenever facing pages are on; the out-of-range branch below
		// removes it again for an empty half.
		if (facingPages) //add border
			owner.canvas.setBorder(frameBorder);
				
		if ((currentIndex < pages.length) && (currentIndex >= 0)) {
			page = pages[currentIndex];
			Iterator iterator = page.items.iterator(); // set the links for this page
			if (selectedObject != null) {
				selectedObject = null;
			}
			if (objects != null) {
				objects.clear();
			}
			objects = null;
			objects = new Vector(); // initialize the objects
			// Direct LinkItems are taken as they are, and groups are flattened recursively. After
			// the loop, the parent chain is walked, starting with the page's own masterObjectsOff
			// and sectionObjectsOff flags inverted.
			while (iterator.hasNext()) {
				Item b = (Item) iterator.next();
				if (b instanceof LinkItem) { // only interested in linkable objects on this page
					objects.add(b);
				} else if (b instanceof GroupObject) {
					theGroup = (GroupObject) b;
					collectObjects(theGroup);
				}
			}
			// now we have the objects on the page look for master and section objects
			collectSectionObjects(pages[currentIndex].getParent(),!pages[currentIndex].getBoolean("masterObjectsOff")  , !pages[currentIndex].getBoolean("sectionObjectsOff") );
		} else {
			// An empty half has no page and an empty, non-null objects list, so hit tests simply
			// find nothing.
			owner.canvas.setBorder(null);
			page = null;
			selectedObject = null;
			objects = new Vector(); // no objects on an empty half
		}
		return page;
	}

	public final void previousPage() {
		if (facingPages){
			currentIndex-=2;
			if (currentIndex < 0) {
				// Worked example with 4 pages: the primary view moves from -1 to -3, which is
				// below -1, so it goes to 3; the detached view moves from 0 to -2 and goes to 4
				// (pages.length), an empty right half. A primary view at -1 reached from 1 stays
				// at -1.
				if (pages.length%2 == 0){
					if (owner.detached)
					currentIndex = pages.length;
					else if (currentIndex<-1)
					currentIndex = pages.length-1;
				}
					else{if (owner.detached)
					currentIndex = pages.length-1;
					else if (currentIndex<-1)
					currentIndex = pages.length-2;
					}
			}
		}
		else{
		// Single-page mode wraps from the first page to the last.
		currentIndex--;
		if (currentIndex < 0) {
			currentIndex = pages.length - 1;
		}
	}
	}

	public final void nextPage() {
		if (facingPages){
			currentIndex+=2;
			// The test is > rather than >=, because pages.length is a valid empty right half. With
			// 4 pages, the primary view moves from 3 to 5 and wraps to -1, and the detached view
			// moves from 4 to 6 and wraps to 0.
			if (currentIndex > pages.length) {
				if (pages.length%2 == 0){
					if(owner.detached)
						currentIndex = 0;
					else
						currentIndex = -1;
				}
				else{
					if(owner.detached)
						currentIndex = 0;
					else
						currentIndex = 1;
				}
			}

		}
		else{
			currentIndex++;
			if (currentIndex > pages.length - 1) {
				currentIndex = 0;
			}
		}
	}

	/**
	 * Follows detached owners up to the primary view, so page links always move the primary
	 * navigator. The current page id is pushed to backHistory before the search, so the push
	 * happens even when no page matches.
	 */
	private boolean navigateTo(String id) {
		// a detached view hands the link over to the primary view's navigator
		PageNavigator navigator = this;
		while (navigator.owner.detached) {
			navigator = ((PreviewHost) navigator.owner.host).getPrimaryView().timeline;
		}
		navigator.owner.backHistory.push(navigator.currentPageId());
		// Linear search by id; goToPage then repeats the search to set the index.
		for (int i = 0; i < navigator.pages.length; i++) {
			Page page = (Page) navigator.pages[i];
			String pageId = page.getString("id");
			if ((pageId != null) && pageId.equals(id)) {
				navigator.goToPage(pageId);
				return true;
			}
		}
		return false;
	}

	/**
	 * Recurses into nested groups at any depth and collects only LinkItems, skipping other leaf
	 * items.
	 */
	private void collectObjects(GroupObject theGroup) {
		Iterator iterator = theGroup.children.iterator();
		while (iterator.hasNext()) {
			Item b = (Item) iterator.next();
			if (b instanceof GroupObject) {
				theGroup = (GroupObject) b;
				collectObjects(theGroup);
			} else if (b instanceof LinkItem) {// only interested in linkable objects on this page
				objects.add(b);
			}
		}
	}

	/**
	 * Walks from the page's parent to the root. Example: page, Category, then Album with both
	 * flags true. The Category's items are added if it is shown. Its own Off flags then clear
	 * master or section for higher levels. Finally the Album's items are added only while master
	 * is still true. With master false, the loop stops before the Album, and with section false,
	 * only Album items can be added.
	 */
	private void collectSectionObjects(Page page, boolean master,
			boolean section) { // collect the section/master objects
		// page has the stem of the object tree
		// master determines if we want to include the master object on the page and the parents masters
		// section determines if we also want to include the parents section objects including the current page section objects.
		while ((page != null) && ((master) || (!(page instanceof Album)))) {
			// Album items count as master objects, so they are added regardless of the section
			// flag.
			if ((section) || (page instanceof Album)) {
				if (page.isShown()) {// add section and master objects to the object vector
					if (page.items != null) {
						Iterator iterator = page.items.iterator();
						while (iterator.hasNext()) {
							Item b = (Item) iterator.next();
							if (b instanceof LinkItem) {
								objects.add(b);
							} // only interested in linkable objects on this page
						}
					}
				}
			}
			// Once a level turns master or section objects off, every ancestor above it is
			// excluded too.
			master = master & !page.getBoolean("masterObjectsOff");
			section = section & !page.getBoolean("sectionObjectsOff");
			page = page.getParent();
		}
	}

	/**
	 * Returns only movies that are direct items of the current page; movies inside groups are not
	 * included. Returns an empty vector for an empty half.
	 */
	public final Vector getSubItems() {
		Vector movies = new Vector();
		if ((currentIndex < pages.length) && (currentIndex >= 0)) {
			Page page = (Page) pages[currentIndex];
			Iterator iterator = page.items.iterator();
			while (iterator.hasNext()) {
				Item item = (Item) iterator.next();
				if (item instanceof MovieObject) {
					Item movie = item;
					movies.add(movie);
				}
			}
		}
		return movies;
	}

	/**
	 * Returns the type of the topmost (last-listed) item under the point, or 0 when none contains
	 * it.
	 */
	public final int objectTypeAt(int x, int y) {
		Point where = new Point(x, y);
		int type = 0;
		for (int i = objects.size() - 1; i >= 0; i--) {
			Item item = (Item) objects.get(i);
			if (item.contains(where)) {
				type = item.getInt("type");
				break;
			}
		}
		return type;
	}

	/**
	 * Returns null for an unknown id, which tooltipAt then appends to the tip text.
	 */
	private String getTitleOf(String id) {
		for (int i = 0; i < pages.length; i++) {
			Page pt = (Page) pages[i];
			String pid = pt.getString("id");
			if ((pid != null) && pid.equals(id)) {
				return pt.getTitle();
			}
		}
		return null;
	}

	/**
	 * An explicit tooltip wins. Otherwise type 1 shows the URL and type 2 shows the linked page's
	 * title. Items of other types without a tip do not stop the search.
	 */
	public final String tooltipAt(int x, int y) {
		Point where = new Point(x, y);
		for (int i = 0; i < objects.size(); i++) {
			Item b = (Item) objects.get(i);
			if (b.contains(where) == true) {
				if (b instanceof LinkItem) {
					// just use tip if present
					String tip = b.getString("tooltip");
					if (tip != null) {
						return tip;
					}

					int linkType = b.getInt("type");
					if (linkType == 1) { // web address
						tip = b.getString("link");
						return tip;
					} else if (linkType == 2) { // page link
						String id = b.getString("link");
						tip = Messages.get("PageLinkTip") + " " + getTitleOf(id);
						return tip;
					}
				}
			}
		}
		return null;
	}

	public final void selectAt(int x, int y) {
		Item b;
		Point where = new Point(x, y);
		selectedObject = null;
		// Searches backwards, so the last-listed item under the pointer is selected; a miss leaves
		// selectedObject null.
		for (int i = objects.size() - 1; i >= 0; i--) {
			b = (Item) objects.get(i);
			if (b.contains(where) == true) {
				selectedObject = b;
				break;
			}
		}
	}

	/**
	 * Acts only if the point is still inside the item chosen by the earlier selectAt, for example
	 * a press and release on the same item.
	 */
	public final void activateAt(int x, int y) {
		String linkDest;
		Point where = new Point(x, y);
		if (selectedObject == null) {
			return;
		}
		if ((selectedObject.contains(where) == true)
				&& (selectedObject instanceof LinkItem)) {
			int linkType = selectedObject.getInt("type");
			if (linkType == 1) { // web address
				linkDest = selectedObject.getString("link");
				UrlLauncher.openUrl(linkDest);
			} else if (linkType == 2) { // page link
				linkDest = selectedObject.getString("link");
				if (navigateTo(linkDest)) {
					linkRequested = true; // flag link success
				}
			} else if (linkType == 3) { // audio link
				String fileName = selectedObject.getString("fileName");
				// Audio links stop the shared slideshow timer, and nothing in this branch restarts
				// it.
				if (PreviewPanel.timer != null) {
					PreviewPanel.timer.stop();
				}
				MoviePlayer2 audioPlayer = owner.player.getAudioPlayer();
				// clicking a playing audio link again stops it
				if (audioPlayer != null && audioPlayer.playing) {
					owner.player.restartAudio();
				} else {
					float stereoLevel = 0;
					float levelPercent = 0;
					// check if background audio levels were set
					if (selectedObject.getString("fadeBkgndAudio") != null) {
						// fadeBkgndAudio is read only when present as a string, and is then used
						// as the audio player's volume; otherwise the volume is 0.
						levelPercent = (float) selectedObject
								.getFloat("fadeBkgndAudio");
						stereoLevel = levelPercent;
					}
					MediaBase narrationPlayer = owner.player
							.getNarrationPlayer();
					// Any playing narration is restarted before the new audio file is set.
					if (narrationPlayer != null && narrationPlayer.playing) {
						MoviePlayer2 mp = (MoviePlayer2) narrationPlayer;
						owner.player.restartNarration();
					}
					if (audioPlayer != null) {
						audioPlayer.setVolume(stereoLevel);
					}
					owner.player.setAudioFile(fileName);
				}
			} else if (linkType == 4) {// Launch an image file
				String fileName = selectedObject.getString("fileName");
				DisplayHelper.openFile(resources.getObjectsDir()
						+ File.separatorChar + fileName);
			} else if (linkType == 5) {// play the movie
				// Every value is read from selectedObject before isMusicMuted runs, because that
				// call goes through showCurrentPage and sets selectedObject to null.
				String fileName = selectedObject.getString("fileName");
				float stereoLevel = (float) selectedObject
						.getFloat("fadeBkgndAudio");
				Boolean muteMovieAudio = selectedObject
						.getBooleanValue("muteMovieAudio");
				// The fade level is applied to the main player only while it is unpaused and the
				// page does not mute music.
				boolean paused = owner.player.paused;
				if (!paused && !isMusicMuted()
						&& owner.player.getMainPlayer() != null) {
					owner.player.getMainPlayer().setVolume(stereoLevel);
				}
				MoviePlayer2 audioPlayer;
				if (owner.player.getAudioPlayer() != null) {
					audioPlayer = owner.player.getAudioPlayer();
					if (audioPlayer.playing) {
						owner.player.restartAudio();
					}
				}
				MediaBase narrationPlayer;
				if (owner.player.getNarrationPlayer() != null) {
					narrationPlayer = owner.player.getNarrationPlayer();
					if (narrationPlayer.playing) {
						owner.player.restartNarration();
					}
				}
				if (PreviewPanel.timer != null) {
					PreviewPanel.timer.stop();
				}
				// Blocks on the movie dialog here. Afterwards, players are stopped if music was
				// live, and the timer is restarted.
				DisplayHelper
						.showDialog(
								owner.navigator.getFrame2(),
								resources.getObjectsDir() + File.separatorChar
										+ fileName,
								false, muteMovieAudio.booleanValue());
				if (!paused && !isMusicMuted()) {
					owner.stopAll();
				}
				if (PreviewPanel.timer != null) {
					PreviewPanel.timer.start();
				}

				// Interruption of the short sleep is ignored before QuickTime memory is reclaimed.
				try {
					Thread.sleep(10);
				} catch (Exception ex) {
				}
				QTUtils.reclaimMemory();

			}
		}
	}

	/**
	 * An unknown id leaves currentIndex unchanged, but the facing-pages adjustment below still
	 * runs.
	 */
	public final void goToPage(String id) {
		for (int i = 0; i < pages.length; i++) {
			Page page = (Page) pages[i];
			String pageId = page.getString("id");
			if ((pageId != null) && pageId.equals(id)) {
				currentIndex = i;
				break;
			}
		}
		if (facingPages) {
			if (!owner.detached) {
				// Primary views sit on odd indices. Example: a target at index 2 becomes 1, and
				// the secondary view is set to 2; index 0 becomes -1, and the secondary view is
				// set to 0.
				if (currentIndex % 2 == 0)
					currentIndex--;
				if (owner.host != null
						&& ((PreviewHost) owner.host).getSecondaryView() != null
						&& ((PreviewHost) owner.host).getSecondaryView().timeline != null)
					((PreviewHost) owner.host).getSecondaryView().timeline.currentIndex = currentIndex + 1;
			} else {
				// A detached view ignores the search result and always takes the index right after
				// the primary view's index.
				if (owner.host != null)
					currentIndex = ((PreviewHost) owner.host).getPrimaryView().timeline.currentIndex + 1;

			}
		}
	}

	/** Plays the embedded movies on the page. */
	public final void playMovies() {
		Item b;
		// Plays movies one after another in reverse list order, including movies among inherited
		// section and master items. Each dialog is shown before the next movie starts.
		for (int i = objects.size() - 1; i >= 0; i--) {
			b = (Item) objects.get(i);
			if (b instanceof LinkItem) {// only interested in linkable objects on this page
				int linkType = b.getInt("type");
				if (linkType == 5) {// play the movie
					String fileName = b.getString("fileName");
					boolean paused = owner.player.paused;

					// set the background audio fade level
					if (!paused && !isMusicMuted()) {
						// The fade level is applied only while the main player is unpaused and the
						// page's music is not muted.
						float level = (float) b
								.getFloat("fadeBkgndAudio");
						if (owner.player.getMainPlayer() != null) {
							owner.player.getMainPlayer().setVolume(level);
						}
					}

					DisplayHelper
							.showDialog(
									owner.navigator.getFrame2(),
									resources.getObjectsDir()
											+ File.separatorChar + fileName,
									owner.timerActive, b
											.getBooleanValue("muteMovieAudio"));
					if (!paused && !isMusicMuted()) {
						owner.stopAll();
					}
					try {
						Thread.sleep(10);
					} catch (Exception ex) {
					}
					QTUtils.reclaimMemory();
				}
			}
		}
	}

	/**
	 * Lists the file names of direct image and movie items, one per line, each ending in a
	 * newline; items inside groups are not listed.
	 */
	public final String getFileNames() {
		StringBuffer names = new StringBuffer("");
		Page page = (Page) pages[currentIndex];
		Iterator iterator = page.items.iterator();
		while (iterator.hasNext()) {
			Item item = (Item) iterator.next();
			if (item instanceof ImageObject) {
				String filename = item.getString("fileName");
				names.append(filename + "\n");
			}
			if (item instanceof MovieObject) {
				String filename = item.getString("fileName");
				names.append(filename + "\n");
			}
		}
		return names.toString();
	}

	/**
	 * Drops the page, album and owner references; frameBorder and selectedObject are not touched.
	 */
	public final void release() {
		objects = null;
		pages = null;
		owner = null;
		allPages = null;
		story = null;
		resources = null;
		rootSection = null;
	}

	/**
	 * Leaves every field at its default value, including a null facingPages.
	 */
	public PageNavigator() {
	}

	// Empties the project's navigation directory and copies the chosen navigation set into it
	public static void clearDirectory(Album story, String clockColor) {
		// clockColor is a folder path for the chosen navigation set. On any failure while clearing
		// the folder, it is replaced by the default Squares White set under the components
		// directory.
		String destPath = story.projectFiles.getNavigationDir();
		try {
			File dirFile = new File(destPath);
			File[] list = dirFile.listFiles();
			if (list != null) {
				for (int j = 0; j < list.length; j++) {
					File file = list[j];
					// File.delete removes only files and empty directories, so subdirectories with
					// content stay in place before the copy.
					file.delete();// delete file
				}
			}
		} catch (Throwable t) {
			ErrorReporter.log(t);
			clockColor = null;
		}
		String selected;
		if (clockColor == null) {
			selected = Messages.get("ComponentsDir") + File.separator + "Navigation" + File.separator + "Squares" + File.separator + "Squares White";
		} else {
			selected = clockColor;
		}
		FileUtils.copyDirectory(selected, destPath);
	}
}

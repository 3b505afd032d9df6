/*
 * Places a movie on a page. attach builds a MoviePlayer for the file named by fileName and shows
 * it on the page canvas within the item's bounds, and detach disposes it. validate reports
 * required fixes for a missing or unplayable file, and for bounds that fall off the page or reach
 * below y=540. paint draws only a selection frame and handles. resize moves the player and handles
 * together and re-renders the canvas.
 */
package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.AppLog;
import com.gallarel.preview.MovieManager;
import com.gallarel.util.FixReport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JPanel;

import org.jdom.Element;

import quicktime.util.QTUtils;

/**
 * Provides movie playback by working with methods on the MoviePlayer
 * class.
 */
public final class MovieObject extends Item implements MQObject {
	/**
	 * Exists only between a successful attach and the next detach, so every other use checks it
	 * for null.
	 */
	private MoviePlayer player;

	public MovieObject(Page book2) {
		super(book2);
	}

	/**
	 * Shows the movie at most once per attach and never while previewMode. A missing fileName or
	 * file returns without setting attached, so a later call tries again.
	 */
	@Override
	public final void attach(JPanel screen) {
		if (attached) {
			return;
		}
		if (previewMode) {
			return;
		}
		// canvas is set before the file checks, so resize and setSelected can use it even when no
		// player was created.
		canvas = (PageCanvas) screen;
		
		File f;

		// The movie is looked up in the temp directory or the objects directory; validate checks
		// only the objects directory.
		ProjectFiles pfm = ProjectFiles.findProject(page).files;
		String folder;
		if(useTempDir){
			folder = pfm.getTempDir();
		}else{
			folder = pfm.getObjectsDir();
		}
		String videoName = getProperty("fileName");
		if (videoName == null || videoName.length() == 0) {
			return; // We don't have a default movie playback object
		}
		f = new File(folder, videoName);
		
		if (!f.exists()) {
			return;
		}

		player = new MoviePlayer();
		player.load(f.getAbsolutePath());
		Rectangle rect = getBounds();

		player.show(canvas, rect);

		attached = true;
	}

	@Override
	public final void detach() {
		if (attached) {
			// Calls the Item version directly, so the lock check in this class's setSelected does
			// not stop deselection during detach.
			super.setSelected(false);
			removeHandles();

			if (player != null) {
				player.dispose();
			}

			player = null;

			attached = false;
			// QuickTime is asked to reclaim memory only after the player is disposed and the
			// reference dropped.
			QTUtils.reclaimMemory();
		}
	}

	@Override
	public final boolean validate(FixReport report) {
		// Every failed check adds its own required fix, so one call can report several problems
		// before returning false.
		boolean result = true;

		String videoName = getProperty("fileName");
		String originalPath = getProperty("originalFile");
		String originalFileName = "";
		if (originalPath != null) {
			File f = new File(originalPath);
			originalFileName = f.getName();
		}
		// Without a fileName the file checks are skipped and only the bounds are tested.
		if (videoName != null) {
			ProjectFiles pfm = ProjectFiles.findProject(page).files;
			String filePath = pfm.getObjectsDir() + File.separator + videoName;
			boolean validFile = MovieManager.fileExists(filePath);
			if (!validFile) {
				report.addRequiredFix("Movie: " + originalFileName
						+ " <font color=\"red\">Video File does not exist in project folder</font> ("
						+ videoName + ")");
				result = false;
			} else {
				validFile = MovieManager.canPlayMovie(filePath);
				if (!validFile) {
					report.addRequiredFix("Movie: "
							+ originalFileName
							+ " <font color=\"red\"> Video format is unreadable or corrupted</font> ("
							+ videoName + ")");
					result = false;
				}
			}
		}
		Rectangle rect = getBounds();
		// A true result means the rectangle is partly or wholly outside the page.
		boolean sizeValid = MovieManager.isOutOfBounds(rect);
		if (sizeValid) {
			report.addRequiredFix("Movie: "
					+ originalFileName
					+ " <font color=\"red\"> Video rectangle is partly or completely off the page</font> ("
					+ videoName + ")");
			result = false;
		} else if (rect.y + rect.height > 540) {
			report.addRequiredFix("Movie: "
					+ originalFileName
					+ " <font color=\"red\"> Video rectangle is inside the navigation space.</font> ("
					+ videoName + ")");
			result = false;
		}
		return result;
	}

	@Override
	public final Element toElement(boolean export) {
		// The export flag does not change the output; every movie is written as a video element.
		return super.buildElement("video");
	}

	@Override
	public final void paint(Graphics gc) {
		if (previewMode) {
			return;
		}
		if (isSelected()) {
			Rectangle b = getBounds();
			gc.setColor(Color.darkGray);
			// Draws two frames just outside the bounds. For bounds (10,10,100,50) the dark frame
			// spans (9,9) to (110,60) and the light one spans (8,8) to (111,61).
			gc.drawRect(b.x - 1, b.y - 1, b.width + 1, b.height + 1);
			gc.setColor(Color.lightGray);
			gc.drawRect(b.x - 2, b.y - 2, b.width + 3, b.height + 3);
			handles.draw(gc);
		}
	}

	@Override
	public final boolean contains(Point pt) {
		Rectangle tempBounds = getBounds();
		tempBounds.height += 0;
		return tempBounds.contains(pt);
	}

	@Override
	public final void setRotation(int angle) {
	}

	@Override
	public final void setSelected(boolean flag) {
		// A locked movie keeps its current selection state.
		if (isLocked()) {
			return;
		}
		if (isSelected() == flag) {
			return;
		}

		super.setSelected(flag);
		if (flag) {
			// Handles are built once per selection and registered with the canvas as an observer.
			// Deselecting removes them.
			if (this.handles == null) {
				handles = new AppLog(canvas, getBounds());
				handles.addObserver(canvas);
			}
		} else {
			removeHandles();
		}
	}

	@Override
	public final void resize(Rectangle r) {
		setBounds(r);
		if (handles != null) {
			handles.setFrame(r);
		}
		// Player and canvas are set only by attach and may be missing.
		if (player != null) {
			player.setBounds(r.x, r.y, r.width, r.height);
		}
		if (canvas != null) {
			canvas.render();
		}
		AppContext.instance.markModified();
	}

	private void removeHandles() {
		// Observers are removed before dispose, so the canvas gets no further notices from the
		// handles.
		if (this.handles != null) {
			this.handles.deleteObservers();
			handles.dispose();
			handles = null;
		}
	}

	@Override
	public final void paintOverlay(Graphics gc) {
	}

}

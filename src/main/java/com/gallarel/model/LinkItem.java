/*
 * A link area on a page canvas, painted as an outline and never printed. The outline is yellow
 * when idle, red with resize handles while editing, and gets a translucent colour by link type
 * when highlighted. Selecting the item switches editing on, which builds the handle set and
 * registers the canvas as its observer; leaving editing or detaching disposes it. validate checks
 * the link target according to the "type" attribute and flags bounds that MovieManager reports as
 * out of bounds. The rotated outline is cached in rotatedShape, which setRotation clears.
 */
package com.gallarel.model;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.AppLog;
import com.gallarel.preview.MovieManager;
import com.gallarel.util.AppUtil;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.File;

import javax.swing.JPanel;

import org.jdom.Element;

public class LinkItem extends Item {
	public boolean highlighted;

	public LinkItem(Page parent) {
		super(parent);
	}
	
	@Override
	public final void print(Graphics g) {
		
	}
	
	@Override
	public final void attach(JPanel c) {
		// The canvas is updated even when already attached; highlighted is reset only on the first
		// attach.
		canvas = (PageCanvas)c;
		if(attached) return;
		highlighted = false;
		attached = true;
	}
	
	@Override
	public final Element toElement(boolean preserveId) {
		// preserveId is not passed on.
		return super.createElement("link");
	}
	
	@Override
	public final void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Rectangle r = getBounds();
		Stroke s = g2.getStroke();
		int rotateBy = getInt("rotation");
		
		// rotate the item
		AffineTransform t = g2.getTransform();
		if(rotateBy != 0) {
			// Rotation is about the centre of the bounds; for bounds (0,0,100,50) at 90 degrees
			// the pivot is (50,25).
			AffineTransform rot = AffineTransform
					.getRotateInstance(Math.toRadians(rotateBy), r.getCenterX(),
							r.getCenterY());
			g2.transform(rot);

			// remember the rotated outline
			rotatedShape = new GeneralPath(r)
					.createTransformedShape(rot);
		} else
			rotatedShape = null;

		// Locked links get no edit or idle outline, only the highlight.
		if(!locked) {
			if(isEditing()) {
				g2.setColor(Color.red);
				g2.setStroke(new BasicStroke(2f));
				g2.drawRect(r.x, r.y, r.width, r.height);
				handles.drawHandles(g2);
			} else {
				g2.setColor(Color.yellow);
				g2.setStroke(new BasicStroke(2f));
				g2.drawRect(r.x,r.y,r.width,r.height);
			}
		}
		
		if(highlighted) {
			// outline colour depends on the link type
			int type = getInt("type");
			// This white is always replaced by the chain below; type 2 and any unlisted type end
			// up green.
			g2.setColor(new Color(255, 255, 255, 150));
			if (type == 1)
				g2.setColor(new Color(255, 55, 55, 150));
			else if (type == 3)
				g2.setColor(new Color(55, 55, 255, 150));
			else if (type == 4)
				g2.setColor(new Color(255, 55, 255, 150));
			else if (type == 5)
				g2.setColor(new Color(255, 255, 55, 150));
			else
				g2.setColor(new Color(55, 255, 55, 150));
			g2.setStroke(new BasicStroke(2f));
			g2.drawRect(r.x, r.y, r.width, r.height);
		}
		// Restoring stroke and transform keeps later drawing on the same Graphics unrotated.
		g2.setStroke(s);
		g2.setTransform(t);
	}
	
	@Override
	public final void resize(Rectangle newBounds) {
		setBounds(newBounds);
		// handles exists only while editing; the old handles are cleared and rebuilt at the new
		// bounds.
		if(handles != null) {
			handles.clearHandles();
			handles.setBounds(newBounds);
			updateHandles();
		}
		AppContext.settings.refresh();
	}
	
	@Override
	public final void setRotation(int degrees) {
		setInt("rotation",degrees);
		// Clearing the cache makes paint or validate rebuild it at the new angle.
		rotatedShape = null;
		if(handles != null) {
			handles.setRotation(degrees);
		}
	}
	
	@Override
	public final void detach() {
		// For a locked item this call returns early, so the block below still disposes any
		// handles.
		setEditing(false);
		if(handles != null) {
			handles.deleteObservers();
			handles.dispose();
			handles = null;
			// Calls the superclass directly, bypassing the lock check in the override.
			super.setEditing(false);
		}
		attached = false;
	}
	
	@Override
	public final boolean validate(FixReport report) {
		boolean isValid = true;
		int type = getInt("type");
		
		ProjectFiles files = ProjectFiles.findProject(page).files;
		String filename = files.getObjectsDir() + File.separator + getString("fileName");
		
		// A web address only adds a link check and never makes the item invalid.
		if(type == 1) { // web address
			String url = getString("link");
			report.addLinkCheck(AppUtil.fillPlaceholder(Messages.get("LinkToWebMsg"), url));
		} else if (type == 2) { // page in the album
			String pageId = getString("link");
			Album album = ProjectFiles.findProject(page);
			Page linked = AppUtil.findById(album, pageId);
			if(linked == null) {
				report.addRequiredFix(AppUtil.fillPlaceholder(Messages.get("LinkToUnknownPageMsg"), pageId));
				isValid = false;
			}
		} else if (type == 3) { // sound file
			String destFileName = getString("fileName");
			String originalFile = getString("originalFile");
			// A sound link with no fileName skips its file checks.
			if (destFileName != null) {
				String destDetail = files.getObjectsDir()
						+ File.separator + destFileName;
				if(!MovieManager.fileExists(destDetail)) {
					report.addRequiredFix(AppUtil.fillPlaceholders(Messages.get("LinkToMissingSoundMsg"), originalFile, destFileName));
					isValid = false;
				} else if(!MovieManager.canOpenMovie(destDetail)) {
					report.addRequiredFix(AppUtil.fillPlaceholder(Messages.get("LinkToBadSoundMsg"), destFileName));
					isValid = false;
				}
			}
		} else if (type == 4) { // file
			String destFileName = getString("fileName");
			String originalFile = getString("originalFile");
			String destDetail = files.getObjectsDir()
					+ File.separator + destFileName;
			if(!MovieManager.fileExists(destDetail)) {
				report.addRequiredFix(AppUtil.fillPlaceholders(Messages.get("LinkToMissingFileMsg"), originalFile, destFileName));
				isValid = false;
			}
		} else if (type == 5) { // movie
			String destFileName = getString("fileName");
			String originalFile = getString("originalFile");
			if (destFileName != null) {
				String destDetail = files.getObjectsDir()
						+ File.separator + destFileName;
				if(!MovieManager.fileExists(destDetail)) {
					report.addRequiredFix(AppUtil.fillPlaceholders(Messages.get("LinkToMissingMovieMsg"), originalFile, destFileName));
					isValid = false;
				} else if(!MovieManager.canPlayMovie(destDetail)) {
					report.addRequiredFix(AppUtil.fillPlaceholder(Messages.get("LinkToBadMovieMsg"), destFileName));
					isValid = false;
				}
			}
		}
		Rectangle testRect = getBounds();
		int rotateBy = getInt("rotation");
		// rotatedShape is missing if the item was never painted, so it is rebuilt here in the same
		// way as in paint.
		if (rotatedShape == null && rotateBy != 0) {
			AffineTransform rot = AffineTransform.getRotateInstance(Math
					.toRadians(rotateBy), testRect.getCenterX(), testRect
					.getCenterY());
			
			rotatedShape = new GeneralPath(testRect)
					.createTransformedShape(rot);
		}
		if (rotatedShape != null) {
			testRect = rotatedShape.getBounds();
			logger.debug("Checking rotated bounds: " + testRect.x + ","
					+ testRect.y + "," + testRect.width + "," + testRect.height);
		}

		// Being offscreen is only an optional fix and leaves the returned validity unchanged.
		boolean offscreen = MovieManager.isOutOfBounds(testRect);
		if(offscreen)
			report.addOptionalFix(Messages.get("LinkIsOffscreenMsg"));
		
		return isValid;
	}
	
	//---------------------------------------------------------------------------
	// Selection support
	//---------------------------------------------------------------------------
	
	/** A selected link is in its editing state: red outline and handles. */
	@Override
	public void setSelected(boolean s) {
		// Selection and editing move together, so selecting shows the handles.
		super.setSelected(s);
		setEditing(s);
	}

	@Override
	public final void setEditing(boolean state) {
		// Locked items never change editing state through this method.
		if(this.isLocked()) return;
		// Skipping an unchanged state prevents a second handle set being built over the first.
		if(isEditing() != state) {
			super.setEditing(state);
			if(state) {
				if(handles == null) {
					int rotateBy = getInt("rotation");
					
					handles = new AppLog(canvas,getBounds());
					if(rotateBy != 0)
						handles.setRotation(rotateBy);
					handles.addObserver(canvas);
					handles.active = false;
					updateHandles();
				}
			} else {
				if(handles != null) {
					handles.deleteObservers();
					handles.dispose();
					handles = null;
				}
			}
		}
	}	
	
	/**
	 * Handle ids run clockwise from top-left 8 through top-middle 1 to left-middle 7. Midpoints
	 * use integer division, so a width of 101 puts the top-middle handle at r.x+50.
	 */
	private void updateHandles() {
		// one handle per corner and edge midpoint
		Rectangle r = getBounds();
		handles.addHandle(new java.awt.Point(r.x,r.y),8);
		handles.addHandle(new java.awt.Point(r.x+(r.width/2),r.y),1);
		handles.addHandle(new java.awt.Point(r.x+r.width,r.y),2);
		handles.addHandle(new java.awt.Point(r.x+r.width,r.y+(r.height/2)),3);
		handles.addHandle(new java.awt.Point(r.x+r.width,r.y+r.height),4);
		handles.addHandle(new java.awt.Point(r.x+(r.width/2),r.y+r.height),5);
		handles.addHandle(new java.awt.Point(r.x,r.y+r.height),6);
		handles.addHandle(new java.awt.Point(r.x,r.y+(r.height/2)),7);
	}
}

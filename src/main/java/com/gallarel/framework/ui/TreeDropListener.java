/*
 * Handles dragging nodes within the contents tree. During a drag it draws the drag image, a
 * translucent line under the nearest row, and a left or right arrow once the pointer has moved far
 * enough sideways. On drop it asks the tree to move the dragged node relative to the target.
 * dragOver keeps the horizontal movement in hoverDistance and sets dropDirection, which drop reads
 * both to decide acceptance and as the argument to moveNode, so the result depends on the last
 * dragOver before the drop. Actions other than copy or move, data without the project node flavor,
 * and drops onto the dragged row itself are refused.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.ArrowImage;
import com.gallarel.util.ErrorReporter;

final class TreeDropListener implements DropTargetListener {		
	/**
	 * Row under the pointer at the last dragOver; a different row resets hoverDistance.
	 */
	private TreePath hoverPath;
	/**
	 * The 2-pixel indicator line last drawn; in whole-tree mode only this area is repainted before
	 * the next draw.
	 */
	private Rectangle2D indicatorBounds;
	/**
	 * Area drawn over during the last dragOver; outside whole-tree mode it is repainted before the
	 * next draw and on exit.
	 */
	private Rectangle2D dirtyRect;
	private Color indicatorColor;
	private Point lastPoint;
	/**
	 * Net horizontal pixels moved in one direction over the current row; a change of direction or
	 * row resets it.
	 */
	private int hoverDistance;
	private BufferedImage arrowRightImage;
	private BufferedImage arrowLeftImage;
	/**
	 * 1 after a rightward move, -1 after a leftward one, 0 otherwise, as last set by dragOver.
	 */
	private int dropDirection;
	private ContentsView tree;
	
	public TreeDropListener(ContentsView tree) {
		this.tree = tree;
		this.hoverPath = null;
		this.indicatorBounds = new Rectangle2D.Float();
		this.dirtyRect = new Rectangle2D.Float();
		this.lastPoint = new Point();
		this.hoverDistance = 0;
		this.arrowRightImage = new ArrowImage(15,15,1);
		this.arrowLeftImage = new ArrowImage(15,15,2);
		this.dropDirection = 0;
		// The control shadow color with alpha 64 out of 255, so the line is about one quarter
		// opaque.
		this.indicatorColor = new Color(SystemColor.controlShadow.getRed(),SystemColor.controlShadow.getGreen(),SystemColor.controlShadow.getBlue(), 64);
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void drop(DropTargetDropEvent dtde) {
		// Clearing the drag image first makes any later dragOver return before drawing.
		this.tree.setDragImage(null);
		boolean dropAccepted = false;
		if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
			dropAccepted = false;
		else if (!dtde.isDataFlavorSupported(ProjNodeTransferable.PROJ_NODE_FLAVOR)) 
			dropAccepted = false;
		else {
			Point p = dtde.getLocation();
			TreePath dropPath =tree.getClosestPathForLocation(p.x, p.y);
			// Dropping onto the dragged row itself is refused.
			if (dropPath.equals(this.tree.draggedPath))
				dropAccepted = false;
			else {
				Page draggedPage = ContentsView.getPage(this.tree.draggedPath);
				boolean dropExpanded = this.tree.isExpanded(dropPath);
				// A page that is not a Page2 may drop on any other row. A Page2 is refused on the
				// root. On a top-level row it is accepted only with direction 1 when the row is
				// collapsed, and with direction 0 or 1 when it is expanded; a collapsed top-level
				// row with direction 0 is refused.
				if (!(draggedPage instanceof Page2))
					dropAccepted =  true;
				else {
					DefaultMutableTreeNode dropNode=(DefaultMutableTreeNode)dropPath.getLastPathComponent();
					if ((dropNode == this.tree.rootNode) || (dropNode.getParent()==this.tree.rootNode && ((!dropExpanded && this.dropDirection<=0) || (dropExpanded && this.dropDirection<0))))
						dropAccepted=false;
					else 
						dropAccepted=true;
				}
			}
		}
		if (!dropAccepted) {
			dtde.rejectDrop();
			return;
		}		
		dtde.acceptDrop(dtde.getDropAction());
		Transferable transferable = dtde.getTransferable();
		DataFlavor[] flavors = transferable.getTransferDataFlavors();
		boolean transferSucceeded=true;
		// The first offered flavor with the project node MIME type is used: it either attempts the
		// move and breaks, or reports the error and completes the drop as failed.
		for( int i=0; i<flavors.length; i++ ) {
			DataFlavor d = flavors[i];
			if( !d.isMimeTypeEqual(ProjNodeTransferable.PROJ_NODE_FLAVOR) ) continue;
			try {                            
				ProjNodeTransferable data = (ProjNodeTransferable)transferable.getTransferData(d);
				Point p = dtde.getLocation();
				TreePath droppedPath =tree.getClosestPathForLocation(p.x, p.y);
				DefaultMutableTreeNode droppedNode=(DefaultMutableTreeNode)droppedPath.getLastPathComponent();
				DefaultMutableTreeNode draggedNode=(DefaultMutableTreeNode)this.tree.draggedPath.getLastPathComponent();
				// Moves only when the transferred object is the dragged node's own user object,
				// compared by identity.
				if (data == draggedNode.getUserObject())
					this.tree.moveNode(droppedNode, draggedNode, this.tree.isExpanded(droppedPath), this.dropDirection);
				break;
			} catch( UnsupportedFlavorException ufe ) {
				ErrorReporter.report(ufe.toString());
				transferSucceeded=false;
			} catch( IOException ieo ) {
				ErrorReporter.report(ieo.toString());
				transferSucceeded=false;
			}
			if (!transferSucceeded) {
				dtde.dropComplete(false);
				return;
			}
		}		
		dtde.dropComplete(true);
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void dragOver(DropTargetDragEvent dtde) {	
		Point p = dtde.getLocation();
		// Repeated events at the same point are ignored, so hoverDistance counts only real
		// movement; nothing is drawn while no drag image is set.
		if (p.equals(this.lastPoint)) return;
		if (this.tree.dragImage == null) return;
		int xdelta = p.x-this.lastPoint.x;
		// A reversal restarts the count: at +15, a move of -3 resets it to 0 and it becomes -3.
		if ((this.hoverDistance>0 && xdelta<0) || (this.hoverDistance<0 && xdelta>0))
			this.hoverDistance=0;
		this.hoverDistance+=xdelta;
		this.lastPoint.setLocation(p);
		// Draws straight onto the tree outside its normal paint cycle; the graphics object is
		// disposed at the end of this method.
		Graphics2D g2 = (Graphics2D)this.tree.getGraphics();
		// Erases the previous drawing before drawing anew; outside whole-tree mode the drag image
		// is placed at the pointer minus the drag offset.
		if (this.tree.paintWholeTree)
			this.tree.paintImmediately(this.indicatorBounds.getBounds());
		else {
			this.tree.paintImmediately(this.dirtyRect.getBounds());
			this.dirtyRect.setRect(p.x-this.tree.dragOffset.x, p.y-this.tree.dragOffset.y, this.tree.dragImage.getWidth(), this.tree.dragImage.getHeight());
			g2.drawImage(this.tree.dragImage, AffineTransform.getTranslateInstance(this.dirtyRect.getX(),this.dirtyRect.getY()),null);
		}
		TreePath dropPath =this.tree.getClosestPathForLocation(p.x, p.y);
		// Paths are compared by reference, so a new path object for the same row also resets the
		// count.
		if (dropPath != this.hoverPath) {
			this.hoverDistance=0;
			this.hoverPath=dropPath;
		}
		Rectangle pathBounds = this.tree.getPathBounds(dropPath);
		// A 2-pixel line across the full tree width just below the hovered row; a row at y=40 with
		// height 20 puts the line at y=60.
		this.indicatorBounds.setRect(0,pathBounds.y+(int)pathBounds.getHeight(),this.tree.getWidth(),2);
		g2.setColor(this.indicatorColor);
		g2.fill(this.indicatorBounds);
		// The threshold is strict: hoverDistance 21 gives direction 1 and a right arrow, -21 gives
		// -1 and a left arrow, and 20 or -20 gives 0.
		if (this.hoverDistance>20) {
			g2.drawImage(this.arrowRightImage, AffineTransform.getTranslateInstance(p.x-this.tree.dragOffset.x,p.y-this.tree.dragOffset.y),null);
			this.dropDirection = 1;
		}
		else if (this.hoverDistance<-20) {
			g2.drawImage(this.arrowLeftImage, AffineTransform.getTranslateInstance(p.x-this.tree.dragOffset.x,p.y-this.tree.dragOffset.y),null);
			this.dropDirection = -1;
		}
		else
			this.dropDirection = 0;
		g2.dispose();
		// Grows the dirty area to cover the line as well, so a later repaint of it erases both the
		// image and the line.
		this.dirtyRect=this.dirtyRect.createUnion(this.indicatorBounds);				
		// Only the dragged row itself is refused while hovering; the Page2 placement rules are
		// checked only at drop.
		if (dropPath.equals(this.tree.draggedPath))
			dtde.rejectDrag();
		else
			dtde.acceptDrag(dtde.getDropAction());
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void dragEnter(DropTargetDragEvent dtde) {
		if (!canAcceptDrag(dtde))
			dtde.rejectDrag();
		else
			dtde.acceptDrag(dtde.getDropAction());
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void dragExit(DropTargetEvent dte) {
		// In whole-tree mode nothing is repainted on exit.
		if (!this.tree.paintWholeTree)
			this.tree.repaint(this.dirtyRect.getBounds());
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void dropActionChanged(DropTargetDragEvent dtde) {
		if (!canAcceptDrag(dtde))
			dtde.rejectDrag();
		else
			dtde.acceptDrag(dtde.getDropAction());
	}
	
	@SuppressWarnings("synthetic-access")
	private boolean canAcceptDrag(DropTargetDragEvent dtde) {
		if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
			return false;
		else if (!dtde.isDataFlavorSupported(ProjNodeTransferable.PROJ_NODE_FLAVOR)) 
			return false;
		else {
			Point p = dtde.getLocation();
			TreePath dropPath =tree.getClosestPathForLocation(p.x, p.y);
			if (dropPath.equals(this.tree.draggedPath))
				return false;
		}
		return true;
	}
}

package com.gallarel.framework.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Page;

/**
 * The album contents tree: the album at the root, its sections and their pages below. Each node's
 * user object is a ProjNodeTransferable. Rows can be dragged to reorder pages and sections.
 */
public class ContentsView extends JTree implements DragGestureListener {
	DefaultMutableTreeNode rootNode;
	TreePath draggedPath;
	BufferedImage dragImage;
	Point dragOffset = new Point();
	/**
	 * True when the drag image is painted by the system, so only the drop line is drawn here.
	 */
	boolean paintWholeTree = DragSource.isDragImageSupported();

	public ContentsView() {
		// empty until an album is shown: the renderer expects an album node on every row
		super(new DefaultTreeModel(null));
		setOpaque(false);
		setRootVisible(true);
		setShowsRootHandles(false);
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setCellRenderer(new ProjectTreeRenderer(this));
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_MOVE, this);
		new DropTarget(this, DnDConstants.ACTION_MOVE, new TreeDropListener(this), true);
	}

	/**
	 * Replaces the tree's contents with the given root.
	 */
	@Override
	public void setModel(javax.swing.tree.TreeModel model) {
		super.setModel(model);
		if (model != null && model.getRoot() instanceof DefaultMutableTreeNode)
			rootNode = (DefaultMutableTreeNode) model.getRoot();
	}

	public final void setDragImage(BufferedImage image) {
		this.dragImage = image;
		if (image == null && !paintWholeTree)
			repaint();
	}

	/**
	 * Starts dragging the row under the gesture; the album root itself cannot be dragged.
	 */
	public final void dragGestureRecognized(DragGestureEvent dge) {
		Point p = dge.getDragOrigin();
		TreePath path = getPathForLocation(p.x, p.y);
		if (path == null || path.getPathCount() < 2)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (!(node.getUserObject() instanceof ProjNodeTransferable))
			return;
		draggedPath = path;
		Rectangle r = getPathBounds(path);
		dragOffset.setLocation(p.x - r.x, p.y - r.y);
		// A translucent picture of the row follows the pointer.
		JComponent renderer = (JComponent) getCellRenderer().getTreeCellRendererComponent(this,
				node, false, isExpanded(path), getModel().isLeaf(node), getRowForPath(path), false);
		renderer.setSize(r.width, r.height);
		BufferedImage image = new BufferedImage(Math.max(1, r.width), Math.max(1, r.height),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
		renderer.paint(g2);
		g2.dispose();
		dragImage = image;
		ProjNodeTransferable t = (ProjNodeTransferable) node.getUserObject();
		if (paintWholeTree)
			dge.startDrag(null, image, new Point(-dragOffset.x, -dragOffset.y), t, null);
		else
			dge.startDrag(null, t);
	}

	/**
	 * Moves the dragged node next to the drop node, both in the tree and in the album. Direction 1
	 * (pointer moved right) or an expanded folder puts it first inside the drop node; direction -1
	 * (moved left) puts it after the drop node's parent; otherwise it goes right after the drop
	 * node.
	 */
	public final void moveNode(DefaultMutableTreeNode dropNode, DefaultMutableTreeNode draggedNode,
			boolean dropExpanded, int direction) {
		if (dropNode == draggedNode || draggedNode.isNodeDescendant(dropNode))
			return;
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode newParent;
		int index;
		boolean dropIsFolder = ((ProjNodeTransferable) dropNode.getUserObject()).isFolder();
		if (dropNode == rootNode || (dropIsFolder && (direction > 0 || dropExpanded))) {
			newParent = dropNode;
			index = 0;
		} else if (direction < 0 && dropNode.getParent() != rootNode && dropNode.getParent() != null) {
			DefaultMutableTreeNode oldParent = (DefaultMutableTreeNode) dropNode.getParent();
			newParent = (DefaultMutableTreeNode) oldParent.getParent();
			index = newParent.getIndex(oldParent) + 1;
		} else {
			newParent = (DefaultMutableTreeNode) dropNode.getParent();
			index = newParent.getIndex(dropNode) + 1;
		}
		// Removing the node first shifts the later siblings in the same parent.
		if (draggedNode.getParent() == newParent && newParent.getIndex(draggedNode) < index)
			index--;

		Page dragged = ((ProjNodeTransferable) draggedNode.getUserObject()).getNode();
		Page target = ((ProjNodeTransferable) newParent.getUserObject()).getNode();
		Page oldParentPage = dragged.getParent();
		if (oldParentPage != null) {
			int oldIndex = oldParentPage.children.indexOf(dragged);
			if (oldIndex >= 0)
				oldParentPage.removeChild(oldIndex);
		}
		target.insertChild(dragged, index);
		dragged.setParent(target);
		AppContext.instance.markDirty();

		model.removeNodeFromParent(draggedNode);
		model.insertNodeInto(draggedNode, newParent, index);
		TreePath path = new TreePath(draggedNode.getPath());
		scrollPathToVisible(path);
		setSelectionPath(path);
	}

	/**
	 * The page held by the last node of the path, or null.
	 */
	public static Page getPage(TreePath path) {
		if (path == null)
			return null;
		Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return (o instanceof ProjNodeTransferable) ? ((ProjNodeTransferable) o).getNode() : null;
	}

	/**
	 * True for a section: a folder directly under the album root.
	 */
	public static boolean isSection(DefaultMutableTreeNode node) {
		return node.getLevel() == 1 && node.getUserObject() instanceof ProjNodeTransferable
				&& ((ProjNodeTransferable) node.getUserObject()).isFolder();
	}

	/**
	 * True for a node whose pages can be shown in the page strip: a section, not the album root
	 * (the tree holds the album and its sections; the pages are in the strip).
	 */
	public static boolean isSelectable(DefaultMutableTreeNode node) {
		return node.getUserObject() instanceof ProjNodeTransferable && !node.isRoot();
	}
}

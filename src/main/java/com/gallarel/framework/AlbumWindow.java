package com.gallarel.framework;

import com.gallarel.framework.ui.ContentsView;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Page;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The album navigator: the contents tree of the main window, whose nodes hold
 * ProjNodeTransferable wrappers of the album's sections.
 */
public class AlbumWindow
{
	private final ContentsView tree;
	private final MainWindow owner;
	private boolean listening = true;

	AlbumWindow(ContentsView tree, MainWindow owner)
	{
		this.tree = tree;
		this.owner = owner;
	}

	public ContentsView getTree()
	{
		return tree;
	}

	/** The navigator's controller: it tells which section the pages shown belong to. */
	public AlbumWindow getController()
	{
		return this;
	}

	/** The section whose pages the page strip shows (imported pages join it). */
	public Page getCurrentPage()
	{
		return owner.getPalette().getSection();
	}

	private DefaultTreeModel model()
	{
		return (DefaultTreeModel) tree.getModel();
	}

	public DefaultMutableTreeNode getRoot()
	{
		return (DefaultMutableTreeNode) model().getRoot();
	}

	/** Replaces the tree's root; null leaves an empty tree. */
	public void setRoot(DefaultMutableTreeNode root)
	{
		// an empty tree has no root: the renderer expects an album node on every row
		tree.setModel(new DefaultTreeModel(root));
	}

	/** Removes every node below the root. */
	public void clear()
	{
		if (getRoot() == null)
		{
			return;
		}
		getRoot().removeAllChildren();
		model().reload();
	}

	/** Adds a node under the root. */
	public DefaultMutableTreeNode addNode(ProjNodeTransferable node, boolean visible)
	{
		return addNode(null, node, visible);
	}

	/** Adds a node under parent (the root when null), scrolled into view when visible. */
	public DefaultMutableTreeNode addNode(DefaultMutableTreeNode parent, ProjNodeTransferable node,
			boolean visible)
	{
		if (parent == null)
		{
			parent = getRoot();
		}
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(node, node.isFolder());
		model().insertNodeInto(child, parent, parent.getChildCount());
		if (visible)
		{
			tree.scrollPathToVisible(new TreePath(child.getPath()));
		}
		return child;
	}

	/** The tree node holding the given album node, or null. */
	public DefaultMutableTreeNode findNode(Object albumNode)
	{
		Enumeration e = getRoot().breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.getUserObject() instanceof ProjNodeTransferable
					&& ((ProjNodeTransferable) n.getUserObject()).getNode() == albumNode)
			{
				return n;
			}
		}
		return null;
	}

	/** The selected node, or null. */
	public ProjNodeTransferable getSelectedNode()
	{
		TreePath path = tree.getSelectionPath();
		if (path == null)
		{
			return null;
		}
		Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return o instanceof ProjNodeTransferable ? (ProjNodeTransferable) o : null;
	}

	public ProjNodeTransferable getSelection()
	{
		return getSelectedNode();
	}

	/** All selected nodes. */
	public ProjNodeTransferable[] getSelectedNodes()
	{
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null)
		{
			return new ProjNodeTransferable[0];
		}
		ProjNodeTransferable[] nodes = new ProjNodeTransferable[paths.length];
		for (int i = 0; i < paths.length; i++)
		{
			nodes[i] = (ProjNodeTransferable) ((DefaultMutableTreeNode) paths[i]
					.getLastPathComponent()).getUserObject();
		}
		return nodes;
	}

	/** Selects the node; null clears the selection. */
	public void setSelectedNode(DefaultMutableTreeNode node)
	{
		if (node == null)
		{
			tree.clearSelection();
		}
		else
		{
			tree.setSelectionPath(new TreePath(node.getPath()));
		}
	}

	/** While not listening, selection changes are not passed on to the window. */
	public void setListening(boolean listening)
	{
		this.listening = listening;
	}

	boolean isListening()
	{
		return listening;
	}

	/** Marks the tree as changed (pages imported) and the album with it. */
	public void setModified(boolean modified)
	{
		if (modified)
		{
			owner.markModified();
			update();
		}
	}

	/** Redraws the tree after its nodes changed; the selected nodes stay selected. */
	public void update()
	{
		TreePath[] selected = tree.getSelectionPaths();
		model().reload();
		tree.expandRow(0);
		tree.setSelectionPaths(selected);
	}
}

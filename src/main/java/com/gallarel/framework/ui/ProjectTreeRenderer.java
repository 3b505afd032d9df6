/*
 * Renders project tree nodes with icons picked from the page's lock, flag and overlay states. Each
 * node must hold a ProjNodeTransferable; otherwise it is reported and keeps only the superclass
 * settings. Leaves that allow no children get no icon, the root gets a project icon unless it is
 * empty, sections get section icons unless flagged, and other nodes get the greyed section icon
 * only when they have no overlay and are neither locked nor flagged.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;

final class ProjectTreeRenderer extends DefaultTreeCellRenderer {
	
	/**
	 * The owner contents panel
	 */
	private ContentsView owner;
	
	/**
	 * Standard icon
	 */
	private ImageIcon sectionIcon = new ImageIcon(ContentsView.class.getResource("/images/section.png"));
	/**
	 * Built from sectionIcon, so this field must stay declared after it.
	 */
	private ImageIcon sectionDisabledIcon = new ImageIcon(GrayFilter.createDisabledImage(sectionIcon.getImage()));
	private ImageIcon sectionLockedIcon = new ImageIcon(ContentsView.class.getResource("/images/sectionlocked.png"));
	private ImageIcon sectionOverlayIcon = new ImageIcon(ContentsView.class.getResource("/images/sectionoverlay.png"));
	private ImageIcon sectionOverlayLockIcon = new ImageIcon(ContentsView.class.getResource("/images/sectionovlylock.png"));

	private ImageIcon projectIcon = new ImageIcon(ContentsView.class.getResource("/images/project.png"));
	private ImageIcon projectLockIcon = new ImageIcon(ContentsView.class.getResource("/images/projectlock.png"));
	private ImageIcon projectFlagIcon = new ImageIcon(ContentsView.class.getResource("/images/projectflag.png"));
	
	private ImageIcon projectOverlayIcon = new ImageIcon(ContentsView.class.getResource("/images/projectovly.png"));
	private ImageIcon projectOverlayLockIcon = new ImageIcon(ContentsView.class.getResource("/images/projectovlylock.png"));
	private ImageIcon projectOverlayFlagIcon = new ImageIcon(ContentsView.class.getResource("/images/projectovlyflag.png"));
	
	public ProjectTreeRenderer(ContentsView owner) {
		this.owner = owner;
		// Fully transparent, so unselected rows show the tree's own background.
		setBackgroundNonSelectionColor(new Color(255, 255, 255, 0));
	} 
	
	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

		// The superclass sets the text, colours and default icon first; the branches below only
		// replace the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		ProjNodeTransferable npt = null;
		if(node.getUserObject() instanceof ProjNodeTransferable) {
			npt = (ProjNodeTransferable) node.getUserObject();
		} else {
			// Nodes of another type are reported by their text and keep the default icon from the
			// superclass.
			ErrorReporter.report(node.getUserObject().toString());
			return this;
		}
		Page pn = npt.getNode();
		
		// Tested before the root check, so a root that is a leaf without children allowed takes
		// this branch instead of the empty-project one.
		if(leaf&&!node.getAllowsChildren()) {
			if(npt!=null&&npt.isFolder()) {
				// a folder
				if(ContentsView.isSection(node)) {
					if(pn.isLocked()) {
						setIcon(null);
					} else if(pn.isFlagged()) {
						setIcon(null);
					} else {
						setIcon(null);
					}
				} else {
					if(pn.isLocked()) {
						setIcon(null);
					} else if(pn.isFlagged()) {
						setIcon(null);
					} else {
						setIcon(null);
					}
				}
			} else {
				// a page
				setIcon(null);
			}
		} else if(node.equals(owner.rootNode)) {
			// this is project root
			if(node.isLeaf()) {
				// empty project, no icon
				setIcon(null);
			} else {
				// Lock wins over flag in each branch: a page both locked and flagged gets the lock
				// icon.
				if(pn.hasOverlay()) {
					if(pn.isLocked()) {
						setIcon(projectOverlayLockIcon);
					} else if(pn.isFlagged()) {
						setIcon(projectOverlayFlagIcon);
					} else {
						setIcon(projectOverlayIcon);
					}
				} else {
					if(pn.isLocked()) {
						setIcon(projectLockIcon);
					} else if(pn.isFlagged()) {
						setIcon(projectFlagIcon);
					} else {
						setIcon(projectIcon);
					}
				}
			}
		} else if(npt!=null&&npt.isFolder()&&ContentsView.isSection(node)) {
			if(pn.hasOverlay()) {
				if(pn.isLocked()) {
					setIcon(sectionOverlayLockIcon);
				} else if(pn.isFlagged()) {
					// Flagged sections get no icon, with or without an overlay.
					setIcon(null);
				} else {
					setIcon(sectionOverlayIcon);
				}
			} else {
				if(pn.isLocked()) {
					setIcon(sectionLockedIcon);
				} else if(pn.isFlagged()) {
					setIcon(null);
				} else {
					setIcon(sectionIcon);
				}
			}
		} else {
			if(pn.hasOverlay()) {
				if(pn.isLocked()) {
					setIcon(null);
				} else if(pn.isFlagged()) {
					setIcon(null);
				} else {
					setIcon(null);
				}
			} else {
				if(pn.isLocked()) {
					setIcon(null);
				} else if(pn.isFlagged()) {
					setIcon(null);
				} else {
					// Only a node with no overlay that is neither locked nor flagged gets an icon
					// in this branch.
					setIcon(sectionDisabledIcon);
				}
			}
		}
		return this;
	}
}

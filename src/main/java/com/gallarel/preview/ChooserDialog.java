package com.gallarel.preview;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.model.Album;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Page chooser of the preview: a tree of the album's sections and pages with a picture of the
 * selected page. OK (or Enter, or a double click) goes to the selected page; Cancel keeps the
 * current one.
 */
final class ChooserDialog extends JDialog
{
	private static final int PREVIEW_WIDTH = 240;

	JTree tree = new JTree(new DefaultMutableTreeNode());
	JButton okButton = new JButton(Messages.getString("OK"));
	private JButton cancelButton = new JButton(Messages.getString("Cancel"));
	private JLabel previewLabel = new JLabel();

	/** Id of the chosen page; null when the chooser was cancelled. */
	String selectedId;

	/** The album's pages by id. */
	private Map pagesById = new HashMap();

	private PageCanvas renderer = new PageCanvas();

	ChooserDialog(Frame owner)
	{
		super(owner, Messages.getString("Preview"), true);
		renderer.preview = true;
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(new TreeSelectionHandler(this));
		tree.addMouseListener(new TreeDoubleClickHandler(this));
		JScrollPane treeScroll = new JScrollPane(tree);
		treeScroll.setPreferredSize(new Dimension(220, 260));

		previewLabel.setPreferredSize(new Dimension(PREVIEW_WIDTH, 180));
		previewLabel.setHorizontalAlignment(JLabel.CENTER);
		previewLabel.setBorder(BorderFactory.createEtchedBorder());

		okButton.addActionListener(new ConfirmAction(this));
		okButton.setEnabled(false);
		cancelButton.addActionListener(new CancelListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(treeScroll, BorderLayout.WEST);
		content.add(previewLabel, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);

		// Enter confirms the selection
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "confirm");
		getRootPane().getActionMap().put("confirm", new ConfirmAction(this));
		pack();
	}

	/**
	 * Fills the tree with the album's enabled sections and pages. Sections without pages are left
	 * out, so every branch has at least one leaf.
	 */
	final void load(Album album)
	{
		pagesById.clear();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(album, true);
		addChildren(root, album);
		tree.setModel(new DefaultTreeModel(root, true));
	}

	private void addChildren(DefaultMutableTreeNode parent, Page page)
	{
		for (Iterator it = page.children.iterator(); it.hasNext();)
		{
			Page child = (Page) it.next();
			if (!child.isEnabled())
				continue;
			if (child instanceof Category)
			{
				DefaultMutableTreeNode section = new PageNode(child, true);
				addChildren(section, child);
				if (section.getChildCount() > 0)
					parent.add(section);
			}
			if (child instanceof Page2)
			{
				parent.add(new PageNode(child, false));
				pagesById.put(child.getStringProperty("id"), child);
			}
		}
	}

	/**
	 * Selects the page with the given id in the tree (the page shown when the chooser opens).
	 */
	final void setSelectedPage(String id)
	{
		selectedId = id;
		tree.clearSelection();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (!node.getAllowsChildren() && node.getUserObject() == pagesById.get(id))
			{
				TreePath path = new TreePath(node.getPath());
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				break;
			}
		}
		updatePreview(id != null);
	}

	/** Shows the chooser centred on its owner; returns when it is closed. */
	final void showDialog()
	{
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	final boolean isPageSelected()
	{
		return selectedId != null;
	}

	final String getSelectedPage()
	{
		return selectedId;
	}

	final void confirm()
	{
		if (selectedId != null)
			setVisible(false);
	}

	final void cancel()
	{
		selectedId = null;
		setVisible(false);
	}

	/**
	 * Draws the selected page into the preview area, or clears it.
	 */
	final void updatePreview(boolean show)
	{
		Page page = show ? (Page) pagesById.get(selectedId) : null;
		if (page == null)
		{
			previewLabel.setIcon(null);
			return;
		}
		renderer.setPage(page);
		BufferedImage image = renderer.getBuffer();
		if (image == null)
		{
			previewLabel.setIcon(null);
			return;
		}
		int height = image.getHeight() * PREVIEW_WIDTH / image.getWidth();
		BufferedImage scaled = new BufferedImage(PREVIEW_WIDTH, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, PREVIEW_WIDTH, height, null);
		g.dispose();
		renderer.clearPage();
		previewLabel.setIcon(new ImageIcon(scaled));
	}

	/** Tree node that shows its page's title. */
	private static final class PageNode extends DefaultMutableTreeNode
	{
		PageNode(Page page, boolean allowsChildren)
		{
			super(page, allowsChildren);
		}

		@Override
		public String toString()
		{
			return ((Page) getUserObject()).getTitle();
		}
	}
}

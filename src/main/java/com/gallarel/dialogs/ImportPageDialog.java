/*
 * Modal dialog that lets the user open another album project, browse its categories and pages in a
 * tree, preview a selected page and copy chosen pages into the current project. chooseAlbum loads
 * the chosen project, refuses it when its shape differs from the current layout unless a feature
 * flag allows this, and fills the tree through addTreeNodes. updateImportButton enables the Import
 * button and refreshes the preview for the current selection. importPages asks about scaling and
 * ID conflicts, resets the shared scale and hasPageLinks fields and starts the progress dialog.
 * perform walks the selection and hands each leaf page to importNode, which renumbers clashing
 * IDs, rescales items, copies media and inserts the page into the target and the palette.
 */
package com.gallarel.dialogs;

import com.gallarel.framework.AlbumWindow;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.PageTableOps;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.model.Album;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.GroupObject;
import com.gallarel.model.Item;
import com.gallarel.model.LinkItem;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.Callback;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.Messages;
import com.gallarel.util.OptionalConfirmDialog;
import com.gallarel.util.PageLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.JDOMException;

public final class ImportPageDialog extends JDialog implements Callback
{
	private JTextField fileField = new JTextField();
	private JButton browseButton = new JButton();
	private JButton closeButton = new JButton();
	private JButton importButton = new JButton();
	/**
	 * Category nodes hold Category objects and leaf nodes hold Page2 objects; once a page is
	 * imported its node's user object becomes its title String, which perform, updateImportButton
	 * and importPages treat as not importable.
	 */
	JTree pageTree = new JTree();
	/**
	 * Set true by importPages after an import run and never reset by this dialog.
	 */
	public boolean imported = false;
	
	/**
	 * Parent folder of the last accepted album file, passed back to the chooser as its starting
	 * directory on the next browse.
	 */
	public String lastDirectory = null;
	private DefaultMutableTreeNode rootNode;
	/**
	 * The project receiving pages; importNode copies each page's media into it from loadedAlbum.
	 */
	private ProjectFiles sourceProject;
	ProjectWindow appWindow;
	private File selectedFile;
	/**
	 * Album loaded by chooseAlbum; importPages reads its shape and canvasWidth, and its project
	 * files are kept in albumProject.
	 */
	Album loadedAlbum;
	ProjectFiles albumProject;
	/**
	 * Draws the selected page; chooseAlbum resizes it to the loaded album's shape, and a null page
	 * clears it.
	 */
	PagePreview previewPanel = new PagePreview(this);
	private JCheckBox showPreviewCheckBox = new JCheckBox();
	
	private JRadioButton endOfAlbumRadio = new JRadioButton();
	private JRadioButton afterCurrentRadio = new JRadioButton();
	ProgressDialog3 progressDialog;
	/**
	 * Factor applied to item bounds through scaleObjects; importPages resets it to 1 before each
	 * run, and 1 means no scaling.
	 */
	float scale = 1f;
	/**
	 * Reset by importPages, set by importNode when an imported page holds a link item of type 2,
	 * and read after the run to show a warning.
	 */
	boolean hasPageLinks;
	
	/**
	 * Constructor
	 * @param parent the frame which this dialog is modal to
	 * @param project the project into which pages are imported
	 */
	public ImportPageDialog (Frame parent, ProjectFiles project, ProjectWindow projectWindow)
	{
		super(parent);
		
		this.sourceProject = project;
		appWindow = projectWindow;
		
		try
		{
			JDialog d = this;
			String title = "ImportPageTitle";
			ImageIcon icon = new ImageIcon(d.getClass().getResource("/images/dlg/album.png"));			
			JPanel mainPanel = new JPanel();
			JLabel selectFileLabel = new JLabel();
			JPanel selectFilePanel = new JPanel();
			JLabel selectPageLabel = new JLabel();
			JScrollPane treeScroll = new JScrollPane();
			JPanel pageSelectPanel = new JPanel();
			JPanel cPanel = new JPanel(new BorderLayout());
			DialogHeader header = new DialogHeader(Messages.getMessage(title),"Open an Album from which you'd like to import pages. Then select the page you want to import.",icon);

			d.getContentPane().add(header, BorderLayout.NORTH);

			GridBagLayout gridBagLayout3 = new GridBagLayout();
			GridBagLayout gridBagLayout4 = new GridBagLayout();
			GridBagLayout gridBagLayout2 = new GridBagLayout();
			d.setModal(true);
			d.setTitle(Messages.getMessage("AppName"));
			// Created once and reused by every import run from this dialog.
			progressDialog = new ProgressDialog3(this, Messages.getMessage("ImportPagesMsg"), Messages.getMessage(title));
			mainPanel.setLayout(gridBagLayout4);
			pageSelectPanel.setLayout(gridBagLayout3);
			selectFilePanel.setLayout(gridBagLayout2);
			selectFileLabel.setRequestFocusEnabled(false);
			selectFileLabel.setText(Messages.getMessage("SelectProjectMsg"));
			fileField.setEditable(false);
			URL browseButtonUrl = d.getClass().getResource("/images/dlg/open.gif");
			icon = new ImageIcon(browseButtonUrl);
			browseButton.setIcon(icon);
			browseButton.addActionListener(new ReloadListener(this));
			selectPageLabel.setText(Messages.getMessage("SelectImportPageMsg"));
			// Local east-side container; it shadows the field of the same name, so
			// this.previewPanel below is the PagePreview placed inside it.
			JPanel previewPanel = new JPanel();						
			previewPanel.setPreferredSize(new Dimension(200, 210));
			previewPanel.setMinimumSize(new Dimension(100, 200));
			// Null layout: the label, preview, checkbox and radio buttons are placed by their
			// setBounds calls.
			previewPanel.setLayout(null);
			JLabel previewLabel = new JLabel();
			previewLabel.setForeground(Color.darkGray);
			previewLabel.setText(Messages.getMessage("Preview"));
			previewLabel.setBounds(new Rectangle(0, 30, 130, 20));			
			// Preview width follows the current page shape: 165 by default, 127 for size mode 1
			// and 95 for size mode 2, always 127 high; chooseAlbum repeats this mapping for the
			// loaded album.
			int pw = 165;
			if (PageLayout.getSizeMode() == 1)
			{
				pw = 127;
			}
			else if (PageLayout.getSizeMode() == 2)
			{
				pw = 95;
			}
			this.previewPanel.setBounds(new Rectangle(0, 50, pw, 127));
			this.previewPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
			this.previewPanel.setLayout(null);
			this.showPreviewCheckBox.setText(Messages.getMessage("ShowPreview"));
			this.showPreviewCheckBox.setBounds(new Rectangle(0, 186, 130, 22));
			this.showPreviewCheckBox.setSelected(true);
			this.showPreviewCheckBox.addItemListener(new ItemChangeListener(this));
			
			JLabel atLabel = new JLabel("Insert pages at:");
			atLabel.setBounds(0, 226, 130, 20);
			endOfAlbumRadio.setText("end of album");
			endOfAlbumRadio.setBounds(10, 248, 150, 20);
			endOfAlbumRadio.setSelected(true);
			
			afterCurrentRadio.setText("after current page");
			afterCurrentRadio.setBounds(10, 270, 150, 20);
			
			// The group makes the two placement choices exclusive, with end of album preselected.
			ButtonGroup bg = new ButtonGroup();
			bg.add(endOfAlbumRadio);						
			bg.add(afterCurrentRadio);						
			
			treeScroll.getViewport().add(pageTree, null);
			treeScroll.setPreferredSize(new Dimension(10, 295));
			// Hiding the root shows the album's top-level categories and pages as the first level.
			pageTree.setRootVisible(false);
			pageTree.setShowsRootHandles(true);
			pageTree.setCellRenderer(new PageTreeCellRenderer(this));
			pageTree.setEditable(false);		
			
			// Several separate pages may be selected at once; perform imports each of them.
			pageTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			pageTree.addTreeSelectionListener(new TreeChangeListener(this));
			// The no-argument JTree starts with a sample model, so its root is emptied and the
			// model told to refresh.
			rootNode = 	(DefaultMutableTreeNode) pageTree.getModel().getRoot();
			rootNode.removeAllChildren();
			((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged( rootNode );			

			closeButton.setText(Messages.getMessage("Close"));
			closeButton.addActionListener(new DialogDisposeListener(this));
			
			importButton.setText(Messages.getMessage("Import"));
			// Stays disabled until updateImportButton finds an importable page selected.
			importButton.setEnabled(false);
			importButton.addActionListener(new RefreshDelegateListener(this));
			
			new DefaultButtonBinder(d, importButton);


			//layout it up
			cPanel.add(mainPanel, BorderLayout.NORTH);
			cPanel.add(pageSelectPanel, BorderLayout.CENTER);
			cPanel.add(selectFilePanel, BorderLayout.SOUTH);
			cPanel.add(previewPanel, BorderLayout.EAST);
			d.getContentPane().add(cPanel, BorderLayout.CENTER);			
			
			previewPanel.add(previewLabel, null);
			previewPanel.add(this.previewPanel, null);
			previewPanel.add(showPreviewCheckBox, null);	
			previewPanel.add(atLabel);
			previewPanel.add(endOfAlbumRadio);
			previewPanel.add(afterCurrentRadio);			

			mainPanel.add(selectFileLabel,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 10, 6));
			mainPanel.add(fileField,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 8, 0), 100, 5));
			mainPanel.add(browseButton,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 8, 10), 1, 3));
			pageSelectPanel.add(selectPageLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 10, 6));
			pageSelectPanel.add(treeScroll,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 8, 10), 100, 0));
			selectFilePanel.add(this.closeButton,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 100, 10, 0), 6, 0));
			selectFilePanel.add(this.importButton,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 10, 10), 6, 0));

			d.pack();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lets the user pick another album, loads it and fills the page tree; on each refusal or
	 * failure the file field and tree are cleared so no stale pages stay selectable.
	 */
	final void chooseAlbum()
	{				
		ImageChooserDialog2 icd = new ImageChooserDialog2 (AppContext.mainWindow.getMainFrame(), "Import from other Album", lastDirectory, Messages.getMessage("proj_nodot_ext"));
		icd.setVisible(true);

		// A cancelled chooser leaves the current album, tree and field unchanged.
		if (icd.isApproved() == false) return;

		File file = new File(icd.getPath());
		// The chosen path is resolved to the project file; if that is missing or not a regular
		// file the method returns silently with the previous tree kept.
		this.selectedFile = ProjectFiles.findProjectFile(file);
		if (! this.selectedFile.exists() || ! this.selectedFile.isFile()) return;

		lastDirectory = file.getParentFile().getPath();
		fileField.setText(file.getPath());		

		// Every return from here on restores the default cursor, either directly or at the end of
		// the method.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			loadedAlbum = ProjectFiles.loadProject(this.selectedFile);
			albumProject = loadedAlbum.files;			
			
			int pw = 165;
			int ms = PageLayout.getSizeMode();
			int ms2 = 0;

			// Square maps to width 127 and shape code 1, portrait to 95 and code 2; any other
			// shape keeps 165 and code 0.
			if (loadedAlbum.isShape("square"))
			{
				pw = 127;
				ms2 = 1;
			}
			else if (loadedAlbum.isShape("portrait"))
			{
				pw = 95;
				ms2 = 2;
			}
			this.previewPanel.setBounds(new Rectangle(0, 50, pw, 127));
						
			boolean enableImportAll = FeatureFlags.getInstance().get("EnableImportAllSizes");
			
			// Unless the flag allows every size, the loaded shape code must equal the current size
			// mode; for example a portrait album (code 2) opened while the mode is 0 is refused
			// with a request for a landscape project.
			if (enableImportAll || ms2 == ms)
			{
				// continue
			}
			else
			{				
				String needMsg = "landscape";				
				if (ms == 1)
				{
					needMsg = "square";
				}
				else if (ms == 2)
				{
					needMsg = "portrait";
				}
				
				JOptionPane.showMessageDialog(this, "Project sizes do not match.\nPlease choose a " + needMsg + " sized project.", Messages.getMessage("AppName"), JOptionPane.ERROR_MESSAGE);
				fileField.setText("");
				rootNode.removeAllChildren();
				((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged( rootNode );				
				this.previewPanel.setPage(null);
				this.previewPanel.invalidate();
				this.previewPanel.repaint();
				this.setCursor(Cursor.getDefaultCursor());
				return;
			}
			
			// A project whose base directory is not available is refused like a size mismatch, but
			// the preview is left as it was.
			if (albumProject.isBaseDirAvailable() == false)
			{
				JOptionPane.showMessageDialog(this, Messages.getMessage("NoProjectFolderWarn"), Messages.getMessage("AppName"), JOptionPane.ERROR_MESSAGE);
				fileField.setText("");
				rootNode.removeAllChildren();
				((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged( rootNode );
				this.setCursor(Cursor.getDefaultCursor());
				return;
			}
			
			// The tree is rebuilt from scratch, its first row expanded and the preview cleared
			// because nothing is selected yet.
			rootNode.removeAllChildren();		
			addTreeNodes(loadedAlbum, rootNode);
			((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged( rootNode );
			pageTree.expandRow(0);
			this.previewPanel.setPage(null);
			this.previewPanel.invalidate();
			this.previewPanel.repaint();
		}
		catch (JDOMException jDOMException)
		{
			// The cause is printed when the parse error wraps one, since it holds the underlying
			// failure.
			if (jDOMException.getCause() != null)
			{
				jDOMException.getCause().printStackTrace();
			}
			else
			{
				jDOMException.printStackTrace();
			}
			fileField.setText("");
			rootNode.removeAllChildren();
			((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged( rootNode );
			JOptionPane.showMessageDialog(this, Messages.getMessage("ProjectOpenError"), Messages.getMessage("AppName"), JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			fileField.setText("");
			rootNode.removeAllChildren();
			((DefaultTreeModel)pageTree.getModel()).nodeStructureChanged( rootNode );
			JOptionPane.showMessageDialog(this, Messages.getMessage("ProjectOpenError"), Messages.getMessage("AppName"), JOptionPane.ERROR_MESSAGE);
		}		
		this.setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * enable the import button if the user has chosen a
	 * page.  Also update the preview panel.
	 */
	protected final void updateImportButton()
	{
		boolean isPage = false;
		TreePath p;
		if ((p = pageTree.getSelectionPath()) != null)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();		
			if (p != null)
			{
				// Any user object other than a String passes here, Category included; imported
				// pages carry String titles and so are excluded.
				isPage = !(node.getUserObject() instanceof String);
			}

			// The preview shows the page only while the checkbox is ticked; otherwise it is
			// cleared.
			if(isPage && showPreviewCheckBox.isSelected() && p != null) 
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Page page = (Page) node.getUserObject();
				this.previewPanel.setPage(page);		
				setCursor(Cursor.getDefaultCursor());
			} 
			else
			{
				this.previewPanel.setPage(null);
			}

			this.previewPanel.invalidate();
			this.previewPanel.repaint();

			// Two more rules decide the button: the selected node must not be a category, and the
			// node selected in the project's navigator tree must not be the album itself.
			if (isPage)
			{
				AlbumWindow am = this.appWindow.getNavigator();
				TreePath treePath = am.getTree().getSelectionPath();
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)treePath.getLastPathComponent();
				ProjNodeTransferable proj = (ProjNodeTransferable)dmtn.getUserObject();
				Page targetPage = proj.getNode();
				
				if (node.getUserObject() instanceof Category)
				{
					isPage = false;
				}
				else if (targetPage instanceof Album)
				{
					isPage = false;
				}
			}
		}
		// Only the lead selection path from getSelectionPath decides the button, even when several
		// pages are selected.
		importButton.setEnabled(isPage);
	}
	
	/**
	 * Imports each selected leaf page under the navigator's current page; nodes that allow
	 * children (categories) and nodes holding a String (already imported) are skipped.
	 */
	public final void perform()
	{					
		TreePath[] selectedPaths = pageTree.getSelectionPaths();
		
		if (afterCurrentRadio.isSelected())
		{
			// Reverse order so that inserting each page at the same position leaves them in
			// selection order; with A, B, C selected, C goes in first, then B before it, then A.
			for (int i = selectedPaths.length - 1; i >= 0; i--)
			{
				TreePath path = selectedPaths[i];

				if (path != null)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

					if (node.getAllowsChildren())
					{
						continue;
					}
					else if (node.getUserObject() instanceof String)
					{
						continue;
					}
					else
					{
						AlbumWindow am = this.appWindow.getNavigator();
						// The target is read for each node, and its ancestors are expanded so the
						// inserted pages are visible in the navigator.
						Page targetPage = am.getController().getCurrentPage();
						expandAncestors(targetPage);
						importNode(targetPage, node);
					}
				}
			}
		}
		else
		{
			// Appending at the end keeps selection order when walking forward.
			for (int i = 0; i < selectedPaths.length; i++)
			{
				TreePath path = selectedPaths[i];

				if (path != null)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

					if (node.getAllowsChildren())
					{
						continue;
					}
					else if (node.getUserObject() instanceof String)
					{
						continue;
					}
					else
					{
						AlbumWindow am = this.appWindow.getNavigator();
						Page targetPage = am.getController().getCurrentPage();
						expandAncestors(targetPage);
						importNode(targetPage, node);
					}
				}
			}	
		}		
	}
	
	/**
	 * Marks p and every ancestor that has a parent as expanded; the top page, whose parent is
	 * null, is left unchanged and a null p does nothing.
	 */
	private static void expandAncestors(Page p)
	{		
		while(p != null && p.getParent() != null)
		{
			p.setExpanded(true);
			p = p.getParent();
		}
	}
	
	/**
	 * Moves one tree page under targetPage and into the palette after giving it a free ID, scaling
	 * its items and copying its media.
	 */
	private void importNode(Page targetPage, DefaultMutableTreeNode node)
	{
		try
		{
			DefaultMutableTreeNode importNode;
			if (!node.getAllowsChildren())
			{					
				Page2 p = (Page2) node.getUserObject();								
				importNode = node;
				// Swapping the page for its title detaches it from the tree, so the node is
				// treated as already imported from now on.
				importNode.setUserObject(p.getTitle()); // no longer a reference to p

				PageTableOps palette = appWindow.getPalette();

				p.setExpanded(true);
				p.imported = true;
				p.setParent(targetPage);
				
				String id = p.getAttribute("id");
				Hashtable aliases = appWindow.getProjectState().project.getIds();

				// An ID already used in the project is replaced by nextId; the resulting ID, new
				// or unchanged, is then registered so later pages of the same run see it as taken.
				if (aliases.containsKey(id))
				{
					id = appWindow.getProjectState().project.nextId();
					p.setAttribute("id", id);
				}									
				appWindow.getProjectState().project.registerId(id);
				
				// Scaling runs only when importPages set a factor other than 1.
				if (scale != 1)
				{
					Page p2 = p;
					scaleObjects(p2);
				}
				
				// Stays set once any page of this import links to other pages.
				hasPageLinks = hasPageLinks || containsPageLink(p);
				
				sourceProject.importMedia(p, loadedAlbum);

				if (afterCurrentRadio.isSelected())
				{
					// The position is one past the palette's selected row, and the same index goes
					// to the target page and the palette so both lists stay aligned.
					int selected = palette.getList().getSelectedIndex() + 1;
					targetPage.insertPage(p, selected);
					palette.insertPage(p, selected);
				}
				else
				{
					targetPage.addPage(p);
					palette.addPage(p);
				}
			}
		}
		catch (ClassCastException e)
		{
			// A user object that is not a Page2 fails the cast; that page is skipped and only a
			// message is printed.
			System.err.println("Tried to import an already imported page.");
		}
	}
		
	/** checks the page's items for links to other pages */
	private boolean containsPageLink(Page p)
	{
		boolean found = false;
				
		List children = p.items;
		
		for (Iterator iter = children.iterator(); iter.hasNext();)
		{
			Item item = (Item) iter.next();
			
			if (item instanceof LinkItem)
			{
				// Only link items whose type attribute equals 2 count; groups are searched
				// recursively, and the first hit ends the scan.
				int linkType = item.getIntAttribute("type");
				if (linkType == 2) 
				{
					found = true;
					break;
				}				
			} 
			else if(item instanceof GroupObject)
			{
				GroupObject go = (GroupObject)item;
				found = containsLinkedElement(go);
				if (found)
				{
					break;
				}
			}
		}
		
		return found;
	}
	
	/** scans a group object for links to other pages */
	private boolean containsLinkedElement(GroupObject go) 
	{
		boolean found = false;
		
		List children = go.children;
		// Iterates an array copy of the children and stops as soon as a matching link is found.
		Object[] objects = children.toArray();
		
		for (int i = 0; (i < objects.length) && (!found); i++)
		{
			Item o = (Item) objects[i];
			if (o instanceof LinkItem)
			{
				LinkItem li = (LinkItem)o;
				int linkType = li.getIntAttribute("type");
				if (linkType == 2)
				{
					found = true;
				}
			}
			else if(o instanceof GroupObject)
			{
				GroupObject ngo = (GroupObject)o;
				// Nested groups are searched recursively, one call per level of nesting.
				found = containsLinkedElement(ngo);
			}
		}
		
		return found;
	}
	
	/**
	 * Multiplies each top-level item's x, y, width and height by scale, rounding each; background
	 * and group objects keep their bounds and items inside groups are not visited. With scale
	 * 0.75, bounds (100, 40, 333, 200) become (75, 30, 250, 150).
	 */
	private void scaleObjects(Page p) 
	{
		List children = p.items;
		for (Iterator iter = children.iterator(); iter.hasNext();)
		{
			Item item = (Item) iter.next();
			
			if ((item instanceof BackgroundObject) || (item instanceof GroupObject))
			{
				continue;
			}
			Rectangle bounds = item.getBounds();
			bounds.x = Math.round(bounds.x * scale);
			bounds.y = Math.round(bounds.y * scale);
			bounds.width = Math.round(bounds.width * scale);
			bounds.height = Math.round(bounds.height * scale);
			item.setBounds(bounds);
		}		
	}

	/**
	 * Add all Pages to the provided DefaultMutableTreeNode.  Recursively scans
	 * for categories to build nested JTree.
	 */
	private void addTreeNodes(Page parentPage, DefaultMutableTreeNode parentNode)
	{
		Page page;
		DefaultMutableTreeNode node;

		List children = parentPage.children;

		Iterator iter = children.iterator();

		while (iter.hasNext())
		{
			page = (Page) iter.next();

			if (page instanceof Category)
			{
				// Each node is built with the title and then given the page itself as user object;
				// children that are neither Category nor Page2 are left out of the tree.
				node = new DefaultMutableTreeNode(page.getTitle());
				// Category nodes allow children, which perform and importPages use to skip them.
				node.setAllowsChildren(true);

				node.setUserObject(page);
				parentNode.add(node);
				addTreeNodes(page, node);
			}
			else if (page instanceof Page2)
			{
				node = new DefaultMutableTreeNode (page.getTitle());
				node.setAllowsChildren(false);

				node.setUserObject(page);
				parentNode.add(node);
			}
		}
	}

	/**
	 * Returns false when any ancestor node holding a Page reports isEnabled false; the node itself
	 * is not checked and non-Page user objects are passed over. A page under a disabled category
	 * gives false even when the page itself is enabled.
	 */
	boolean isAncestorEnabled(DefaultMutableTreeNode parent)
	{
		boolean enabled = true;
		DefaultMutableTreeNode original = parent;
		parent = (DefaultMutableTreeNode)original.getParent();
		if (parent != null)
		{
			Object o = parent.getUserObject();
			if (o instanceof Page)
			{
				Page page = (Page)o;
				enabled = page.isEnabled();
			}
			
			if(enabled)
				enabled = isAncestorEnabled(parent);
		}
		return enabled;
	}

	/**
	 * Imports the selected pages, asking first whether pages of a different
	 * shape should be scaled and, when enabled, reporting page ID conflicts.
	 */
	static void importPages(ImportPageDialog dialog)
	{
		int ms = PageLayout.getSizeMode();
		int ms2 = 0;
		// Same shape codes as chooseAlbum: square is 1, portrait is 2, anything else 0.
		if (dialog.loadedAlbum.isShape("square"))
		{
			ms2 = 1;
		}
		else if (dialog.loadedAlbum.isShape("portrait"))
		{
			ms2 = 2;
		}
		boolean proceed = true;
		// Both shared fields are reset so nothing carries over from an earlier run.
		dialog.hasPageLinks = false;
		dialog.scale = 1f;
		// When the shapes differ the user must confirm scaling; declining cancels the whole
		// import.
		if (ms2 != ms)
		{
			OptionalConfirmDialog confirm = new OptionalConfirmDialog(dialog, Messages.getMessage("ImportDifferentShapeMsg"), "importDifferentShapeKey");
			if (confirm.confirmed)
			{
				int canvasWidth = dialog.loadedAlbum.getIntAttribute("canvasWidth");
				// The factor is the layout's scaled width over the album's canvas width, capped at
				// 1 so pages only shrink; 600 over 800 gives 0.75, while 1000 over 800 is capped
				// to 1.
				dialog.scale = (float) PageLayout.scaledWidth / canvasWidth;
				if (dialog.scale > 1f)
				{
					dialog.scale = 1f;
				}
			}
			else
			{
				proceed = false;
			}
		}
		if (proceed)
		{
			// Only in developer mode are the selected pages checked for IDs already in the
			// project; a conflict asks for confirmation, otherwise an all-clear is shown.
			// importNode still renumbers conflicting IDs.
			if (AppContext.mainWindow.isDeveloperMode())
			{
				Hashtable aliases = dialog.appWindow.getProjectState().project.getIds();
				TreePath[] selectedPaths = dialog.pageTree.getSelectionPaths();
				boolean conflict = false;
				for (int i = 0; i < selectedPaths.length; i++)
				{
					TreePath path = selectedPaths[i];
					if (path != null)
					{
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
						if (!node.getAllowsChildren() && !(node.getUserObject() instanceof String))
						{
							Page2 page = (Page2) node.getUserObject();
							if (aliases.containsKey(page.getAttribute("id")))
							{
								conflict = true;
								break;
							}
						}
					}
				}
				if (conflict)
				{
					int answer = JOptionPane.showConfirmDialog(dialog, "There are conflicting page IDs on the pages you're importing.\nDo you want to continue?", "Page ID Conflicts!", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (answer != JOptionPane.YES_OPTION)
					{
						return;
					}
				}
				else
				{
					JOptionPane.showMessageDialog(dialog, "There are no conflicting page IDs on the pages being imported.\nAll clear to proceed normally.");
				}
			}
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			dialog.progressDialog.start();
			// Re-evaluates the button and preview against the tree's current selection.
			dialog.updateImportButton();
			dialog.setCursor(Cursor.getDefaultCursor());
			dialog.imported = true;
			dialog.appWindow.getNavigator().setModified(true);
			// The page-link warning appears at most once per run.
			if (dialog.hasPageLinks)
			{
				JOptionPane.showMessageDialog(dialog, Messages.getMessage("ImportPageLinkWarning"), Messages.getMessage("ImportPageLink"), JOptionPane.WARNING_MESSAGE);
			}
		}
	}
}

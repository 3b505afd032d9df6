package com.gallarel.framework;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.CloseAction;
import com.gallarel.actions.UndoAction;
import com.gallarel.actions.ZoomMenuAction;
import com.gallarel.dialogs.ImportPageDialog;
import com.gallarel.dialogs.PrintSetupDialog;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ZoomMode;
import com.gallarel.editor.actions.RedoAction;
import com.gallarel.events.EventType;
import com.gallarel.folders.FolderListener;
import com.gallarel.folders.FolderSelection;
import com.gallarel.framework.editors.ComboEditor;
import com.gallarel.framework.editors.ObjectPanel;
import com.gallarel.framework.ui.ContentsView;
import com.gallarel.framework.ui.LoadingGlassPane;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.model.Album;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorCheckDialog;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.ResourceInjector;

/**
 * The editor's main frame: menus, toolbar, canvas, page strip and panes are built by the
 * subclass (createMenus, createContent); this class owns them, routes the menu commands to the
 * ProjectController and tells the folder listeners about album events.
 */
public abstract class MainWindow extends AppContext
		implements EventDispatcher, ActionListener, MouseListener, TreeSelectionListener
{
	static Logger log = Logger.getLogger(MainWindow.class);

	protected Toolkit toolkit;

	/** The album controller, made last by createContent. */
	public ProjectController project;

	/** Height of the menu bar, read when the window is first shown. */
	int headerOffset;

	// menus
	protected JMenuBar menuBar;
	protected JMenu fileMenu, editMenu, arrangeMenu, insertMenu, viewMenu, checkAlbumMenu, finalizeMenu,
			helpMenu, recentMenu, shareMenu, alignMenu, guidesMenu, backgroundMenu, windowMenu;

	// menu items
	protected JMenuItem newProjectItem, openProjectItem, closeProjectItem, saveProjectItem, saveAsItem,
			saveAutoPageItem, printItem, renameAlbumItem, findAlbumsItem, backupItem, restoreItem,
			exitItem, printSetupItem, printerItem, undoItem, redoItem, cutItem, copyItem,
			pasteItem, clearItem, deleteKeyItem, showEditorItem, deleteItem,
			lockObjectItem, unlockObjectsItem, deleteShadowItem, deletePageItem, deleteCategoryItem, findReplaceItem,
			pagePropsItem, albumPropsItem, albumShapeItem, preferencesItem, toFrontItem, sendToBackItem,
			forwardItem, backwardItem, groupItem, ungroupItem, selectAllItem, selectAllEmbellishmentsItem,
			textureMenuItem, paperMenuItem, quickMixItem, addSectionItem, newPageItem, insertDuplicateItem,
			insertMirroredItem, addQuickMixItem, importPageItem, duplicatePageItem, addEmbellishmentItem, addTextItem,
			addVideoItem, addLinkItem, addMusicItem, previewItem, maximizeCanvasItem,
			trimRemoveItem, checkPageItem, analyzeItem, spellCheckItem, checkAlbumItem, checkSpellingItem,
			finalizePrintItem, shareCdItem, sharePhotoItem, shareDvdItem, shareBookItem, shareMovieItem,
			shareIpodItem, shareJpegItem, shareCardItem, shareCalendarItem, helpItem, updatesItem,
			userGuideItem, sendBackwardItem, websiteItem, aboutItem;

	protected JRadioButtonMenuItem snapToGridRadio, showGridItem, showRulersItem, trimLargeBookItem,
			trimSmallBookItem, trim8x10Item, trim5x7Item, trim4x6Item, trimA4Item, trimTvSafeAreaItem,
			lockPageItem;

	// toolbar
	protected JButton newButton, openButton, saveButton, previewButton, printButton, cutButton,
			copyButton, pasteButton, deleteButton, spellCheckButton, undoButton, redoButton,
			sectionButton, newPageButton, duplicatePageButton, textButton, embellishmentButton, shapeButton,
			videoButton, linkButton, musicButton, layerOrderButton, alignButton, helpButton;

	protected JToggleButton gridToggle, rulerToggle;

	/** Image shown at the right end of the toolbar, if any. */
	protected BufferedImage brandingImage;

	// panes
	protected JPanel bottomPanel, headerPanel;
	protected JScrollPane canvasScrollPane;
	protected RulerPanel columnHeader, rowHeader;
	protected PageCanvas pageCanvas;
	protected ContentsView projectTree;
	protected AbstractEditPanel contextMenuHelper;
	protected FillGauge statusBar;
	protected JLabel statusLabel;
	protected PageTable floatingTools;
	protected MusicBarPanel frameManager;
	protected AppDesktopPane desktopPane;

	private AlbumWindow navigator;
	/** The canvas made with the window; page frames opened on the desktop have their own. */
	private PageCanvas mainCanvas;
	private final UndoHistory undoManager = new UndoHistory();
	private final UndoableEditSupport undoSupport = new UndoableEditSupport();
	private final EventListenerList folderListeners = new EventListenerList();
	private boolean busy;
	private boolean cacheEnabled;

	/**
	 * Builds the whole window: menus, then content; starts QuickTime on its own thread.
	 */
	protected MainWindow()
	{
		super();
		setTitle(Messages.getString("AppName"));
		toolkit = getToolkit();
		undoSupport.addUndoableEditListener(undoManager);
		String useCache = Preferences2.getInstance().get("UseCache");
		cacheEnabled = useCache == null || Boolean.valueOf(useCache).booleanValue();
		// the grid settings kept by the Preferences dialog; the menus below show them
		String grid = Preferences2.getInstance().get("GridSize");
		if (grid != null)
		{
			PageCanvas.gridSize = Integer.parseInt(grid);
		}
		if ((grid = Preferences2.getInstance().get("ShowGrid")) != null)
		{
			PageCanvas.gridVisible = Boolean.valueOf(grid).booleanValue();
		}
		if ((grid = Preferences2.getInstance().get("SnapToGrid")) != null)
		{
			PageCanvas.snapEnabled = Boolean.valueOf(grid).booleanValue();
			PageCanvas.snapToGrid = PageCanvas.snapEnabled;
		}

		Thread qt = new Thread(new QuicktimeInitTask(this));
		qt.start();

		try
		{
			ResourceInjector.get("images").inject(new Object[] { this });
		}
		catch (Exception ex)
		{
			ErrorReporter.warn(ex);
		}

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseHandler(this));
		addComponentListener(new MenuBarHeightListener(this));
		getContentPane().setLayout(new BorderLayout());

		createMenus();
		createContent();
		refreshUndoRedo();
		mainCanvas = pageCanvas;
		setMenuEnabled(isCanvasMaximized());

		KeyShortcutHandler keys = new KeyShortcutHandler(this);
		addKeyListener(keys);
		pageCanvas.addKeyListener(keys);
		pageCanvas.addMouseMotionListener(new MouseCoordinateListener(this));

		if (AppUtil.isMac())
		{
			try
			{
				Method m = ProjectController.class.getMethod("handleOSXRequest",
						new Class[] { OSXAdapter.OSX_REQUEST_TYPE.class, File.class });
				Registry.registerHandlers(project, m);
			}
			catch (Exception e)
			{
				ErrorReporter.warn(e);
			}
		}

		Dimension screen = toolkit.getScreenSize();
		setSize(Math.min(1024, screen.width), Math.min(768, screen.height - 30));
		setLocationRelativeTo(null);

		// reachable through the AppContext references once it is complete
		AppContext.setWindow(this);
	}

	/** Builds the menu bar. */
	public abstract void createMenus();

	/** Builds the File menu items. */
	public abstract void updateMenus();

	/** Builds the panes, toolbar, canvas and controller. */
	public abstract void createContent();

	/**
	 * Makes a toolbar button for the action of the given class: icon only, flat, with the given
	 * margin.
	 */
	protected JButton createToolButton(Class actionClass, Insets margin)
	{
		Action action = ActionFactory.getAction(actionClass);
		JButton button = new JButton();
		button.putClientProperty("hideActionText", Boolean.TRUE);
		button.setAction(action);
		Icon icon = (Icon) action.getValue("SwingLargeIconKey");
		if (icon != null)
		{
			button.setIcon(icon);
		}
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setRequestFocusEnabled(false);
		button.setMargin(margin);
		button.addMouseListener(this);
		return button;
	}

	/**
	 * Removes the icons of the popup's menu items (Mac menus show no icons).
	 */
	protected void stripPopupIcons(JPopupMenu popup)
	{
		Component[] items = popup.getComponents();
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] instanceof JMenuItem)
			{
				((JMenuItem) items[i]).setIcon(null);
			}
		}
	}

	/**
	 * Prepares the window before the start arguments are handled: an empty canvas, the edit panel
	 * on its default pane and the menus for no album.
	 */
	public void prepareWindow()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				contextMenuHelper.showObjectPane(null);
				validateState();
			}
		});
	}

	/**
	 * Shows the starting-point dialog over the window.
	 */
	public void showStartupScreen()
	{
		showSearch();
	}

	/**
	 * Ends the program through the controller, which asks to save an unsaved album first.
	 */
	public void exitApp()
	{
		project.saveProject();
	}

	/**
	 * Registers a listener for the album events.
	 */
	public void fireEvent(FolderListener listener)
	{
		folderListeners.add(FolderListener.class, listener);
	}

	/**
	 * Tells the folder listeners about an album event.
	 */
	public void fireEvent(EventType type)
	{
		FolderListener[] listeners = (FolderListener[]) folderListeners
				.getListeners(FolderListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			switch (type)
			{
			case CLOSED:
				listeners[i].onClear();
				break;
			case OPENED:
				listeners[i].onReload();
				break;
			case NEW:
				listeners[i].onFolderChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Tells the folder listeners that files were added from a folder, shown with a file filter
	 * (null keeps the current one).
	 */
	public void fireEventWithFilter(EventType type, String path, FileFilter filter)
	{
		FolderListener[] listeners = (FolderListener[]) folderListeners
				.getListeners(FolderListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].onSelection(new FolderSelection(path, filter));
		}
	}

	/**
	 * Routes the menu commands to the ProjectController method (or canvas call) doing the job.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		Object source = e.getSource();
		if (cmd == null)
		{
			return;
		}

		// recent albums: the command is the stored album path
		if (source instanceof JMenuItem && recentMenu != null
				&& ((JMenuItem) source).getParent() == recentMenu.getPopupMenu())
		{
			if (ActionFactory.getAction(CloseAction.class).perform() != JOptionPane.CANCEL_OPTION)
			{
				project.openProject(new File(cmd));
			}
			return;
		}

		// trim guides: "<Guides menu title>.<size>"
		if (guidesMenu != null && cmd.startsWith(guidesMenu.getText() + "."))
		{
			project.setTrimMode(cmd);
			return;
		}

		// File menu
		if (cmd.equals(Messages.getString("Item_SaveAs")))
		{
			project.saveProjectAs();
		}
		else if (cmd.equals(Messages.getString("Item_SaveAutoPage")))
		{
			project.saveAsPageTemplate();
		}
		else if (cmd.equals(Messages.getString("Item_PrintSetup"))
				|| cmd.equals(Messages.getString("Item_PageSetup")))
		{
			PrintSetupDialog.showPageSetup();
		}
		else if (cmd.equals(Messages.getString("dialog.print.button.printer")))
		{
			PrintSetupDialog.choosePrinter();
		}
		else if (cmd.equals(Messages.getString("Item_Backup")))
		{
			project.backupProject();
		}
		else if (cmd.equals(Messages.getString("Item_Restore")))
		{
			project.restoreBackup();
		}
		else if (cmd.equals(Messages.getString("Item_Exit")))
		{
			exitApp();
		}
		// Edit menu
		else if (cmd.equals(Messages.getString("Item_Clear")))
		{
			project.refreshCanvas();
			refresh();
		}
		else if (cmd.equals(Messages.getString("Item_Editor")))
		{
			project.editObjectLater(pageCanvas.getSelectedObject());
		}
		else if (cmd.equals(Messages.getString("Item_LockObj")))
		{
			project.deselectAll();
		}
		else if (cmd.equals(Messages.getString("Item_UnlockObjs")))
		{
			project.unlockPageObjects();
		}
		else if (cmd.equals(Messages.getString("Item_DeleteShadow")))
		{
			project.removeAllShadows();
		}
		else if (cmd.equals(Messages.getString("Item_DeletePage")))
		{
			project.deleteSelectedSlide();
		}
		else if (cmd.equals(Messages.getString("Item_DeleteCategory")))
		{
			project.deleteSections();
		}
		else if (cmd.equals(Messages.getString("Item_FindReplace")))
		{
			project.showFindReplace();
		}
		else if (cmd.equals(Messages.getString("Item_PageProps")))
		{
			project.editPage();
		}
		else if (cmd.equals(Messages.getString("Item_AlbumProps")))
		{
			project.applyDialogSettings();
		}
		else if (cmd.equals(Messages.getString("Item_AlbumShape")))
		{
			// the shapes AlbumDialog offers, in PageLayout's size modes: 0 landscape, 1 square, 2 portrait
			Object[] shapes = { Messages.getString("Dir_Landscape"), Messages.getString("Dir_Square"),
					Messages.getString("Dir_Portrait") };
			int mode = JOptionPane.showOptionDialog(this, Messages.getString("AlbumShapeLbl"),
					Messages.getString("AppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, shapes, shapes[PageLayout.getSizeMode()]);
			if (mode >= 0)
			{
				// as creating and opening an album set the page-size mode
				project.project.setBooleanProperty("square", mode == 1);
				project.project.setBooleanProperty("portrait", mode == 2);
				PageLayout.setSizeMode(mode);
				project.project.setProperty("canvasWidth", PageLayout.scaledWidth);
				getPalette().getList().setFixedCellWidth(PageLayout.thumbHeight);
				pageCanvas.resetView();
				Page2.releaseRenderer();
				ActionFactory.getAction(ZoomMenuAction.class).perform();
				project.dirty = true;
			}
		}
		else if (cmd.equals(Messages.getString("Preferences")))
		{
			project.showUpgradeDialog();
		}
		// Arrange menu
		else if (cmd.equals(Messages.getString("Item_Group")))
		{
			project.groupSelectedObjects();
		}
		else if (cmd.equals(Messages.getString("Item_Ungroup")))
		{
			project.ungroupSelectedObjects();
		}
		else if (cmd.equals(Messages.getString("Item_SelectAll")))
		{
			// selectEmbellishments selects every object but theme elements
			pageCanvas.selectEmbellishments();
			pageCanvas.repaint();
		}
		else if (cmd.equals(Messages.getString("Item_SelectAllEmbellishments")))
		{
			// selectAll selects only the embellishments
			pageCanvas.selectAll();
			pageCanvas.repaint();
		}
		else if (cmd.equals(Messages.getString("Dir_Texture"))
				|| cmd.equals(Messages.getString("Dir_Paper")))
		{
			((ObjectPanel) contextMenuHelper.backgroundObjPanel).browseDirectory(e, cmd);
		}
		else if (cmd.equals(Messages.getString("QuickMix")))
		{
			((ObjectPanel) contextMenuHelper.backgroundObjPanel).browseDirectory(e,
					Messages.getString("Dir_QuickMix"));
		}
		// Insert menu
		else if (cmd.equals("Insert Duplicate Page"))
		{
			if (project.duplicatePage(null) != null)
			{
				project.dirty = true;
			}
		}
		else if (cmd.equals("Insert Duplicate Page Mirrored"))
		{
			project.mirrorPage();
		}
		else if (cmd.equals(Messages.getString("Item_AddQuickMix")))
		{
			project.showProjectProperties();
		}
		else if (cmd.equals(Messages.getString("Item_ImportPage")))
		{
			if (project.project != null)
			{
				ImportPageDialog dlg = new ImportPageDialog(this, project.project.files, this);
				dlg.setLocationRelativeTo(this);
				dlg.setVisible(true);
			}
		}
		// View menu and grid toggle
		else if (cmd.equals(Messages.getString("Item_ShowGrid")))
		{
			boolean on = ((AbstractButton) source).isSelected();
			PageCanvas.gridVisible = on;
			setGridVisible(on);
		}
		else if (cmd.equals(Messages.getString("Item_SnapToGrid")))
		{
			PageCanvas.snapEnabled = snapToGridRadio.isSelected();
			// the menu item shows PageCanvas.snapToGrid (MainFrame), which the nudge steps read
			PageCanvas.snapToGrid = snapToGridRadio.isSelected();
		}
		// Check menu
		else if (cmd.equals(Messages.getString("Item_Check_Page")))
		{
			project.showErrorLog();
		}
		else if (cmd.equals(Messages.getString("Item_Analyze"))
				|| cmd.equals(Messages.getString("Item_Check_Album")))
		{
			if (project.project != null)
			{
				ErrorCheckDialog dlg = new ErrorCheckDialog(this, project.project);
				dlg.display();
			}
		}
		else if (cmd.equals(Messages.getString("Item_LockPage")))
		{
			project.toggleLockSelected();
		}
		// Finalize menu: the share dialog opened on the matching option
		else if (cmd.equals(Messages.getString("Item_Share_Jpeg")))
		{
			project.showExportDialog(13);
		}
		else if (cmd.equals(Messages.getString("Item_Share_Book")))
		{
			project.showExportDialog(5);
		}
		else if (cmd.equals(Messages.getString("Item_Share_Card")))
		{
			project.showExportDialog(14);
		}
		else if (cmd.equals(Messages.getString("Item_Share_Calendar")))
		{
			project.showExportDialog(15);
		}
		else if (cmd.equals(Messages.getString("Item_Share_CD")))
		{
			project.showExportDialog(2);
		}
		else if (cmd.equals(Messages.getString("Item_Share_Movie")))
		{
			project.showExportDialog(10);
		}
		else if (cmd.equals(Messages.getString("Item_Share_iPod")))
		{
			project.showExportDialog(12);
		}
		else if (cmd.equals(Messages.getString("Item_Share_DVD")))
		{
			project.showExportDialog(4);
		}
		// Help menu
		else if (cmd.equals(Messages.getString("Item_Updates")))
		{
			project.checkForUpdates();
		}
		else if (cmd.equals(Messages.getString("Item_UserGuide")))
		{
			ProjectController.openUserGuide();
		}
		else if (cmd.equals(Messages.getString("Item_Register")))
		{
			project.registerOnline();
		}
		else if (source == websiteItem)
		{
			ProjectController.openWebsite();
		}
		else if (source == aboutItem)
		{
			project.showStartupDialog();
		}
	}

	/**
	 * Marks the Guides item of the chosen trim: the item sending command is selected unless the
	 * trim is off (mode 0), in which case no guide item stays selected.
	 */
	public void updateTrimMenu(int mode, String command)
	{
		JRadioButtonMenuItem[] guides = { trimLargeBookItem, trimSmallBookItem, trim8x10Item, trim5x7Item,
				trim4x6Item, trimA4Item, trimTvSafeAreaItem };
		for (int i = 0; i < guides.length; i++)
		{
			guides[i].setSelected(mode != 0 && guides[i].getActionCommand().equals(command));
		}
	}

	/** The text pane of the edit panel. */
	public ComboEditor getEditorPanel()
	{
		return (ComboEditor) contextMenuHelper.textObjPanel;
	}

	/** The edit panel, whose panes show the selected object. */
	public AbstractEditPanel getObjectPanel()
	{
		return contextMenuHelper;
	}

	/** The Finalize (share) menu. */
	public JMenu getShareMenu()
	{
		return finalizeMenu;
	}

	public void mouseClicked(MouseEvent e)
	{
		Object source = e.getSource();
		if (source instanceof Component && "Branding".equals(((Component) source).getName()))
		{
			ProjectController.openWebsite();
		}
		else if (source == projectTree && e.getClickCount() == 2 && projectTree.getSelectionPath() != null)
		{
			project.editSectionProperties((DefaultMutableTreeNode) projectTree
					.getSelectionPath().getLastPathComponent());
		}
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	/** Toolbar buttons show their background while the mouse is over them. */
	public void mouseEntered(MouseEvent e)
	{
		if (e.getSource() instanceof AbstractButton)
		{
			((AbstractButton) e.getSource()).setContentAreaFilled(true);
		}
	}

	/** Toggles keep their background only while selected. */
	public void mouseExited(MouseEvent e)
	{
		if (e.getSource() instanceof AbstractButton)
		{
			AbstractButton b = (AbstractButton) e.getSource();
			b.setContentAreaFilled(b instanceof JToggleButton && b.isSelected());
		}
	}

	/**
	 * A section chosen in the contents tree is shown in the page strip.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		if (navigator != null && !navigator.isListening())
		{
			return;
		}
		ProjNodeTransferable node = getNavigator().getSelectedNode();
		if (node != null && project != null)
		{
			Page page = node.getNode();
			// the album itself (selected after Delete Section) shows its first section
			if (page instanceof Album && !page.children.isEmpty())
			{
				page = (Page) page.children.get(0);
			}
			project.selectPage(page);
		}
	}

	// ProjectWindow

	public JFrame getMainFrame()
	{
		return this;
	}

	public JLabel getStatusLabel()
	{
		return statusLabel;
	}

	public PageCanvas getCanvas()
	{
		return pageCanvas;
	}

	/** The canvas of the window, made on first use. */
	public PageCanvas getThumbnails()
	{
		if (pageCanvas == null)
		{
			pageCanvas = new PageCanvas();
		}
		return pageCanvas;
	}

	public PageTableOps getPalette()
	{
		return floatingTools;
	}

	public AlbumWindow getNavigator()
	{
		if (navigator == null)
		{
			navigator = new AlbumWindow(projectTree, this);
		}
		return navigator;
	}

	public WorkspaceView getSettings()
	{
		return contextMenuHelper;
	}

	public UndoableEditSupport getUndoSupport()
	{
		return undoSupport;
	}

	public UndoableEditSupport getEditSupport()
	{
		return undoSupport;
	}

	public UndoHistory getUndoManager()
	{
		return undoManager;
	}

	public LayoutState getLayoutState()
	{
		return desktopPane;
	}

	/** Redraws the canvas after its objects changed. */
	public void refreshLayout()
	{
		if (pageCanvas != null)
		{
			pageCanvas.render();
		}
	}

	public void setCanvasBounds(int x, int y, int w, int h)
	{
		pageCanvas.setPreferredSize(new Dimension(w, h));
		pageCanvas.revalidate();
		canvasScrollPane.revalidate();
	}

	/** Deselects every object of the canvas. */
	public void clearSelection()
	{
		ArrayList selected = pageCanvas.getSelectedObjects();
		for (int i = selected.size() - 1; i >= 0; i--)
		{
			((Item) selected.get(i)).setSelected(false);
		}
		pageCanvas.repaint();
	}

	public boolean setWindowBounds(Rectangle bounds)
	{
		setBounds(bounds);
		return true;
	}

	public void showHelp()
	{
		ProjectController.openUserGuide();
	}

	public void showPreferences()
	{
		project.showUpgradeDialog();
	}

	public ProjectController getProjectState()
	{
		return project;
	}

	public boolean isDirty()
	{
		return project != null && project.dirty;
	}

	/** Turns the thumbnail cache on or off (Preferences "UseCache"). */
	public void setCacheEnabled(boolean enabled)
	{
		cacheEnabled = enabled;
	}

	/** Whether the thumbnail cache is used. */
	public boolean isCacheEnabled()
	{
		return cacheEnabled;
	}

	/** The horizontal (0) or vertical (1) ruler. */
	public RulerPanel getPageView(int x)
	{
		return x == 0 ? columnHeader : rowHeader;
	}

	public void refresh()
	{
		if (pageCanvas != null)
		{
			pageCanvas.repaint();
		}
	}

	public PageList getPageList()
	{
		return statusBar.pages;
	}

	public JMenu getFileMenu()
	{
		return fileMenu;
	}

	public JMenu getEditMenu()
	{
		return editMenu;
	}

	/** The File menu's list of recent albums. */
	public JMenu getRecentMenu()
	{
		return recentMenu;
	}

	/** Whether the canvas fills the window (true) or pages open in their own frames. */
	public boolean isCanvasMaximized()
	{
		String max = Preferences2.getInstance().get("CanvasMaximized");
		return max == null || Boolean.valueOf(max).booleanValue();
	}

	/** Opens the page in its own frame of the desktop. */
	public JInternalFrame openPageFrame(Page2 page)
	{
		JInternalFrame frame = desktopPane.openFrame(page);
		// a frame's own canvas is edited as the main one is: clicks select, keys run the shortcuts
		PageCanvas canvas = desktopPane.getCanvasFor(frame);
		new com.gallarel.framework.ui.FrameworkCleanup(canvas);
		canvas.addKeyListener(new KeyShortcutHandler(this));
		canvas.addMouseMotionListener(new MouseCoordinateListener(this));
		return frame;
	}

	public void setCanvas(PageCanvas canvas)
	{
		pageCanvas = canvas;
	}

	/** After an edit, undo or redo: refreshes Undo and Redo, then the window. */
	public void relayout()
	{
		refreshUndoRedo();
		validate();
		repaint();
	}

	/** Undo and Redo (menu items and toolbar buttons) are on only while the history allows them. */
	private void refreshUndoRedo()
	{
		ActionFactory.getAction(UndoAction.class).setEnabled(undoManager.canUndo());
		ActionFactory.getAction(RedoAction.class).setEnabled(undoManager.canRedo());
	}

	/** Shows the grid or not: toolbar toggle, View menu item and canvas. */
	public void setGridVisible(boolean visible)
	{
		gridToggle.setSelected(visible);
		gridToggle.setContentAreaFilled(visible);
		showGridItem.setSelected(visible);
		snapToGridRadio.setSelected(PageCanvas.snapToGrid);
		pageCanvas.refresh();
	}

	/** Flushes any editing in progress: text edited in place is stored in its object. */
	public void flush()
	{
		pageCanvas.commitEdits();
	}

	public Refreshable getController()
	{
		return frameManager;
	}

	public void setStatus(int level, String s)
	{
		statusLabel.setText(s);
	}

	public void repaintAll()
	{
		repaint();
		desktopPane.repaint();
	}

	/**
	 * Marks the window busy while the worker (started by the caller) runs; with showProgress the
	 * loading pane shows the label over the window. A null worker ends the busy state.
	 */
	public void runTask(boolean showProgress, String label, Thread worker)
	{
		if (worker == null)
		{
			busy = false;
			getDefaultView().setVisible(false);
			return;
		}
		busy = true;
		if (showProgress)
		{
			LoadingGlassPane pane = getDefaultView();
			pane.setMessage(label);
			pane.setThread(worker);
			pane.setVisible(true);
		}
		// the caller starts the worker (PageTable: task.start() right after)
	}

	public boolean isBusy()
	{
		return busy;
	}

	/** Whether a load task is running (the actions save, close, open and start nothing then). */
	public boolean isLoaded()
	{
		return busy;
	}

	/**
	 * Maximize (true): the window's canvas fills the canvas area. Restore (false): the page opens
	 * in its own frame of the desktop, which the Window menu arranges. The choice is kept in
	 * CanvasMaximized, which MainFrame reads at the next start.
	 */
	public void setMenuEnabled(boolean b)
	{
		Page page = pageCanvas.getCurrentPage();
		desktopPane.reset();
		if (b && pageCanvas != mainCanvas)
		{
			pageCanvas = mainCanvas;
			pageCanvas.setPage(page);
		}
		canvasScrollPane.setViewportView(b ? pageCanvas : desktopPane.getView());
		// the desktop is laid out first, so the frame fits it; no album, no frame
		canvasScrollPane.validate();
		if (!b && page != null)
		{
			desktopPane.openFrame(page, pageCanvas);
		}
		setRulersVisible(b && rulerToggle.isSelected());
		windowMenu.setEnabled(!b);
		maximizeCanvasItem.setText(Messages.getString(b ? "Item_RestoreCanvas" : "Item_MaximizeCanvas"));
		Preferences2.getInstance().set("CanvasMaximized", String.valueOf(b));
	}

	/** The ruler toggle of the toolbar. */
	public JToggleButton getRulerToggle()
	{
		return rulerToggle;
	}

	/** Shows the rulers around the canvas or hides them. */
	public void setRulersVisible(boolean b)
	{
		canvasScrollPane.getColumnHeader().setView(b ? columnHeader : null);
		canvasScrollPane.getRowHeader().setView(b ? rowHeader : null);
		canvasScrollPane.revalidate();
	}

	public abstract void showSearch();

	public abstract void saveProject();

	/** Fit-to-window zoom hides the scroll bars; a fixed zoom shows them as needed. */
	public void handleEvent(ZoomMode mode)
	{
		if (mode == ZoomMode.VARIABLE)
		{
			canvasScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			canvasScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		}
		else
		{
			canvasScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			canvasScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		pageCanvas.applySizeMode(mode);
		canvasScrollPane.revalidate();
	}

	/** Enables the album menus and buttons only while an album is open. */
	public void validateState()
	{
		boolean loaded = project != null && project.project != null;
		editMenu.setEnabled(loaded);
		arrangeMenu.setEnabled(loaded);
		insertMenu.setEnabled(loaded);
		viewMenu.setEnabled(loaded);
		checkAlbumMenu.setEnabled(loaded);
		finalizeMenu.setEnabled(loaded);
		saveProjectItem.setEnabled(loaded);
		saveAsItem.setEnabled(loaded);
		saveAutoPageItem.setEnabled(loaded);
		printSetupItem.setEnabled(loaded);
		ActionFactory.getAction(com.gallarel.actions.PrintAction.class).setEnabled(loaded);
		renameAlbumItem.setEnabled(loaded);
		backupItem.setEnabled(loaded);
		// the toolbar's album buttons follow the menus; New, Open and Help stay on, Undo and Redo follow the history
		for (AbstractButton button : new AbstractButton[] { saveButton, previewButton, cutButton, copyButton,
				pasteButton, deleteButton, spellCheckButton, sectionButton, newPageButton, duplicatePageButton, textButton,
				embellishmentButton, shapeButton, videoButton, linkButton, musicButton, layerOrderButton, alignButton,
				gridToggle, rulerToggle })
		{
			button.setEnabled(loaded);
		}
	}

	/** The loading pane shown over the window while a task runs. */
	public LoadingGlassPane getDefaultView()
	{
		if (!(getGlassPane() instanceof LoadingGlassPane))
		{
			setGlassPane(new LoadingGlassPane("", 14));
		}
		return (LoadingGlassPane) getGlassPane();
	}

	public JPanel getContentPanel()
	{
		return headerPanel;
	}

	/** Height of the menu bar. */
	public int getZoom()
	{
		return headerOffset;
	}

	/**
	 * The window's undo manager; edits posted to it go through the window's edit support, whose
	 * listener it is, so support listeners hear of them too.
	 */
	public final class UndoHistory extends UndoManager
	{
		public void postEdit(UndoableEdit edit)
		{
			undoSupport.postEdit(edit);
		}

		public synchronized boolean addEdit(UndoableEdit edit)
		{
			boolean added = super.addEdit(edit);
			refreshUndoRedo();
			return added;
		}

		public synchronized void discardAllEdits()
		{
			super.discardAllEdits();
			refreshUndoRedo();
		}
	}
}

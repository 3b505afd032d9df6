/*
 * Declares the contract through which collaborators reach the main window: its frame, status
 * label, canvases, palette, navigator, menus, page list, undo and edit support and factories, plus
 * operations for layout, refresh, selection, status messages, saving, zoom, menu state and
 * background tasks. It holds no state and prescribes no call order itself; each implementation
 * decides both. Several getters share a return type, so callers must pick by name: getCanvas and
 * getThumbnails both return PageCanvas, and getUndoSupport and getEditSupport both return
 * UndoableEditSupport.
 */
package com.gallarel.framework;

import com.gallarel.dialogs.DialogFactory;
import com.gallarel.framework.ui.LoadingGlassPane;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ZoomMode;
import com.gallarel.model.Page2;
import com.gallarel.preview.ToolbarBuilder;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

/**
 * Interface providing access to the most important features of the application to all collaborators.
 */
public interface ProjectWindow {

	/**
	 * 
	 * @return JFrame main frame
	 */
	public JFrame getMainFrame();

	public JLabel getStatusLabel();

	public PageCanvas getCanvas();

	public PageCanvas getThumbnails();

	public PageTableOps getPalette();

	public AlbumWindow getNavigator();

	public WorkspaceView getSettings();

	public UndoableEditSupport getUndoSupport();

	public LayoutState getLayoutState();

	public void refreshLayout();

	public void setCanvasBounds(int x, int y, int w, int h);

	public void clearSelection();

	public boolean setWindowBounds(Rectangle bounds);

	public void showHelp();

	public void showPreferences();

	public ProjectController getProjectState();

	public boolean isDirty();

	public void setCacheEnabled(boolean enabled);

	public RulerPanel getPageView(int x);

	public void refresh();

	public PageList getPageList();

	public JMenu getFileMenu();

	public JMenu getEditMenu();

	public void updateMenus();

	public boolean isCanvasMaximized();

	public JInternalFrame openPageFrame(Page2 page);

	public void setCanvas(PageCanvas canvas);

	public UndoManager getUndoManager();

	public void relayout();

	public void setGridVisible(boolean visible);

	/**
	 * Returns the same type as getUndoSupport; which object each one hands out is left to the
	 * implementation.
	 */
	public UndoableEditSupport getEditSupport();

	public void flush();

	public Refreshable getController();

	/**
	 * Write a status message.
	 * 
	 * @param s
	 *            - the status message.
	 */
	public void setStatus(int level, String s);

	public void repaintAll();

	public void runTask(boolean showProgress, String label, Thread worker);

	public boolean isBusy();

	public boolean isLoaded();

	public void setMenuEnabled(boolean b);

	public JToggleButton getRulerToggle();

	public void setRulersVisible(boolean b);

	public void showSearch();

	public void saveProject();

	public JMenu getRecentMenu();

	public void handleEvent(ZoomMode mode);

	public void validateState();

	public LoadingGlassPane getDefaultView();

	public JPanel getContentPanel();

	public int getZoom();

	public DialogFactory getExporter();

	public ToolbarBuilder getOptions();

	public ComponentFactory getCollectionModel();
	
}

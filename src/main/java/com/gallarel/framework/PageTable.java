package com.gallarel.framework;

import com.gallarel.dialogs.PageTemplateDialog;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.model.Album;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Represents a list of image thumbnails that correspond to the
 * sequence of pages in the currently selected section.
 * As the user selects a thumbnail, the selected page is shown
 * in the canvas.
 *
 */
public class PageTable extends JList
	implements PageTableOps, ActionListener, ListSelectionListener
{
	/// project that contains this section
	Album project;
	/// current section
	Page section;
	/// page index the action commands apply to
	int currentIndex;

	/**
	 * Entries start as Page2 objects and are replaced by ImageIcon thumbnails once one is built. A
	 * model position is the page's place in the strip, and ProjectFiles.indexOfPage maps it to an
	 * index in section.items.
	 */
	DefaultListModel pageModel;
	private PageTableMouseHandler mouseHandler;

    static Logger log = Logger.getLogger(PageTable.class);

	/**
	 * Creates a new page table.
	 */
	public PageTable() {
		// initialize the table
		super(new DefaultListModel());
		// A horizontal wrap with one visible row lays the thumbnails out as a single strip.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setVisibleRowCount(1);
		setFixedCellWidth(PageLayout.thumbHeight);
		setFixedCellHeight(48);
		// Together with the isFocusable override, this keeps the strip from taking keyboard input
		// away from the canvas.
		setFocusable(false);
		setCellRenderer(new PageNumberRenderer(this));
		((DefaultListCellRenderer)getCellRenderer()).setHorizontalAlignment(JLabel.CENTER);
		((DefaultListCellRenderer)getCellRenderer()).setVerticalAlignment(JLabel.TOP);
		pageModel = (DefaultListModel)getModel();
		addListSelectionListener(this);
		setRequestFocusEnabled(false);

		// customize colors
		setBackground(new Color(220,220,220));
		setSelectionBackground(new Color(67,137,212));

		// setup drag listeners
		PageListMover modelOps = new PageListMover(this, this);
		mouseHandler = new PageTableMouseHandler(modelOps);
		addMouseListener(mouseHandler);
		addMouseMotionListener (mouseHandler);
	}

	@Override
	public String getToolTipText(MouseEvent mv) {
		// translate cursor position into a JList location
		int index = locationToIndex(mv.getPoint());
		// locationToIndex returns -1 when the list is empty. Labels are 1-based, so index 2 shows
		// "Page 3".
		if (index > -1) {
			return "Page " + (index + 1);
		}
		return null;
	}

	/**
	 * Called to handle button events for the page table
	 */
	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();
		// Commands are matched against localized strings, so the buttons must be labelled with the
		// same Messages keys.
		if(cmd.equals(Messages.get("PageTbl_DeletePage"))) {
			deletePage(currentIndex);
		}
		else if(cmd.equals(Messages.get("PageTbl_InsertPageAfter"))) {
			// The new page takes currentIndex + 1, and the current page stays at currentIndex.
			insertNewPage(currentIndex + 1);
			updateThumbnail(currentIndex);
		}
		else if(cmd.equals(Messages.get("PageTbl_InsertPageBefore"))) {
	    	// The new page takes currentIndex, and the old page shifts to currentIndex + 1.
	    	insertNewPage(currentIndex);
	    	updateThumbnail(currentIndex + 1);
		}
		else if(cmd.equals(Messages.get("PageTbl_DuplicatePage"))) {
			BackgroundTask task = new PageLoadTask(this, this);
			// The task's thread is handed over before start() so the progress display can follow
			// it from the beginning.
			AppContext.app.runTask(true, Messages.get("PageTbl_DupeMessage"), task.getThread());
			task.start();
		}
		else if(cmd.equals(Messages.get("PageTbl_MirrorPage"))) {
			AppContext.app.getProjectState().mirrorPage();
		}
	}

	/**
	 * Called when the user selects a thumbnail.
	 */
	public void valueChanged(ListSelectionEvent evt) {
        log.debug("PageTable value changed..");
		
		int index = getSelectedIndex();
		
		// With nothing selected, the first page is used only when the SupportMultiSection
		// preference is "true".
		if (index < 0) {
			String val = Preferences2.getInstance().getString("SupportMultiSection");
			if (val != null && Boolean.valueOf(val)) {
				index = 0;
			}
		}

		// index is -1 when no thumbnail is selected
		if (index >= 0 && !evt.getValueIsAdjusting() && (section != null)) {

			// A change arriving while the mouse handler is active is flagged as pending for that
			// handler.
			if(mouseHandler.active) {
				mouseHandler.pending = true;
			}

			BackgroundTask task = new SelectionAction(this, this, evt);

			// show a dialog box so the user can see what's going on
			ProjectWindow frame = AppContext.app;
			Point p = frame.getContentPanel().getLocation();
			frame.getDefaultView().setLocation(p.x, p.y + frame.getZoom());
			Dimension d = frame.getCanvas().getParent().getSize();
			frame.getDefaultView().setSize(d);
			frame.getDefaultView().setMessage(Messages.get("PageTbl_ChangePage"));
			frame.getDefaultView().setThread(task.getThread());
			frame.getDefaultView().show();

			// The canvas selection is cleared, then the project is written under its own file name in
			// the temp dir. A failure is only logged, and the page change still goes ahead.
			if(frame.getProjectState().dirty) {
				frame.getCanvas().setSelectedObject((Item) null);
                log.debug("Writing fastSave backup file");
				Album p2 = frame.getProjectState().project;
				String dir = p2.files.getTempDir();
				File tempFile = new File(dir, frame.getProjectState().projectFile.getName());
				try {
					ProjectFiles.saveProject(p2, tempFile, false);
					frame.getCanvas().render();
				}
				catch(Exception e) {
					log.error("Error during fast-save", e);
				}
			}

			// The section is rebuilt before the task starts, so the task sees the rebuilt items.
			if (this.section.needsRefresh) {
				section.rebuild();
				section.needsRefresh = false;
			}
			
			task.start();
		}
	}

	/**
	 * Moves the given page to a new location.
	 * @param fromId page to move
	 * @param toId destination for fromId
	 */
	public final void movePage(int fromId, int toId) {
		// fromId and toId are strip positions. fromIndex and toIndex are section.items indices.
		int fromPos = fromId;
		int toPos = toId;
		int fromIndex = ProjectFiles.indexOfPage(section, fromId);
		int toIndex = ProjectFiles.indexOfPage(section, toId);
		
		// When both positions map to the same item, only the canvas is refreshed.
		if(fromIndex != toIndex) {
			Object obj = pageModel.getElementAt(fromId);
			Page2 p2 = (Page2)section.children.get(fromIndex);
			// The item is inserted before the old copy is removed. Moving 3 to 1 inserts at 1,
			// which pushes the old copy to 4, where it is removed. Moving 1 to 3 inserts at 4 and
			// then removes 1, so the item ends at 3.
			if(fromIndex > toIndex) {
				fromIndex++;
				fromPos++;
			} else {
				toIndex++;
				toPos++;
			}
			
			// move the live objects
			pageModel.insertElementAt(obj, toPos);
			pageModel.removeElementAt(fromPos);
			section.insertItem(p2, toIndex);
			section.removeItem(fromIndex);
			
			// update item indices
			renumberPages();
			
			// need to update layout state frames as well
			AppContext.app.getLayoutState().reorderFrames(fromId, toId);
			
			// update page table selection
			removeListSelectionListener(this);
			this.setSelectedIndex(toId);
			addListSelectionListener(this);
			AppContext.app.refreshLayout();
		}
		
		// display the current section in the canvas
		AppContext.app.getCanvas().setPage(this.section);

		if(log.isDebugEnabled()) {
			log.debug("Move page " + fromId + " to " + toId);
		}
	}
	
	public final void setSection(Page pi)	{
		section = pi;
		// A null section leaves the previous project in place.
		if(pi != null) {
			project = ProjectFiles.findProject(pi);
		}
	}

	/** 
	 * Updates the thumbnail of the selected page.
	 */
	public final void saveSelectedThumbnail() {
		int index = this.getSelectedIndex();
		if(index >= 0) {
			updateThumbnail(index);
		}
	}

	/**
	 * Appends a new page and generates it's thumbnail.
	 */
	public final int addPage(Page2 pi) {
		int pos = pageModel.getSize();
		pageModel.addElement(pi);
		renumberPages();
		// A page being rendered elsewhere shows its image file. Otherwise a thumbnail is
		// rendered, which needs imageDirty set.
		pi.imageDirty = true;
		if(pi.hasImage()) {
			loadThumbnail(pi, pos);
		} else {
			updateThumbnail(pos);
		}
		
		return pos;
	}

	/**
	 * Inserts a new page and generates it's thumbnail.
	 */
	public final void insertPage(Page2 pi, int pos) {
		pageModel.insertElementAt(pi, pos);
		renumberPages();
		pi.imageDirty = true;
		if(pi.hasImage()) {
			loadThumbnail(pi, pos);
		} else {
			updateThumbnail(pos);
		}
	}

	/**
	 * Updates the thumbnail for a given location.
	 */
	void updateThumbnail(int pos) {

		Page2 page = null;
		// A position past the section's items gives a null page. Nothing is rendered and the model
		// entry is kept.
		if(pos < section.children.size()) {
			int index = ProjectFiles.indexOfPage(section, pos);
			page = (Page2)section.children.get(index);
		}

		BufferedImage img = renderPageImage(page);
		if(img != null) {
			if (log.isDebugEnabled()) {
				log.debug("Saved column: " + pos + ", named: " + page.getName());
			}
			// Thumbnails are scaled to thumbWidth by 45, which fits inside the fixed 48-pixel cell
			// height.
			ImageIcon ico = new ImageIcon(img.getScaledInstance(PageLayout.thumbWidth,45,Image.SCALE_FAST));
			pageModel.set(pos, ico);
		}
	}

	/**
	 * Renders the page to an image, and saves it to disk.
	 * Returns the resulting image for use later.
	 */
	BufferedImage renderPageImage(Page2 page) {
		BufferedImage image = null;
		// Renders only when the page changed (under any of its dirty names) and is not being
		// rendered already. Each render goes to a free name (b.png, b1.png, ...) recorded as the
		// "pageimage" property, and the dirty state is cleared.
		if(page != null && page.isDirty() && !page.hasImage()) {
			String objDir = project.files.getObjectsDir();
			File url = new File(FileUtils.uniqueFilePath(objDir, "b.png"));
			
			page.setProperty("pageimage", url.getName());			
			image = page.exportImage(url.getAbsolutePath(), true);			
			page.setDirty(false);
		}
		return image;
	}

	/**
	 * Creates a thumbnail without regenerating it. Used
	 * while loading a project for faster loads.
	 */
	private void loadThumbnail(Page2 page, int pos) {
		String name = page.getProperty("pageimage");
		// Without a "pageimage" property or an existing file, the model entry keeps its current
		// value.
		if(name == null) return;

		String objDir = project.files.getObjectsDir();
		File url = new File(objDir, name);

		Image image = null;
		if(url.exists()) {
			image = Toolkit.getDefaultToolkit().createImage(url.getAbsolutePath());
		}
		
		if(image == null) return;
		
		image = image.getScaledInstance(PageLayout.thumbWidth,45,Image.SCALE_FAST);
		ImageIcon ico = new ImageIcon(image);
		pageModel.set(pos, ico);
	}

	/**
	 * Shows the album preview dialog.
	 */
	public final void showPageDialog() {
        AlbumPreviewDialog alb =
                new AlbumPreviewDialog(this, AppContext.app.getMainFrame());
        alb.open();
        alb.dispose();
	}

	/**
	 * Shows the album preview dialog in its alternate mode.
	 */
	public final void clearPages() {
        AlbumPreviewDialog alb =
                new AlbumPreviewDialog(this, AppContext.app.getMainFrame(), true);
        alb.open();
        alb.dispose();
	}

	/**
	 * Shows the preview rebuild dialog for the given section.
	 */
	public final void showSectionDialog(Page pi) {
		PreviewRebuildDialog sred = new PreviewRebuildDialog(this, AppContext.app.getMainFrame(), pi);
		sred.open();
        sred.dispose();
	}

	/**
	 * Prevents paint focus on the table, which keeps it from stealing
	 * keyboard input.
	 */
	@Override
	public boolean isFocusable() {
		return false;
	}

	/**
	 * Accessor for the current section object.
	 */
	public final Page getSection() {
		return section;
	}

	/**
	 * Delete the page at the given index.
	 * If the deleted page was visible, the previous page is shown.
	 */
	public final boolean deletePage(int index) {
		boolean result = false;
		
		// Deleting is refused while only one page remains, and also for a negative index. Both
		// cases show MsgDelLastSlide.
		if(index >= 0 && pageModel.size() > 1)	{
			PageCanvas canvas = AppContext.app.getCanvas();
			Page2 pi = canvas.getSection(index);
			if(pi != null) {
				String label = pi.getName();
				int retval = JOptionPane.showConfirmDialog(
					AppContext.app.getMainFrame(),
					MessageFormat.format(Messages.get("DeletePage"), label),
					MessageFormat.format(Messages.get("DeletePageTitle"), label),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
		
				if(retval == JOptionPane.YES_OPTION) {
					Page2 curr = (Page2) canvas.getCurrentPage();
					boolean active = (curr.equals(pi));

					// close the page frame if it's open
					ProjectWindow frame = AppContext.app;
					LayoutState layout = frame.getLayoutState();
					// Frames are found by page name, so this lookup must happen before
					// renumberPages renames the pages.
					JInternalFrame page = layout.findFrame(pi.getName());
					if(page != null) {
						layout.remove(page);
					}
					
					// delete the item!
					section.removeItem(ProjectFiles.indexOfPage(section, index));
					pageModel.remove(index);
					AppContext.app.getProjectState().dirty = true;
					renumberPages();
					
					// fixup frames
					AppContext.app.getLayoutState()
						.reorderFrames(index, pageModel.getSize());
					
					result = true;
					if(active) {
						// select page before
						if(index < 1)  {
							index = 1;
						}
						removeListSelectionListener(this);
						this.setSelectedIndex(index - 1);
						addListSelectionListener(this);
						
						if(!frame.isCanvasMaximized()) {
							frame.repaintAll();
						}
					} 
					else {
						// switch to the canvas of the selected frame
						if(!frame.isCanvasMaximized()) {
							JInternalFrame selected =
								layout.getSelectedFrame();
							if(selected != null) {
								JScrollPane pane = (JScrollPane)selected.getContentPane().getComponent(0);
								PageCanvas page2 = (PageCanvas)pane.getViewport().getView();
								frame.setCanvas(page2);
							}
						}
					}
					
					// undo disabled for page operations
					frame.getUndoManager().discardAllEdits();
					frame.relayout();
					AppContext.app.refreshLayout();
					// redraw the page
					showSelectedPage();
				}
			}
		} else {
			JOptionPane.showMessageDialog(
				AppContext.app.getMainFrame(),
				Messages.get("MsgDelLastSlide"));
		}
		return result;
	}

	/**
	 * Shows the page selected in the strip in the current canvas. Restored canvas: a page open in
	 * a frame is shown by selecting its frame, whose canvas becomes current; while the current
	 * canvas has no frame (closed, or its page deleted) the page opens in a frame of its own.
	 */
	final void showSelectedPage() {
		ProjectWindow frame = AppContext.app;
		LayoutState layout = frame.getLayoutState();
		Page page = section instanceof Category ? PageCanvas.getSelectedSection((Category)section) : section;
		JInternalFrame shown = page == null ? null : layout.findFrame(page.getName());
		if(!frame.isCanvasMaximized() && shown != null) {
			try {
				shown.setSelected(true);
			}
			catch(PropertyVetoException e) {
			}
		}
		else if(!frame.isCanvasMaximized() && page instanceof Page2
				&& SwingUtilities.getAncestorOfClass(JDesktopPane.class, frame.getCanvas()) == null) {
			frame.openPageFrame((Page2)page);
		}
		else {
			frame.getCanvas().setPage(section);
		}
	}

	/**
	 * Insert a new page, chosen from the page template dialog,
	 * at the given index.
	 * There can be other pages after the index (they'll be bumped down
	 * one space).
	 */
	private void insertNewPage(int id) {
		AppContext.app.refreshLayout();
		boolean legacy = !project.supports(2); 

		// show the select page dialog
		PageTemplateDialog tmpl =
			new PageTemplateDialog(
				AppContext.app.getMainFrame(), Messages.get("PageTemplateDir"), legacy);
			
		int index = this.getSelectedIndex();
		// The label comes from the selected index plus one, not from id. For example, selection 2
		// gives "Page 3", and renumberPages renames it afterwards.
		String label = Messages.get("Page") + " " + ++index;
		tmpl.pageNumberLabel.setText(label);
		tmpl.setLocationRelativeTo(AppContext.app.getMainFrame());
		tmpl.setVisible(true);

		if(tmpl.confirmed) {
			
			Page2 page = tmpl.getSelectedTemplate();
			page.setName(tmpl.pageNumberLabel.getText());
			
			// add the background object!
			BackgroundObject bg = project.getBackground();
			if(bg != null) {
				BackgroundObject textBg = new BackgroundObject(page);
				bg.copyTo(textBg);
				page.addItem(textBg);
			}
			
			// add item to the book
			page.imageDirty = true;
			section.insertItem(page, id < pageModel.getSize() ? ProjectFiles.indexOfPage(section, id)
				: (id > 0 ? ProjectFiles.indexOfPage(section, id - 1) + 1 : section.children.size()));
			page.setParent(section);
			page.setVisible(true);

			// support page id
			String value = project.nextId();
			page.setProperty("id", value);
			project.registerId(value);
			
			// add the new page a thumbnail image
			pageModel.insertElementAt(page, id);
			renumberPages();
			updateThumbnail(id);
			
			// scroll to the new thumbnail
			removeListSelectionListener(this);
			this.setSelectedIndex(id);
			addListSelectionListener(this);
			this.scrollRectToVisible(this.getCellBounds(id, id));
			
			// open the new page in its own frame
			ProjectWindow frame = AppContext.app;
			if(!frame.isCanvasMaximized()) {
				JInternalFrame page2 = frame.openPageFrame(page);
				PageCanvas canvas = frame.getLayoutState().getCanvasFor(page2);
				frame.setCanvas(canvas);
			}
			
			// undo disabled for page operations
			frame.getUndoManager().discardAllEdits();
			frame.relayout();
			
			// redraw the section
			AppContext.app.getCanvas().setPage(section);
		}
		
		tmpl.dispose();
	}

	/**
	 * Renames the pages of the section in order: Page 1, Page 2, ...
	 */
	public final void renumberPages() {
		Page sect = section;
		// Only Page2 items use up a number, so items [Page2, other, Page2] become Page 1 and Page
		// 2. The section must be non-null, and the project is marked dirty on every call.
		int i = 1;
		List list = sect.children;
		for (Iterator it = list.iterator(); it.hasNext();) {
			Page pi = (Page)it.next();
			if(pi instanceof Page2) {
				pi.setName(Messages.get("Page") + " " + i++);
			}
		}
		AppContext.app.getProjectState().dirty = true;
	}

	public final JList getList() {
		return this;
	}

	public final ListSelectionListener getSelectionListener() {
		return this;
	}

	/**
	 * Package-level static entry points to the private updateThumbnail and renderPageImage.
	 */
	static void access$300(PageTable table, int pos) {
		table.updateThumbnail(pos);
	}

	static BufferedImage access$600(PageTable table, Page2 page) {
		return table.renderPageImage(page);
	}
}

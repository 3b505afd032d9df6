/*
 * Lets the user build a new album's page order from a theme book's pages by dragging thumbnails.
 * loadFolder loads the first page of a folder's project and fills the theme list with one
 * thumbnail per child page, each labelled with its photo count. Dragging a theme thumbnail into
 * the new album list copies it to the drop point, and dragging within the new album list reorders
 * it. The pages list of ImageEntry objects and the new album list model are changed in lockstep,
 * so each index refers to the same page in both. getPageNumbers and getPhotoCount read their
 * results back from those entries.
 */
package com.gallarel.mixer;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.Messages;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public final class MixPagesPanel extends JPanel
    implements DragGestureListener, DragSourceListener, DropTargetListener {
  private JPanel themePagesPanel;
  private JPanel newAlbumPanel = new JPanel();
  private JScrollPane newAlbumScroll;
  /**
   * The model holds the ImageIcon of each new album page, and it must stay index-aligned with
   * pages.
   */
  JList newAlbumList;
  /**
   * Each element is an ImageIcon whose description begins with the photo count followed by a
   * space, and getPhotoCount depends on that format.
   */
  JList themePageList; // list of thumbnails
  private JPanel buttonPanel = new JPanel();
  private JButton addPageButton = new JButton();
  private JButton removePageButton = new JButton();
  /**
   * These start at 80 by 65 until setThumbnailSize replaces them; they size the list cells, the
   * loaded thumbnails and the drag image.
   */
  private int cellHeight = 80;
  private int cellWidth = 65;

  // ImageEntries of the new album pages, in the order of the new album list.
  // The entries are moved around as the user drags the thumbnails.
  ArrayList pages = new ArrayList();

  /**
   * A null or empty value means no theme folder is loaded.
   */
  private String folderPath;    // folder currently displayed in theme page list.
  /**
   * The mouse position in the source list where the current drag began, or null when no drag is in
   * progress; drop uses it to find which new album cell is being moved.
   */
  private Point dragOrigin;

  // following declarations used when drawing drop indicator during drag operations
  private Rectangle2D dropMarker = new Rectangle2D.Float();
  /**
   * The union of every drop marker drawn during a drag, repainted by dragExit to erase the green
   * bars.
   */
  private Rectangle2D dirtyArea = new Rectangle2D.Float();
  /**
   * drop reads this flag to choose between copying a theme page and moving a new album page.
   */
  private boolean draggingFromThemes = false;  // true when the drag starts in the theme page list
  public MixPagesPanel() {
    try {
      // jbInit has to run first because it creates both lists that the drag and drop setup below
      // attaches to; if it throws, the trace is printed and construction goes on.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // The new album list allows move drags and the theme list allows copy drags, but only the new
    // album list accepts drops.
    DragSource ds = new DragSource();
    ds.createDefaultDragGestureRecognizer(
        newAlbumList, DnDConstants.ACTION_MOVE, this);
    ds.createDefaultDragGestureRecognizer(
        themePageList, DnDConstants.ACTION_COPY, this);
    new DropTarget(newAlbumList, this);
  }

  private void jbInit() throws Exception {
    this.setLayout(null);

    Font f = new Font("SansSerif", Font.BOLD, 13);
    Color c = new Color(75, 128, 151);

    // text at top of panel
    JLabel pagesMsg = new JLabel();
    pagesMsg.setText(Messages.getString("Mix_PagesMsg"));
    pagesMsg.setBounds(new Rectangle(5, 4, 518, 56));
    pagesMsg.setVerticalAlignment(SwingConstants.TOP);
    // thumbnails of the pages from the theme book.
    themePageList = new ImageItemList(this,new DefaultListModel());
    themePageList.setFixedCellHeight(cellHeight);
    themePageList.setFixedCellWidth(cellWidth+4);
    themePageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    themePageList.setVisibleRowCount(1);
    themePageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    themePageList.setBackground(UIManager.getColor("control"));
    themePageList.setSelectionBackground(new Color(67, 137, 212)); //blue
    themePageList.setRequestFocusEnabled(false);
    ( (DefaultListCellRenderer) themePageList.getCellRenderer()).
        setHorizontalAlignment(SwingConstants.CENTER);
    ( (DefaultListCellRenderer) themePageList.getCellRenderer()).
        setVerticalAlignment(SwingConstants.CENTER);
    JScrollPane themeScroll = new JScrollPane(themePageList);
    themeScroll.setVerticalScrollBarPolicy(JScrollPane.
                                           VERTICAL_SCROLLBAR_NEVER);
    themeScroll.setHorizontalScrollBarPolicy(JScrollPane.
                                             HORIZONTAL_SCROLLBAR_ALWAYS);
    themePagesPanel = new JPanel(new BorderLayout());
    themePagesPanel.setBorder(BorderFactory.createTitledBorder( BorderFactory.createEmptyBorder(), 
    		  Messages.getString("Mix_ThemePages"), TitledBorder.LEFT, TitledBorder.TOP , f, c));
    themePagesPanel.setBounds(0, 62, 522, 127);
    
    // the New Album list.  This is the second one.
    newAlbumList = new JList(new DefaultListModel());
    newAlbumList.setFixedCellHeight(cellHeight);
    newAlbumList.setFixedCellWidth(cellWidth+4);
    newAlbumList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    newAlbumList.setVisibleRowCount(1);
    newAlbumList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    newAlbumList.setBackground(UIManager.getColor("control"));
    newAlbumList.setSelectionBackground(new Color(67, 137, 212)); //blue
    newAlbumList.setRequestFocusEnabled(false);
    newAlbumList.setAutoscrolls(true);
    ( (DefaultListCellRenderer) newAlbumList.getCellRenderer()).
        setHorizontalAlignment(SwingConstants.CENTER);
    ( (DefaultListCellRenderer) newAlbumList.getCellRenderer()).
        setVerticalAlignment(SwingConstants.CENTER);
    newAlbumScroll = new JScrollPane(newAlbumList);
    newAlbumScroll.setAutoscrolls(true);
    newAlbumScroll.setVerticalScrollBarPolicy(JScrollPane.
    VERTICAL_SCROLLBAR_NEVER);
    newAlbumScroll.setHorizontalScrollBarPolicy(JScrollPane.
                                                HORIZONTAL_SCROLLBAR_ALWAYS);
    // newAlbumPanel is the container for the scroll pane of the new album list
    newAlbumPanel.setBounds(new Rectangle(0, 231, 522, 127));
    newAlbumPanel.setLayout(new BorderLayout());
    newAlbumPanel.setBorder(BorderFactory.createTitledBorder( BorderFactory.createEmptyBorder(), 
    		Messages.getString("Mix_NewAlbumPages"), TitledBorder.LEFT, TitledBorder.TOP , f, c));

    themePagesPanel.add(themeScroll, BorderLayout.CENTER);
    newAlbumPanel.add(newAlbumScroll, BorderLayout.CENTER);
    
    // buttons
    buttonPanel.setBounds(new Rectangle(4, 190, 500, 34));
    buttonPanel.setLayout(null);
    addPageButton.setBounds(new Rectangle(220, 2, 110, 28));
    addPageButton.setText(Messages.getString("Mix_AddPage"));
    addPageButton.setFocusable(false);
    addPageButton.addActionListener(new AddItemListener(this));
    removePageButton.setBounds(new Rectangle(350, 2, 100, 28));
    removePageButton.setText(Messages.getString("Remove"));
    removePageButton.setFocusable(false);
    removePageButton.addActionListener(new RemoveItemListener(this));

    buttonPanel.add(addPageButton, null);
    buttonPanel.add(removePageButton, null);

    this.add(pagesMsg);
    this.add(newAlbumPanel);
    this.add(themePagesPanel);
    this.add(buttonPanel);
  }

  /**
   * return true if this panel has any album pages in it.
   * @return boolean
   */
  public final boolean hasPages() {
    // This counts the list model rather than pages; the two are kept the same length.
    if (newAlbumList.getModel().getSize() > 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * remove any album pages from this panel.  
   */
  public final void clearPages() {
    ((DefaultListModel)newAlbumList.getModel()).clear();
    // dispose of the thumbnails
    for (int i = pages.size()-1; i >= 0 ; i--) {
    	// Removing from the end keeps the remaining indexes valid, and clearing the icon and data
    	// lets the thumbnails be released.
    	ImageEntry entry = (ImageEntry) pages.get(i);
    	pages.remove(entry);
    	entry.setIcon(null);
    	entry.setData(null);
    }
    }
  
  /*
   sets the size of the thumbnails */
  public final void setThumbnailSize(int size) {
    // The base size is 60 high by 78 wide. Size 1 gives 78 by 78, size 2 swaps the values to 78
    // high by 60 wide, and any other value keeps 60 by 78.
    cellHeight = 60;
    cellWidth = 78;
	if (size == 1) {
		cellHeight = cellWidth;
	} else if (size == 2) {
		int temp = cellHeight;
		cellHeight = cellWidth;
		cellWidth = temp;
	}
    // Only cell widths are pushed to the lists, with 4 pixels of padding; the new cellHeight is
    // used by later thumbnail loads and drag images.
    themePageList.setFixedCellWidth(cellWidth + 4);
    newAlbumList.setFixedCellWidth(cellWidth + 4);
 }

  /**
   * Loads thumbnails for one theme book into the themes panel.
   */
  public final void loadFolder(String folderName) {
    // Asking for the folder already shown does nothing, so the new album pages survive; any other
    // value, null included, clears them.
    if (folderName != null) {
      if (folderName.equals(folderPath)) { // already have this one
        return;
      }
    }
    clearPages();
    this.folderPath = folderName;
    if (folderPath == null || folderPath.length() == 0) {
      // nothing to load
      ((DefaultListModel)themePageList.getModel()).clear();
      return;
    }
    // getTopLevelAncestor must be non-null here, so the panel has to be inside a window before a
    // folder is loaded.
    this.getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    Album ourAlbum = null;
    File ourFolder = new File(folderPath);
    ((TitledBorder)themePagesPanel.getBorder()).setTitle( Messages.getString("Mix_ThemePages") + ": " + ourFolder.getName());
    // The project file sits inside the folder and is named after it, so a folder named X is read
    // from X/X.st1.
    File projectFile = new File(ourFolder, ourFolder.getName()+ ".st1");
    try {
		ourAlbum = ProjectFiles.loadProject(projectFile);
    }
    catch (Exception ex) {
    	// the album stays null and no thumbnails are loaded
    	ErrorReporter.report(ex);
    	((DefaultListModel)this.themePageList.getModel()).clear();
    }
    if (ourAlbum != null) {
    	((DefaultListModel)this.themePageList.getModel()).clear();
        Album ourTheme = ourAlbum;
        // Only the album's first page is used, and each of its children becomes one theme
        // thumbnail in child order.
        Page ourPage = (Page)ourTheme.pages.get(0);
        Page thePage = ourPage;
        Page2 firstItem;
        int itemCount = ourPage.children.size();
        String objectsDir = ourTheme.files.getObjectsDir();
        for (int i = 0; i < itemCount; i++) {
        	ourPage = thePage;
        	firstItem = (Page2) ourPage.children.get(i);
            String pageImageFile = firstItem.getAttribute("pageimage");
        	String  pageImagePath = objectsDir + File.separator + pageImageFile;
        	Image pageImage;
        	BufferedImage originalImage;
        	try {
        	    // A child whose thumbnail fails to load is reported and skipped, and the rest
        	    // still load.
        	    originalImage = ThumbnailCache.loadThumbnail(pageImagePath, cellWidth, cellHeight);
	            pageImage = (Image)originalImage;
	            ImageIcon thumbnailIcon = new ImageIcon(pageImage);
	            int itemCount2 = firstItem.countItems(ImageObject.class);
	            // The count of ImageObject items is stored as "<n> photos", for example "3
	            // photos", which getPhotoCount later parses.
	            thumbnailIcon.setDescription(itemCount2 + " photos");
	            ((DefaultListModel)this.themePageList.getModel()).addElement(thumbnailIcon);
        	}
        	catch(Throwable e) {
        		ErrorReporter.report(e);
        	}
        }
        // The list's parent is the scroll pane's viewport and the viewport's parent is the scroll
        // pane, so this resets the strip to its left end.
        JScrollPane pane = (JScrollPane)themePageList.getParent().getParent();
        pane.getHorizontalScrollBar().setValue(0);
    }
    // The wait cursor is restored on every path that reaches this point, including a project that
    // failed to load.
    this.getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Get an array containing the page numbers of all pages in the new album.
   * @return int[], or null if there are no pages
   */
  public final int[] getPageNumbers() {
    int[] pageNumbers = null;
    ImageEntry anEntry;
    if (pages.size() > 0) {
      pageNumbers = new int[pages.size()];
      for (int i = 0; i < pages.size(); i++) {
        anEntry = (ImageEntry) pages.get(i);
        // Each index string is the theme list position recorded when the page was dropped, so the
        // result lists theme page positions in new album order, repeats included.
        pageNumbers[i] = Integer.parseInt(anEntry.getIndex());
      }
    }
    return pageNumbers;
  }

  /**
   * Get the total number of photos on all the pages for this album.
   * Each thumbnail has a description that tells how many photos are on  the page.
   * @return int
   */
  public final int getPhotoCount() {
    int totalCount = 0;
    int pageCount;
    String pageDescription;
    ImageEntry anEntry;
    if (pages.size() > 0) {
      for (int i = 0; i < pages.size(); i++) {
        anEntry = (ImageEntry) pages.get(i);
        pageDescription = anEntry.getIcon().getDescription();
        // The count is the text before the first space, so "3 photos" adds 3; a description with
        // no space would make substring throw.
        pageCount = Integer.parseInt(pageDescription.substring(0, pageDescription.indexOf(" ")));
        totalCount += pageCount;
      }
    }
    return totalCount;
  }

  public final void dragGestureRecognized(DragGestureEvent dragGestureEvent) {

    //drag source can be a thumbnail in the theme album or one in the new one.
    draggingFromThemes = false;
    JList jl;
    if (dragGestureEvent.getComponent().equals(newAlbumList)) {
      jl = newAlbumList;
    }
    else { // themes
      jl = themePageList;
      draggingFromThemes = true;
    }
    dragOrigin = dragGestureEvent.getDragOrigin();
    int itemIndex = jl.locationToIndex(dragOrigin);
    // A press that is not over any cell starts no drag.
    if (itemIndex < 0 ) {
      return;
    }
    Rectangle cellBounds = jl.getCellBounds(itemIndex, itemIndex);
    // This vertically centres the thumbnail in its cell; for example, an 80-pixel cell holding a
    // 60-pixel image gives an offset of 10.
    int yAdust = (cellBounds.height - cellHeight) / 2;
    Point clickOffset = new Point();
    // The grab point relative to the thumbnail's top-left corner; passing its negation to
    // startDrag keeps the image under the cursor at the spot where it was grabbed.
    clickOffset.
        setLocation(dragOrigin.x - cellBounds.x,
                    dragOrigin.y - cellBounds.y - yAdust);
    BufferedImage dragImage = new BufferedImage(cellWidth, cellHeight,
        BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D g2 = dragImage.createGraphics();
    // SRC with 0.5 alpha makes the drag image half transparent.
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
    // Translating by the cell's x and the centring offset paints the whole list so that the
    // grabbed cell lands at the image origin, and the fixed image size crops away everything else.
    g2.translate( -cellBounds.x, -yAdust);
    jl.paint(g2);
    // The transferred text carries only the drag start x, and drop never reads it, relying instead
    // on dragOrigin, draggingFromThemes and the theme selection.
    Transferable transferable = new StringSelection(String.valueOf(dragOrigin.x));
    dragGestureEvent.startDrag(DragSource.DefaultMoveDrop, dragImage
                               , new Point( -clickOffset.x, -clickOffset.y), transferable, this);
  }

  public final void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
  }

  public final void dragOver(DragSourceDragEvent dragSourceDragEvent) {
  }

  public final void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
  }

  public final void dragExit(DragSourceEvent dragSourceEvent) {
  }

  public final void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
    // Clearing both fields after any drop, successful or not, stops a later drop from acting on a
    // finished drag.
    dragOrigin = null;
    draggingFromThemes = false;
  }

  public final void dragOver(DropTargetDragEvent dropTargetDragEvent) {
    Point dragPoint = dropTargetDragEvent.getLocation();
    Graphics2D g2 = (Graphics2D) newAlbumList.getGraphics();
    // The previous marker is erased at once by repainting its old bounds before the new one is
    // drawn directly onto the list's graphics.
    newAlbumList.paintImmediately(dropMarker.getBounds());
    int index = newAlbumList.locationToIndex(dragPoint);
    if (index >= 0) {
      Rectangle bounds = newAlbumList.getCellBounds(index,index);
      // A point past a cell's midline puts a 3-pixel bar on its right edge, otherwise on its left.
      // For a cell at x 69 that is 69 wide, a point at 110 is past 103, so the bar starts at 137.
      if (dragPoint.x > bounds.x + bounds.width / 2) {
        dropMarker.setRect(bounds.x + bounds.width - 1, bounds.y, 3, bounds.height);
      }
      else {
        dropMarker.setRect(bounds.x - 1, bounds.y, 3, bounds.height);
      }
      g2.setColor(Color.GREEN);
      g2.fill(dropMarker);
    }
    // The union grows across the whole drag, so dragExit can erase every marker in one repaint.
    dirtyArea = dirtyArea.createUnion(dropMarker);
    g2.dispose();
  }

  public final void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
  }

  public final void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
  }

  public final void dragExit(DropTargetEvent dropTargetEvent) {
    newAlbumList.repaint(dirtyArea.getBounds());
  }

  public final void drop(DropTargetDropEvent event) {
	ImageEntry newEntry, tempEntry;
    Rectangle bounds;
    Point dropPoint = event.getLocation();
    int dropIndex = newAlbumList.locationToIndex(dropPoint);
    if (draggingFromThemes) {
    	// this one creates a new list entry when coming from the theme panel
        if (!event.isLocalTransfer()) {
          event.rejectDrop();
          return;
        }
        // The theme list's selected index is taken to be the dragged page.
        int themeIndex = themePageList.getSelectedIndex();
        // create a copy of the ImageEntry object that represents the
        // image from the top album.
        DefaultListModel themeListModel = (DefaultListModel)themePageList.getModel();
        ImageIcon pageIcon = (ImageIcon)themeListModel.getElementAt(themeIndex);
        // The new entry records the theme index as a string, which getPageNumbers parses, and it
        // shares the theme list's icon.
        newEntry = new ImageEntry(String.valueOf(themeIndex));
        newEntry.setIcon(pageIcon);
        // if dropIndex < 0, we are beyond the last thumbnail in the list.  Add the item to the end;
        if (dropIndex < 0) {
          pages.add(newEntry);
          ((DefaultListModel)newAlbumList.getModel()).addElement(pageIcon);
          event.acceptDrop(event.getDropAction());
          event.dropComplete(true);
          return;
        }
        bounds = newAlbumList.getCellBounds(dropIndex, dropIndex);
        // Dropping past a cell's midline inserts after that cell, matching the side where dragOver
        // drew the marker.
        if (dropPoint.x > bounds.x + bounds.width / 2) {
          dropIndex++;
        }
        // insert the entry at dropIndex
        pages.add(dropIndex, newEntry);
        // add the entry to the newAlbumList at the same position
        ((DefaultListModel)newAlbumList.getModel()).
            insertElementAt(newEntry.getIcon(), dropIndex);
        newAlbumList.scrollRectToVisible(bounds);
        event.acceptDrop(event.getDropAction());
        event.dropComplete(true);
        return;
      }
      // otherwise, we are moving a page from one place to another in the list.
      if (dragOrigin == null) {
        event.rejectDrop();
        return;
      }
      int dragIndex = newAlbumList.locationToIndex(dragOrigin);  // where we started dragging from
      // make sure we are dropping to a valid location
      if (dropIndex < 0 || dropIndex == dragIndex) {
        event.rejectDrop();
        event.dropComplete(false);
        return;
      }
      // drop after the cell when the drop point is past its middle
      tempEntry = (ImageEntry)pages.get(dragIndex);
      bounds = newAlbumList.getCellBounds(dropIndex, dropIndex);
      if (dropPoint.x > bounds.x + bounds.width/2) {
          dropIndex++;
      }
        pages.remove(dragIndex);
        // Removing the entry first shifts every later entry left by one, so a target after the
        // source is one lower. With A B C D, dragging A onto C's right half gives a dropIndex of 3
        // and a result of B C A D.
        if (dragIndex < dropIndex) {
          pages.add(dropIndex-1, tempEntry);
        }
        else {
          pages.add(dropIndex, tempEntry);
        }
        // move the thumbnail in the list model the same way
        JList list = newAlbumList;
        int sourceIndex = dragIndex;
        int targetIndex = dropIndex;
        // The model inserts before it removes, so a source past the target has shifted right by
        // one. Dragging D onto B's left half inserts at 1, giving A D B C D, then removes index 4,
        // giving A D B C, the same order as pages.
        if (sourceIndex != targetIndex) {
          DefaultListModel listModel = (DefaultListModel)list.getModel();
          Object toMove = listModel.getElementAt(sourceIndex);
          if (sourceIndex > targetIndex) {
            sourceIndex++;
          }
          listModel.insertElementAt(toMove, targetIndex);
          listModel.removeElementAt(sourceIndex);
        }
        newAlbumList.scrollRectToVisible(bounds);
        event.acceptDrop(event.getDropAction());
        event.dropComplete(true);
      }
  }

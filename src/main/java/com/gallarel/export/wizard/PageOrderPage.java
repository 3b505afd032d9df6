/*
 * Wizard page that shows the album's selected pages as a thumbnail strip above a two-page preview,
 * and lets the user reorder pages, insert blank pages and delete pages. The list order is kept in
 * the wizard data under "Order:n" keys, each holding a source page number or "-1" for a blank
 * page. Separate "Page n" keys mark which pages are selected. reloadPages fills the list model
 * from those keys, and rebuildEntries writes the model back and builds pageEntries, adding cover
 * and end sheet entries for the preview strip. Drag, button and arrow handlers change the model or
 * the keys and then rebuild, and going back clears the saved order.
 */
package com.gallarel.export.wizard;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.PageTable;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.preview.PlaybackController;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageLayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

public final class PageOrderPage extends WizardPage implements ActionListener, ListSelectionListener {
    /**
     * Package-visible so the arrow listener and preview strip can use it; it draws pageEntries by
     * index.
     */
    PlaybackController previewStrip;
    private JList pageList;
    private DefaultListModel pageModel;
    private JScrollPane pageScroll;
    private JButton addPageButton;
    private JLabel	previousLabel = new JLabel();
    private JLabel	nextLabel = new JLabel();
    /**
     * Package-visible so CoverArrowListener can tell which arrow was clicked.
     */
    JLabel	leftArrow;
    JLabel	rightArrow;
    private JButton deletePageButton;
    /**
     * IconHolder entries for covers, end sheets, pages and blank padding, rebuilt from the list
     * model by rebuildEntries.
     */
    ArrayList		pageEntries = new ArrayList();
    /**
     * Created by the first createEndSheet call and reused afterwards, whatever size later calls
     * pass.
     */
    private BufferedImage	endSheetImage;
    private BufferedImage	coverImage;
    /**
     * Set by every move, insert and delete, so that allowBack asks before discarding the saved
     * order.
     */
    private boolean			pagesChanged = false;
    private static Logger	logger = Logger.getLogger(PageTable.class);

    /**
     * Lays out all controls at fixed pixel positions and wires up the listeners. An exception
     * during setup is only printed, and the first page load is still queued afterwards.
     */
    public PageOrderPage() {
    	try {
	        setLayout(null);
	        final JLabel label = new JLabel(
	        	"<html><font size=\"-1\">" +
	        	"Review your photobook covers and pages below. Pages can be rearranged or viewed by clicking on the page " +
	        	"thumbnails. Use the forward or back arrows or grab and drag the bottom corner to change pages." +
	        	"</html>");
	        label.setBounds(15, 0, 550, 45);
	        label.setVerticalAlignment(JLabel.TOP);
	        // The current page may be a Page2 child, so its parent is used to find the album whose
	        // folder holds the page images.
	        Page p1 = AppContext.instance.getCanvas().getCurrentPage();
	        if (p1 instanceof Page2) {
				Page2 p2 = (Page2)p1;
				p1 = p2.getParent();
	        }
			Album album = ProjectFiles.findProject(p1);
	        String workDir = album.folder.getPath();
			int w = 545;
			// Height follows the layout scale. For example, scale 1.0 gives h 272, which is capped
			// to 220, and w then becomes 220 * 1.0 * 2 = 440, two pages wide.
			int h = (int) (272 / PageLayout.getScale());
			if (h>220) {
				h = 220;
				w = (int)(h * PageLayout.getScale() * 2.0);
			}
	        previewStrip = new PagePreviewStrip(this);
	        previewStrip.configure(workDir, "", "png", 0, w/2, h);
	        previewStrip.setDisplayOptions(10, 1);
	        previewStrip.setOpaque(false);
	        previewStrip.setCurrentPage(-1);
	        previewStrip.setBackground(new Color(0, 0, 0, 0));
	        // These first calls fix the cached end sheet and cover images at one page wide; the
	        // later calls with 0, 0 only fetch the cached images.
	        createEndSheet(w/2, h);
	        createCoverImage(w/2, h);
	        previewStrip.setBounds((580-w)/2, 50, w+20, h+20);
	        ImageIcon leftArrowImg = new ImageIcon(getClass().getResource("/images/dlg/leftarrow32.png"));
	        leftArrow = new JLabel(leftArrowImg);
	        ImageIcon rightArrowImg = new ImageIcon(getClass().getResource("/images/dlg/rightarrow32.png"));
	        rightArrow = new JLabel(rightArrowImg);
	        // The arrows sit 3 pixels either side of the horizontal centre (580/2), just below the
	        // preview.
	        leftArrow.setBounds(580/2-3-rightArrowImg.getIconWidth(), 280+2, rightArrowImg.getIconWidth(), rightArrowImg.getIconHeight());
	        rightArrow.setBounds(580/2+3, 280+2, rightArrowImg.getIconWidth(), rightArrowImg.getIconHeight());
	        previousLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        // The previous label spans from the preview's left edge to the left arrow, and the
	        // next label takes the same width to the right of the right arrow.
	        previousLabel.setBounds(previewStrip.getX(), 280+2, previewStrip.getWidth()/2 - leftArrow.getWidth(), 18);
	        nextLabel.setHorizontalAlignment(SwingConstants.CENTER);
	        nextLabel.setBounds(rightArrow.getX()+rightArrow.getWidth()+1, 280+2, previousLabel.getWidth(), 18);
	        
	        // Create page selection strip
	        pageModel = new DefaultListModel();
	        pageList = new JList(pageModel);
	    	pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        // Each cell is one thumbnail height wide plus one, in a single wrapping row, so the
	        // strip scrolls horizontally.
	        pageList.setFixedCellWidth(PageLayout.thumbHeight+1);
	        pageList.setFixedCellHeight(51);
	        pageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
	        pageList.setVisibleRowCount(1);
	    	pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    	pageList.setBackground(UIManager.getColor("control"));
	    	pageList.setSelectionBackground(new Color(67, 137, 212));
	    	pageList.setFocusable(false);
	    	pageList.setRequestFocusEnabled(false);
	    	((DefaultListCellRenderer)pageList.getCellRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
	    	((DefaultListCellRenderer)pageList.getCellRenderer()).setVerticalAlignment(SwingConstants.CENTER);
	    	pageScroll = new JScrollPane(pageList);
	        pageScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	        pageScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	        pageScroll.setBounds(18, 316, 540, 71);
	
	        // Buttons
	    	addPageButton = new JButton(new ImageIcon(getClass().getResource("/images/dlg/addblankpage.png")));
	    	addPageButton.setBounds(18, 316+72, 36, 36);
	    	addPageButton.setFocusable(false);
	    	addPageButton.setToolTipText("Add a blank page at the selected location");
	    	addPageButton.addActionListener(this);
	    	deletePageButton = new JButton(new ImageIcon(getClass().getResource("/images/dlg/deletepage.png")));
	    	deletePageButton.setBounds(18+36+6, 316+72, 36, 36);
	    	deletePageButton.setFocusable(false);
	    	deletePageButton.setToolTipText("Delete the selected page");
	    	deletePageButton.addActionListener(this);
	
	    	// Add to dialog
	        add(label);
	        add(previewStrip);
	        add(previousLabel);
	        add(leftArrow);
	        add(rightArrow);
	        add(nextLabel);
	        add(pageScroll);
	        add(addPageButton);
	        add(deletePageButton);
	        
	        // Page selection listener
	        pageList.addListSelectionListener(this);
	
	        // Page list dragging
	    	PageDragAdapter dragAdapter = new PageDragAdapter(this, pageList);
	    	MouseInputAdapter listDragHandler = new PageDragMouseHandler(dragAdapter);
	    	pageList.addMouseListener(listDragHandler);
	    	pageList.addMouseMotionListener(listDragHandler);
	
	        // Page navigation arrows
	        CoverArrowListener coverArrowListener = new CoverArrowListener(this);
	        leftArrow.addMouseListener(coverArrowListener);
	        rightArrow.addMouseListener(coverArrowListener);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// Runs after the constructor returns, on the event thread, even when setup threw an
    	// exception.
    	SwingUtilities.invokeLater(new PageLoadTask(this));
    }

	/**
	 * Rebuilds the list from the wizard data and repaints the preview; the insert handler uses
	 * this to show a new blank page.
	 */
	protected final void renderingPage() {
		logger.debug("renderingPage page list");
		reloadPages();
		previewStrip.repaint();
	}
    
    /**
     * Refills the list model from the wizard data and then rebuilds the preview entries. Both
     * buttons stay disabled until a list item is selected.
     */
    public final void reloadPages() {
		Map dataMap = getWizardDataMap();
		logger.debug(dataMap);
        pageModel.removeAllElements();
		addPageButton.setEnabled(false);
		deletePageButton.setEnabled(false);
		Object order0 = getWizardData("Order:0");
		// No saved order: list the selected pages
		if (order0 == null) {
			int index = 0;
			Object o = getWizardData("Page " + ++index);
			while (o != null) {
		    	if (o.equals(Boolean.TRUE)) {
		    		ImageIcon icon = getPageThumbnail(index-1);
					// A page with no thumbnail is skipped, so it also drops out of the order that
					// is rewritten below.
					if (icon != null) {
						icon.setDescription("" + (index-1));
						pageModel.addElement(icon);
		    		}
		    	}
		    	o = getWizardData("Page " + ++index);
			}
		// Saved page order
		} else {
			int index = 0;
			Object o = getWizardData("Order:" + index);
			while (o != null) {
				// Each "Order:n" value is parsed as a page number; a negative value adds a null
				// element, which stands for a blank page.
				int pageIndex = Integer.valueOf((String)o);
				ImageIcon icon = null;
				if (pageIndex >= 0) {
					icon = getPageThumbnail(pageIndex);
				}
				// Null elements are kept so that blank pages hold their place in the order.
				pageModel.addElement(icon);
		    	o = getWizardData("Order:" + ++index);
			}
		}
		rebuildEntries();
		previewStrip.setCurrentPage(-1);
    }
    
    /**
     * Rewrites "Order:x" for each list position and rebuilds pageEntries from the model. It then
     * adds cover and end sheet entries around the pages and pads to an even count so the pages
     * pair into spreads.
     */
    private void rebuildEntries() {
    	pageEntries.clear();
		Map dataMap = getWizardDataMap();
    	for (int x=0;x<pageModel.size();x++) {
			Object o = pageModel.getElementAt(x);
			String pageNum = null;
			ImageIcon icon;
			// A non-null element is a thumbnail whose description holds its page number, which is
			// used to load the full page image. A null element is a blank page, saved as "-1".
			if ((icon=(ImageIcon)o)!=null) {
				pageNum = icon.getDescription();
				ImageIcon pageImage = loadPageImage(Integer.valueOf(pageNum).intValue());
				pageEntries.add(new IconHolder(this, "Page " + x, pageImage));
			} else {
				pageEntries.add(new IconHolder(this, null, null));	// Add blank page
				pageNum = "-1";
			}
			String orderKey = "Order:" + x;
    		// Only keys up to the current list size are written; the delete handler drops the last
    		// key itself before shrinking the model.
    		dataMap.remove(orderKey);
        	dataMap.put(orderKey, pageNum);
    	}
		Object o = getWizardData("PhotoRadioButton");
    	boolean isPhotobook = (o != null && o.equals(Boolean.TRUE)) ? true : false;
    	ImageIcon endSheetIcon = new ImageIcon(createEndSheet(0, 0));
    	// Photobook example: pages P0, P1 and P2 become P0, inside cover, P1, inside back cover,
    	// P2. That makes 5 entries, so a blank is inserted before the inside back cover to make 6.
    	if (isPhotobook) {
	    	pageEntries.add(Math.min(1, pageEntries.size()), new IconHolder(this, "Inside cover", endSheetIcon));
	    	int secondLastSpot = pageEntries.size()-1;
	    	pageEntries.add(secondLastSpot, new IconHolder(this, "Inside back cover", endSheetIcon));
	    	if (pageEntries.size()%2!=0) {
	    		pageEntries.add(secondLastSpot, new IconHolder(this, null, null));
	    	}
    	} else {
    		// Otherwise the order is cover, inside cover, pages, inside back cover, back cover.
    		// For example, 3 pages give 7 entries, and a blank then goes just before the inside
    		// back cover.
    		ImageIcon icon = new ImageIcon(createCoverImage(0, 0));
        	pageEntries.add(0, new IconHolder(this, "Cover", icon));
        	pageEntries.add(1, new IconHolder(this, "Inside cover", endSheetIcon));
        	pageEntries.add(pageEntries.size(), new IconHolder(this, "Inside back cover", endSheetIcon));
        	pageEntries.add(pageEntries.size(), new IconHolder(this, "Back cover", icon));
        	if (pageEntries.size()%2!=0) {
        		pageEntries.add(pageEntries.size()-2, new IconHolder(this, null, null));
        	}
    	}

    	// The strip's last page is the final entry index.
    	previewStrip.setLastPage(pageEntries.size()-1);
    }
    
    /**
     * Paints a white page with "End sheet" centred horizontally at half height, on the first call
     * only; the size passed in that call sticks.
     */
    private BufferedImage createEndSheet(int w, int h) {
    	if (endSheetImage==null) {
    		endSheetImage = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
    		Graphics g = endSheetImage.getGraphics();
    		g.setColor(Color.WHITE);
    		g.fillRect(0, 0, endSheetImage.getWidth(), endSheetImage.getHeight());
    		g.setColor(Color.DARK_GRAY);
    		String txt = "End sheet";
    		int txtPos = (w-g.getFontMetrics().stringWidth(txt))/2; 
    		g.drawString(txt, txtPos, h/2);
    	}
    	return endSheetImage;
    }
    
    /**
     * Draws the leather texture scaled to the size given on the first call, or a plain colour fill
     * if loading or drawing it throws. Later calls return the cached image.
     */
    private BufferedImage createCoverImage(int w, int h) {
    	if (coverImage==null) {
    		coverImage = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
    		Graphics g = coverImage.getGraphics();
    		try {
    			Image leatherImage = ThumbnailCache.loadImageFromUrl(getClass().getResource("/images/dlg/coverleather.png"));
    			g.drawImage(leatherImage, 0, 0, w, h, null);
			} catch (Exception e) {
				g.setColor(new Color(191, 175, 124));
				g.fillRect(0, 0, coverImage.getWidth(), coverImage.getHeight());
			}
    	}
    	return coverImage;
    }

    /**
     * Takes a thumbnail from the application palette's list model by zero-based index. It returns
     * null when there is no app context or palette list, or when the cell is not an ImageIcon.
     */
    private static ImageIcon getPageThumbnail(int pageNum) {
    	JList thumbnailList = null;
    	ImageIcon result = null;
    	if (AppContext.instance!=null)
    		thumbnailList = AppContext.instance.getPalette().getList();
		if (thumbnailList!=null) {
			Object thumbNailObj = thumbnailList.getModel().getElementAt(pageNum);
			if (thumbNailObj instanceof ImageIcon) {
				result = (ImageIcon)thumbNailObj;
			} else {
				logger.error("Found non-image cell: " + thumbNailObj.getClass().toString());
			}
        }
    	return result;
    }
    
    /**
     * Finds the album the same way as the constructor, then reads the "pageimage" property of the
     * given child page. It loads that file from the album folder, and a failure is reported and
     * returns null.
     */
    private ImageIcon loadPageImage(int pageNumber) {
    	ImageIcon result = null;
        Page p1 = AppContext.instance.getCanvas().getCurrentPage();
        if (p1 instanceof Page2) {
			Page2 page2 = (Page2)p1;
			p1 = page2.getParent();
        }
		Page page = p1;
		Album album = ProjectFiles.findProject(page);
        String workDir = album.folder.getPath();
		Page pageObj = page;
		Page2 p = (Page2)pageObj.pages.get(pageNumber);
		String imgName = p.getProperty("pageimage");
        try {
			String filename2 = workDir + File.separator + imgName;
			java.awt.Image image = Toolkit.getDefaultToolkit().createImage(filename2);
			// Scaled to half the strip's width because the strip shows two pages side by side;
			// SCALE_FAST favours speed over smoothness.
			Image scaledImage = image.getScaledInstance(previewStrip.getWidth()/2, previewStrip.getHeight(), java.awt.Image.SCALE_FAST);
			if (scaledImage!=null) image = scaledImage;
			result = new ImageIcon(image);
        } catch (Exception e) {
        	ErrorReporter.report(e);
		}
		return result;
	}

	public static String getDescription() {
		return "Page Order";
	}

	/********************************************************************************
	 * List selection changed
	 */
	public final void valueChanged(ListSelectionEvent e) {
    	// Maps the selected list index to a preview strip page so that the preview shows the
    	// spread containing it. The add and delete buttons are enabled whenever something is
    	// selected.
    	int index = pageList.getSelectedIndex();
    	// Events where the selection is still adjusting are ignored here, but the button states
    	// below are updated on every event.
    	if (index>=0 && !e.getValueIsAdjusting()) {
    		int secondPageOffset = 0;
        	Object photobookObj = getWizardData("PhotoRadioButton");
        	boolean isPhotobook = (photobookObj != null && photobookObj.equals(Boolean.TRUE)) ? true : false;
        	// Photobook example: selection 0 gives page -1, and selections 2 and 3 both give 3.
        	// Selecting the last item adds 2 more.
        	if (isPhotobook) {
            	if (index==0 || index%2!=0) index--;
            	if (index>=0) {
            		secondPageOffset++;
            		if (pageList.getSelectedIndex()>=pageModel.getSize()-1) {
            			secondPageOffset += 2;
            		}
            	}
        	} else {
            	// The covers shift pages by two: selection 0 gives page 1, selections 1 and 2 both
            	// give 3, and selections 3 and 4 give 5.
            	if (index==0 || index%2==0) index--;
        		secondPageOffset = 2;
        	}
	    	previewStrip.setCurrentPage(index+secondPageOffset);
	    	previewStrip.repaint();
    	}
        addPageButton.setEnabled(pageList.getSelectedIndex()>=0);
        deletePageButton.setEnabled(pageList.getSelectedIndex()>=0);
	}

	/********************************************************************************
	 * Action responder
	 */
	public final void actionPerformed(ActionEvent evt) {
		int index = pageList.getSelectedIndex();
		// Both buttons act on the selected list position and do nothing when nothing is selected.
		if (index < 0) return;
		Object o = null;
		Map dataMap = getWizardDataMap();
		if ((o=evt.getSource())==addPageButton) {
			logger.debug("Inserting a blank page at: " + index);
			// Each "Order:x" key is shifted up by one, working from the end down to the selection,
			// so no value is overwritten before it moves. For example, with 4 items and selection
			// 1, keys 3, 2 and 1 move to 4, 3 and 2, and "Order:1" becomes "-1".
			int itemStartIndex = pageModel.size() - 1;
			int itemEndIndex = index;
			for (int x=itemStartIndex;x>=itemEndIndex;x--) {
				String key = "Order:" + x;
				Object old = dataMap.get(key);
				dataMap.remove(key);
				dataMap.put("Order:" + (x+1), old);
			}
			dataMap.put("Order:" + index, "-1");	// Insert the blank page
			pagesChanged = true;
			// renderingPage rebuilds the model from these keys, so the blank page appears at the
			// selected position.
			renderingPage();
		} else if (o==deletePageButton) {
			ImageIcon icon = (ImageIcon)pageModel.getElementAt(index);
			// Deleting a page sets its "Page n" key to FALSE, where n is the zero-based number
			// plus one. A blank entry has no such key.
			if (icon!=null) {
				int pageNumber = Integer.valueOf(icon.getDescription()).intValue();
				String key = "Page " + (pageNumber+1);
				logger.debug("Remove index: " + index + ", key: " + key + ", value: " + dataMap.get(key));
				dataMap.remove(key);
				dataMap.put(key, Boolean.FALSE);
			}
			// The model shrinks by one, so the last order key is dropped here and rebuildEntries
			// rewrites the rest.
			dataMap.remove("Order:" + (pageModel.size()-1));
			pagesChanged = true;
			pageModel.removeElementAt(index);
			rebuildEntries();
			previewStrip.repaint();
		}
	}

	/********************************************************************************
	 * Clear the saved page order before going back, asking first if pages changed
	 */
	public final WizardPanelNavResult allowBack(String stepName, Map settings, 
			Wizard wizard) {
		// The user is warned only when the order changed: OK clears the saved order and goes back,
		// and Cancel stays on the page. Clearing makes reloadPages fall back to the "Page n" keys.
		if (pagesChanged) {
			int res = JOptionPane.showConfirmDialog(this, "Accessing the previous page will reset your page order.", "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (res==JOptionPane.OK_OPTION) {
				clearOrderData(settings);
				return WizardPanelNavResult.PROCEED;
			} else {
				return WizardPanelNavResult.REMAIN_ON_PAGE;
			}
		}
		clearOrderData(settings);
		return WizardPanelNavResult.PROCEED;
	}

	/********************************************************************************
	 * Remove the saved page order
	 */
	private void clearOrderData(Map dataMap) {
		// Removes "Order:0", "Order:1", and so on, stopping at the first missing key.
		int x=0;
		Object n = dataMap.get("Order:" + x);
		while (n!=null) {
			dataMap.remove("Order:" + (x++));
			n = dataMap.get("Order:" + x);
		}
		pagesChanged = false;
	}
	
	/********************************************************************************
	 * Update previous and next labels
	 */
	public final void updateNavLabels() {
		// Labels follow the strip's current page x. For example, x 3 gives previous "Page 2" and
		// next "Page 3", and cover positions get a blank or a name.
		int x = previewStrip.getCurrentPage();
		int y = x+1;
		if (x<=0 || x>=pageEntries.size()) {
			previousLabel.setText("");
		} else {
			if (x==pageEntries.size()-1) {
				previousLabel.setText("Back Cover");
			} else if (x==1) {
				previousLabel.setText("");
			} else {
				previousLabel.setText("Page " + (x-1));
			}
		}
		if (y<0 || y>=pageEntries.size()) {
			nextLabel.setText("");
		} else {
			// x -1 gives next "Cover".
			if (y==0) {
				nextLabel.setText("Cover");
			} else if (y==pageEntries.size()-2) {
				nextLabel.setText("");
			} else {
				nextLabel.setText("Page " + (y-1));
			}
		}
	}
	
	/********************************************************************************
	 * Move a page
	 */
	public final void movePage(int source, int dest) {
    	// Moves one list item from source to dest, marks the order as changed, and rebuilds the
    	// entries, which rewrites the saved order keys.
    	if (source==dest) return;
    	Object item = pageModel.getElementAt(source);
    	int fromIndex = source;
    	int toIndex = dest;
    	// The insert happens before the removal, so indexes shift. Moving 4 to 1 inserts at 1 and
    	// removes the original, now at 5. Moving 1 to 4 inserts at 5 and removes at 1, leaving the
    	// item at 4.
    	if (source > dest) {
    		fromIndex++;
    	} else {
    		toIndex++;
    	}
    	pageModel.insertElementAt(item, toIndex);
    	pageModel.removeElementAt(fromIndex);
    	if (logger.isDebugEnabled()) {
    		logger.debug("Move page " + source + " to " + dest);
    	}
    	addPageButton.setEnabled(true);
    	deletePageButton.setEnabled(true);
    	pagesChanged = true;
    	rebuildEntries();
    	previewStrip.repaint();
	}

}

/*
 * Lists the album pages picked on an earlier wizard step as thumbnails in a JList, next to a
 * preview panel, and lets the user insert blank pages, delete pages and drag pages into a new
 * order. The list model holds ImageIcons whose description is the palette index of the page, or
 * null for a blank page. The order is saved in the wizard data as "Order:0", "Order:1", and so on,
 * each holding a page index string or "-1" for a blank. refreshPages fills the model either from
 * the "Page n" choices or from the saved order, and rebuildItems then rewrites the order keys and
 * the items list from the model. Any edit sets orderChanged, and going back clears the saved
 * order.
 */
package com.gallarel.export.wizard;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.PageTable;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageLayout;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

public final class PageOrderPage2 extends WizardPage implements ActionListener, ListSelectionListener {
    JPanel thumbnailPanel;
    JList pageList;
    private DefaultListModel pageModel;
    private JScrollPane listScroll;
    private JButton addButton;
    JLabel upArrow = new JLabel();
    JLabel downArrow = new JLabel();
    private JButton deleteButton;
    /**
     * PageItem entries that rebuildItems keeps parallel to pageModel, one per row.
     */
    ArrayList items = new ArrayList();
    /**
     * Set by insert, delete and move, and cleared by resetOrder; allowBack reads it to decide
     * whether to ask before it discards the order.
     */
    private boolean orderChanged = false;
    private static Logger logger = Logger.getLogger(PageTable.class);

    public PageOrderPage2() {
        try {
            this.setLayout(null);
            // The preview width scales with the layout; for example, a scale of 0.5 gives 94
            // pixels.
            int thumbWidth = (int) (PageLayout.getScale() * 188);
            JLabel description = new JLabel(
                    "<html><font size=\"-1\">Review your calendar cover and pages below. Pages can be viewed by clicking"
                            + " on the page thumbnails or the up or down arrows.</html>");
            description.setBounds(new Rectangle(10, 0, 560, 35));
            description.setVerticalAlignment(JLabel.TOP);
            this.thumbnailPanel = new PagePreviewPanel(this);
            this.thumbnailPanel.setBounds(new Rectangle(135, 40, thumbWidth, 377));
            this.pageModel = new DefaultListModel();

            this.pageList = new JList(this.pageModel);
            this.pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.pageList.setFixedCellWidth(PageLayout.thumbHeight + 1);
            this.pageList.setFixedCellHeight(51);
            this.pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.pageList.setBackground(UIManager.getColor("control"));
            this.pageList.setSelectionBackground(new Color(67, 137, 212));
            this.pageList.setFocusable(false);
            this.pageList.setRequestFocusEnabled(false);
            ((DefaultListCellRenderer) this.pageList.getCellRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
            ((DefaultListCellRenderer) this.pageList.getCellRenderer()).setVerticalAlignment(SwingConstants.CENTER);

            this.listScroll = new JScrollPane(this.pageList);
            this.listScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            this.listScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            this.listScroll.setBounds(new Rectangle(10, 40, 91, 340));
            ImageIcon uparrowicon = new ImageIcon(this.getClass().getResource("/images/dlg/uparrow32.png"));
            this.upArrow = new JLabel(uparrowicon);
            ImageIcon downarrowicon = new ImageIcon(this.getClass().getResource("/images/dlg/downarrow32.png"));
            this.downArrow = new JLabel(downarrowicon);
            // Both arrows use the down icon's size. The up arrow ends at y=225 and the down arrow
            // starts at y=231, which leaves a 6-pixel gap; for an icon 32 pixels high, the up
            // arrow spans 193 to 225.
            this.upArrow.setBounds(new Rectangle(102, 225 - downarrowicon.getIconHeight(), downarrowicon.getIconWidth(), downarrowicon
                    .getIconHeight()));
            this.downArrow.setBounds(new Rectangle(102, 231, downarrowicon.getIconWidth(), downarrowicon
                    .getIconHeight()));
            this.addButton = new JButton(new ImageIcon(this.getClass().getResource("/images/dlg/addblankpage.png")));
            this.addButton.setBounds(new Rectangle(10, 383, 36, 36));
            this.addButton.setFocusable(false);
            this.addButton.setToolTipText("Add a blank page at the selected location");
            this.addButton.addActionListener(this);
            this.deleteButton = new JButton(new ImageIcon(this.getClass().getResource("/images/dlg/deletepage.png")));
            this.deleteButton.setBounds(new Rectangle(50, 383, 36, 36));
            this.deleteButton.setFocusable(false);
            this.deleteButton.setToolTipText("Delete the selected page");
            this.deleteButton.addActionListener(this);
            this.add(description);
            this.add(this.thumbnailPanel);
            this.add(this.upArrow);
            this.add(this.downArrow);
            this.add(this.listScroll);
            this.add(this.addButton);
            this.add(this.deleteButton);
            this.pageList.addListSelectionListener(this);

            ListDragAdapter pdrop = new ListDragAdapter(this, this.pageList);
            DragListener dl = new DragListener(pdrop);
            this.pageList.addMouseListener(dl);
            this.pageList.addMouseMotionListener(dl);

            PageSelectionArrowListener psl = new PageSelectionArrowListener(this);
            this.upArrow.addMouseListener(psl);
            this.downArrow.addMouseListener(psl);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Queued on the event thread, so it runs after the constructor returns, even when
        // construction failed partway.
        SwingUtilities.invokeLater(new PageReloadTask(this));
    }

    protected final void renderingPage() {
        logger.debug("renderingPage page list");
        this.refreshPages();
        // On an empty list this index is out of range, and JList ignores it, so nothing is
        // selected.
        this.pageList.setSelectedIndex(0);
    }

    public final void refreshPages() {
        int index;
        Map data = this.getWizardDataMap();
        System.out.println(data);
        this.pageModel.removeAllElements();
        // Both buttons stay disabled until valueChanged sees a selection.
        this.addButton.setEnabled(false);
        this.deleteButton.setEnabled(false);
        // A missing "Order:0" means no order has been saved yet, or resetOrder cleared it.
        if (this.getWizardData("Order:" + 0) == null) {
            // No saved order yet: list the pages chosen on the earlier step
            index = 0;
            Object pageChoice;
            // The pre-increment walks the 1-based keys "Page 1", "Page 2", and so on, while index
            // - 1 is the 0-based palette index. For example, "Page 3"=TRUE loads palette entry 2.
            // The loop stops at the first missing key.
            for (pageChoice = this.getWizardData("Page " + ++index); pageChoice != null; pageChoice = this
                    .getWizardData("Page " + ++index)) {
                if (pageChoice.equals(Boolean.TRUE)) {
                    ImageIcon icon = PageOrderPage2.getPageIcon(index - 1);
                    if (icon == null) {
                        // A page with no palette icon, for example when there is no application
                        // context, is left out of the list.
                        continue;
                    }
                    // Sets the description on the palette's own icon object; rebuildItems and
                    // delete later parse it back into the page index.
                    icon.setDescription("" + (index - 1));
                    this.pageModel.addElement(icon);
                }
            }
        } else {
            index = 0;
            for (Object i = this.getWizardData("Order:" + 0); i != null; i = this.getWizardData("Order:" + ++index)) {
                // Order values must be strings; "-1" becomes a null element, which the list treats
                // as a blank page.
                int pageIndex = Integer.valueOf((String) i);
                ImageIcon icon = null;
                if (pageIndex < 0) {
                    icon = null;
                } else {
                    icon = PageOrderPage2.getPageIcon(pageIndex);
                }
                this.pageModel.addElement(icon);
            }
        }
        // Also writes the order keys on the first pass, so later refreshes take the saved-order
        // branch.
        this.rebuildItems();
    }

    /**
     * Rebuilds items and writes "Order:i" for each row, in list order. Keys past the current size
     * are not touched, so a shrinking list must drop its stale last key, as the delete path does.
     */
    private void rebuildItems() {
        String pageIndex;
        this.items.clear();
        Map data = this.getWizardDataMap();
        for (int i = 0; i < this.pageModel.size(); ++i) {
            ImageIcon icon = (ImageIcon) this.pageModel.getElementAt(i);
            if (icon != null) {
                pageIndex = icon.getDescription();
                // Loads the full image from disk for every page on each rebuild.
                ImageIcon pageIcon = PageOrderPage2.loadPageImage(Integer.valueOf(pageIndex));
                this.items.add(new PageItem(this, "Page " + i, pageIcon));
            } else {
                // A blank page is stored as "-1"
                this.items.add(new PageItem(this, null, null));
                pageIndex = "-1";
            }
            String key = "Order:" + i;
            data.remove(key);
            data.put(key, pageIndex);
        }
    }

    /**
     * Returns the palette list's cell at this index. It returns null when there is no application
     * context, no palette list, or a cell that is not an ImageIcon.
     */
    private static ImageIcon getPageIcon(int index) {
        JList pages = null;
        ImageIcon icon = null;
        if (AppContext.instance != null) {
            pages = AppContext.instance.getPalette().getList();
        }
        if (pages != null) {
            Object pageCell = pages.getModel().getElementAt(index);
            if (pageCell instanceof ImageIcon) {
                icon = (ImageIcon) pageCell;
            } else {
                System.err.println("Found non-image cell: " + pageCell.getClass().toString());
            }
        }
        return icon;
    }

    /**
     * Resolves the album from the page shown on the canvas, moving up to the parent when that page
     * is a Page2 child. The indexed child's "pageimage" property is a file name inside the album
     * folder. Only image creation is guarded; a failure in the earlier lookups propagates to the
     * caller.
     */
    private static ImageIcon loadPageImage(int index) {
        Album album = null;
        ImageIcon spreadImage = null;
        Page resultPage = null;
        resultPage = AppContext.instance.getCanvas().getCurrentPage();
        if (resultPage instanceof Page2) {
            resultPage = resultPage.getParent();
        }
        album = ProjectFiles.findProject(resultPage);
        String albumPath = album.location.getPath();
        Page2 largePage = null;
        largePage = (Page2) resultPage.children.get(index);
        String pageImageName = largePage.getProperty("pageimage");
        try {
            String largeImageName = albumPath + File.separator + pageImageName;
            Image panoImage = Toolkit.getDefaultToolkit().createImage(largeImageName);
            spreadImage = new ImageIcon(panoImage);
        }
        catch (Exception e) {
            ErrorReporter.report(e);
        }
        return spreadImage;
    }

    public static String getDescription() {
        return "Page Order";
    }

    public final void valueChanged(ListSelectionEvent e) {
        // The preview repaints only once the selection settles, while the buttons follow every
        // event.
        if (!e.getValueIsAdjusting()) {
            this.thumbnailPanel.repaint();
        }
        this.addButton.setEnabled(this.pageList.getSelectedIndex() >= 0);
        this.deleteButton.setEnabled(this.pageList.getSelectedIndex() >= 0);
    }

    public final void actionPerformed(ActionEvent e) {
        int selectedIndex = this.pageList.getSelectedIndex();
        if (selectedIndex >= 0) {
            Map data = this.getWizardDataMap();
            Object src = e.getSource();
            if (src == this.addButton) {
                logger.debug("Inserting a blank page at: " + selectedIndex);
                // Shifts the keys from the last one down to the selection, one step up, working
                // backwards so that no value is overwritten before it moves. For example, with
                // size 3 and row 1 selected: Order:2 goes to 3, Order:1 goes to 2, and then
                // Order:1 becomes "-1".
                for (int i = this.pageModel.size() - 1; i >= selectedIndex; --i) {
                    String key = "Order:" + i;
                    Object value = data.get(key);
                    data.remove(key);
                    data.put("Order:" + (i + 1), value);
                }
                data.put("Order:" + selectedIndex, "-1");
                this.orderChanged = true;
                // The list is rebuilt from the shifted keys, since "Order:0" exists at this point.
                this.refreshPages();
                this.pageList.setSelectedIndex(selectedIndex);
            } else if (src == this.deleteButton) {
                ImageIcon selectedIcon = (ImageIcon) this.pageModel.getElementAt(selectedIndex);
                if (selectedIcon != null) {
                    int selectedPageIndex = Integer.valueOf(selectedIcon.getDescription());
                    // "Page" keys are 1-based, so palette index 4 maps to "Page 5". Setting it to
                    // FALSE keeps the page out of any list rebuilt from the choices. Blank rows
                    // skip this step.
                    String pageKey = "Page " + (selectedPageIndex + 1);
                    logger.debug("Remove index: " + selectedIndex + ", key: " + pageKey + ", value: " + data.get(pageKey));
                    data.remove(pageKey);
                    data.put(pageKey, Boolean.FALSE);
                }
                // The list is one shorter, so the highest key is dropped; rebuildItems rewrites
                // the rest. For example, with size 4, Order:3 goes and Order:0 to Order:2 are
                // rewritten.
                data.remove("Order:" + (this.pageModel.size() - 1));
                this.orderChanged = true;
                this.pageModel.removeElementAt(selectedIndex);
                this.rebuildItems();
                this.pageList.setSelectedIndex(selectedIndex);
            }
        }
    }

    public final WizardPanelNavResult allowBack(String stepName, Map settings, Wizard wizard) {
        if (this.orderChanged) {
            int choice = JOptionPane.showConfirmDialog(this, "Accessing the previous page will reset your page order.", "",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // A result of 0 is the OK option; cancel keeps the user on this page with the order
            // intact.
            if (choice == 0) {
                this.resetOrder(settings);
                return WizardPanelNavResult.PROCEED;
            }
            return WizardPanelNavResult.REMAIN_ON_PAGE;
        }
        // Even an unchanged order is cleared, so the next visit rebuilds from the "Page n" choices
        // made on the earlier step.
        this.resetOrder(settings);
        return WizardPanelNavResult.PROCEED;
    }

    private void resetOrder(Map data) {
        int i = 0;
        // Removes keys from "Order:0" up to the first missing one, so a gap leaves the later keys
        // in place.
        for (Object orderItem = data.get("Order:" + 0); orderItem != null; orderItem = data.get("Order:" + ++i)) {
            data.remove("Order:" + i);
        }
        this.orderChanged = false;
    }

    public final void movePage(int srcIndex, int destIndex) {
        // These starting values are used only when both indexes are equal, in which case nothing
        // moves.
        int insertAt = srcIndex;
        int removeFrom = destIndex;
        if (srcIndex != destIndex) {
            Object pageItem = this.pageModel.getElementAt(srcIndex);
            // Inserting first shifts the source up by one when it lies after the destination
            if (srcIndex > destIndex) {
                insertAt = destIndex;
                // Example: moving row 4 to row 1 inserts at 1, which pushes the original to row 5,
                // and that row is removed. Moving row 1 to row 4 inserts at 5 and removes row 1,
                // so the page ends up at row 4.
                removeFrom = srcIndex + 1;
            } else {
                insertAt = destIndex + 1;
                removeFrom = srcIndex;
            }
            this.pageModel.insertElementAt(pageItem, insertAt);
            this.pageModel.removeElementAt(removeFrom);
            if (logger.isDebugEnabled()) {
                logger.debug("Move page " + srcIndex + " to " + destIndex);
            }
            this.addButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            this.orderChanged = true;
            // Saves the new order into the "Order:" keys.
            this.rebuildItems();
        }
    }
}

/*
 * Lets the user pick pages through two radio options and a range field above a scrolling thumbnail
 * grid. Ticks live only in the check boxes of the PageThumbnail entries in thumbnails, and every
 * query (count, page numbers, ranges) recounts them from that list in list order. The list starts
 * empty and a ListBuilderWorker is started at the end of the constructor, so until it is filled
 * the selection is empty. Both selectAll and itemStateChanged fire "selectionChanged" with the
 * ticked page numbers as the new value.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.print.attribute.standard.PageRanges;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXBusyLabel;

import com.gallarel.util.Messages;


/**
 * Page selection panel of the print dialog and the export wizard: a grid of page thumbnails with check
 * boxes, "all pages" / "pages" choices and a page range field (e.g. "2-4,7"). It reports
 * "selectionChanged" and "listComplete" property changes.
 */
public final class PageChooser extends JPanel implements ItemListener {
    static Logger logger = Logger.getLogger(PageChooser.class);
    static final Dimension thumbnailSize = new Dimension(125, 125);

    boolean selectedByDefault = true;
    /** Renders the page thumbnails and enables the dialog's buttons. */
    ButtonAdapter thumbnailProvider;
    ArrayList thumbnails = new ArrayList();
    Box thumbnailGrid;
    LoadIndicator loadTask;
    JScrollPane scrollPane;
    JTextField rangeField;
    JRadioButton allPagesButton;
    JRadioButton rangeButton;

    public PageChooser(ButtonAdapter buttons) {
        super(new BorderLayout(0, 6));
        this.thumbnailProvider = buttons;
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        allPagesButton = new JRadioButton(Messages.get("AllPages"), true);
        rangeButton = new JRadioButton(Messages.get("PagesRangeLbl"));
        ButtonGroup group = new ButtonGroup();
        group.add(allPagesButton);
        group.add(rangeButton);
        // Choosing all pages ticks every thumbnail at once; choosing the range option only moves
        // focus to the field and changes no ticks itself.
        allPagesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAll();
            }
        });
        rangeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rangeField.requestFocusInWindow();
            }
        });
        rangeField = new JTextField(15);
        rangeField.setInputVerifier(new PageRangeVerifier(this));
        rangeField.addKeyListener(new EnterKeyListener3(this));

        Box top = Box.createHorizontalBox();
        top.add(allPagesButton);
        top.add(Box.createHorizontalStrut(10));
        top.add(rangeButton);
        top.add(rangeField);
        top.add(Box.createHorizontalGlue());
        add(top, BorderLayout.NORTH);

        // The busy label is the scroll pane's first view; LoadIndicator.finish stops its
        // animation.
        loadTask = new LoadIndicator();
        scrollPane = new JScrollPane(loadTask);
        // room for two rows of four thumbnails and the scroll bar, as the dialog is packed before the list is built
        scrollPane.setPreferredSize(new Dimension(4 * (thumbnailSize.width + 4) + 24, 2 * (thumbnailSize.height + 10) + 4));
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);

        new ListBuilderWorker(this).start();
    }

    /** Ticks every page and reports the new selection. */
    final void selectAll() {
        for (int i = 0; i < thumbnails.size(); i++) {
            PageThumbnail t = (PageThumbnail) thumbnails.get(i);
            // Listening stops while ticking, so itemStateChanged does not rewrite the range field
            // and fire an event for every page; a single event is fired after the loop.
            t.checkBox.removeItemListener(this);
            t.setSelected(true);
            t.checkBox.addItemListener(this);
        }
        rangeField.setText("");
        fireEvent("selectionChanged", null, getSelection());
    }

    public final void itemStateChanged(ItemEvent e) {
        // With pages 1 to 5 and 2, 3, 4 ticked, ranges is 2-4, the field shows it and the range
        // option is chosen; with all ticked, ranges is null, the field is emptied and all pages is
        // chosen; with none ticked, ranges is also null but the count is 0, so the range option is
        // chosen.
        PageRanges ranges = getPageRanges();
        rangeField.setText(ranges != null ? ranges.toString() : "");
        if (ranges == null && getSelectedCount() > 0) {
            allPagesButton.setSelected(true);
        }
        else {
            rangeButton.setSelected(true);
        }
        fireEvent("selectionChanged", null, getSelection());
    }

    /**
     * Opens the protected firePropertyChange to the package; with a null old value the event is
     * delivered even when the selection is unchanged.
     */
    final void fireEvent(String name, Object oldValue, Object newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    /** Page numbers (1-based) of the ticked pages. */
    public final int[] getSelectedPages() {
        // Sized by a first pass that counts the ticks, then filled in list order; empty when
        // nothing is ticked.
        int[] pages = new int[getSelectedCount()];
        int n = 0;
        for (int i = 0; i < thumbnails.size(); i++) {
            PageThumbnail t = (PageThumbnail) thumbnails.get(i);
            if (t.isSelected()) {
                pages[n++] = t.getPageNumber();
            }
        }
        return pages;
    }

    final int[] getSelection() {
        return getSelectedPages();
    }

    public final int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < thumbnails.size(); i++) {
            if (((PageThumbnail) thumbnails.get(i)).isSelected()) {
                count++;
            }
        }
        return count;
    }

    public final boolean hasValidSelection() {
        return getSelectedCount() > 0;
    }

    /** The ticked pages as ranges, or null when none is ticked. */
    final PageRanges getSelectedRanges() {
        // Merges runs of consecutive numbers: for pages 2, 3, 4, 7 the run grows while each page
        // is end + 1, 7 breaks it and stores {2, 4}, and the last run {7, 7} is added after the
        // loop, giving 2-4,7.
        int[] pages = getSelectedPages();
        if (pages.length == 0) {
            return null;
        }
        ArrayList ranges = new ArrayList();
        int start = pages[0];
        int end = start;
        for (int i = 1; i < pages.length; i++) {
            if (pages[i] == end + 1) {
                end = pages[i];
            }
            else {
                ranges.add(new int[] {start, end});
                start = end = pages[i];
            }
        }
        ranges.add(new int[] {start, end});
        return new PageRanges((int[][]) ranges.toArray(new int[ranges.size()][]));
    }

    /** The chosen page ranges, or null when all pages are chosen. */
    final PageRanges getPageRanges() {
        // Also null while the list is empty, since 0 ticked equals 0 pages.
        if (getSelectedCount() == thumbnails.size()) {
            return null;
        }
        return getSelectedRanges();
    }

    /** True when the range field is empty or holds ranges within the album's pages. */
    final boolean isValidRange() {
        String text = rangeField.getText().trim();
        if (text.length() == 0) {
            return true;
        }
        try {
            // PageRanges throws IllegalArgumentException for text it cannot parse; its members
            // come back sorted and merged, so the last upper bound is the highest page asked for,
            // e.g. with 10 pages 2-4,12 is refused.
            int[][] members = new PageRanges(text).getMembers();
            return members.length > 0 && members[members.length - 1][1] <= thumbnails.size();
        }
        catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Busy label shown while the thumbnails are built. */
    static final class LoadIndicator extends JXBusyLabel {
        LoadIndicator() {
            setText(Messages.get("LoadingPagesMsg"));
            setHorizontalAlignment(SwingConstants.CENTER);
            setBusy(true);
        }

        void finish() {
            setBusy(false);
        }
    }
}

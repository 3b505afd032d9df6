/*
 * Builds the page chooser's thumbnail grid and then restores its range controls. doInBackground
 * creates any missing PageThumbnail panels, numbered from 1, and lays them out four to a row in a
 * new vertical box stored on the chooser. onFinished ends the chooser's load task, shows that box
 * in the scroll pane, fills the range field from getPageRanges and fires listComplete.
 */
package com.gallarel.dialogs;

import com.gallarel.framework.AppContext;
import com.gallarel.util.AbstractTask;

import javax.print.attribute.standard.PageRanges;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.UIManager;

final class ListBuilderWorker extends AbstractTask {
    private PageChooser owner;

    ListBuilderWorker(PageChooser chooser) {
        super();
        this.owner = chooser;
    }

    @Override
    public final Object doInBackground() {
        // Six pages are assumed when no application context exists; otherwise the page count is
        // the size of the palette list's model.
        int numPages = 6;
        if (AppContext.instance != null) {
            numPages = AppContext.instance.getPalette().getList().getModel().getSize();
        }

        int cols = 4;
        // One spare row of spacers is always added. For example, 6 pages give ceil(6 / 4) + 1 = 3
        // rows, and the third row holds only empty struts.
        int numRows = (int) Math.ceil((double) numPages / (double) cols) + 1;
        // Thumbnails are created only for pages that lack one. A rerun reuses existing ones and
        // rebuilds the layout.
        if (this.owner.thumbnails.size() < numPages) {
            this.owner.thumbnails.ensureCapacity(numPages);

            for (int i = this.owner.thumbnails.size(); i < numPages; ++i) {
                this.owner.thumbnails.add(new PageThumbnail(this.owner, i + 1));
            }
        }

        this.owner.thumbnailGrid = Box.createVerticalBox();
        this.owner.thumbnailGrid.add(Box.createVerticalStrut(2));
        this.owner.thumbnailGrid.setBackground(UIManager.getColor("Table.background"));
        int pageNo = 1;

        // Thumbnails are taken in page order, so with 6 pages the first row holds pages 1 to 4 and
        // the second row pages 5 and 6. Each cell is followed by a 4-pixel gap, and each row ends
        // in glue.
        for (int j = 0; j < numRows; ++j) {
            Box row = Box.createHorizontalBox();
            row.add(Box.createHorizontalStrut(2));

            for (int i = 0; i < cols; ++i) {
                if (pageNo <= numPages) {
                    row.add((JPanel) this.owner.thumbnails.get(pageNo - 1));
                    ++pageNo;
                } else {
                    // Empty cells become 125-pixel struts, so short rows still span four cells.
                    row.add(Box.createHorizontalStrut(125));
                }

                row.add(Box.createHorizontalStrut(4));
            }

            row.add(Box.createHorizontalGlue());
            this.owner.thumbnailGrid.add(row);
            this.owner.thumbnailGrid.add(Box.createVerticalStrut(10));
        }

        // Four or fewer pages get an extra 125 pixels of height below the grid.
        if (numPages <= 4) {
            this.owner.thumbnailGrid.add(Box.createVerticalStrut(125));
        }

        return null;
    }

    @Override
    public final void onFinished() {
        this.owner.loadTask.finish();
        this.owner.scrollPane.setViewportView(this.owner.thumbnailGrid);
        String ranges;
        PageRanges pageRanges;
        if ((pageRanges = this.owner.getPageRanges()) != null) {
            ranges = pageRanges.toString();
        } else {
            ranges = "";
        }

        this.owner.rangeField.setText(ranges);
        // Without page ranges the all-pages button is enabled and the range button disabled; with
        // ranges it is the reverse.
        if (pageRanges == null) {
            this.owner.allPagesButton.setEnabled(true);
            this.owner.rangeButton.setEnabled(false);
        } else {
            this.owner.allPagesButton.setEnabled(false);
            this.owner.rangeButton.setEnabled(true);
        }

        this.owner.fireEvent("listComplete", (Object) null, true);
    }
}

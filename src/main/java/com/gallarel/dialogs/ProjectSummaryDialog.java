/*
 * Lists every page below the album in depth-first order, one grid row each with its photo, text
 * and other item counts, under a header with the totals. pages and boxes are parallel lists, so
 * box i belongs to page i, and apply walks them together. Each box starts from the page's visible
 * flag; OK starts disabled and all boxes share one ItemChangeEnabler. Only pages whose box differs
 * from their flag are written back and marked changed.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.gallarel.model.Album;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.TextObject;
import com.gallarel.util.Messages;

/**
 * Album summary: the album's name and totals, and every page with its photo, text and other object
 * counts. Each page has a check box telling whether it is shown in the album; OK applies changed
 * check boxes.
 */
public final class ProjectSummaryDialog extends JDialog {
    JButton okButton = new JButton();
    private Album album;
    private List pages = new ArrayList();
    private List boxes = new ArrayList();

    public ProjectSummaryDialog(Frame owner, Album album) {
        super(owner, Messages.getString("AppName"), true);
        this.album = album;

        JPanel grid = new JPanel(new GridBagLayout());
        grid.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // Running totals in the order count uses: photos, text objects, other objects.
        int[] totals = new int[3];
        // Row 0 holds the column headings, so pages start at row 1.
        int row = 1;
        addRow(grid, 0, new JLabel("<html><b>Page</b></html>"), "<html><b>Photos</b></html>",
               "<html><b>Text</b></html>", "<html><b>Other</b></html>");
        ItemChangeEnabler enabler = new ItemChangeEnabler(this);
        List all = new ArrayList();
        // With no album the grid has only the headings and the header shows an empty name with 0
        // pages.
        if (album != null) {
            collect(album, all);
        }
        for (int i = 0; i < all.size(); i++) {
            Page page = (Page) all.get(i);
            int[] counts = count(page);
            for (int k = 0; k < 3; k++) {
                totals[k] += counts[k];
            }
            JCheckBox box = new JCheckBox(page.getName(), page.visible);
            box.addItemListener(enabler);
            pages.add(page);
            boxes.add(box);
            addRow(grid, row++, box, String.valueOf(counts[0]), String.valueOf(counts[1]), String.valueOf(counts[2]));
        }
        // A glue with vertical weight 1 one row below the last page takes the spare height, so the
        // rows stay at the top when the dialog is taller than they are.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = row;
        filler.weighty = 1;
        grid.add(Box.createVerticalGlue(), filler);

        String name = album != null ? album.getName() : "";
        JLabel header = new JLabel("<html><b>" + name + "</b><br>" + all.size() + " pages, " + totals[0]
                + " photos, " + totals[1] + " text objects, " + totals[2] + " other objects</html>");
        header.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        JScrollPane scroll = new JScrollPane(grid);
        scroll.setPreferredSize(new Dimension(420, 320));

        okButton.setText(Messages.getString("OK"));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
                setVisible(false);
            }
        });
        JButton closeButton = new JButton(Messages.getString("Cancel"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        Box buttons = Box.createHorizontalBox();
        buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        buttons.add(Box.createHorizontalGlue());
        buttons.add(closeButton);
        buttons.add(Box.createHorizontalStrut(6));
        buttons.add(okButton);

        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter triggers OK only once it has been enabled, since a disabled default button does
        // not fire.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /** Writes the check boxes back to the pages that changed. */
    private void apply() {
        for (int i = 0; i < pages.size(); i++) {
            Page page = (Page) pages.get(i);
            boolean shown = ((JCheckBox) boxes.get(i)).isSelected();
            // An unchanged box leaves page and album untouched, so boxes switched back by hand
            // before OK mark nothing changed.
            if (page.visible != shown) {
                page.visible = shown;
                page.changed = true;
                album.changed = true;
            }
        }
    }

    private static void collect(Page parent, List into) {
        // Adds each child before its own children, so a section is followed by its pages; the page
        // passed in, the album itself on the first call, is not added.
        for (int i = 0; i < parent.children.size(); i++) {
            Page child = (Page) parent.children.get(i);
            into.add(child);
            collect(child, into);
        }
    }

    /** Photos, text objects and other objects on a page. */
    private static int[] count(Page page) {
        int[] counts = new int[3];
        for (int i = 0; i < page.items.size(); i++) {
            Object item = page.items.get(i);
            // The else-if chain counts each item exactly once: ImageObject is tested first, then
            // TextObject, and anything else is other.
            if (item instanceof ImageObject) counts[0]++;
            else if (item instanceof TextObject) counts[1]++;
            else counts[2]++;
        }
        return counts;
    }

    /**
     * No gridx is set, so each add takes the next column of the row; the first cell gets all spare
     * width and sits left, the counts sit right. Changing the one constraints object between adds
     * works because GridBagLayout keeps its own copy of the constraints it is given.
     */
    private static void addRow(JPanel grid, int row, java.awt.Component first, String a, String b, String c) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = row;
        gc.insets = new Insets(1, 4, 1, 4);
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1;
        grid.add(first, gc);
        gc.weightx = 0;
        gc.anchor = GridBagConstraints.EAST;
        grid.add(new JLabel(a), gc);
        grid.add(new JLabel(b), gc);
        grid.add(new JLabel(c), gc);
    }
}

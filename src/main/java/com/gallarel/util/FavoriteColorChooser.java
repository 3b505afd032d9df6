/*
 * Supplies a color chooser tab that shows favorite colors kept in preferences as a grid of swatch
 * buttons. buildChooser reads the "FavoriteColors" values, each the decimal string of an RGB
 * integer, and makes one button per value. Clicking a swatch sets the chooser's selection model to
 * that button's background. addFavoriteColor puts a color at the front of the stored list,
 * skipping duplicates and keeping at most 40, then rebuilds the grid.
 */
package com.gallarel.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * This simple panel manages favorite colors.
 */
public final class FavoriteColorChooser extends AbstractColorChooserPanel implements ActionListener {


    /**
     * Rebuilds the label and grid from the stored list; addFavoriteColor calls it again after
     * clearing the panel.
     */
    @Override
    protected final void buildChooser() {


        setLayout(new BorderLayout(0, 30));
        JLabel label = new JLabel(Messages.getString("FavoriteColorsMsg"));

        JPanel panel = new JPanel();
        // Zero rows lets rows grow as needed at ten swatches each, so 40 favorites fill four rows.
        panel.setLayout(new GridLayout(0, 10, 3, 3));
        String[] favorites = null;
        if (Preferences2.getInstance() != null) {
            favorites = Preferences2.getInstance().getValues("FavoriteColors");
            Border border = BorderFactory.createLineBorder(Color.BLACK, 1);
            Dimension size = new Dimension(30, 30);
            BasicButtonUI ui = new BasicButtonUI();
            if (favorites != null) {
                for (int x = 0; x < favorites.length; x++) {
                    // A value such as "-65536" (0xFFFF0000) gives opaque red; a non-numeric value
                    // throws NumberFormatException.
                    Color c = new Color(Integer.parseInt(favorites[x]));
                    JButton button = new JButton();
                    // All swatches share one BasicButtonUI; with the content area unfilled and the
                    // button opaque, its background is the swatch color.
                    button.setUI(ui);
                    button.setBorder(border);
                    button.setBackground(c);
                    button.setForeground(c);
                    button.setPreferredSize(size);
                    button.setContentAreaFilled(false);
                    button.setFocusable(false);
                    button.setOpaque(true);
                    button.setMargin(new Insets(0, 0, 0, 0));
                    button.addActionListener(this);
                    panel.add(button);
                }
            }
        }


        add(label, BorderLayout.NORTH);
        add(panel, BorderLayout.CENTER);


    }


    public final void addFavoriteColor(Color color) {

        // Null means nothing is stored yet; that case skips to a one-element array below.
        String[] items = Preferences2.getInstance().getValues("FavoriteColors");
        if (items != null) {
            //is the color already there, if so, just return
            List<String> list = Arrays.asList(items);
            // Duplicates are matched on the RGB string, so re-adding a stored color leaves the
            // order unchanged.
            if (list.contains(String.valueOf(color.getRGB()))) {
                return;
            }
            //is the array already full
            if (items.length < 40) {
                String[] temp = new String[items.length + 1];
                //copy what was there
                for (int x = items.length - 1; x >= 0; x--) {
                    temp[x] = items[x];
                }
                items = temp;
            }
            //now shift all down one, leaving room at the front
            for (int x = items.length - 1; x > 0; x--) {
                items[x] = items[x - 1];
            }
        }
        if (items == null) {
            items = new String[1];
        }
        //finally, add what the user has selected
        items[0] = String.valueOf(color.getRGB());
        Preferences2.getInstance().setValues("FavoriteColors", items);
        // Clearing first keeps the old label and grid from staying next to the new ones; validate
        // then lays out the new buttons.
        FavoriteColorChooser.this.removeAll();
        buildChooser();
        validate();
    }


    public final void actionPerformed(ActionEvent e) {

        // The swatch's background is its color, so putting it in the selection model makes it the
        // chooser's current color.
        getColorSelectionModel().setSelectedColor(((JButton) e.getSource()).getBackground());
    }


    @Override
    public final String getDisplayName() {
        return Messages.getString("Favorites");
    }


    @Override
    public final Icon getLargeDisplayIcon() {
        // No icons are given, so the tab shows only its display name.
        return null;
    }


    @Override
    public final Icon getSmallDisplayIcon() {
        return null;
    }

    /**
     * Nothing to sync here, because the grid reflects stored favorites, not the current selection.
     */
    @Override
    public final void updateChooser() {
    }
}

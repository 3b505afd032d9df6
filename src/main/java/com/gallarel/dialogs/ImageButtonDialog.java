/*
 * Builds a fixed-size dialog that shows an image from the classpath, optionally with up to two
 * buttons in a strip below it. buildContent sizes a null-layout panel to the image and places each
 * part with absolute bounds. The first label's button takes the right-hand slot and confirms, and
 * the second label's button closes; the second button moves one slot left only when the first is
 * present.
 */
package com.gallarel.dialogs;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ImageButtonDialog extends TextDialog {
    public ImageButtonDialog(Frame owner, String filename, String baseText, String okText) {
        super(owner, filename, baseText, okText);
    }

    @Override
    protected final void buildContent(String filename, String label1, String label2) {
        setModal(true);
        setResizable(false);
        // The image is looked up on the classpath under /images/dlg/, so filename is relative to
        // that folder; the panel's size comes from the icon's own width and height.
        ImageIcon icon = new ImageIcon(this.getClass().getResource("/images/dlg/" + filename));
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        JLabel label = new JLabel(icon);
        label.setIconTextGap(0);
        label.setBounds(0, 0, width, height);

        // room for the button row below the image
        if (label1 != null || label2 != null) {
            // 47 pixels: a 29-pixel button at height - 39 leaves 8 pixels between the image and
            // the button and 10 below the button.
            height += 47;
        }

        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setPreferredSize(new Dimension(width, height));
        this.getContentPane().add(panel);
        JButton button1 = null;
        JButton button2;
        if (label1 != null) {
            button1 = new JButton(label1);
            button1.setOpaque(false);
            // Buttons are 93 by 29 and sit 10 pixels in from the right and bottom edges: a 300 by
            // 200 image with a label gives height 247 and bounds (197, 208, 93, 29).
            button1.setBounds(width - 103, height - 39, 93, 29);
            button1.setFocusable(false);
            button1.addActionListener(new ConfirmListener(this));
            panel.add(button1);
        }

        if (label2 != null) {
            int x = width - 103;
            if (button1 != null) {
                // Another 103 pixels (93 for the button plus a 10-pixel gap) puts the second
                // button left of the first; without a first button it takes the rightmost slot.
                x -= 103;
            }

            button2 = new JButton(label2);
            button2.setOpaque(false);
            button2.setBounds(x, height - 39, 93, 29);
            button2.setFocusable(false);
            button2.addActionListener(new CloseListener(this));
            panel.add(button2);
        }

        // Adding the image last puts it behind the buttons in the panel's z-order.
        panel.add(label);
    }
}

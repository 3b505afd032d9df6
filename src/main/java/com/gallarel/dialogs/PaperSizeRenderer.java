/*
 * Combo box renderer for paper sizes, drawn in the list's font and its normal or selection colors.
 * A MediaSize is shown as its two dimensions in inches, in an order that depends on PageLayout's
 * size mode, and any other value shows its toString.
 */
package com.gallarel.dialogs;

import java.awt.Component;

import javax.print.attribute.standard.MediaSize;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import com.gallarel.util.PageLayout;

/**
 * Simple rendering engine for the paper combo box:
 * draw an entry based on whatever we have
 */
final class PaperSizeRenderer extends BasicComboBoxRenderer {

    private PaperSizeRenderer() {
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus) {
        // tell combo what string to draw
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setFont(list.getFont());
        String text;
        if (value instanceof MediaSize) {
            MediaSize m = (MediaSize)value;
            float x = m.getX(MediaSize.INCH);
            float y = m.getY(MediaSize.INCH);
            // Mode 0 puts y first: an 8.5 by 11 inch MediaSize reads "11.0 in. x 8.5 in.", and in
            // any other mode it reads "8.5 in. x 11.0 in.".
            if (PageLayout.getSizeMode() == 0)
            	text = y + " in. x " + x + " in.";
            else
            	text = x + " in. x " + y + " in.";
            	
        }
        else
            text = value.toString();
        setText(text);
        return this;
    }
    
	/**
	 * Delegating constructor.
	 */
	PaperSizeRenderer(PrintSetupDialog parent) {
		// The parent dialog is not kept.
		this();
	}
}

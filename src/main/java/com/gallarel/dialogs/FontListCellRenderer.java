/*
 * Draws each font-list entry at 17 points, in its own typeface when that typeface can draw its
 * whole name, and otherwise in the list's font.
 */
package com.gallarel.dialogs;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public final class FontListCellRenderer extends DefaultListCellRenderer
{

 protected FontListCellRenderer(BaseDialog dialog)
 {
     // Every row is drawn at this size, whatever font it ends up in.
     fontSize = 17F;
 }

 @Override
 public final Component getListCellRendererComponent(final JList list,
                                                     final Object value,
                                                     final int index,
                                                     final boolean isSelected,
                                                     final boolean cellHasFocus)
 {
     // The superclass sets text, colours and border and resets the font to the list's font, which
     // the fallback below derives from.
     super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
     // Entries that are not Strings keep the default rendering.
     if(!(value instanceof String))
         return this;
     String s = (String)value;
     // Show each font name in its own face when it can render the name
     Font font2 = Font.decode(s);
     // canDisplayUpTo returns -1 only when every character is drawable; a face that fails at index
     // 0 falls back to the list font.
     if(font2.canDisplayUpTo(s) == -1)
         setFont(font2.deriveFont(fontSize));
     else
         setFont(getFont().deriveFont(fontSize));
     return this;
 }

 private float fontSize;
}

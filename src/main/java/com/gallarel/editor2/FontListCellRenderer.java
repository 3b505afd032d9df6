package com.gallarel.editor2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * List cell renderer that shows each font name in its own font when that
 * font can display the name, and in the default list font otherwise.
 */
public final class FontListCellRenderer extends DefaultListCellRenderer {
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int row, boolean isSelected,
        boolean focused)
    {
        super.getListCellRendererComponent(list, value, row, isSelected, focused);
        // Values that are not strings keep the default rendering.
        if (!(value instanceof String)) {
          return this;
        }
        String fontName = (String) value;
        // Decodes as the named font, plain, 17 pt; canDisplayUpTo returns -1 only when every
        // character of the name can be drawn.
        Font font = Font.decode(fontName+ "-PLAIN-17");
        if (font.canDisplayUpTo(fontName) == -1) {
          this.setFont(font);
        } else {
          this.setFont(UIManager.getFont("List.font"));
        }
        return this;
    }
}

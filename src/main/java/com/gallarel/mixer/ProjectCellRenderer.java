package com.gallarel.mixer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <code>ProjectCellRenderer</code> is a custom cell renderer for
 * {@link ThemeListPanel}. Number cells are centered without an
 * icon, all other cells are left aligned with the new project icon.
 * It doesn't support borders.
 *
 * @see DefaultTableCellRenderer
 * @see ThemeListPanel
 */
public final class ProjectCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Loaded once and shared by every cell this renderer draws.
     */
    private ImageIcon newProjectIcon = new ImageIcon( this.getClass().getResource("/images/dlg/newproject.png") );

    public ProjectCellRenderer(ThemeListPanel panel)
    {
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                    boolean hasFocus, int row, int column)
    {
    	 // The value must not be null, because toString is called on it directly.
    	 this.setText(value.toString());

         // The same component paints every cell. Each branch must therefore set both the alignment
         // and the icon, or the previous cell's settings carry over.
         if (value instanceof Integer)
         {
             this.setHorizontalAlignment(JLabel.CENTER);
             this.setIcon(null);
         }
         else // Otherwise a string
         {
             this.setHorizontalAlignment(JLabel.LEFT);
             this.setIcon(newProjectIcon);
         }

         // Color highlighting of the selected item
         if (isSelected)
         {
             // Colors are set on every call for the same reuse reason. No focus border is drawn.
             super.setForeground( table.getSelectionForeground() );
             super.setBackground( table.getSelectionBackground() );
         }
         else
         {
             super.setForeground( table.getForeground() );
             super.setBackground( table.getBackground() );
         }

         // Also allow a custom font to be used
         this.setFont( table.getFont() );

         // Returns this shared instance, configured only for the current cell.
         return this;
     }
}

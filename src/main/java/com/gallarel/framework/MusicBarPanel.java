/*
 * Paints a 15-pixel strip that marks which pages play background music. paintComponent walks the
 * current section's children from last to first. Each titled non-category page gets a column
 * thumbHeight wide at its model row. A page with a backgroundSound property gets a green gradient
 * spanning its own column and the columns of later pages without music. Its label text is drawn
 * there, along with a white box and mute icon for each muteMusic page inside that span. When no
 * page qualifies, placeholder text is drawn instead.
 */
package com.gallarel.framework;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.util.PageLayout;

/**
 * Renders the background music bar with
 * highlighted regions that have background music
 *
 */
 
public final class MusicBarPanel extends JPanel implements Refreshable
{
    private JLabel label = new JLabel();
    private ImageIcon muteIcon;

    private ImageIcon noteIcon;

    @InjectedResource(key = "musicPanel.background")
    private Color background;

    public MusicBarPanel()
    {
        // Fills the injected background field. It must run before setBackground, which would
        // otherwise receive null.
        ResourceInjector.get().inject(this);
        // With no layout, the label is never added as a child, and paintComponent paints it by
        // hand.
        setLayout(null);
        setBackground(background);
        setPreferredSize(new Dimension(0, 15));
    	muteIcon = new ImageIcon(this.getClass().getResource("/images/mute.png"));
     	noteIcon = new ImageIcon(this.getClass().getResource("/images/note.png"));
        label.setIcon(noteIcon);
        label.setOpaque(false);
    }

    @Override
    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        Rectangle rect = getBounds();
        PageTableOps palette;
        // Nothing is drawn when there is no section.
        if((palette = AppContext.window.getPalette()).getSection() == null)
            return;
        Rectangle visibleRect2 = new Rectangle(0, 1, 0, rect.height);
        Rectangle drawFrom = new Rectangle();
        Page page;
        ListIterator iterator;
        List listRef;
        // Stays 1 until a qualifying page is seen, and this decides whether the placeholder is
        // drawn.
        int currentPosition = 1;
        ArrayList<Integer> muteList = new ArrayList<Integer> ();
        Page section;
        iterator = (listRef = (section = palette.getSection()).children).listIterator(section.children.size());
        // Model row of the page being visited, counted down from the last row. Column x is i *
        // thumbHeight, so row 3 with thumbHeight 60 starts at 120.
        int i = palette.getList().getModel().getSize() - 1;
        while (iterator.hasPrevious())
        {
            if(((page = (Page)iterator.previous()) instanceof Category) ||
                       (page.getTitle() == null))
                continue;

            if(currentPosition != 0)
                currentPosition = 0;
            boolean hasMusic = page.getProperty("backgroundSound") != null;
            //draw the rect for this page
            visibleRect2.x = i * PageLayout.thumbHeight;
            visibleRect2.width = PageLayout.thumbHeight;

            // drawFrom collects the span since the last painted page. Example with four pages and
            // music only on page 1: page 3 sets it to column 3, page 2 widens it to columns 2–3,
            // and page 1 widens it to 1–3 and paints, so music shows from page 1 to the end.
            if(drawFrom.width == 0)
                drawFrom.setBounds(visibleRect2);
            else
                drawFrom.add(visibleRect2);

            if(page.hasFlag("muteMusic"))
            {
            	muteList.add(new Integer(visibleRect2.x));
            }

            // A page without music, or whose span lies outside the clip, keeps the span and the
            // collected mute offsets for the next earlier page.
            if(!hasMusic || !g2.getClipBounds().intersects(drawFrom))
            {
                i--;
                continue;
            }
            g2.setPaint(new GradientPaint(drawFrom.x, drawFrom.y, new Color(0x66, 0xCC, 0x66),
                                          drawFrom.x + drawFrom.width, drawFrom.y + drawFrom.height,
                                          new Color(0xCC, 0xFF, 0xCC), false));

            g2.fillRect(drawFrom.x, drawFrom.y, drawFrom.width, drawFrom.height);
            
            for(int j=0;j<muteList.size();j++) {
            	Integer muteOffset = muteList.get(j);
            	g.setColor(Color.WHITE);
            	// White box inset 2 pixels at the sides and top, drawn over each muted column in
            	// the span.
            	g.fillRect(muteOffset + 2, visibleRect2.y + 2, visibleRect2.width - 4, visibleRect2.height - 5 );
            }
            
            label.setText(page.getLabel());
            label.setBounds(drawFrom);
            // The label paints at its own origin, so the graphics are shifted to the span's left
            // edge and then shifted back.
            g2.translate(drawFrom.x, 0);
            label.paint(g2);
            g2.translate(-drawFrom.x, 0);
            int offsetToLeft;
            
            for(int j=0;j<muteList.size();j++) {
            	Integer muteOffset = muteList.get(j);
            	// Centres the icon in its column. For example, offset 120, width 60 and a 16-pixel
            	// icon give x 142.
            	offsetToLeft = muteOffset.intValue() + (visibleRect2.width - muteIcon.getIconWidth()) / 2;
            	g.drawImage(muteIcon.getImage(), offsetToLeft, visibleRect2.y - 1, null);
			}
            
            muteList.clear();
            // Width 0 makes the next qualifying page start a new span.
            drawFrom.setRect(0, visibleRect2.y, 0, visibleRect2.height);
            i--;
        }
        // No titled non-category page was found, so the placeholder text fills the whole panel.
        if(currentPosition != 0)
        {
           label.setText("Background music shown here");
           label.setBounds(rect);
           label.paint(g2);
        }
    }

    public final void refresh()
    {
        repaint();
    }
}

package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.gallarel.util.ErrorReporter;

/**
 * Fixed-size page tile: a selection check box laid over the rendered page, with a page-number
 * badge painted in the bottom-left corner.
 */
final class PageThumbnail extends JPanel {
  /**
   * Whether the page is selected or not.
   */
  JCheckBox checkBox;

  /**
   * The page number.
   */
  private int pageNumber;

  /**
   * Constructs a new instance.
   * @param chooser the page chooser that contains this thumbnail.
   * @param pageNumber the page number for this thumbnail.
   */
  public PageThumbnail(PageChooser chooser, int pageNumber) {
    // Null layout: children are positioned with setBounds inside a 125x125 tile.
    super(null);

    setPreferredSize(PageChooser.thumbnailSize);
    setBackground(UIManager.getColor("Table.background"));
    setBorder(BorderFactory.createLineBorder(Color.lightGray));

    this.pageNumber = pageNumber;

    checkBox = new JCheckBox("", chooser.selectedByDefault);
    checkBox.setOpaque(false);
    checkBox.setVerticalAlignment(SwingConstants.TOP);
    // Covers the whole tile so a click anywhere toggles it. It is added before the label, which
    // puts it on top, and being non-opaque lets the image show through.
    checkBox.setBounds(0, 0, 125, 125);
    checkBox.addItemListener(chooser);
    checkBox.setName("Page " + pageNumber);

    add(checkBox);

    JLabel label = new JLabel();
    // Inset 2px inside the line border; the same 121x121 size is requested from the provider.
    label.setBounds(2, 2, 121, 121);

    ImageIcon thumbnail = null;
    if (chooser.thumbnailProvider != null) {
      try {
        thumbnail = chooser.thumbnailProvider.
            createIcon(this.pageNumber,
                            121,
                            121,
                            null);
      }
      catch (Throwable t) {
        // A rendering failure is reported, and the tile is still built without an image.
        ErrorReporter.report(t);
      }
    }

    if (thumbnail != null) {
      // center narrower thumbnails horizontally
      if (thumbnail.getIconWidth() < 125) {
        // For example, an icon 85 wide gets x = (125-85)/2 = 20. The full 125 height lets the
        // label centre it vertically.
        label.setBounds((125-thumbnail.getIconWidth())/2,
                        0,
                        thumbnail.getIconWidth(),
                        125);
      }
      label.setIcon(thumbnail);
    }

    add(label);
  }


  /**
   * Returns true if the page is selected.
   * @return true if the page is selected.
   */
  public final boolean isSelected() {
    return checkBox.isSelected();
  }

  /**
   * Selects or unselects this page.
   * @param selected whether the page should be selected.
   */
  public final void setSelected(boolean selected) {
    checkBox.setSelected(selected);
  }

  /**
   * Returns the page number for this thumbnail.
   * @return the page number for thumbnail.
   */
  public final int getPageNumber() {
    return pageNumber;
  }

  /**
   * Paints the thumbnail.
   * @param g the Graphics to paint on.
   */
  @Override
  public final void paint(Graphics g) {
    // Replaces all hints with antialiasing only, set before super.paint so the children are drawn
    // with it too.
    RenderingHints renderHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                                    RenderingHints.VALUE_ANTIALIAS_ON);
    ((Graphics2D)g).setRenderingHints(renderHints);
    super.paint(g);

    // The badge is painted after super.paint so it sits over the image and check box.
    FontMetrics fm = g.getFontMetrics();
    int strWidth = fm.stringWidth(String.valueOf(pageNumber));

    // Alpha 190 keeps the badge slightly see-through over the image.
    g.setColor(new Color(64, 64, 64, 190));
    // 14px high and starting 17px up, which leaves a 3px gap above the bottom edge. Its width is
    // the text width plus 3; for example, text 14 wide gives an oval 17 wide.
    g.fillOval(3, getHeight()-17, strWidth+3, 14);

    g.setColor(Color.GRAY);
    g.drawOval(3, getHeight()-17, strWidth+3, 14);

    g.setColor(Color.LIGHT_GRAY);
    // Baseline 5px above the bottom, so the number sits inside the oval.
    g.drawString(String.valueOf(pageNumber), 5, getHeight()-5);
  }
}

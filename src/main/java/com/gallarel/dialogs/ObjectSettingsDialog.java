/*
 * Modal dialog for editing one canvas item's position and size through four spinners, plus one
 * type-specific control for stars, polygons, rounded corners, frames, lines or shaped text. The
 * constructor builds the controls from the item's current bounds and then places the dialog beside
 * the item on screen. Each spinner change goes through stateChanged, which can keep the
 * width/height ratio, writes the new bounds back to the item, marks its page dirty and repaints
 * the workspace. Changes to the extra sliders and spinners go to separate listener objects that
 * are handed this dialog.
 */
package com.gallarel.dialogs;

import com.gallarel.framework.AppContext;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.LineObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.TextObject;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.PageLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ObjectSettingsDialog
  extends JDialog implements ChangeListener {

  private JPanel topPanel = new JPanel();
  private JPanel bottomPanel = new JPanel();
  private JLabel originalLabel =new JLabel();

  /**
   * X runs from -10 to PageLayout.scaledWidth and y from -10 to 600; width and height start at 1
   * and can reach 10 beyond those limits.
   */
  private JSpinner xSpinner = new JSpinner(new SpinnerNumberModel(0, -10, PageLayout.scaledWidth, 1));
  private JSpinner ySpinner = new JSpinner(new SpinnerNumberModel(0, -10, 600, 1));
  private JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, PageLayout.scaledWidth + 10, 1));
  private JSpinner heightSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 610, 1));

  /**
   * Starts selected; jbInit clears it for line items, so their width and height change
   * independently.
   */
  JCheckBox keepProportions = new JCheckBox();
  /**
   * Width divided by height of the item's bounds when the dialog opened; stateChanged uses it to
   * derive the side the user did not edit, and it stays 1.0 for zero-sized bounds.
   */
  float aspectRatio = 1.0f;

  Item target;
  /**
   * Set while stateChanged writes the linked spinner, so the change event fired by that write is
   * ignored instead of re-entering the calculation.
   */
  private boolean updating = false;


  /**
   * Any exception raised while building or placing the dialog is printed, and the partly built
   * dialog is kept.
   */
  public ObjectSettingsDialog(Frame parent, Item itm) {
    super(parent);
    try {
      target = itm;
      // jbInit ends with pack, so getWidth below already returns the dialog's real width.
      jbInit();

      Rectangle windowBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      Rectangle bounds = itm.getBounds();
      Point targetLoc = bounds.getLocation();
      // Item bounds are in workspace coordinates; converting the point makes it comparable with
      // the screen-sized window bounds.
      SwingUtilities.convertPointToScreen(targetLoc, AppContext.instance.getWorkspace());
      // The dialog goes 5 px right of the item unless half of it would then cross the usable
      // screen width, in which case it moves to the left side. Example: item at screen x 1000, 200
      // wide, dialog 300 wide, screen 1280 gives 1000+200+5+150 = 1355 > 1280. So x becomes
      // 1000-510 = 490, and the dialog is placed at 695, ending 5 px left of the item.
      if ((targetLoc.x + bounds.width + 5+ (getWidth()/2)) > windowBounds.width) {
        targetLoc.x -= getWidth() + bounds.width + 10;
      }
      // Keeps the top edge on screen when the item extends above it.
      if (targetLoc.y < 0) {
        targetLoc.y = 0;
      }
      setLocation(targetLoc.x + bounds.width + 5, targetLoc.y);

      // Float division does not throw on a zero side but gives 0, Infinity or NaN, so the check
      // below replaces those cases with 1.0; 200x100 bounds give 2.0.
      aspectRatio = (float)bounds.width / (float)bounds.height;
      if (bounds.width == 0 || bounds.height == 0) {
        aspectRatio = 1.0f;
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }


  //====================================================================
  private void jbInit() throws Exception  {
    // Because the dialog is modal, a caller's setVisible(true) blocks until the dialog is closed.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setModal(true);
    setResizable(false);
    setTitle("Object Settings");

    this.getContentPane().setLayout( new BorderLayout() );
    getContentPane().add(topPanel, BorderLayout.NORTH);
    // The check box sits alone in the center slot, between the position/size controls and the
    // type-specific controls.
    getContentPane().add(keepProportions, BorderLayout.CENTER);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);


    topPanel.setLayout(new BorderLayout(10,10));
    topPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 10, 10));
    Font f = originalLabel.getFont();
    f = new Font(f.getName(), Font.PLAIN, 11);
    originalLabel.setText("Original  X: Y:  W: H:");
    originalLabel.setFont(f);
    originalLabel.setHorizontalAlignment(SwingConstants.CENTER);
    topPanel.add(originalLabel, BorderLayout.NORTH);

    // One focus listener is shared by the text fields of all four spinner editors; the instanceof
    // checks skip any spinner whose editor is not the default kind.
    TextFieldFocusListener txtFocusListener = new TextFieldFocusListener(this);
    JComponent comp = xSpinner.getEditor();
    if (comp instanceof JSpinner.DefaultEditor) {
      ((JSpinner.DefaultEditor)comp).getTextField().addFocusListener(txtFocusListener);
    }
    comp = ySpinner.getEditor();
    if (comp instanceof JSpinner.DefaultEditor) {
      ((JSpinner.DefaultEditor)comp).getTextField().addFocusListener(txtFocusListener);
    }
    comp = widthSpinner.getEditor();
    if (comp instanceof JSpinner.DefaultEditor) {
      ((JSpinner.DefaultEditor)comp).getTextField().addFocusListener(txtFocusListener);
    }
    comp = heightSpinner.getEditor();
    if (comp instanceof JSpinner.DefaultEditor) {
      ((JSpinner.DefaultEditor)comp).getTextField().addFocusListener(txtFocusListener);
    }

    Box box = Box.createHorizontalBox();
    box.add(new JLabel("X:"));
    box.add(Box.createHorizontalStrut(4));
    box.add(xSpinner);
    box.add(Box.createHorizontalStrut(20));
    box.add(new JLabel("Y:"));
    box.add(Box.createHorizontalStrut(4));
    box.add(ySpinner);
    topPanel.add(box, BorderLayout.CENTER);

    box = Box.createHorizontalBox();
    box.add(new JLabel("Width:"));
    box.add(Box.createHorizontalStrut(4));
    box.add(widthSpinner);
    box.add(Box.createHorizontalStrut(20));
    box.add(new JLabel("Height:"));
    box.add(Box.createHorizontalStrut(4));
    box.add(heightSpinner);
    topPanel.add(box, BorderLayout.SOUTH);

    // The original bounds are shown in the label and loaded into the spinners.
    Rectangle bounds = target.getBounds();

    originalLabel.setText("Original  X:"+ bounds.x +" Y:"+ bounds.y +
                          "  W:" + bounds.width +" H:" + bounds.height + " (pixels)");
    // Values are set before the change listeners are attached, so filling the spinners does not
    // write back to the item.
    xSpinner.setValue(new Integer(bounds.x));
    ySpinner.setValue(new Integer(bounds.y));
    widthSpinner.setValue(new Integer(bounds.width));
    heightSpinner.setValue(new Integer(bounds.height));

    xSpinner.addChangeListener(this);
    ySpinner.addChangeListener(this);
    widthSpinner.addChangeListener(this);
    heightSpinner.addChangeListener(this);


    keepProportions.setText("Keep Proportions");
    keepProportions.setSelected(true);
    keepProportions.setRequestFocusEnabled(false);
    keepProportions.setBorder(BorderFactory.createEmptyBorder(2, 12, 10, 10));
    keepProportions.addActionListener(new AspectRatioListener(this));


    bottomPanel.setLayout(new BorderLayout(10,10));
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 10, 10));


    // Only shapes and images with a type property get the type controls here; the LineObject and
    // TextObject branches are reached only when this test fails.
    Object type = target.getProperty("type");
    if (type != null && (target instanceof ShapeObject ||
        target instanceof ImageObject)) {
      int sType = target.getIntProperty("type");

      // Type 2 gets two sliders, star points (4 to 20) and star depth (1 to 17), stacked north and
      // south in the bottom panel.
      if (sType == 2) {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel("Star Points:");

        JSlider slider = new JSlider(JSlider.HORIZONTAL,4,20,5);
        slider.setMajorTickSpacing(2);
        slider.setMinorTickSpacing(1);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setFocusable(false);
        slider.setOpaque(false);
        slider.setSnapToTicks(true);

        // A stored 0 is treated as unset, so points default to 5 and depth to 9, matching the
        // sliders' initial values.
        int n = target.getIntProperty("sides");
        if (n == 0) {
          n = 5;
        }
        slider.setValue(n);
        slider.addChangeListener(new SidesSliderListener(this));

        JPanel panel2 = new JPanel(new BorderLayout());
        JLabel label2 = new JLabel("Star Depth:");

        JSlider slider2 = new JSlider(JSlider.HORIZONTAL,1,17,9);
        slider2.setMajorTickSpacing(1);
        slider2.setPaintLabels(false);
        slider2.setPaintTicks(true);
        slider2.setFocusable(false);
        slider2.setOpaque(false);
        slider2.setSnapToTicks(true);

        int z = target.getIntProperty("starDepth");
        if (z == 0) {
          z = 9;
        }
        slider2.setValue(z);
        slider2.addChangeListener(new StarDepthListener(this));
        panel.add(label, BorderLayout.NORTH);
        panel.add(slider, BorderLayout.CENTER);
        panel2.add(label2, BorderLayout.NORTH);
        panel2.add(slider2, BorderLayout.CENTER);
        bottomPanel.add(panel, BorderLayout.NORTH);
        bottomPanel.add(panel2, BorderLayout.SOUTH);
      }
      else if(sType == 5) {
        // Type 5 gets one sides slider from 4 to 20, defaulting to 5; it shares
        // SidesSliderListener with the star points slider.
        JLabel label = new JLabel("Polygon Sides:");

        JSlider slider = new JSlider(JSlider.HORIZONTAL,4,20,5);
        slider.setMajorTickSpacing(2);
        slider.setMinorTickSpacing(1);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setFocusable(false);
        slider.setOpaque(false);
        slider.setSnapToTicks(true);

        int n = target.getIntProperty("sides");
        if (n == 0) {
          n = 5;
        }
        slider.setValue(n);
        slider.addChangeListener(new SidesSliderListener(this));
        bottomPanel.add(label, BorderLayout.NORTH);
        bottomPanel.add(slider, BorderLayout.CENTER);
      }
      //round corners
      else if (sType == 7) {
        // Roundness ranges from 20 to 70 without snapping, and a stored 0 becomes 30.
        JLabel label = new JLabel("Corner roundness:");

        JSlider slider = new JSlider(JSlider.HORIZONTAL,20,70,30);
        slider.setMinorTickSpacing(2);
        slider.setMajorTickSpacing(10);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setFocusable(false);
        slider.setOpaque(false);
        slider.setSnapToTicks(false);

        int n = target.getIntProperty("cornerRounding");
        if (n == 0) {
          n = 30;
        }
        slider.setValue(n);
        slider.addChangeListener(new CornerRoundingListener(this));
        bottomPanel.add(label, BorderLayout.NORTH);
        bottomPanel.add(slider, BorderLayout.CENTER);
      }
      else if (sType == 12) {
        JLabel label = new JLabel("Frame thickness:");
        // The label table marks positions one above the figures it shows, so slider value 21 is
        // labeled 20 and 101 is labeled 100; a stored 0 becomes 31.
        Hashtable labels = new Hashtable();
        labels.put(new Integer(1), new JLabel("1"));
        labels.put(new Integer(21), new JLabel("20"));
        labels.put(new Integer(41), new JLabel("40"));
        labels.put(new Integer(61), new JLabel("60"));
        labels.put(new Integer(81), new JLabel("80"));
        labels.put(new Integer(101), new JLabel("100"));

        JSlider slider = new JSlider(JSlider.HORIZONTAL,1,101,31);
        slider.setMajorTickSpacing(20);
        slider.setMinorTickSpacing(10);
        slider.setPaintLabels(true);
        slider.setLabelTable(labels);
        slider.setPaintTicks(true);
        slider.setFocusable(false);
        slider.setOpaque(false);
        slider.setSnapToTicks(false);

        int n = target.getIntProperty("frameWidth");
        if (n == 0) {
          n = 31;
        }
        slider.setValue(n);
        slider.addChangeListener(new FrameWidthListener(this));
        bottomPanel.add(label, BorderLayout.NORTH);
        bottomPanel.add(slider, BorderLayout.CENTER);
      }
    }
    else if(target instanceof LineObject) {
      JLabel label = new JLabel("Line thickness:");

      // Thickness runs from 1 to 20 and snaps to whole steps; a stored 0 becomes 1.
      JSlider slider = new JSlider(JSlider.HORIZONTAL,1,20,1);
      slider.setMajorTickSpacing(2);
      slider.setMinorTickSpacing(1);
      slider.setPaintLabels(true);
      slider.setPaintTicks(true);
      slider.setFocusable(false);
      slider.setOpaque(false);
      slider.setSnapToTicks(true);

      int n = target.getIntProperty("outlineThickness");
      if (n == 0) {
        n = 1;
      }
      slider.setValue(n);
      slider.addChangeListener(new OutlineThicknessListener(this));
      // Lines start with proportions unlocked.
      keepProportions.setSelected(false);

      bottomPanel.add(label, BorderLayout.NORTH);
      bottomPanel.add(slider, BorderLayout.CENTER);
    }
    else if (target instanceof TextObject && target.getProperty("shape") != null) {
      JLabel label = new JLabel("Text spacing:");
      double n = target.getDoubleProperty("fontKern");
      // SpinnerNumberModel throws if its value lies outside 0..12, so a stored fontKern outside
      // that range is shown clamped to it.
      n = Math.max(0, Math.min(12, n));
      JSpinner spinner = new JSpinner(new SpinnerNumberModel(n, 0, 12, .1));
      spinner.addChangeListener(new FontKernListener(this));

      Box b = Box.createHorizontalBox();
      b.add(label);
      b.add(Box.createHorizontalStrut(10));
      b.add(spinner);
      b.add(Box.createHorizontalGlue());
      bottomPanel.add(b, BorderLayout.NORTH);
    }

    new DefaultButtonBinder(this);
    // Sizes the dialog to its content; the constructor relies on this for getWidth.
    pack();
  }

  //====================================================================
  public final void stateChanged(ChangeEvent e) {
    // Reads all four spinners and, when proportions are kept, recomputes the side the user did not
    // edit from aspectRatio before writing one new rectangle to the item. Example: with a ratio of
    // 2.0, setting width to 300 gives height round(300/2.0) = 150, and setting height to 75 gives
    // width 150. Edits to x or y only move the item.
    if (!updating) {
      Object source = e.getSource();
      int x = ((Integer)xSpinner.getValue()).intValue();
      int y = ((Integer)ySpinner.getValue()).intValue();
      int w = ((Integer)widthSpinner.getValue()).intValue();
      int h = ((Integer)heightSpinner.getValue()).intValue();
      if (keepProportions.isSelected()) {
        if (source == widthSpinner) {
          // Raised before setValue, because that call fires stateChanged again synchronously; the
          // flag makes the nested call return at once.
          updating = true;
          h = Math.round((float)w / aspectRatio);
          heightSpinner.setValue(new Integer(h));
        }
        else if (source == heightSpinner) {
          updating = true;
          w = Math.round((float)h * aspectRatio);
          widthSpinner.setValue(new Integer(w));
        }
      }
      //set properties of selection
      target.setBounds(new Rectangle(x, y, w, h));
      target.getPage().dirty = true;

      //update screen
      AppContext.instance.getWorkspace().refresh();
      AppContext.instance.updateDisplay();
      // Cleared after the repaint so the next user edit is processed; the ignored nested call
      // never reaches this line.
      updating = false;
    }
  }
}

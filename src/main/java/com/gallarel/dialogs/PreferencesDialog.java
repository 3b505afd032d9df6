/*
 * Builds a modal preferences dialog with six tabs: font, captions, shadow, grid and rulers,
 * thumbnail cache, and message reset. When the constructor runs, it fills each control from
 * Preferences2 properties and from the open album, falling back to fixed defaults. Package-visible
 * callbacks such as pickShadowColor, onBlurChanged, onOpacityChanged, applyFontStyle and
 * applyTextAlignment keep the sample text and shadow preview in step with the controls. Listener
 * objects built with a reference to this dialog are attached to those controls. savePreferences
 * copies every control back into Preferences2, the static PageCanvas grid fields, the album's
 * ruler sizes and ThumbnailCache, calling saveShadowSettings along the way, so it needs a fully
 * constructed dialog.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicButtonUI;

import org.apache.log4j.Logger;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.model.Shadow;
import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;

/**
 * Serves as ActionListener for the cache tab's Browse and Clear buttons and as ItemListener for
 * the use-cache check box; every other control gets its own listener object.
 */
public class PreferencesDialog extends JDialog implements ActionListener, ItemListener
{
  /**
   * Starting shadow offset in pixels. The constructor overwrites it with the stored
   * offsetx/offsety, or with (3, 4) when they are absent. saveShadowSettings adds it to the picker
   * origin when it turns the handle position into a stored offset.
   */
  Point shadowOffset = new Point(10, 10);

  private JPanel mainPanel = new JPanel();
  private JPanel fontPanel = new JPanel();
  private JPanel gridPanel = new JPanel();
  JPanel shadowPanel = new JPanel();
  private JPanel captionsPanel = new JPanel();
  private JPanel resetPanel = new JPanel();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  /**
   * Swatch whose background shows the current shadow color; pickShadowColor recolors it after a
   * choice.
   */
  JButton shadowColorButton = new JButton();

  JTabbedPane tabbedPane;
  private Box buttonBox;
  private Box buttonRow;
  private BorderLayout mainLayout = new BorderLayout();
  private Border emptyBorder;


  //Grid tab controls
  private JCheckBox showGridCheck = new JCheckBox();
  private JCheckBox snapToGridCheck = new JCheckBox();

  /**
   * The constructor gives it a range of 10 to 72. savePreferences copies its value to
   * PageCanvas.gridSize and to the GridSize property.
   */
  JSlider gridSizeSlider = new JSlider();

  //Shadow tab controls
  Shadow shadowPreview;

  /**
   * Holds the names from AppUtil.getFontNames(), or no items at all when that returns null.
   */
  JComboBox fontNameCombo;
  private JLabel fontNameLabel = new JLabel();
  private JLabel fontSizeLabel = new JLabel();
  JComboBox fontSizeCombo;
  JCheckBox boldCheck = new JCheckBox();
  JCheckBox italicCheck = new JCheckBox();
  private JCheckBox underlineCheck = new JCheckBox();
  private JRadioButton alignLeftRadio = new JRadioButton();
  private JRadioButton alignCenterRadio = new JRadioButton();
  private JRadioButton alignRightRadio = new JRadioButton();
  private JLabel styleLabel = new JLabel();
  private ButtonGroup alignGroup = new ButtonGroup();
  private JLabel alignLabel = new JLabel();
  private JLabel colorLabel = new JLabel();
  /**
   * Created as a ColorPalette in the constructor; pickTextColor repaints it after the text color
   * changes.
   */
  JLabel colorPalette;
  private JButton moreColorsButton = new JButton();
  /**
   * Preview of the caption font. Underline is carried by the label's own underlined flag, because
   * applyFontStyle passes only the bold and italic bits to deriveFont.
   */
  UnderlinedLabel sampleLabel = new UnderlinedLabel(this);
  private Border sampleBorder;
  /**
   * Result of the last shadow color dialog; null when that dialog returned no color.
   */
  Color newShadowColor;
  /**
   * Shadow color shared by the preview, the swatch and saveShadowSettings. saveShadowSettings
   * calls getRGB on it, so the constructor sets it from the stored value or black before any save
   * can happen.
   */
  Color shadowColor;
  /**
   * Holds stored slider units (such as 7) while the constructor sets up the sliders, then a
   * fraction such as 0.07 once the preview is built. Saved values come from the slider, not from
   * this field.
   */
  private float shadowBlur;
  /**
   * Same two-stage use as shadowBlur: 65 while loading, then 0.65 after the preview is built. The
   * slider value is what gets saved.
   */
  private float shadowOpacity;

  private JLabel cacheSizeLabel;
  /**
   * Read-only display of the pending cache folder. Browse changes only this text; savePreferences
   * stores it and repoints ThumbnailCache.
   */
  private JTextField cacheDirField;
  private JCheckBox useCacheCheck;
  private JButton browseButton;
  private JButton clearButton;
  private JLabel cacheSizeTitle;
  
  /**
   * Each element is a JCheckBox whose component name is the preference key it stands for;
   * savePreferences reads the names back.
   */
  JList resetMessageList;

  /**
   * Black unless a fontColor property exists. pickTextColor replaces it, and savePreferences
   * stores it as an RGB int.
   */
  Color fontColor = Color.black;
  public boolean modified = false;

  /**
   * Four rows of twelve int values. The final modifier fixes only the array reference; the
   * elements themselves can still be assigned.
   */
  final int[][] paletteColors = 
  {
    {0xffffff, 0xe6e6e6,0xcccccc,0xb3b3b3,0x999999,0x888888,0x777777,0x666666,0x4c4c4c,0x333333,0x191919,0x0},
    {0xff66cc,0xff66ff,0xff0080,0xff00ff,0x800040,0x800080,0x80,0x400080,0xff,0x8000ff,0x6666ff,0xcc66ff},
    {0x66ccff,0x66ffff,0x80ff,0xffff,0x4080,0x8080,0x8000,0x8040,0xff00,0xff80,0x66ff66,0x66ffcc},
    {0xccff66,0xffff66,0x80ff00,0xffff00,0x408000,0x808000,0x800000,0x804000,0xff0000,0xff8000,0xff6666,0xffcc66},
  };

  /**
   * Keeps JSlider's default 0 to 100 range, so its value reads directly as a percent in the labels
   * and in the stored property.
   */
  JSlider opacitySlider = new JSlider();
  private JLabel blurLabel = new JLabel();
  /**
   * The constructor gives it a range of 2 to 20; the preview blur is the value divided by 100.
   */
  JSlider blurSlider = new JSlider();
  private JLabel opacityLabel = new JLabel();
  private JLabel shadowColorLabel = new JLabel();

  /**
   * Built with this dialog during field initialization, before the constructor body runs.
   * saveShadowSettings reads its handle and origin points.
   */
  OffsetPicker offsetPicker = new OffsetPicker(this);
  private TitledBorder pickerBorder;
  JLabel offsetLabel = new JLabel();
  private JCheckBox autoCaptionsCheck = new JCheckBox();
  private JLabel captionsNote = new JLabel();
  private JCheckBox defaultShadowsCheck = new JCheckBox();
  /**
   * The four apply-to boxes on the shadow tab. saveShadowSettings writes the shadow values only
   * under the key group of each box that is selected.
   */
  JCheckBox imageObsCheck;
  JCheckBox embellishObsCheck;
  JCheckBox shapeObsCheck;
  JCheckBox textObsCheck;
  /**
   * Created disabled in the constructor.
   */
  JButton applyButton;
  boolean loaded = false;
  boolean saved = false;
  private JTextArea captionsText = new JTextArea();
  /**
   * Its index order differs from the stored RulerUnits number. savePreferences maps index 0 to 1,
   * index 1 to 0 and index 2 to 2, and the constructor applies the reverse mapping.
   */
  JComboBox rulerUnitsCombo;
  /**
   * The constructor sets it to PageLayout.scaledWidth divided by 600; a scaled width of 450 gives
   * 0.75.
   */
  float rulerScale = (float) 1.0;
  boolean resetPending = false;
  /**
   * Horizontal and vertical ruler sizes for the open album. Their models' ranges depend on the
   * PageLayout orientation read in the constructor.
   */
  JSpinner horizontalSpinner;
  JSpinner verticalSpinner;
  SpinnerNumberModel horizontalModel;
  SpinnerNumberModel verticalModel;
  static Logger logger = Logger.getLogger(PreferencesDialog.class);

  /**
   * Seeds the chooser with the preview's current color and reads the result as soon as setVisible
   * returns. A null result leaves the swatch, preview and shadowColor as they were. A chosen color
   * updates all three, so a later saveShadowSettings stores it. The repaint runs in both cases.
   */
  final void pickShadowColor()
  {
    shadowColor = shadowPreview.getColor();
    ColorChooserDialog dlg = new ColorChooserDialog(this, Messages.getString("ShadowColorTitle"), shadowColor, null);
    dlg.setVisible(true);
    newShadowColor = dlg.getColor();
    dlg.dispose();
    if (newShadowColor != null)
    {
      shadowColorButton.setBackground(newShadowColor);
      shadowPreview.setColor(newShadowColor);
      shadowColor = newShadowColor;
    }
    repaint();
  }

  /**
   * Skips events while the knob is being dragged, so the preview changes once, on release. A
   * slider value of 11 becomes a blur of 0.11 on the field and the preview; the stored blur is
   * taken from the slider itself at save time.
   */
  final void onBlurChanged(ChangeEvent event)
  {
    JSlider blur = (JSlider) event.getSource();
    if (!blur.getValueIsAdjusting())
    {
      shadowBlur = blur.getValue() / (float) 100;
      shadowPreview.setBlur(shadowBlur);
      repaint();
    }
  }

  /**
   * Same pattern as onBlurChanged: ignored while dragging, then a value of 65 becomes an opacity
   * of 0.65 for the field and the preview.
   */
  final void onOpacityChanged(ChangeEvent event)
  {
    JSlider alpha = (JSlider) event.getSource();
    if (!alpha.getValueIsAdjusting())
    {
      shadowOpacity = alpha.getValue() / (float) 100;
      shadowPreview.setOpacity(shadowOpacity);
      repaint();
    }
  }

  /**
   * Builds the cache tab on a GridBagLayout with four rows: the use-cache check box, the folder
   * field with Browse, an explanatory text, and a row holding Clear and the current cache size.
   * Every control except the check box starts enabled only when caching is on, the same rule
   * itemStateChanged applies later. It borrows captionsText's font, so the captions tab must
   * already be set up when this runs.
   */
  private JPanel createCachePanel()
  {
    JPanel cachePanel = new JPanel();
    cachePanel.setLayout(new GridBagLayout());
    cachePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    cachePanel.setOpaque(false);
    Preferences2 prefs = Preferences2.getInstance();

    useCacheCheck = new JCheckBox(Messages.getString("UseCache"));
    useCacheCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    useCacheCheck.setMargin(new Insets(0, 0, 0, 0));
    // Caching defaults to on. A stored UseCache value overrides it, and Boolean.valueOf treats
    // anything other than "true" (ignoring case) as false.
    useCacheCheck.setSelected(true);
    useCacheCheck.setOpaque(false);
    useCacheCheck.setRequestFocusEnabled(false);
    String value = null;
    if (prefs != null) value = prefs.getProperty("UseCache");
    if (value != null)
    {
      useCacheCheck.setSelected(Boolean.valueOf(value).booleanValue());
    }
    // The listener is attached after the initial selection. At this point the folder field,
    // buttons and size labels are still null, and itemStateChanged touches all of them.
    useCacheCheck.addItemListener(this);
    GridBagConstraints cacheControl = new GridBagConstraints();
    cacheControl.gridx = 0;
    cacheControl.gridy = 1;
    cacheControl.anchor = GridBagConstraints.WEST;
    cacheControl.insets = new Insets(0, 0, 10, 0);
    cachePanel.add(useCacheCheck, cacheControl);

    cacheDirField = new JTextField();
    // Shows the folder ThumbnailCache is currently using, which may differ from what the CacheDir
    // property holds.
    cacheDirField.setText(ThumbnailCache.getCacheDir().getAbsolutePath());
    cacheDirField.setEditable(false);
    cacheDirField.setEnabled(useCacheCheck.isSelected());
    GridBagConstraints cacheCtrl2 = new GridBagConstraints();
    cacheCtrl2.gridx = 0;
    cacheCtrl2.gridy = 2;
    cacheCtrl2.fill = GridBagConstraints.BOTH;
    cacheCtrl2.anchor = GridBagConstraints.EAST;
    cacheCtrl2.weightx = 0.5;
    cacheCtrl2.insets = new Insets(0, 0, 0, 0);
    cachePanel.add(cacheDirField, cacheCtrl2);
    browseButton = new JButton(Messages.getString("Browse"));
    browseButton.setEnabled(useCacheCheck.isSelected());
    browseButton.addActionListener(this);
    browseButton.setOpaque(false);
    browseButton.setRequestFocusEnabled(false);
    GridBagConstraints cacheCtrl3 = new GridBagConstraints();
    cacheCtrl3.gridx = 1;
    cacheCtrl3.gridy = 2;
    cacheCtrl3.anchor = GridBagConstraints.WEST;
    cacheCtrl3.insets = new Insets(0, 2, 0, 0);
    cachePanel.add(browseButton, cacheCtrl3);

    clearButton = new JButton(Messages.getString("Clear"));
    clearButton.setEnabled(useCacheCheck.isSelected());
    // Clear takes Browse's preferred size so the two buttons match.
    clearButton.setPreferredSize(browseButton.getPreferredSize());

    clearButton.addActionListener(this);
    clearButton.setOpaque(false);
    clearButton.setRequestFocusEnabled(false);
    GridBagConstraints cacheCtrl4 = new GridBagConstraints();
    cacheCtrl4.gridx = 0;
    cacheCtrl4.gridy = 3;
    cacheCtrl4.anchor = GridBagConstraints.NORTHWEST;
    cacheCtrl4.weighty = 0.5;
    cacheCtrl4.insets = new Insets(5, 16, 0, 0);
    // Clear is placed in grid row 3 here, but the box built below adds it again. A Swing component
    // belongs to one parent at a time, so it ends up in that box.
    cachePanel.add(clearButton, cacheCtrl4);

    // Five rows by twenty columns, wrapped at word boundaries, read-only, with no border or
    // background, so it reads like a label block.
    JTextArea description = new JTextArea(5, 20);

    description.setFont(captionsText.getFont());
    description.setEditable(false);
    description.setLineWrap(true);
    description.setText(Messages.getString("PrefCacheExplain"));
    description.setWrapStyleWord(true);
    description.setAutoscrolls(false);
    description.setBorder(null);
    description.setOpaque(false);
    GridBagConstraints cacheCtrl5 = new GridBagConstraints();
    cacheCtrl5.gridwidth = 2;
    cacheCtrl5.fill = GridBagConstraints.HORIZONTAL;
    cacheCtrl5.insets = new Insets(0, 0, 10, 0);
    cachePanel.add(description, cacheCtrl5);

    // Clear sits at the left; horizontal glue pushes the size title and value to the right edge.
    Box cacheSizeAndButton = Box.createHorizontalBox();

    cacheSizeAndButton.add(clearButton);
    cacheSizeAndButton.add(Box.createHorizontalGlue());
    cacheSizeTitle = new JLabel(Messages.getString("CacheSizeLbl"));
    cacheSizeTitle.setEnabled(useCacheCheck.isSelected());
    cacheSizeAndButton.add(cacheSizeTitle);
    cacheSizeAndButton.add(Box.createHorizontalStrut(5));
    cacheSizeLabel = new JLabel();
    cacheSizeLabel.setEnabled(useCacheCheck.isSelected());
    // The size is computed once here; only the Clear action recomputes it while the dialog is
    // open.
    cacheSizeLabel.setText(cacheSizeText());
    cacheSizeAndButton.add(cacheSizeLabel);
    GridBagConstraints cacheCtrl6 = new GridBagConstraints();
    cacheCtrl6.gridx = 0;
    cacheCtrl6.gridy = 3;
    cacheCtrl6.fill = GridBagConstraints.HORIZONTAL;
    cacheCtrl6.anchor = GridBagConstraints.NORTH;
    cacheCtrl6.weighty = 0.5;
    cacheCtrl6.insets = new Insets(10, 0, 0, 0);
    // Row 3 of column 0. Its weighty of 0.5 lets this row take spare vertical space below the
    // description.
    cachePanel.add(cacheSizeAndButton, cacheCtrl6);
    
    return cachePanel;
  }

  /**
   * Writes the shadow tab once for each selected apply-to box, each under its own key group. Image
   * shadows use blur, shadowopacity, shadow, offsetx and offsety. Embellishment and shape shadows
   * use prefixed keys for the same five values, and text shadows get opacity, color and offset but
   * no blur. With no box selected nothing is written. Sliders are saved in their own units (blur 2
   * to 20, opacity 0 to 100), and the color is saved as the signed int from getRGB.
   */
  protected final void saveShadowSettings()
  {
    Preferences2 prefs = Preferences2.getInstance();
    Point adjustedOffset = new Point();

    //The stored offset is the picker handle's position relative to the picker origin plus the start offset
    if (imageObsCheck.isSelected())
    {
      prefs.setProperty("blur", String.valueOf(blurSlider.getValue()));
      prefs.setProperty("shadowopacity", String.valueOf(opacitySlider.getValue()));
      prefs.setProperty("shadow", String.valueOf(shadowColor.getRGB()));
      // Without a handle the offset keys keep their previous values, while blur, opacity and color
      // are still written.
      if (offsetPicker.handle != null)
      {
        // Reduces to origin + shadowOffset - handle on each axis. With origin (90, 90),
        // shadowOffset (3, 4) and handle (85, 80), the stored offset is (8, 14).
        adjustedOffset.x = -(offsetPicker.handle.x - (offsetPicker.origin.x + shadowOffset.x));
        adjustedOffset.y = -(offsetPicker.handle.y - (offsetPicker.origin.y + shadowOffset.y));
        prefs.setProperty("offsetx", String.valueOf(adjustedOffset.x));
        prefs.setProperty("offsety", String.valueOf(adjustedOffset.y));
      }
    }
    if (embellishObsCheck.isSelected())
    {
      prefs.setProperty("embellshadowblur", String.valueOf(blurSlider.getValue()));
      prefs.setProperty("embellshadowopacity", String.valueOf(opacitySlider.getValue()));
      prefs.setProperty("embellshadowcolor", String.valueOf(shadowColor.getRGB()));
      if (offsetPicker.handle != null)
      {
        adjustedOffset.x = -(offsetPicker.handle.x - (offsetPicker.origin.x + shadowOffset.x));
        adjustedOffset.y = -(offsetPicker.handle.y - (offsetPicker.origin.y + shadowOffset.y));
        prefs.setProperty("embellshadowoffsetx", String.valueOf(adjustedOffset.x));
        prefs.setProperty("embellshadowoffsety", String.valueOf(adjustedOffset.y));
      }
    }
    if (shapeObsCheck.isSelected())
    {
      prefs.setProperty("shapeshadowblur", String.valueOf(blurSlider.getValue()));
      prefs.setProperty("shapeshadowopacity", String.valueOf(opacitySlider.getValue()));
      prefs.setProperty("shapeshadowcolor", String.valueOf(shadowColor.getRGB()));
      if (offsetPicker.handle != null)
      {
        adjustedOffset.x = -(offsetPicker.handle.x - (offsetPicker.origin.x + shadowOffset.x));
        adjustedOffset.y = -(offsetPicker.handle.y - (offsetPicker.origin.y + shadowOffset.y));
        prefs.setProperty("shapeshadowoffsetx", String.valueOf(adjustedOffset.x));
        prefs.setProperty("shapeshadowoffsety", String.valueOf(adjustedOffset.y));
      }
    }
    // Text differs from the other three targets: it has no blur key, and its offsets go to
    // textoffsetx and textoffsety.
    if (textObsCheck.isSelected())
    {
      prefs.setProperty("textshadowopacity", String.valueOf(opacitySlider.getValue()));
      prefs.setProperty("textshadowcolor", String.valueOf(shadowColor.getRGB()));
      if (offsetPicker.handle != null)
      {
        adjustedOffset.x = -(offsetPicker.handle.x - (offsetPicker.origin.x + shadowOffset.x));
        adjustedOffset.y = -(offsetPicker.handle.y - (offsetPicker.origin.y + shadowOffset.y));
        prefs.setProperty("textoffsetx", String.valueOf(adjustedOffset.x));
        prefs.setProperty("textoffsety", String.valueOf(adjustedOffset.y));
      }
    }
  }

  /**
   * Commits every tab in order: grid state, ruler units and sizes, shadow settings, default
   * shadows, font, captions, cache, then the reset-message choices. There are no null checks on
   * the way, so every control the constructor builds must exist and Preferences2.getInstance()
   * must return an instance.
   */
  public final void savePreferences()
  {
    // These PageCanvas fields are static, so every reader sees the new grid at once, before the
    // matching properties are written further down.
    PageCanvas.gridSize = gridSizeSlider.getValue();
    PageCanvas.gridVisible = showGridCheck.isSelected();
    PageCanvas.snapEnabled = snapToGridCheck.isSelected();
    // the nudge steps and View > Snap To Grid read snapToGrid
    PageCanvas.snapToGrid = PageCanvas.snapEnabled;

    ProjectWindow project = AppContext.window;
    int selectedUnits;
    Preferences2 prefs;

    prefs = Preferences2.getInstance();
    //Combo index 0 is stored as 1 and index 1 as 0
    if ((selectedUnits = rulerUnitsCombo.getSelectedIndex()) == 0)
    {
      prefs.setProperty("RulerUnits", String.valueOf(1));
    }
    else if (selectedUnits == 2)
    {
      // Index 2 keeps its number. The constructor reverses the whole mapping: stored 0 selects
      // index 1, stored 2 selects index 2, and anything else selects index 0.
      prefs.setProperty("RulerUnits", String.valueOf(2));
    }
    else
    {
      prefs.setProperty("RulerUnits", String.valueOf(0));
    }

    // With no album open, the ruler spinners are not saved at all.
    Album album = AppContext.window.getProjectState().project;
    if (album != null)
    {
      // The spinner models were built from double arguments, so their values are Double objects.
      Double hRulerValue = (Double) horizontalSpinner.getValue();
      double h = album.getDouble("ruler_H_Size");
      // Each size is written only when it differs exactly from the album's value. Only a vertical
      // change calls refresh on the window; a horizontal change alone does not.
      if (h != hRulerValue.doubleValue())
      {
        album.setDouble("ruler_H_Size", hRulerValue.doubleValue());
      }
      Double vRulerValue = (Double) verticalSpinner.getValue();
      double v = album.getDouble("ruler_V_Size");
      if (v != vRulerValue.doubleValue())
      {
        album.setDouble("ruler_V_Size", vRulerValue.doubleValue());
        AppContext.window.refresh();
      }
    }
    RulerPanel rulerPanel;
    // Both page views recalculate even when neither size changed, because the ruler units may have
    // changed.
    if ((rulerPanel = project.getPageView(0)) != null)
    {
      rulerPanel.recalculate();
    }
    if ((rulerPanel = project.getPageView(1)) != null)
    {
      rulerPanel.recalculate();
    }

    prefs.setProperty("GridSize", String.valueOf(PageCanvas.gridSize));
    prefs.setProperty("ShowGrid", String.valueOf(PageCanvas.gridVisible));
    prefs.setProperty("SnapToGrid", String.valueOf(PageCanvas.snapEnabled));
    saveShadowSettings();
    
    prefs.setProperty("defaultShadows", String.valueOf(defaultShadowsCheck.isSelected()));

    // Bold assigns 1 and italic ORs in 2. Underline ORs in 4, a bit Font itself does not define,
    // while Font.PLAIN is 0 and adds nothing. All three together store 7, and the constructor
    // tests the same three bits when it loads.
    int fontStyle = Font.PLAIN;
    if (boldCheck.isSelected()) fontStyle = Font.BOLD;
    if (italicCheck.isSelected()) fontStyle |= Font.ITALIC;
    if (underlineCheck.isSelected()) fontStyle |= Font.PLAIN | (1 << 2);

    // Left is the fallback when neither center nor right is selected; applyTextAlignment uses the
    // same choice.
    int alignment = SwingConstants.LEFT;
    if (alignCenterRadio.isSelected()) alignment = SwingConstants.CENTER;
    else if (alignRightRadio.isSelected()) alignment = SwingConstants.RIGHT;

    prefs.setProperty("fontName", String.valueOf(fontNameCombo.getSelectedItem()));
    prefs.setProperty("fontSize", String.valueOf(fontSizeCombo.getSelectedItem()));
    prefs.setProperty("fontStyle", String.valueOf(fontStyle));
    prefs.setProperty("fontColor", String.valueOf(fontColor.getRGB()));
    prefs.setProperty("fontAlignment", String.valueOf(alignment));
    prefs.setProperty("autoCaptions", String.valueOf(autoCaptionsCheck.isSelected()));
    prefs.setProperty("UseCache", String.valueOf(useCacheCheck.isSelected()));
    // The window is told the cache setting directly, alongside the stored property.
    AppContext.window.setCacheEnabled(useCacheCheck.isSelected());
    prefs.setProperty("CacheDir", cacheDirField.getText());
    // CacheDir is always stored. ThumbnailCache is repointed only when the field text differs, as
    // an exact string, from the absolute path of the folder in use.
    if (cacheDirField.getText().compareTo(ThumbnailCache.getCacheDir().getAbsolutePath()) != 0)
    {
      ThumbnailCache.setCacheDir(cacheDirField.getText());
    }
    PreferencesDialog dlgRef = this;
    // Only boxes the user has unchecked are written, as "false" under the key held in the box's
    // name. Checked boxes leave their property untouched. The list holds only keys whose value was
    // "true", so each write changes one key from "true" to "false".
    int count = dlgRef.resetMessageList.getModel().getSize();
    for (int i = 0; i < count; i++)
    {
      JCheckBox item = (JCheckBox)dlgRef.resetMessageList.getModel().getElementAt(i);
      if (!item.isSelected())
      {
        String name = item.getName();
        Preferences2.getInstance().setProperty(name, Boolean.FALSE.toString());
      }
    }

  }

  /**
   * Derives the sample font from its current font with only the bold and italic bits;
   * deriveFont(int) keeps the family and size. Underline is applied through the label's own flag
   * instead.
   */
  public final void applyFontStyle()
  {
    Font font = sampleLabel.getFont();
    int fontStyle = Font.PLAIN;
    if (boldCheck.isSelected()) fontStyle = Font.BOLD;
    if (italicCheck.isSelected()) fontStyle |= Font.ITALIC;
    sampleLabel.underlined = underlineCheck.isSelected();
    sampleLabel.setFont(font.deriveFont(fontStyle));
  }

  /**
   * Applies the alignment radios to the sample label. The constructor calls this after loading the
   * stored alignment, so the sample matches from the start.
   */
  public final void applyTextAlignment()
  {
    int alignment = SwingConstants.LEFT;
    if (alignCenterRadio.isSelected()) alignment = SwingConstants.CENTER;
    else if (alignRightRadio.isSelected()) alignment = SwingConstants.RIGHT;
    sampleLabel.setHorizontalAlignment(alignment);
  }

  /**
   * Seeds the chooser with the current text color. A null result changes nothing; otherwise the
   * sample text takes the new color and the palette label repaints. The color is persisted only
   * when savePreferences runs.
   */
  final void pickTextColor()
  {
    ColorChooserDialog dlg = new ColorChooserDialog(this, Messages.getString("Choose_Text_Color"), fontColor, null);
    dlg.setVisible(true);
    dlg.dispose();
    if (dlg.getColor() != null)
    {
      fontColor = dlg.getColor();
      sampleLabel.setForeground(fontColor);
      colorPalette.repaint();
    }
  }

  /**
   * Formats the size of the current cache folder for the size label, with at most one decimal
   * place.
   */
  private static String cacheSizeText()
  {
    String text;
    DecimalFormat format;
    (format = new DecimalFormat()).setMaximumFractionDigits(1);
    long sizeBytes = FileUtils.getSize(ThumbnailCache.getCacheDir());
    // The long division happens before the float conversion, so partial kilobytes are dropped:
    // 500,000 bytes gives 488 KB. Above 1024 KB the text switches to megabytes, so 1,572,864 bytes
    // gives 1536 KB and then 1.5 MB. Exactly 1024 KB still shows as KB.
    float sizeInks = sizeBytes/1024;
    if (sizeInks > 1024)
    {
      text = format.format(sizeInks/1024) + " MB";
    }
    else
    {
      text = format.format(sizeInks) + " KB";
    }
    return text;
  }

  /**
   * Tells the two cache buttons apart by comparing the action command with the localized button
   * text, which a JButton uses as its command by default. The two checks are independent ifs, not
   * an else chain.
   */
  public void actionPerformed(ActionEvent event)
  {
    if (event.getActionCommand().contentEquals(Messages.getString("Browse")))
    {
      // The chooser opens at the parent of the current cache folder. Approving a folder only
      // rewrites the text field, with a .thumbnails subfolder name appended; nothing moves until
      // savePreferences runs.
      JFileChooser chooser = new JFileChooser(ThumbnailCache.getCacheDir().getParentFile());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setDialogTitle(Messages.getString("SelectCacheFolder"));
      chooser.setMultiSelectionEnabled(false);
      int option = chooser.showDialog(this, Messages.getString("Select"));
      if (option == JFileChooser.APPROVE_OPTION)
      {
        File cacheDir = chooser.getSelectedFile();
        cacheDirField.setText(cacheDir.getAbsolutePath() + File.separator + ".thumbnails");
      }
    }
    // Clearing acts at once on the folder in use, not on a pending folder shown in the field. The
    // size label is recomputed only after a yes answer.
    if (event.getActionCommand().contentEquals(Messages.getString("Clear")))
    {
      int res = JOptionPane.showConfirmDialog(this, Messages.getString("AskClearCache"),
                                              Messages.getString("ClearCacheTitle"), JOptionPane.YES_NO_OPTION);
      if (res == JOptionPane.YES_OPTION)
      {
        FileUtils.clearDirectory(ThumbnailCache.getCacheDir());
        cacheSizeLabel.setText(cacheSizeText());
      }
    }
  }

  /**
   * Keeps the folder field, both buttons and both size labels enabled exactly when caching is
   * checked; events from any other source are ignored.
   */
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getItemSelectable() == useCacheCheck)
    {
      cacheDirField.setEnabled(useCacheCheck.isSelected());
      browseButton.setEnabled(useCacheCheck.isSelected());
      clearButton.setEnabled(useCacheCheck.isSelected());
      cacheSizeTitle.setEnabled(useCacheCheck.isSelected());
      cacheSizeLabel.setEnabled(useCacheCheck.isSelected());
    }
  }

  /**
   * Builds the dialog in one pass, tab by tab, reading each stored property and falling back to
   * fixed defaults when it is absent. True is passed to the superclass whatever the modal argument
   * holds, so the dialog is always modal. Any exception is caught and printed, and construction
   * stops at the failing step.
   */
  public PreferencesDialog(Frame frame, String title, boolean modal)
  {
    super(frame, title, true);
    try
    {
      PreferencesDialog dlg = this;
      // Fixed 485 by 510 pixel size, not resizable. Most tabs use a null layout with absolute
      // bounds.
      int clientWidth = 485;
      int clientHeight = 510;

      dlg.buttonBox = Box.createVerticalBox();
      dlg.buttonRow = Box.createHorizontalBox();
      Component buttonSpacer = Box.createVerticalStrut(8);
      Component buttonFiller = Box.createHorizontalGlue();
      Component leftSpacer = Box.createHorizontalStrut(8);
      Component rightSpacer  = Box.createHorizontalStrut(10);
      dlg.emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
      dlg.sampleBorder = BorderFactory.createLineBorder(Color.gray, 1);
      dlg.pickerBorder = new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
          UIManager.getColor("controlHighlight"),
          UIManager.getColor("controlLtHighlight"),
          UIManager.getColor("controlShadow"),
          UIManager.getColor("controlDkShadow")), "");
      dlg.setSize(clientWidth, clientHeight);
      dlg.setResizable(false);
      dlg.cancelButton.setText(Messages.getString("Cancel"));
      dlg.cancelButton.setFocusable(false);
      dlg.cancelButton.addActionListener(new CancelListener(dlg));

      dlg.okButton.setText(Messages.getString("OK"));
      dlg.okButton.setFocusable(false);
      dlg.okButton.addActionListener(new OkListener(dlg));
      new DefaultButtonBinder(dlg, dlg.okButton);
      AppUtil.matchButtonSizes(new JButton[] {dlg.cancelButton, dlg.okButton});

      dlg.mainPanel.setLayout(dlg.mainLayout);

      // On compact tabs, the UIManager tab insets are narrowed to 7 pixels left and right only for
      // the moment the tabbed pane is created, since it reads them then. The saved insets are put
      // back right after, so later tabbed panes keep the usual spacing.
      Insets tabInsets = null;
      if (AppUtil.useCompactTabs())
      {
        tabInsets = (Insets) UIManager.get("TabbedPane.tabInsets");
        UIManager.put("TabbedPane.tabInsets", new Insets(tabInsets.top, 7, tabInsets.bottom, 7));
      }

      dlg.tabbedPane = new JTabbedPane();
      dlg.tabbedPane.setBorder(emptyBorder);
      if (AppUtil.useCompactTabs())
      {
        // Compact tabs also get a plain font one point smaller than the default.
        Font tabFont = tabbedPane.getFont();
        tabbedPane.setFont(new Font(tabFont.getName(), Font.PLAIN, tabFont.getSize()-1));
        UIManager.put("TabbedPane.tabInsets", tabInsets);
      }

      PreferencesDialog gd = dlg;
      gd.gridPanel.setLayout(null);
      gd.gridPanel.setOpaque(false);
      String strRulerUnits = null;
      int rulerUnits = 0;
      // RulerUnits stays 0 when the property is absent or Preferences2 has no instance.
      if (Preferences2.getInstance() != null)
      {
        strRulerUnits = Preferences2.getInstance().getProperty("RulerUnits");
      }
      if (strRulerUnits != null)
      {
        rulerUnits = Integer.valueOf(strRulerUnits).intValue();
      }
      JLabel lblRulerUnits = new JLabel(Messages.getString("RulerUnitsMsg"));
      lblRulerUnits.setBounds(20, 15, 190, 16);
      lblRulerUnits.setHorizontalAlignment(SwingConstants.RIGHT);

      SpinnerListener spinnerListener = new SpinnerListener(dlg);
      // A scaled width of 600 gives a scale of exactly 1.0.
      gd.rulerScale = PageLayout.scaledWidth / (float) 600.0;
      logger.debug("Setting default ruler values");
      // Orientation 1 gives both rulers a range of 4 to 12. Orientation 2 allows 4 to 8.5
      // horizontally and 5.2 to 11 vertically, and any other value swaps those two ranges. Each
      // model starts at its maximum and steps by 0.1.
      if (PageLayout.getOrientation() == 1)
      {
        gd.horizontalModel = new SpinnerNumberModel(12.0, 4.0, 12.0, 0.1);
        gd.verticalModel = new SpinnerNumberModel(12.0, 4.0, 12.0, 0.1);
      }
      else if (PageLayout.getOrientation() == 2)
      {
        gd.horizontalModel = new SpinnerNumberModel(8.5, 4.0, 8.5, 0.1);
        gd.verticalModel = new SpinnerNumberModel(11.0, 5.2, 11.0, 0.1);
      }
      else
      {
        gd.horizontalModel = new SpinnerNumberModel(11.0, 5.2, 11.0, 0.1);
        gd.verticalModel = new SpinnerNumberModel(8.5, 4.0, 8.5, 0.1);
      }
      gd.horizontalSpinner = new JSpinner(gd.horizontalModel);
      gd.horizontalSpinner.setBounds(210, 51, 65, 24);
      gd.horizontalSpinner.addChangeListener(spinnerListener);

      JLabel lblRulerVertical = new JLabel(Messages.getString("VerticalLbl"));
      lblRulerVertical.setBounds(280, 55, 70, 16);
      lblRulerVertical.setHorizontalAlignment(SwingConstants.RIGHT);
      gd.verticalSpinner = new JSpinner(gd.verticalModel);
      gd.verticalSpinner.setBounds(350, 51, 65, 24);
      gd.verticalSpinner.addChangeListener(spinnerListener);
      gd.rulerUnitsCombo = new JComboBox(AppUtil.splitList(Messages.getString("RulerUnits")));
      gd.rulerUnitsCombo.setBounds(210, 13, 120, 22);
      gd.rulerUnitsCombo.setRequestFocusEnabled(false);
      gd.rulerUnitsCombo.setOpaque(false);
      gd.rulerUnitsCombo.addActionListener(new RulerUnitsListener(dlg));
      // Ruler sizes come from the open album. With none open, both stay 0.0, which falls below
      // every model minimum, so the spinners keep their starting values.
      Album aCombo = AppContext.window.getProjectState().project;
      double rulerH = (double) 0.0;
      double rulerV = (double) 0.0;
      if (aCombo != null)
      {
        rulerH = aCombo.getDouble("ruler_H_Size");
        rulerV = aCombo.getDouble("ruler_V_Size");
      }
      // Stored units 0 select combo index 1, matching the mapping savePreferences writes.
      if (rulerUnits == 0)
      {
        gd.rulerUnitsCombo.setSelectedIndex(1);
        if (rulerH > 20) //values above 20 are taken as millimetres
        {
          // Converts to inches with one decimal place: 279.4 becomes round(110.0) / 10 = 11.0.
          rulerH = Math.round(rulerH * 10 / 25.4) / 10.0;
          rulerV = Math.round(rulerV * 10 / 25.4) / 10.0;
        }
      }
      else if (rulerUnits == 2)
      {
        gd.rulerUnitsCombo.setSelectedIndex(2);
        if (rulerH > 0 && rulerH < 20) //assume these are inches
        {
          // Converts to millimetres with one decimal place: 8.5 becomes round(2159.0) / 10 =
          // 215.9.
          rulerH = Math.round(rulerH * 10 * 25.4) / 10.0;
          rulerV = Math.round(rulerV * 10 * 25.4) / 10.0;
        }
      }
      else
      {
        gd.rulerUnitsCombo.setSelectedIndex(0);
      }
      Double value = new Double(rulerH);
      // A value is applied only when it lies between the model's minimum and maximum; otherwise
      // the spinner keeps the maximum it started with. The bounds are Comparable, which the casts
      // rely on.
      if (((Comparable) gd.horizontalModel.getMinimum()).compareTo(value) <= 0 &&
          ((Comparable) gd.horizontalModel.getMaximum()).compareTo(value) >= 0)
          gd.horizontalSpinner.setValue(value);
      value = new Double(rulerV);
      if (((Comparable) gd.verticalModel.getMinimum()).compareTo(value) <= 0 &&
          ((Comparable) gd.verticalModel.getMaximum()).compareTo(value) >= 0)
          gd.verticalSpinner.setValue(value);

      JLabel lblRulerHorizontal = new JLabel(Messages.getString("HorizontalLbl"));
      lblRulerHorizontal.setBounds(20, 55, 190, 16);
      lblRulerHorizontal.setHorizontalAlignment(SwingConstants.RIGHT);

      JLabel rulerTopNote = new JLabel(Messages.getString("RulersMsg"));
      rulerTopNote.setFont(new Font(rulerTopNote.getFont().getName(), Font.PLAIN, 10));
      rulerTopNote.setBounds(20, 82, 400, 14);
      rulerTopNote.setHorizontalAlignment(JLabel.CENTER);
      gd.showGridCheck.setText(Messages.getString("Item_ShowGrid"));
      gd.showGridCheck.setBounds(20, 112, 180, 20);
      gd.showGridCheck.setSelected(PageCanvas.gridVisible);
      gd.showGridCheck.setOpaque(false);
      gd.showGridCheck.setRequestFocusEnabled(false);
      gd.snapToGridCheck.setText(Messages.getString("SnapToGrid"));
      gd.snapToGridCheck.setBounds(20, 142, 320, 20);
      gd.snapToGridCheck.setSelected(PageCanvas.snapEnabled);
      gd.snapToGridCheck.setOpaque(false);
      gd.snapToGridCheck.setRequestFocusEnabled(false);

      // Passed to GridSizeListener and placed beside the slider; it starts empty.
      JLabel gridValue = new JLabel();
      gridValue.setBounds(355, 207, 30, 16);

      gd.gridSizeSlider.setBorder(BorderFactory.createTitledBorder(Messages.getString("GridSizeLbl")));
      gd.gridSizeSlider.setMajorTickSpacing(10);
      // The range is set before the value, so the slider model clamps the stored grid size into 10
      // to 72.
      gd.gridSizeSlider.setMaximum(72);
      gd.gridSizeSlider.setMinimum(10);
      gd.gridSizeSlider.setValue(PageCanvas.gridSize);
      gd.gridSizeSlider.setMinorTickSpacing(5);
      gd.gridSizeSlider.setPaintLabels(true);
      gd.gridSizeSlider.setPaintTicks(true);
      gd.gridSizeSlider.setBounds(16, 180, 324, 81);
      gd.gridSizeSlider.setOpaque(false);
      gd.gridSizeSlider.setRequestFocusEnabled(false);
      gd.gridSizeSlider.addChangeListener(new GridSizeListener(dlg, gridValue));

      gd.gridPanel.add(lblRulerUnits);
      gd.gridPanel.add(gd.rulerUnitsCombo);
      gd.gridPanel.add(lblRulerHorizontal);
      gd.gridPanel.add(gd.horizontalSpinner);
      gd.gridPanel.add(lblRulerVertical);
      gd.gridPanel.add(gd.verticalSpinner);
      gd.gridPanel.add(rulerTopNote);
      gd.gridPanel.add(gd.showGridCheck);
      gd.gridPanel.add(gd.snapToGridCheck);
      gd.gridPanel.add(gd.gridSizeSlider);
      gd.gridPanel.add(gridValue);

      PreferencesDialog fd = dlg;
      fd.fontPanel.setLayout(null);
      fd.fontPanel.setOpaque(false);

      String strValue = null;
      Preferences2 prefs = Preferences2.getInstance();
      fd.fontNameLabel.setText(Messages.getString("FontLbl"));
      fd.fontNameLabel.setBounds(new Rectangle(10, 16, 53, 22));
      // With no font names, the combo is created empty rather than from null.
      if (AppUtil.getFontNames() == null) fd.fontNameCombo = new JComboBox(new String[] { });
      else fd.fontNameCombo = new JComboBox(AppUtil.getFontNames());
      fd.fontNameCombo.setBounds(new Rectangle(75, 15, 278, 24));
      fd.fontNameCombo.setOpaque(false);
      fd.fontNameCombo.setRequestFocusEnabled(false);
      fd.fontNameCombo.addActionListener(new FontFamilyActionListener(dlg));
      if (prefs != null) strValue = prefs.getProperty("fontName");
      if (strValue != null)
      {
        // A non-editable JComboBox ignores setSelectedItem for an item not in its list. The
        // comparison therefore detects a stored font that is not offered and falls back to Arial,
        // which is also used when no font is stored.
        fd.fontNameCombo.setSelectedItem(strValue);
        if (!strValue.equals(fd.fontNameCombo.getSelectedItem()))
        {
          fd.fontNameCombo.setSelectedItem("Arial");
        }
      }
      else fd.fontNameCombo.setSelectedItem("Arial");
      fd.fontSizeLabel.setText(Messages.getString("Size"));
      fd.fontSizeLabel.setBounds(new Rectangle(10, 46, 53, 22));
      fd.fontSizeCombo = new JComboBox(AppUtil.splitList(Messages.getString("FontSizes")));
      fd.fontSizeCombo.setBounds(new Rectangle(75, 45, 103, 24));
      fd.fontSizeCombo.setOpaque(false);
      fd.fontSizeCombo.setRequestFocusEnabled(false);
      fd.fontSizeCombo.addActionListener(new FontSizeActionListener(dlg));
      if (prefs != null) strValue = prefs.getProperty("fontSize");
      if (strValue != null)
      {
        // Unlike the font name, the size has no fallback check. A stored size missing from the
        // list leaves the current selection, normally the first entry.
        fd.fontSizeCombo.setSelectedItem(strValue);
      }
      else fd.fontSizeCombo.setSelectedItem("48");
      fd.sampleLabel.setVerticalAlignment(SwingConstants.TOP);
      fd.alignGroup.add(fd.alignLeftRadio);
      fd.alignGroup.add(fd.alignCenterRadio);
      fd.alignGroup.add(fd.alignRightRadio);
      SecondaryOptionChangeListener fontStyleListener = new SecondaryOptionChangeListener(dlg);
      fd.styleLabel.setText(Messages.getString("StyleLbl"));
      fd.styleLabel.setBounds(new Rectangle(10, 75, 53, 22));
      fd.boldCheck.setText(Messages.getString("Bold"));
      fd.boldCheck.setBounds(new Rectangle(75, 75, 105, 22));
      fd.boldCheck.addItemListener(fontStyleListener);
      fd.boldCheck.setOpaque(false);
      fd.boldCheck.setRequestFocusEnabled(false);

      fd.italicCheck.setText(Messages.getString("Italic"));
      fd.italicCheck.setBounds(new Rectangle(75, 99, 105, 22));
      fd.italicCheck.addItemListener(fontStyleListener);
      fd.italicCheck.setOpaque(false);
      fd.italicCheck.setRequestFocusEnabled(false);
      fd.underlineCheck.setText(Messages.getString("Underline"));
      fd.underlineCheck.setBounds(new Rectangle(75, 123, 105, 22));
      fd.underlineCheck.addItemListener(fontStyleListener);
      fd.underlineCheck.setOpaque(false);
      fd.underlineCheck.setRequestFocusEnabled(false);

      // Each bit is tested separately, so a stored 5 (bold plus underline) checks Bold and
      // Underline but not Italic.
      int fontStyle = Font.PLAIN;
      if (prefs != null) strValue = prefs.getProperty("fontStyle");
      if (strValue != null) fontStyle = Integer.valueOf(strValue);
      if ((fontStyle & Font.BOLD) > 0) fd.boldCheck.setSelected(true);
      if ((fontStyle & Font.ITALIC) > 0) fd.italicCheck.setSelected(true);
      if ((fontStyle & (1 << 2)) > 0) fd.underlineCheck.setSelected(true);

      OptionChangeListener applyAlignmentCallback = new OptionChangeListener(dlg);
      fd.alignLabel.setText(Messages.getString("AlignLbl"));
      fd.alignLabel.setBounds(new Rectangle(224, 75, 53, 22));
      // Left is selected first. A stored CENTER or RIGHT then moves the button group's selection,
      // and any other number leaves Left.
      fd.alignLeftRadio.setSelected(true);
      fd.alignLeftRadio.setText(Messages.getString("Left"));
      fd.alignLeftRadio.setBounds(new Rectangle(289, 75, 84, 22));
      fd.alignLeftRadio.addItemListener(applyAlignmentCallback);
      fd.alignLeftRadio.setOpaque(false);
      fd.alignLeftRadio.setRequestFocusEnabled(false);
      fd.alignCenterRadio.setText(Messages.getString("Center"));
      fd.alignCenterRadio.setBounds(new Rectangle(289, 99, 84, 22));
      fd.alignCenterRadio.addItemListener(applyAlignmentCallback);
      fd.alignCenterRadio.setOpaque(false);
      fd.alignCenterRadio.setRequestFocusEnabled(false);
      fd.alignRightRadio.setText(Messages.getString("Right"));
      fd.alignRightRadio.setBounds(new Rectangle(289, 123, 84, 22));
      fd.alignRightRadio.addItemListener(applyAlignmentCallback);
      fd.alignRightRadio.setOpaque(false);
      fd.alignRightRadio.setRequestFocusEnabled(false);
      int fontAlign = SwingConstants.LEFT;
      if (prefs != null) strValue = prefs.getProperty("fontAlignment");
      if (strValue != null) fontAlign = Integer.valueOf(strValue);
      if (fontAlign == SwingConstants.CENTER) fd.alignCenterRadio.setSelected(true);
      else if (fontAlign == SwingConstants.RIGHT) fd.alignRightRadio.setSelected(true);

      fd.colorLabel.setText(Messages.getString("ColorLbl"));
      fd.colorLabel.setBounds(new Rectangle(10, 161, 53, 22));
      fd.colorPalette = new ColorPalette(dlg);
      fd.colorPalette.setBounds(new Rectangle(75, 153, 121, 41));
      ImageIcon palette = new ImageIcon(dlg.getClass().getResource("/images/Palette2.gif"));
      fd.colorPalette.addMouseListener(new ColorPaletteMouseListener(dlg));
      fd.colorPalette.setIcon(palette);
      fd.colorPalette.setHorizontalAlignment(SwingConstants.LEFT);
      fd.colorPalette.setVerticalAlignment(SwingConstants.TOP);
      fd.moreColorsButton.setBounds(new Rectangle(213, 162, 127, 29));
      fd.moreColorsButton.setText(Messages.getString("MoreColors"));
      fd.moreColorsButton.setOpaque(false);
      fd.moreColorsButton.setRequestFocusEnabled(false);
      fd.moreColorsButton.addActionListener(new MoreColorsListener(dlg));
      if (prefs != null) strValue = prefs.getProperty("fontColor");
      // The stored value comes from getRGB. new Color(int) restores red, green and blue as an
      // opaque color.
      if (strValue != null) fd.fontColor = new Color(Integer.valueOf(strValue).intValue());
      fd.sampleLabel.setBorder(fd.sampleBorder);
      fd.sampleLabel.setText(Messages.getString("SampleText1"));
      fd.sampleLabel.setBounds(new Rectangle(26, 200, 390, 70));
      fd.sampleLabel.setForeground(fd.fontColor);
      // Runs after every style, underline and alignment control has its loaded state, so the
      // sample reflects the stored settings.
      fd.applyFontStyle();
      fd.applyTextAlignment();

      fd.fontPanel.add(fd.fontNameLabel, null);
      fd.fontPanel.add(fd.fontNameCombo, null);
      fd.fontPanel.add(fd.fontSizeLabel, null);
      fd.fontPanel.add(fd.fontSizeCombo, null);
      fd.fontPanel.add(fd.styleLabel, null);
      fd.fontPanel.add(fd.boldCheck, null);
      fd.fontPanel.add(fd.italicCheck, null);
      fd.fontPanel.add(fd.underlineCheck, null);
      fd.fontPanel.add(fd.alignLabel, null);
      fd.fontPanel.add(fd.alignLeftRadio, null);
      fd.fontPanel.add(fd.alignCenterRadio, null);
      fd.fontPanel.add(fd.alignRightRadio, null);
      fd.fontPanel.add(fd.colorLabel, null);
      fd.fontPanel.add(fd.colorPalette, null);
      fd.fontPanel.add(fd.moreColorsButton, null);
      fd.fontPanel.add(fd.sampleLabel, null);

      PreferencesDialog sd = dlg;
      sd.shadowPanel.setLayout(null);
      sd.shadowPanel.setOpaque(false);

      // Shadow defaults when the properties are absent: blur 7 and opacity 65 (both slider units),
      // black, and an offset of (3, 4).
      strValue = null;
      if (Preferences2.getInstance() != null) strValue = Preferences2.getInstance().getProperty("blur");
      if (strValue != null)
      {
        sd.shadowBlur = (float) Float.valueOf(strValue);
      }
      else
      {
        sd.shadowBlur = (float) 7.0;
      }

      if (Preferences2.getInstance() != null) strValue = Preferences2.getInstance().getProperty("shadowopacity");
      if (strValue != null) 
        sd.shadowOpacity = (float) Float.valueOf(strValue);
      else
        sd.shadowOpacity = (float) 65.0;

      if (Preferences2.getInstance() != null) strValue = Preferences2.getInstance().getProperty("shadow");
      if (strValue != null) 
      {
        sd.shadowColor = new Color(Integer.valueOf(strValue).intValue());
      }
      else
      {
        sd.shadowColor = Color.BLACK;
      }

      if (Preferences2.getInstance() != null) strValue = Preferences2.getInstance().getProperty("offsetx");
      if (strValue != null) 
      {
        sd.shadowOffset.x = Integer.valueOf(strValue).intValue();
      }
      else
      {
        sd.shadowOffset.x = (int) 3;
      }
      if (Preferences2.getInstance() != null) strValue = Preferences2.getInstance().getProperty("offsety");
      if (strValue != null)
      {
        sd.shadowOffset.y = Integer.valueOf(strValue).intValue();
      }
      else
      {
        sd.shadowOffset.y = (int) 4;
      }
      
      if (Preferences2.getInstance() != null) strValue = Preferences2.getInstance().getProperty("defaultShadows");
      if (strValue != null)
      {
        sd.defaultShadowsCheck.setSelected(Boolean.valueOf(strValue).booleanValue());
      }

      sd.opacityLabel.setText(Messages.getString("Opacity"));
      sd.opacityLabel.setBounds(new Rectangle(10, 10, sd.opacityLabel.getPreferredSize().width, sd.opacityLabel.getPreferredSize().height));
      Hashtable opacityLabels = new Hashtable();
      // Labels the ends with the slider's own bounds (0% and 100% by default) and adds fixed marks
      // at 25%, 50% and 75%.
      opacityLabels.put(new Integer(sd.opacitySlider.getMinimum()), new JLabel(sd.opacitySlider.getMinimum() + "%"));
      opacityLabels.put(new Integer(25), new JLabel("25%"));
      opacityLabels.put(new Integer(50), new JLabel("50%"));
      opacityLabels.put(new Integer(75), new JLabel("75%"));
      opacityLabels.put(new Integer(sd.opacitySlider.getMaximum()), new JLabel(sd.opacitySlider.getMaximum() + "%"));
      sd.opacitySlider.setLabelTable(opacityLabels);
      sd.opacitySlider.setBounds(new Rectangle(10, 24, 215, 50));
      sd.opacitySlider.setRequestFocusEnabled(false);
      // Set before OpacityListener is attached, so loading the stored value does not reach that
      // listener; the cast truncates a stored 65.9 to 65.
      sd.opacitySlider.setValue((int) (sd.shadowOpacity));
      sd.opacitySlider.setFocusable(false);
      sd.opacitySlider.setOpaque(false);
      sd.opacitySlider.setMajorTickSpacing(25);
      sd.opacitySlider.setMinorTickSpacing(5);
      sd.opacitySlider.setPaintTicks(true);
      sd.opacitySlider.setPaintLabels(true);
      sd.opacitySlider.addChangeListener((new OpacityListener(dlg)));

      sd.blurLabel.setText(Messages.getString("Blur"));
      sd.blurLabel.setBounds(new Rectangle(10, 90, sd.blurLabel.getPreferredSize().width, sd.blurLabel.getPreferredSize().height));
      Hashtable blurLabels = new Hashtable();
      // Three text labels at 2, 11 and 20, the minimum, midpoint and maximum of the range set just
      // below.
      blurLabels.put(new Integer(2), new JLabel("None"));
      blurLabels.put(new Integer(11), new JLabel("Medium"));
      blurLabels.put(new Integer(20), new JLabel("Full"));
      sd.blurSlider.setBounds(new Rectangle(10, 104, 215, 50));
      // The maximum is lowered before the minimum is raised. The slider model clamps its current
      // value into range at each step.
      sd.blurSlider.setMaximum(20);
      sd.blurSlider.setMinimum(2);
      sd.blurSlider.setLabelTable(blurLabels);
      sd.blurSlider.setRequestFocusEnabled(false);
      // Truncated to int and clamped by the model into 2 to 20; this happens before BlurListener
      // is attached.
      sd.blurSlider.setValue((int) (sd.shadowBlur));
      sd.blurSlider.setFocusable(false);
      sd.blurSlider.setOpaque(false);
      sd.blurSlider.setMajorTickSpacing(9);
      sd.blurSlider.setMinorTickSpacing(1);
      sd.blurSlider.setPaintTicks(true);
      sd.blurSlider.setPaintLabels(true);
      sd.blurSlider.addChangeListener((new BlurListener(dlg)));

      sd.shadowColorLabel.setText(Messages.getString("ShadowColorTitle"));
      sd.shadowColorLabel.setBounds(new Rectangle(10, 168,
                                                  sd.shadowColorLabel.getPreferredSize().width,
                                                  sd.shadowColorLabel.getPreferredSize().height));
      // The swatch sits 8 pixels to the right of its label, which already has its preferred-size
      // bounds, and is 18 pixels square.
      sd.shadowColorButton.setBounds(sd.shadowColorLabel.getX() +
                                     sd.shadowColorLabel.getWidth() + 8,
                                     sd.shadowColorLabel.getY(),
                                     18, 18);
      sd.shadowColorButton.setBackground(sd.shadowColor);
      sd.shadowColorButton.setForeground(sd.shadowColor);
      // A basic UI with no painted border and an opaque background makes the button show as a
      // plain block of its background color.
      sd.shadowColorButton.setUI(new BasicButtonUI());
      sd.shadowColorButton.setContentAreaFilled(false);
      sd.shadowColorButton.setOpaque(true);
      sd.shadowColorButton.setBorderPainted(false);
      sd.shadowColorButton.setFocusable(false);
      sd.shadowColorButton.addActionListener(new ShadowColorListener(dlg));

      sd.offsetPicker.setBackground(Color.white);
      sd.offsetPicker.setBorder(sd.pickerBorder);
      // 180 by 180 pixels; the preview built below takes a third of this size.
      sd.offsetPicker.setBounds(new Rectangle(245, 10, 180, 180));
      sd.offsetPicker.setLayout(null);
      sd.offsetPicker.setFocusable(true);

      sd.offsetLabel.setBounds(new Rectangle(240, 180, 190, 20));
      // The ShadowOffsetLbl text gets the loaded x and y offsets filled into its placeholders.
      sd.offsetLabel.setText(AppUtil.fillPlaceholders(Messages.getString("ShadowOffsetLbl"), String.valueOf(sd.shadowOffset.x), String.valueOf(sd.shadowOffset.y)));
      sd.offsetLabel.setFocusable(false);
      sd.offsetLabel.setHorizontalAlignment(SwingConstants.CENTER);

      sd.defaultShadowsCheck.setText(Messages.getString("DefAddShadows"));
      sd.defaultShadowsCheck.setBounds(new Rectangle(6, 196, 280, 18));
      sd.defaultShadowsCheck.setRequestFocusEnabled(false);
      sd.defaultShadowsCheck.setFocusable(false);
      sd.defaultShadowsCheck.setOpaque(false);
      
      ApplyToListener applyToCallback = new ApplyToListener(dlg);
      // Unlike the localized texts around it, this caption is a fixed English string.
      JLabel applyToLabel = new JLabel("Apply above settings to:");
      applyToLabel.setBounds(10, 230, 300, 16);

      sd.imageObsCheck = new JCheckBox(Messages.getString("ImageObs"), false);
      sd.embellishObsCheck = new JCheckBox(Messages.getString("EmbellishObs"), false);
      sd.shapeObsCheck = new JCheckBox(Messages.getString("ShapeObs"), false);
      sd.textObsCheck = new JCheckBox(Messages.getString("TextObs"), false);
      // Each box is placed 10 pixels after the previous one's right edge, using bounds set a line
      // earlier from its preferred width. The order of these calls therefore decides the layout.
      sd.imageObsCheck.setBounds(6, 250, sd.imageObsCheck.getPreferredSize().width, 18);
      sd.imageObsCheck.setFocusable(false);
      sd.imageObsCheck.setOpaque(false);
      sd.imageObsCheck.addItemListener(applyToCallback);
      sd.embellishObsCheck.setBounds(10 + sd.imageObsCheck.getX() + sd.imageObsCheck.getWidth(), 250, sd.embellishObsCheck.getPreferredSize().width, 18);
      sd.embellishObsCheck.setFocusable(false);
      sd.embellishObsCheck.setOpaque(false);
      sd.embellishObsCheck.addItemListener(applyToCallback);
      sd.shapeObsCheck.setBounds(10 + sd.embellishObsCheck.getX() + sd.embellishObsCheck.getWidth(), 250, sd.shapeObsCheck.getPreferredSize().width, 18);
      sd.shapeObsCheck.setFocusable(false);
      sd.shapeObsCheck.setOpaque(false);
      sd.shapeObsCheck.addItemListener(applyToCallback);
      sd.textObsCheck.setBounds(10 + sd.shapeObsCheck.getX() + sd.shapeObsCheck.getWidth(), 250, sd.textObsCheck.getPreferredSize().width, 18);
      sd.textObsCheck.setFocusable(false);
      sd.textObsCheck.setOpaque(false);
      sd.textObsCheck.addItemListener(applyToCallback);

      // Fixed English caption; its action is handled by DefaultStyleActionListener.
      JButton systemDefaultsButton = new JButton("Reset to System Default");
      systemDefaultsButton.setBounds(10, 280, 190, 26);
      systemDefaultsButton.setFocusable(false);
      systemDefaultsButton.setOpaque(false);
      systemDefaultsButton.addActionListener(new DefaultStyleActionListener(dlg));

      sd.applyButton = new JButton(Messages.getString("Apply"));
      // Placed at the right edge of the last apply-to box on the row below, 80 by 26 pixels.
      sd.applyButton.setBounds(sd.textObsCheck.getX() + sd.textObsCheck.getWidth(), 280, 80, 26);
      sd.applyButton.setFocusable(false);
      sd.applyButton.setOpaque(false);
      sd.applyButton.setEnabled(false);
      sd.applyButton.addActionListener(new ResetOptionsActionListener(dlg));

      sd.shadowPreview = new Shadow();

      // Sized to a third of the picker, which already has its 180 by 180 bounds, so the preview is
      // 60 by 60.
      sd.shadowPreview.setHeight(sd.offsetPicker.getHeight()/3);
      sd.shadowPreview.setWidth(sd.offsetPicker.getWidth()/3);
      // Turns the fields from slider units into fractions using the clamped slider values: a blur
      // of 7 gives 0.07 and an opacity of 65 gives 0.65.
      sd.shadowBlur = sd.blurSlider.getValue() / (float) 100;
      sd.shadowPreview.setBlur(sd.shadowBlur);
      sd.shadowOpacity = sd.opacitySlider.getValue() / (float) 100;
      sd.shadowPreview.setOpacity(sd.shadowOpacity);
      // Gets a copy of shadowOffset, so later changes to the field do not move the preview.
      sd.shadowPreview.setOffset(new Point(sd.shadowOffset));
      sd.shadowPreview.setColor(sd.shadowColor);

      sd.shadowPanel.add(sd.blurLabel, null);
      sd.shadowPanel.add(sd.shadowColorLabel, null);
      sd.shadowPanel.add(sd.opacityLabel, null);
      sd.shadowPanel.add(sd.shadowColorButton, null);
      sd.shadowPanel.add(sd.offsetPicker, null);
      sd.shadowPanel.add(sd.blurSlider, null);
      sd.shadowPanel.add(sd.opacitySlider, null);
      sd.shadowPanel.add(sd.defaultShadowsCheck, null);
      sd.shadowPanel.add(systemDefaultsButton);
      sd.shadowPanel.add(applyToLabel);
      sd.shadowPanel.add(sd.imageObsCheck);
      sd.shadowPanel.add(sd.embellishObsCheck);
      sd.shadowPanel.add(sd.shapeObsCheck);
      sd.shadowPanel.add(sd.textObsCheck);
      sd.shadowPanel.add(sd.applyButton);

      PreferencesDialog cd = dlg;
      cd.captionsPanel.setLayout(null);
      cd.captionsPanel.setOpaque(false);

      strValue = null;
      if (Preferences2.getInstance() != null) strValue = Preferences2.getInstance().getProperty("autoCaptions");
      if (strValue != null)
      {
        cd.autoCaptionsCheck.setSelected(Boolean.valueOf(strValue).booleanValue());
      }
      cd.autoCaptionsCheck.setText(Messages.getString("AutoCaptions"));
      cd.autoCaptionsCheck.setBounds(new Rectangle(19, 104, 299, 25));
      cd.autoCaptionsCheck.setOpaque(false);
      cd.autoCaptionsCheck.setRequestFocusEnabled(false);
      cd.captionsNote.setBounds(new Rectangle(22, 113, 288, 32));
      // Takes the tabbed pane's background, although the text area is also set non-opaque below.
      Color background = cd.tabbedPane.getBackground();
      cd.captionsText.setBackground(background);
      // createCachePanel later reuses this font for its description text.
      cd.captionsText.setFont(new Font("SansSerif", Font.PLAIN, 11));
      cd.captionsText.setText(Messages.getString("PageCaptionLbl"));
      cd.captionsText.setBounds(new Rectangle(21, 26, 370, 78));
      cd.captionsText.setEditable(false);
      cd.captionsText.setOpaque(false);
      cd.captionsText.setLineWrap(true);
      cd.captionsText.setWrapStyleWord(true);
      cd.captionsPanel.add(cd.captionsText, null);
      cd.captionsPanel.add(cd.captionsNote, null);
      cd.captionsPanel.add(cd.autoCaptionsCheck, null);

      PreferencesDialog rd = dlg;
      rd.resetPanel.setLayout(null);
      rd.resetPanel.setOpaque(false);
        
        JLabel resetMessagesLabel = new JLabel(Messages.getString("MsgResetMsg"));
        resetMessagesLabel.setBounds(20, 8, 400, 42);
        // Its cell renderer and mouse listener are set below; selection is limited to one row at a
        // time.
        rd.resetMessageList = new ResetMessageList(rd);
        JScrollPane listScrollPane = new JScrollPane();
        listScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        listScrollPane.setBounds(20, 60, 400, 235);
        
        rd.resetMessageList.setCellRenderer(new CheckBoxListRenderer(rd));
        rd.resetMessageList.addMouseListener(new CheckBoxToggleAdapter(rd));
        rd.resetMessageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Up to eleven entries. Each key is listed only when its property is exactly "true", and
        // its box starts checked and is named after the key so savePreferences can write it back.
        // When no key qualifies, the list is empty.
        ArrayList list = new ArrayList();
        JCheckBox box;
        String value1;
        if ((value1 = Preferences2.getInstance().getProperty("ZoomInKey")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgZoomInMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("ZoomInKey");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("ZoomOutKey")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgZoomOutMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("ZoomOutKey");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("ZoomInOnAddKey")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgZoomAddMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("ZoomInOnAddKey");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("matteApplyToAllNotUndoable")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgApplyMatMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("matteApplyToAllNotUndoable");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("shadowApplyToAllNotUndoable")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgApplyShadowMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("shadowApplyToAllNotUndoable");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("thumbnailShowOutOfMemory")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgThumbMemoryMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("thumbnailShowOutOfMemory");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("thumbnailShowIOError")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgBadPhotoMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("thumbnailShowIOError");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("addBkgndAsPhotoWarnKey")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgAddBkgnsAsPhotoMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("addBkgndAsPhotoWarnKey");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("importDifferentShapeKey")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgImportDiffPageSizeMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("importDifferentShapeKey");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("addDiffShapeAlbumKey")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgAddDiffShapeAlbumMsg"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("addDiffShapeAlbumKey");
          box.setSelected(true);
          list.add(box);
        }
        if ((value1 = Preferences2.getInstance().getProperty("TrimPopupMessageKey")) != null &&
             value1.equals(Boolean.TRUE.toString()))
        {
          box = new JCheckBox(Messages.getString("MsgShowTrimAreaPopup"));
          box.setBackground(rd.resetMessageList.getBackground());
          box.setName("TrimPopupMessageKey");
          box.setSelected(true);
          list.add(box);
        }
        // Hands the collected boxes to the list as an array; the list shows them through the check
        // box renderer set above.
        rd.resetMessageList.setListData(list.toArray());
      listScrollPane.getViewport().add(rd.resetMessageList);
      rd.resetPanel.add(resetMessagesLabel);
      rd.resetPanel.add(listScrollPane);

      dlg.getContentPane().add(dlg.mainPanel);
      dlg.mainPanel.add(dlg.tabbedPane, BorderLayout.CENTER);
      dlg.mainPanel.add(dlg.buttonBox, BorderLayout.SOUTH);
      dlg.buttonBox.add(dlg.buttonRow, null);
      dlg.buttonBox.add(buttonSpacer, null);
      dlg.buttonRow.add(buttonFiller, null);
      dlg.buttonRow.add(dlg.cancelButton);
      dlg.buttonRow.add(leftSpacer, null);
      dlg.buttonRow.add(dlg.okButton);
      dlg.buttonRow.add(rightSpacer, null);

      // Tab order is Font, Captions, Shadow, Grid, Cache, then Message Reset.
      dlg.tabbedPane.add(dlg.fontPanel, Messages.getString("TabLbl_Font"));
      dlg.tabbedPane.add(dlg.captionsPanel, Messages.getString("TabLbl_Captions"));
      dlg.tabbedPane.add(dlg.shadowPanel, Messages.getString("TabLbl_Shadow"));
      dlg.tabbedPane.add(dlg.gridPanel, Messages.getString("TabLbl_Grid"));
      // The cache tab is built here, after captionsText has its font, because createCachePanel
      // reads it.
      dlg.tabbedPane.addTab(Messages.getString("TabLbl_Cache"), dlg.createCachePanel());
      dlg.tabbedPane.add(dlg.resetPanel, Messages.getString("TabLbl_MsgReset"));
      dlg.tabbedPane.setFocusable(false);
      dlg.tabbedPane.addChangeListener(new TabChangeListener(dlg));
      // The header with title, subtitle and icon goes to the content pane's north edge, above the
      // tabs and buttons.
      HeaderPanel header = new HeaderPanel(Messages.getString("Preferences"), Messages.getString("PrefDlg.Header"),
          new ImageIcon(dlg.getClass().getResource("/images/dlg/preferences.png")));
      dlg.getContentPane().add(header, BorderLayout.NORTH);
    }
    catch (Exception dlg)
    {
      // Errors during construction are only printed. The dialog keeps whatever parts were built
      // before the failure.
      dlg.printStackTrace();
    }
  }
}

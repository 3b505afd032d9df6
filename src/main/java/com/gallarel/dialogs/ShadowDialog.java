/*
 * Modal editor for the drop-shadow settings of one page object, which is a text, shape,
 * embellishment or image. It edits opacity, blur, colour, pixel offset and an enabled flag, and
 * has checkboxes for applying the shadow to all such objects on the page or in the album. Controls
 * are wired to listener objects built with this dialog, and the handlers onOpacityChanged,
 * onBlurChanged, chooseColor and itemStateChanged update the fields and the preview panel.
 * setObjectType has to come before loadSettings and saveSettings: both pick preference keys from
 * objectType, and it can change the blur slider's range. Settings are stored as integer strings,
 * with opacity and blur as whole percentages of their fractions.
 */
package com.gallarel.dialogs;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.LineObject;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.BrowseActionListener;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jdesktop.swingx.graphics.ShadowRenderer;

public final class ShadowDialog extends JDialog implements ItemListener
{

    private JPanel contentPanel = new JPanel();
    
    private JSlider opacitySlider = new JSlider();
    private JLabel opacityLabel = new JLabel();
    private JButton changeColorButton = new JButton();
    private JButton colorButton = new JButton();
    private JLabel colorLabel = new JLabel();
    JLabel offsetLabel = new JLabel();
    private JSlider blurSlider = new JSlider();
    private JLabel blurLabel = new JLabel();
    private JLabel applyAllLabel = new JLabel();
    
    private JCheckBox onThisPageBox = new JCheckBox();
    private JCheckBox inThisAlbumBox = new JCheckBox();
    private JCheckBox enableShadowBox = new JCheckBox();
    
    ShapePreviewPanel previewPanel;
    
    private JButton saveDefaultButton = new JButton();
    private JButton removeButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    
    /**
     * Preview image cache; setShadowColor, setBlur and chooseColor set it back to null so it no
     * longer holds the old look.
     */
    BufferedImage cachedImage = null;
    /**
     * Starts true; loadSettings sets it true again, and setImageStale lets other classes change
     * it.
     */
    boolean imageStale = true;

    final void setImageStale(boolean stale)
    {
        imageStale = stale;
    }

    public boolean applied = false;
    
    Color shadowColor = Color.black;
    float opacity = 0.65f;
    /**
     * Mutated in place by setOffset, so the Point returned by getOffset is always the dialog's
     * current offset.
     */
    Point offset = new Point(0, 0);
    float blurRadius = 0.0f;
    boolean shadowEnabled = true;
    // 2 = text, 3 = shape, 4 = embellishment, anything else = image
    int objectType = 2;
    
    /**
     * Created only by setObjectType(4) and stays null for the other types.
     */
    ShadowRenderer shadowRenderer;

    /**
     * Filled by applyShadowTo with a fresh object that carries a copy of the given shape's shadow
     * properties.
     */
    ShapeObject shadowObject;

    /**
     * Creates a new dialog box with no item to preview.
     * @param frame frame to be the parent of the dialog
     */
    public ShadowDialog(JFrame frame)
    {
        super(frame);
        buildUi(null);
    }
    
    /**
     * Creates a new dialog box that will operate on the properties
     * of the supplied ImageObject 
     * @param frame frame to be the parent of the dialog
     * @param item the image object
     */
    public ShadowDialog(JFrame frame, ImageObject item)
    {
        super(frame);
        buildUi(item);
    }

    /**
     * Creates a new dialog box that will operate on the properties
     * of the supplied EmbellishObject
     * @param frame frame to be the parent of the dialog
     * @param item the embellishment
     */
    public ShadowDialog(JFrame frame, EmbellishObject item)
    {
        super(frame);
        buildUi(item);
    }

    /**
     * Constructs the user interface and performs
     * initialization.
     * @param item the item to preview, or null
     */
    private void buildUi(Item item)
    {
        // An exception while building controls is reported and leaves the dialog partly built; the
        // item below is still queued for loading.
        try
        {
            ShadowDialog dialogInstance = this;
            dialogInstance.setModal(true);
            dialogInstance.setTitle(Messages.getString("AppName"));
            dialogInstance.getContentPane().setLayout(new BorderLayout());
            dialogInstance.setResizable(false);

            DialogHeader dialogHeader = new DialogHeader(Messages.getString("ShadowPropertiesTitle"), Messages.getString("ShadowHeader"),
                    new ImageIcon(dialogInstance.getClass().getResource("/images/dlg/photoshadow.png")));
            
            dialogHeader.setPreferredSize(new Dimension(300, dialogHeader.getPreferredSize().height));
            dialogInstance.getContentPane().add(dialogHeader, BorderLayout.NORTH);

            contentPanel.setLayout(null);
            contentPanel.setPreferredSize(new Dimension(450, 390));

            // The opacity slider keeps JSlider's default 0 to 100 range, so the labels sit at 0%,
            // 25%, 50%, 75% and 100%. The value 65 matches the 0.65 default opacity.
            Hashtable sliderLabelTable = new Hashtable();
            sliderLabelTable.put(new Integer(dialogInstance.opacitySlider.getMinimum()), new JLabel(dialogInstance.opacitySlider.getMinimum() + "%"));
            sliderLabelTable.put(new Integer(25), new JLabel("25%"));
            sliderLabelTable.put(new Integer(50), new JLabel("50%"));
            sliderLabelTable.put(new Integer(75), new JLabel("75%"));
            sliderLabelTable.put(new Integer(dialogInstance.opacitySlider.getMaximum()), new JLabel(dialogInstance.opacitySlider.getMaximum() + "%"));
            dialogInstance.opacitySlider.setOrientation(JSlider.HORIZONTAL);
            dialogInstance.opacitySlider.setMajorTickSpacing(25);
            dialogInstance.opacitySlider.setMinorTickSpacing(5);
            dialogInstance.opacitySlider.setLabelTable(sliderLabelTable);
            dialogInstance.opacitySlider.setBounds(4, 33, 200, 50);
            dialogInstance.opacitySlider.setValue(65);
            dialogInstance.opacitySlider.setFocusable(false);
            dialogInstance.opacitySlider.setPaintTicks(true);
            dialogInstance.opacitySlider.setPaintLabels(true);
            dialogInstance.opacitySlider.addChangeListener(new OpacitySliderListener(dialogInstance));

            opacityLabel.setHorizontalAlignment(SwingConstants.LEFT);
            opacityLabel.setBounds(10, 15, 100, 16);
            // With the value 65, the label starts as "Opacity - 65%".
            updateOpacityLabel(dialogInstance.opacitySlider.getValue());

            // The keys 2, 11 and 20 match the 2 to 20 range set below; setObjectType(4) replaces
            // both the range and the labels.
            Hashtable blurLabelTable = new Hashtable();
            blurLabelTable.put(new Integer(2), new JLabel("None"));
            blurLabelTable.put(new Integer(11), new JLabel("Medium"));
            blurLabelTable.put(new Integer(20), new JLabel("Full"));

            dialogInstance.blurSlider.setOrientation(JSlider.HORIZONTAL);
            dialogInstance.blurSlider.setMajorTickSpacing(9);
            dialogInstance.blurSlider.setMinorTickSpacing(1);
            dialogInstance.blurSlider.setLabelTable(blurLabelTable);
            dialogInstance.blurSlider.setBounds(4, 120, 200, 50);
            dialogInstance.blurSlider.setFocusable(false);
            // The slider starts at JSlider's default 0 to 100 with value 50. Setting the maximum
            // first pulls the value down to 20, and it stays there when the minimum becomes 2.
            dialogInstance.blurSlider.setMaximum(20);
            dialogInstance.blurSlider.setMinimum(2);
            dialogInstance.blurSlider.setPaintTicks(true);
            dialogInstance.blurSlider.setPaintLabels(true);
            dialogInstance.blurSlider.addChangeListener(new BlurSliderListener(dialogInstance));

            blurLabel.setHorizontalAlignment(SwingConstants.LEFT);
            blurLabel.setBounds(10, 102, 100, 16);

            // Since the value is now 20, the label reads "Blur - Full".
            updateBlurLabel(dialogInstance.blurSlider.getValue());

            colorLabel.setHorizontalAlignment(SwingConstants.LEFT);
            colorLabel.setText("Color:");
            colorLabel.setBounds(10, 193, 55, 16);

            colorButton.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            // The swatch is red until setShadowColor or chooseColor paints it in the shadow
            // colour. BasicButtonUI with setOpaque(true) lets the background show as a plain
            // square.
            colorButton.setBackground(Color.red);
            colorButton.setBounds(58, 191, 20, 20);
            colorButton.setForeground(Color.red);
            colorButton.setUI(new BasicButtonUI());
            colorButton.setContentAreaFilled(false);
            colorButton.setFocusable(false);
            colorButton.setOpaque(true);
            colorButton.addActionListener(new ColorButtonListener(dialogInstance));

            changeColorButton.setText("Change...");
            changeColorButton.setBounds(83, 189, 110, 26);
            changeColorButton.setFocusable(false);
            changeColorButton.addActionListener(new ChangeColorListener(dialogInstance));

            previewPanel = new ShapePreviewPanel(dialogInstance);
            previewPanel.setBounds(216, 6, 217, 178);
            previewPanel.setFocusable(true);

            Font labelFont = offsetLabel.getFont();
            offsetLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, 12));
            offsetLabel.setText("Pixel offset  X: 0  Y: 0");
            offsetLabel.setBounds(216, 187, 218, 16);

            JLabel shadowLabel2 = new JLabel();
            shadowLabel2.setFont(new Font(labelFont.getName(), Font.PLAIN, 10));
            shadowLabel2.setText("<html>Use mouse or arrow keys to move the shadow</html>");
            shadowLabel2.setBounds(212, 205, 240, 14);

            applyAllLabel.setText("Apply to all photos:");
            applyAllLabel.setBounds(15, 276, 290, 14);
            onThisPageBox.setText("On this page");
            onThisPageBox.setBounds(115, 292, 130, 20);
            onThisPageBox.setFocusable(false);
            // All three checkboxes report to this dialog's itemStateChanged.
            onThisPageBox.addItemListener(dialogInstance);

            inThisAlbumBox.setText("In this album");
            inThisAlbumBox.setBounds(115, 312, 130, 20);
            inThisAlbumBox.setFocusable(false);
            inThisAlbumBox.addItemListener(dialogInstance);

            enableShadowBox.setText(Messages.getString("EnableShadow"));
            enableShadowBox.setBounds(10, 234, 150, 20);
            enableShadowBox.setFocusable(false);
            enableShadowBox.addItemListener(dialogInstance);

            JPanel enableShadowSeparator = new JPanel();
            enableShadowSeparator.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
            enableShadowSeparator.setBounds(10, 228, 430, 1);

            JPanel applyAllSeparator = new JPanel();
            applyAllSeparator.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
            applyAllSeparator.setBounds(10, 263, 430, 1);

            JButton resetButton = new JButton();
            resetButton.setText(Messages.getString("ResetToDefault"));
            resetButton.setBounds(286, 276, 153, 26);
            resetButton.setFocusable(false);
            resetButton.addActionListener(new ResetListener(dialogInstance));

            dialogInstance.saveDefaultButton.setText(Messages.getString("SaveAsDefault"));
            dialogInstance.saveDefaultButton.setBounds(286, 306, 153, 26);
            dialogInstance.saveDefaultButton.setFocusable(false);
            dialogInstance.saveDefaultButton.addActionListener(new SaveDefaultListener(dialogInstance));

            JPanel separator = new JPanel();
            separator.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
            separator.setBounds(10, 341, 430, 1);

            dialogInstance.removeButton.setBounds(10, 350, 100, 26);
            dialogInstance.removeButton.setText(Messages.getString("Remove"));
            dialogInstance.removeButton.setFocusable(false);
            dialogInstance.removeButton.addActionListener(new RemoveListener(dialogInstance));

            dialogInstance.cancelButton.setBounds(259, 350, 90, 26);
            dialogInstance.cancelButton.setText(Messages.getString("Cancel"));
            dialogInstance.cancelButton.setFocusable(false);
            dialogInstance.cancelButton.addActionListener(new CancelListener(dialogInstance));

            dialogInstance.okButton.setText(Messages.getString("OK"));
            dialogInstance.okButton.setBounds(356, 350, 83, 26);
            dialogInstance.okButton.setFocusable(false);
            dialogInstance.okButton.addActionListener(new OkListener(dialogInstance));

            new DefaultButtonBinder(dialogInstance, dialogInstance.okButton);

            //add everything to contentPanel
            contentPanel.add(previewPanel, null);
            contentPanel.add(opacityLabel, null);
            contentPanel.add(changeColorButton, null);
            contentPanel.add(colorLabel, null);
            contentPanel.add(colorButton);
            contentPanel.add(opacitySlider, null);
            contentPanel.add(offsetLabel, null);
            contentPanel.add(blurSlider, null);
            contentPanel.add(blurLabel, null);
            contentPanel.add(applyAllLabel);
            contentPanel.add(onThisPageBox, null);
            contentPanel.add(inThisAlbumBox, null);
            contentPanel.add(enableShadowBox, null);
            contentPanel.add(enableShadowSeparator);
            contentPanel.add(shadowLabel2, null);
            contentPanel.add(applyAllSeparator);
            contentPanel.add(resetButton, null);
            contentPanel.add(dialogInstance.saveDefaultButton);
            contentPanel.add(separator);
            contentPanel.add(dialogInstance.removeButton);
            contentPanel.add(dialogInstance.cancelButton);
            contentPanel.add(dialogInstance.okButton);

            //add contentPanel to dialog
            dialogInstance.getContentPane().add(contentPanel, BorderLayout.CENTER);
            // pack sizes the window from the preferred sizes: the header is 300 wide and the
            // absolutely laid-out content panel is 450 by 390.
            pack();
            setLocationRelativeTo(getOwner());
        }
        catch (Exception ex)
        {
            ErrorReporter.report(ex);
        }

        if (item != null)
        {
            // Loading the item is queued on the event thread, so it runs only after the
            // constructor and the rest of the current event have finished.
            SwingUtilities.invokeLater(new InitLoadRunnable(this, item));
        }

    }

    /**
     * Thumbnail of the item for the preview; used by ImageUpdateTask off the event thread.
     */
    static BufferedImage createThumbnail(ShadowDialog dialog, Item item)
    {
        return dialog.createThumbnail(item);
    }

    /**
     * Returns a thumbnail image representing the supplied Item
     */
    private BufferedImage createThumbnail(Item ei)
    {
        BufferedImage image = null;

        if (ei instanceof EmbellishObject)
        {
            EmbellishObject eb = (EmbellishObject) ei;
            int maxWidth = 125;
            int thumbWidth = maxWidth;
            int maxHeight = 118;
            int thumbHeight = maxHeight;

            // Fits the image in a 125 by 118 box and keeps its aspect ratio. A 400 by 200 image
            // gives ratio 2, so the height becomes 125 / 2 = 62 and the width stays 125. A 200 by
            // 400 image gives 0.5, so the width becomes 118 * 0.5 = 59 and the height stays 118.
            double ratio = ((double) eb.image.getWidth()) / eb.image.getHeight();

            if (ratio > 1)
            {
                thumbHeight = (int) (maxWidth / ratio);
            }
            else
            {
                thumbWidth = (int) (maxHeight * ratio);
            }

            String fileName = eb.getString("fileName");

            // The thumbnail source is the file named by the item's fileName property, in the
            // objects folder of the album found through the item's album key.
            Album album = ProjectFiles.findProject(eb.getAlbumKey());

            File thumb = new File(album.projectFiles.getObjectsDir(), fileName);

            try
            {
                image = ThumbnailCache.loadThumbnail(thumb.getAbsolutePath(),
                        thumbWidth, thumbHeight);
            }
            catch (Throwable e)
            {
            	// On failure the error is reported and the dialog disposed, and image stays null
            	// through the rotation step below.
            	ErrorReporter.report(e, "Unable to create thumbnail of selected page object. Operation cannot continue.");
                this.dispose();
            }
        }
        else if (ei instanceof ImageObject)
        {
            ImageObject io = (ImageObject) ei;

            // Reloading first makes the bitmap dimensions used for the aspect ratio current.
            if (io.needsReload)
            {
                io.reload();
            }


            int maxWidth = 125;
            int thumbWidth = maxWidth;
            int maxHeight = 118;
            int thumbHeight = maxHeight;

            // Without a bitmap, the thumbnail keeps the full 125 by 118 size.
            if (io.bitmap != null)
            {
                double ratio = ((double) io.bitmap.getWidth()) / io.bitmap.getHeight();

                if (ratio > 1)
                {
                    thumbHeight = (int) (maxWidth / ratio);
                }
                else
                {
                    thumbWidth = (int) (maxHeight * ratio);
                }
            }
            String fileName = io.getString("fileName");

            File thumb = null;

            if (fileName != null)
            {
                Album album = ProjectFiles.findProject(io.getAlbumKey());
                thumb = new File(album.projectFiles.getObjectsDir(), fileName);
            }

            try
            {
                // With no file name, or a file that does not exist, the thumbnail is a plain
                // rectangle at the computed size, filled with the object's background colour.
                if ((thumb == null) || (!thumb.exists()))
                {
                    image = new BufferedImage(thumbWidth, thumbHeight,
                            BufferedImage.TYPE_INT_RGB);
                    Graphics g = image.getGraphics();
                    g.setColor(io.backgroundColor);
                    g.fillRect(0, 0, thumbWidth, thumbHeight);
                }
                else
                {
                    // Objects that use a region get a thumbnail of just that region of the file.
                    if (!io.useRegion)
                    {
                        image = ThumbnailCache.loadThumbnail(thumb.getAbsolutePath(),
                                thumbWidth, thumbHeight);
                    }
                    else
                    {
                        image = ThumbnailCache.loadRegionThumbnail(thumb.getAbsolutePath(),
                                thumbWidth, thumbHeight, io.region);
                    }
                }
            }
            catch (Throwable e)
            {
            	ErrorReporter.report(e, "Unable to create thumbnail of selected page object. Operation cannot continue.");
                this.dispose();
            }
        }

        // Rotation is snapped to quarter turns: 46 to 135 degrees applies rotateImage with 21
        // once, -46 to -135 applies it with 20, and beyond 135 either way applies 21 twice. -45 to
        // 45 leaves the image as is; for example, 90 rotates once and 180 twice.
        int rotationDegrees = ei.getInt("rotation");

        if ((rotationDegrees > 45) && (rotationDegrees <= 135))
        {
            image = BrowseActionListener.rotateImage(image, 21);
        }
        else if ((rotationDegrees < -45) && (rotationDegrees >= -135))
        {
            image = BrowseActionListener.rotateImage(image, 20);
        }
        else if ((rotationDegrees > 135) || (rotationDegrees < -135))
        {
            image = BrowseActionListener.rotateImage(image, 21);
            image = BrowseActionListener.rotateImage(image, 21);
        }

        return image;
    }

    /**
     * Sets the drop shadow color
     */
    public final void setShadowColor(Color shadowColor)
    {
        // Updates the swatch and drops the cached image, but does not repaint the preview.
        this.shadowColor = shadowColor;
        this.colorButton.setBackground(this.shadowColor);
        this.colorButton.setForeground(this.shadowColor);
        this.cachedImage = null;
    }

    /**
     * Returns the color of the drop shadow
     * @return The color of the drop shadow
     */
    public final Color getShadowColor()
    {
        return shadowColor;
    }

    /**
     * Sets the drop shadow opacity
     */
    public final void setShadowOpacity(float opacity)
    {
        // Converts the fraction to a slider percentage: 0.65 sets the slider to 65 and the label
        // to "Opacity - 65%".
        this.opacity = opacity;
        this.opacitySlider.setValue((int) (opacity * 100));
        updateOpacityLabel(opacitySlider.getValue());
        previewPanel.repaint();
    }

    private void updateOpacityLabel(int value)
    {
        opacityLabel.setText("Opacity - " + value + "%");
    }

    private void updateBlurLabel(int value)
    {
        // Reads the slider's current label table, so after setObjectType(4) the value 13 shows
        // "Blur - Medium". Values without a label show the number, such as "Blur - 7".
        Dictionary labelTable = blurSlider.getLabelTable();

        JLabel label = (JLabel) labelTable.get(value);

        if (label != null)
        {
            blurLabel.setText("Blur - " + label.getText());
        }
        else
        {
            blurLabel.setText("Blur - " + value);
        }
    }

    /**
     * Returns the opacity of the drop shadow.
     * @return The opacity of the drop shadow.
     */
    public final float getShadowOpacity()
    {
        return opacity;
    }

    /**
     * Turns the drop shadow on. The argument is not used.
     */
    public final void enableShadow(boolean value)
    {
        // setSelected fires itemStateChanged only if the box was unticked, and that handler then
        // re-enables the shadow controls.
        this.shadowEnabled = true;
        this.enableShadowBox.setSelected(true);
    }

    /**
     * Returns true if the drop shadow is enabled, false otherwise.
     * @return  True if the drop shadow is enabled, false otherwise.
     */
    public final boolean isShadowEnabled()
    {
        return this.shadowEnabled;
    }

    /**
     * Sets the shadow ofset (the point where the upper left
     * corner of the shadow is placed with respect to the
     * shape.
     */
    public final void setOffset(Point offset)
    {
        // Copies the coordinates into the existing Point instead of keeping the caller's object.
        this.offset.x = offset.x;
        this.offset.y = offset.y;
    }

    /**
     * Returns the live Point, so changing it changes the dialog's offset.
     */
    public final Point getOffset()
    {
        return offset;
    }

    /**
     * Text hides the blur controls. An embellishment creates the ShadowRenderer and widens the
     * blur slider to 1 to 25, with labels at 1, 13 and 25, so a later setBlur(0.25) is not clamped
     * to the build-time 2 to 20 range.
     */
    public final void setObjectType(int type)
    {
        this.objectType = type;

        String objText;

        switch (type)
        {
            case 2: // text
                objText = Messages.getString("TextObs_low");
                blurSlider.setVisible(false);
                blurLabel.setVisible(false);
                break;
            case 3: // shape
                objText = Messages.getString("ShapeObs_low");
                break;
            case 4: // embellishment
                objText = Messages.getString("EmbellishObs_low");

                shadowRenderer = new ShadowRenderer();

                blurSlider.setMinimum(1);
                blurSlider.setMaximum(25);
                blurSlider.setMajorTickSpacing(12);
                blurSlider.setMinorTickSpacing(2);

                Hashtable labelTable;

                labelTable = new Hashtable();
                labelTable.put(new Integer(blurSlider.getMinimum()), new JLabel("None"));
                labelTable.put(new Integer(13), new JLabel("Medium"));
                labelTable.put(new Integer(blurSlider.getMaximum()), new JLabel("Full"));
                blurSlider.setLabelTable(labelTable);
                break;
            default:
                objText = Messages.getString("ImageObs_low");
                break;
        }
        // The chosen noun is formatted into the "AllXXXs" pattern for the apply-to-all heading.
        this.applyAllLabel.setText(MessageFormat.format(Messages.getString("AllXXXs"), objText));
    }

    /**
     * A LineObject source gets a LineObject copy; every other shape gets a plain ShapeObject, and
     * either way copyShadowTo fills it.
     */
    public final void applyShadowTo(ShapeObject shape)
    {
        if (shape instanceof com.gallarel.model.LineObject)
        {
            shadowObject = new LineObject(null);
        }
        else
        {
            shadowObject = new ShapeObject(null);
        }

        shape.copyShadowTo(shadowObject);

        if(shadowObject.hasProperty("rotateImage"))
        {
            //flag the shadow copy to keep its shape unrotated
            shadowObject.setProperty("unrotateShape", true);
        }
    }

    public final void setBlur(float blurRadius)
    {
        this.blurRadius = blurRadius;
        // Blur is held as a fraction and shown as a percentage: 0.07 puts the slider at 7. The
        // slider clamps values outside its range, while blurRadius keeps the number given.
        this.blurSlider.setValue((int) (blurRadius * 100));
        updateBlurLabel(blurSlider.getValue());
        this.cachedImage = null;
    }

    public final float getBlur()
    {
        return this.blurRadius;
    }

    /**
     * Returns true if user checked to apply shadow
     * to all images in the current album, false otherwise.
     */
    public final boolean isInThisAlbum()
    {
        return this.inThisAlbumBox.isSelected();
    }

    /**
     * Returns true if the user checked to apply shadow
     * to all images on the current page, false otherwise.
     */
    public final boolean isOnThisPage()
    {
        return this.onThisPageBox.isSelected();
    }

    /**
     * Loads the users' preferred shadow settings
     */
    public final void loadSettings()
    {
        // Keys depend on objectType. Images use these base keys, and text keeps the base "blur"
        // key because it has no blur key of its own. The default offset is (3, 4), or (1, 2) for
        // text.
        String opacityProp = "shadowopacity";
        String blurProp = "blur";
        String colorProp = "shadow";
        String offsetXProp = "offsetx";
        String offsetYProp = "offsety";

        Point defaultPoint = new Point(3, 4);

        if (objectType == 2)
        {
            opacityProp = "textshadowopacity";
            colorProp = "textshadowcolor";
            offsetXProp = "textoffsetx";
            offsetYProp = "textoffsety";

            defaultPoint.setLocation(1, 2);
        }
        else if (objectType == 4)
        {
            opacityProp = "embellshadowopacity";
            blurProp = "embellshadowblur";
            colorProp = "embellshadowcolor";
            offsetXProp = "embellshadowoffsetx";
            offsetYProp = "embellshadowoffsety";
        }
        else if (objectType == 3)
        {
            opacityProp = "shapeshadowopacity";
            blurProp = "shapeshadowblur";
            colorProp = "shapeshadowcolor";
            offsetXProp = "shapeshadowoffsetx";
            offsetYProp = "shapeshadowoffsety";
        }

        // Opacity is stored as a whole percentage, so "40" becomes 0.40; a missing key falls back
        // to 0.65.
        String value = Preferences2.getInstance().get(opacityProp);

        if (value != null)
        {
            setShadowOpacity((Integer.valueOf(value).intValue() / 100f));
        }
        else
        {
            setShadowOpacity(0.65f);
        }

        value = Preferences2.getInstance().get(blurProp);

        if (value != null)
        {
            // "7" becomes a blur of 0.07, which is also the value used when the key is missing.
            setBlur(Integer.valueOf(value).intValue() / 100.0f);
        }
        else
        {
            setBlur(0.07f);
        }

        value = Preferences2.getInstance().get(colorProp);

        if (value != null)
        {
            // The colour is stored as the getRGB int. new Color(int) reads only its red, green and
            // blue bits and gives an opaque colour.
            setShadowColor(new Color((Integer.valueOf(value).intValue())));
        }
        else
        {
            setShadowColor(Color.black);
        }

        // Stored offsets replace the default one axis at a time, so a stored x without a stored y
        // keeps the default y.
        String xValue = Preferences2.getInstance().get(offsetXProp);

        if (xValue != null)
        {
            defaultPoint.x = Integer.valueOf(xValue);
        }

        String yValue = Preferences2.getInstance().get(offsetYProp);

        if (yValue != null)
        {
            defaultPoint.y = Integer.valueOf(yValue);
        }
        imageStale = true;
        setOffset(defaultPoint);
        // Every load ends with the shadow switched on.
        enableShadow(true);
    }

    /**
     * Saves the users' preferred shadow settings
     */
    public final void saveSettings()
    {
        //this is the default shadow preference
        String opacityProp = "shadowopacity";
        String blurProp = "blur";
        String colorProp = "shadow";
        String offsetXProp = "offsetx";
        String offsetYProp = "offsety";

        if (objectType == 2)
        {
            opacityProp = "textshadowopacity";
            colorProp = "textshadowcolor";
            offsetXProp = "textoffsetx";
            offsetYProp = "textoffsety";
        }
        else if (objectType == 4)
        {
            opacityProp = "embellshadowopacity";
            blurProp = "embellshadowblur";
            colorProp = "embellshadowcolor";
            offsetXProp = "embellshadowoffsetx";
            offsetYProp = "embellshadowoffsety";
        }
        else if (objectType == 3)
        {
            opacityProp = "shapeshadowopacity";
            blurProp = "shapeshadowblur";
            colorProp = "shapeshadowcolor";
            offsetXProp = "shapeshadowoffsetx";
            offsetYProp = "shapeshadowoffsety";
        }

        // Fractions are truncated to whole percentages, so an opacity of 0.657 is saved as "65".
        Preferences2.getInstance().put(opacityProp,  String.valueOf((int) (this.opacity * 100)));
        // Text objects never write a blur value, and their loadSettings reads the shared "blur"
        // key instead.
        if (objectType != 2)
        {
            Preferences2.getInstance().put(blurProp,  String.valueOf((int) (this.blurRadius * 100)));
        }
        // Stored as the signed getRGB int including alpha, so opaque black is saved as -16777216.
        Preferences2.getInstance().put(colorProp,  String.valueOf(this.shadowColor.getRGB()));

        Preferences2.getInstance().put(offsetXProp,  String.valueOf(this.offset.x));
        Preferences2.getInstance().put(offsetYProp,  String.valueOf(this.offset.y));
    }

    /**
     * While the thumb is dragged only the label follows. On release the shadow is enabled and the
     * value is applied as a fraction, so 40 gives 0.40.
     */
    public final void onOpacityChanged(ChangeEvent e)
    {
        JSlider sl = (JSlider) e.getSource();

        if (!sl.getValueIsAdjusting())
        {
            enableShadow(true);
            this.setShadowOpacity((sl.getValue() / 100f));
        }
        else
        {
            updateOpacityLabel(sl.getValue());
        }
    }

    final void chooseColor()
    {
        // The wait cursor covers only the construction of the chooser, not the time it is shown.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ColorChooserDialog ccd = new ColorChooserDialog(this,
                "Shadow Color",
                shadowColor, null);

        setCursor(Cursor.getDefaultCursor());

        ccd.setVisible(true);

        // Read after setVisible returns; a null colour keeps the old one. Unlike setShadowColor,
        // this path also repaints the preview.
        Color newColor = ccd.getColor();
        ccd.dispose();

        if (newColor != null)
        {

            enableShadow(true);
            this.colorButton.setBackground(newColor);
            this.colorButton.setForeground(newColor);
            shadowColor = newColor;
            this.cachedImage = null;
            this.previewPanel.repaint();
        }
    }

    /**
     * On release the slider value becomes a fraction, so 11 gives 0.11, clamped to 0.01 to 1.0.
     * While dragging only the label changes, and the preview repaints in both cases.
     */
    final void onBlurChanged(ChangeEvent e)
    {
        JSlider sl = (JSlider) e.getSource();

        if (!sl.getValueIsAdjusting())
        {
            enableShadow(true);

            int i = sl.getValue();

            float factor = i / 100f;

            if (factor <= 0)
            {
                factor = 0.01f;
            }

            if (factor > 1.0f)
            {
                factor = 1.0f;
            }

            setBlur(factor);
        }
        else
        {
            updateBlurLabel(sl.getValue());
        }

        this.previewPanel.repaint();
    }

    public final void itemStateChanged(ItemEvent e)
    {
        // Reacts only when an apply-to-all box becomes ticked. Unticking, including the
        // setSelected(false) below, fires an event that matches neither branch.
        if (((e.getSource() == this.onThisPageBox) || (e.getSource() == this.inThisAlbumBox)) &&
            (((JCheckBox) e.getSource()).isSelected()))
        {
            String objText;

            switch (this.objectType)
            {
                case 2:
                    objText = Messages.getString("TextObs_low");
                    break;
                case 3:
                    objText = Messages.getString("ShapeObs_low");
                    break;
                case 4:
                    objText = Messages.getString("EmbellishObs_low");
                    break;
                default:
                    objText = Messages.getString("ImageObs_low");
                    break;
            }

            MessageDialog noUndoMsg = new MessageDialog(this,
                    MessageFormat.format(Messages.getString("ShadowNotUndoable"), objText),
                    "shadowApplyToAllNotUndoable");

            // If the message dialog's suppressed flag is false, the tick is taken back, so
            // isOnThisPage or isInThisAlbum returns false again.
            if (!noUndoMsg.suppressed)
            {
                ((JCheckBox) e.getSource()).setSelected(false);
            }
        }
        else if (e.getSource() == this.enableShadowBox)
        {
            //toggle actual enabled property of relevant controls
            if (this.enableShadowBox.isSelected())
            {
                this.shadowEnabled = true;
                this.opacitySlider.setEnabled(true);
                this.changeColorButton.setEnabled(true);
                this.colorButton.setEnabled(true);
                this.blurSlider.setEnabled(true);

                this.onThisPageBox.setEnabled(true);

                this.inThisAlbumBox.setEnabled(true);
                this.saveDefaultButton.setEnabled(true);
            }
            else
            {
                // Turning the shadow off keeps the stored opacity, blur, colour and offset; only
                // shadowEnabled and the controls' enabled state change, and OK, Cancel, Remove and
                // Reset stay usable.
                this.shadowEnabled = false;
                this.opacitySlider.setEnabled(false);
                this.changeColorButton.setEnabled(false);
                this.colorButton.setEnabled(false);
                this.blurSlider.setEnabled(false);

                this.onThisPageBox.setEnabled(false);

                this.inThisAlbumBox.setEnabled(false);
                this.saveDefaultButton.setEnabled(false);
            }

            this.contentPanel.repaint();
        }
    }

}

/*
 * Builds a fixed 194 by 516 pixel photo tool palette at absolute coordinates: captioned icon
 * buttons, a free-rotation field and slider, and an opacity field and slider. Most buttons report
 * to the shared ImageActions instance with their own action command. Photo box, nudge and the two
 * 90-degree rotations go instead to dedicated listeners or to the panel itself. Rotation slider
 * changes go to RotationChangeListener and opacity slider changes to ImagePreview, each given this
 * panel. initComponents builds the layout once, and bindModel refreshes the slider labels whenever
 * a page is bound.
 */
package com.gallarel.editor.controls;

import com.gallarel.editor.PanelPainters;
import com.gallarel.framework.ImageActions;
import com.gallarel.framework.editors.DebugTabKeyListener;
import com.gallarel.framework.editors.PanelBase;
import com.gallarel.model.Page;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.ResourceInjector;

public class PhotoToolPanel extends PanelBase
{

    /**
     * Resizes the labels of both sliders through PanelPainters on every bind, then lets PanelBase
     * bind the page.
     */
    @Override
    public final void bindModel(Page pageModel)
    {
        PanelPainters.resizeSliderLabels(opacitySlider);
        PanelPainters.resizeSliderLabels(rotationSlider);
        super.bindModel(pageModel);
    }

    /**
     * Creates, styles and positions every control, then adds them all in one block at the end.
     * With no layout manager, each control keeps exactly the bounds given here. Moving one means
     * editing its numbers and any bounds computed from it.
     */
    @Override
    protected final void initComponents()
    {
        // Injection runs before anything is styled, so values the injector supplies are in place
        // when textColor is read for borders and captions.
        ResourceInjector.get().inject(true, new Object[] {this});
        // A null layout means nothing is sized automatically: a control without setBounds would
        // have zero size and not appear.
        setLayout(null);
        setOpaque(false);
        // Style 0 is Font.PLAIN. The 9-point font1 is used for the longer captions that must fit
        // in 48-pixel labels, such as Photo Box and Zoom Out; the 10-point font2 is used
        // elsewhere.
        Font font1 = new Font("SansSerif", 0, 9);
        Font font2 = new Font("SansSerif", 0, 10);
        // One-pixel outline shared by the free-rotate and opacity fields.
        Border border = BorderFactory.createLineBorder(textColor, 1);
        // A single instance serves both numeric fields as their key listener.
        DebugTabKeyListener debugtabkeylistener = new DebugTabKeyListener(this);
        // Preferred and actual size are both set because no layout manager will size the panel.
        // The 194-pixel width equals the full width of each slider.
        Dimension dimension = new Dimension(194, 516);
        setPreferredSize(dimension);
        setSize(dimension);
        // One shared listener for most buttons below. Each of those buttons sets its own action
        // command string, which arrives in the events it fires.
        ImageActions imageactions = ImageActions.INSTANCE;
        JLabel jlabel = new JLabel("Add");
        jlabel.setBounds(11, 4, 64, 12);
        // Horizontal 0 is SwingConstants.CENTER and vertical 3 is BOTTOM. Caption pairs sit about
        // 11 pixels apart and read as a two-line caption ending just above the button: "Add" at y
        // 4, "Photo" at y 15, button at y 26.
        jlabel.setHorizontalAlignment(0);
        jlabel.setVerticalAlignment(3);
        jlabel.setFont(font2);
        jlabel.setForeground(textColor);
        JLabel jlabel1 = new JLabel("Photo");
        jlabel1.setBounds(11, 15, 64, 12);
        jlabel1.setHorizontalAlignment(0);
        jlabel1.setVerticalAlignment(3);
        jlabel1.setFont(font2);
        jlabel1.setForeground(textColor);
        // Each button has normal, rollover and pressed images from the classpath. If an image is
        // missing, getResource returns null and the ImageIcon constructor throws, which aborts
        // initComponents.
        addButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimage1.png")));
        addButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimage2.png")));
        addButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimage3.png")));
        addButton.setBounds(11, 26, 64, 64);
        // Not opaque, not focusable, no border and no content fill, so only the icon is drawn.
        // Clicking it does not take keyboard focus away from the numeric fields.
        addButton.setOpaque(false);
        addButton.setFocusable(false);
        addButton.setBorderPainted(false);
        addButton.addActionListener(imageactions);
        addButton.setActionCommand("New Image");
        addButton.setContentAreaFilled(false);
        // Mat and Drop Shadow are 48 by 40 buttons beside the 64 by 64 Add Photo button. Their
        // bottoms line up at y 90 (50+40 and 26+64).
        JLabel jlabel2 = new JLabel("Mat");
        jlabel2.setBounds(85, 38, 48, 12);
        jlabel2.setHorizontalAlignment(0);
        jlabel2.setVerticalAlignment(3);
        jlabel2.setFont(font2);
        jlabel2.setForeground(textColor);
        matButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/mat1.png")));
        matButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/mat2.png")));
        matButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/mat3.png")));
        matButton.setBounds(85, 50, 48, 40);
        matButton.setOpaque(false);
        matButton.setFocusable(false);
        matButton.setBorderPainted(false);
        matButton.addActionListener(imageactions);
        matButton.setActionCommand("Matte");
        matButton.setContentAreaFilled(false);
        JLabel jlabel3 = new JLabel("Drop");
        jlabel3.setBounds(133, 27, 48, 12);
        jlabel3.setHorizontalAlignment(0);
        jlabel3.setVerticalAlignment(3);
        jlabel3.setFont(font2);
        jlabel3.setForeground(textColor);
        JLabel jlabel4 = new JLabel("Shadow");
        jlabel4.setBounds(133, 38, 48, 12);
        jlabel4.setHorizontalAlignment(0);
        jlabel4.setVerticalAlignment(3);
        jlabel4.setFont(font2);
        jlabel4.setForeground(textColor);
        dropShadowButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadow1.png")));
        dropShadowButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadow2.png")));
        dropShadowButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadow3.png")));
        dropShadowButton.setBounds(133, 50, 48, 40);
        dropShadowButton.setOpaque(false);
        dropShadowButton.setFocusable(false);
        dropShadowButton.setBorderPainted(false);
        dropShadowButton.addActionListener(imageactions);
        dropShadowButton.setActionCommand("Shadow");
        dropShadowButton.setContentAreaFilled(false);
        // Start of a row of four 48-wide columns at x 1, 49, 97 and 145. The last one ends at 193,
        // inside the 194-pixel panel. Captions sit at y 96 and 108 and buttons at y 120.
        JLabel jlabel5 = new JLabel("Add");
        jlabel5.setBounds(1, 96, 48, 12);
        jlabel5.setHorizontalAlignment(0);
        jlabel5.setVerticalAlignment(3);
        jlabel5.setFont(font1);
        jlabel5.setForeground(textColor);
        JLabel jlabel6 = new JLabel("Photo Box");
        jlabel6.setBounds(1, 107, 48, 12);
        jlabel6.setHorizontalAlignment(0);
        jlabel6.setVerticalAlignment(3);
        jlabel6.setFont(font1);
        jlabel6.setForeground(textColor);
        photoBoxButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimagebox1.png")));
        photoBoxButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimagebox2.png")));
        photoBoxButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimagebox3.png")));
        photoBoxButton.setBounds(1, 120, 48, 40);
        photoBoxButton.setOpaque(false);
        photoBoxButton.setFocusable(false);
        photoBoxButton.setBorderPainted(false);
        photoBoxButton.setContentAreaFilled(false);
        // Unlike its neighbours, this button goes to its own PhotoBoxListener and sets no action
        // command.
        photoBoxButton.addActionListener(new PhotoBoxListener(this));
        JLabel jlabel7 = new JLabel("Crop");
        jlabel7.setBounds(49, 108, 48, 12);
        jlabel7.setHorizontalAlignment(0);
        jlabel7.setVerticalAlignment(3);
        jlabel7.setFont(font2);
        jlabel7.setForeground(textColor);
        cropButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/crop1.png")));
        cropButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/crop2.png")));
        cropButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/crop3.png")));
        cropButton.setBounds(49, 120, 48, 40);
        cropButton.setOpaque(false);
        cropButton.setFocusable(false);
        cropButton.setBorderPainted(false);
        cropButton.addActionListener(imageactions);
        cropButton.setActionCommand("Crop");
        cropButton.setContentAreaFilled(false);
        JLabel jlabel8 = new JLabel("Nudge");
        jlabel8.setBounds(97, 96, 48, 12);
        jlabel8.setHorizontalAlignment(0);
        jlabel8.setVerticalAlignment(3);
        jlabel8.setFont(font2);
        jlabel8.setForeground(textColor);
        JLabel jlabel9 = new JLabel("Photo");
        jlabel9.setBounds(97, 108, 48, 12);
        jlabel9.setHorizontalAlignment(0);
        jlabel9.setVerticalAlignment(3);
        jlabel9.setFont(font2);
        jlabel9.setForeground(textColor);
        nudgeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/nudgeimage1.png")));
        nudgeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/nudgeimage2.png")));
        nudgeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/nudgeimage3.png")));
        nudgeButton.setBounds(97, 120, 48, 40);
        nudgeButton.setOpaque(false);
        nudgeButton.setFocusable(false);
        nudgeButton.setBorderPainted(false);
        nudgeButton.setContentAreaFilled(false);
        // Registered as a mouse listener rather than an action listener, so it sees raw mouse
        // events. Action events, such as those from doClick, do not reach it.
        nudgeButton.addMouseListener(new NudgeListener(this));
        JLabel jlabel10 = new JLabel("Remove");
        jlabel10.setBounds(145, 96, 48, 12);
        jlabel10.setHorizontalAlignment(0);
        jlabel10.setVerticalAlignment(3);
        jlabel10.setFont(font2);
        jlabel10.setForeground(textColor);
        JLabel jlabel11 = new JLabel("Red Eye");
        jlabel11.setBounds(145, 108, 48, 12);
        jlabel11.setHorizontalAlignment(0);
        jlabel11.setVerticalAlignment(3);
        jlabel11.setFont(font2);
        jlabel11.setForeground(textColor);
        redEyeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/redeye1.png")));
        redEyeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/redeye2.png")));
        redEyeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/redeye3.png")));
        redEyeButton.setBounds(145, 120, 48, 40);
        redEyeButton.setOpaque(false);
        redEyeButton.setFocusable(false);
        redEyeButton.setBorderPainted(false);
        redEyeButton.addActionListener(imageactions);
        redEyeButton.setActionCommand("Redeye");
        redEyeButton.setContentAreaFilled(false);
        // Second button row uses the same four columns, with captions at y 166 and 178 and buttons
        // at y 190.
        JLabel jlabel12 = new JLabel("Zoom In");
        jlabel12.setBounds(1, 178, 48, 12);
        jlabel12.setHorizontalAlignment(0);
        jlabel12.setVerticalAlignment(3);
        jlabel12.setFont(font1);
        jlabel12.setForeground(textColor);
        zoomInButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomin1.png")));
        zoomInButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomin2.png")));
        zoomInButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomin3.png")));
        zoomInButton.setBounds(1, 190, 48, 40);
        zoomInButton.setOpaque(false);
        zoomInButton.setFocusable(false);
        zoomInButton.setBorderPainted(false);
        zoomInButton.addActionListener(imageactions);
        zoomInButton.setActionCommand("Zoom In");
        zoomInButton.setContentAreaFilled(false);
        JLabel jlabel13 = new JLabel("Zoom Out");
        jlabel13.setBounds(49, 178, 48, 12);
        jlabel13.setHorizontalAlignment(0);
        jlabel13.setVerticalAlignment(3);
        jlabel13.setFont(font1);
        jlabel13.setForeground(textColor);
        zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomout1.png")));
        zoomOutButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomout2.png")));
        zoomOutButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomout3.png")));
        zoomOutButton.setBounds(49, 190, 48, 40);
        zoomOutButton.setOpaque(false);
        zoomOutButton.setFocusable(false);
        zoomOutButton.setBorderPainted(false);
        zoomOutButton.addActionListener(imageactions);
        zoomOutButton.setActionCommand("Zoom Out");
        zoomOutButton.setContentAreaFilled(false);
        JLabel jlabel14 = new JLabel("Rotate");
        jlabel14.setBounds(97, 166, 48, 12);
        jlabel14.setHorizontalAlignment(0);
        jlabel14.setVerticalAlignment(3);
        jlabel14.setFont(font1);
        jlabel14.setForeground(textColor);
        JLabel jlabel15 = new JLabel("90\u00B0 Left");
        jlabel15.setBounds(97, 178, 48, 12);
        jlabel15.setHorizontalAlignment(0);
        jlabel15.setVerticalAlignment(3);
        jlabel15.setFont(font1);
        jlabel15.setForeground(textColor);
        rotateLeftButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft1.png")));
        rotateLeftButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft2.png")));
        rotateLeftButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft3.png")));
        rotateLeftButton.setBounds(97, 190, 48, 40);
        rotateLeftButton.setOpaque(false);
        rotateLeftButton.setFocusable(false);
        rotateLeftButton.setBorderPainted(false);
        // Both 90-degree rotation buttons report to the panel itself, which receives the commands
        // "Rotate Left" and "Rotate Right".
        rotateLeftButton.addActionListener(this);
        rotateLeftButton.setActionCommand("Rotate Left");
        rotateLeftButton.setContentAreaFilled(false);
        JLabel jlabel16 = new JLabel("Rotate");
        jlabel16.setBounds(145, 166, 48, 12);
        jlabel16.setHorizontalAlignment(0);
        jlabel16.setVerticalAlignment(3);
        jlabel16.setFont(font1);
        jlabel16.setForeground(textColor);
        JLabel jlabel17 = new JLabel("90\u00B0 Right");
        jlabel17.setBounds(145, 178, 48, 12);
        jlabel17.setHorizontalAlignment(0);
        jlabel17.setVerticalAlignment(3);
        jlabel17.setFont(font1);
        jlabel17.setForeground(textColor);
        rotateRightButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright1.png")));
        rotateRightButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright2.png")));
        rotateRightButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright3.png")));
        rotateRightButton.setBounds(145, 190, 48, 40);
        rotateRightButton.setOpaque(false);
        rotateRightButton.setFocusable(false);
        rotateRightButton.setBorderPainted(false);
        rotateRightButton.addActionListener(this);
        rotateRightButton.setActionCommand("Rotate Right");
        rotateRightButton.setContentAreaFilled(false);
        // Caption text comes from the FreeRotate message key. Its y of 242 anchors the rotation
        // field, the slider and everything in the opacity group below.
        JLabel jlabel18 = new JLabel();
        jlabel18.setText(Messages.getString("FreeRotate"));
        jlabel18.setBounds(20, 242, 153, 15);
        jlabel18.setHorizontalAlignment(0);
        jlabel18.setVerticalAlignment(3);
        jlabel18.setFont(font2);
        jlabel18.setForeground(textColor);
        // Sits on the caption's row, y 242, at the panel's right edge, x 158 to 188.
        freeRotateField.setBounds(158, jlabel18.getY(), 30, 16);
        freeRotateField.setBorder(border);
        freeRotateField.setHorizontalAlignment(0);
        // Starts at 0 to match the rotation slider's initial value.
        freeRotateField.setValue(new Integer(0));
        freeRotateField.setFont(font2);
        freeRotateField.setOpaque(false);
        freeRotateField.setForeground(textColor);
        // With focus traversal keys disabled, Tab arrives as an ordinary key event for the key
        // listener instead of moving focus.
        freeRotateField.setFocusTraversalKeysEnabled(false);
        // The panel is notified both when Enter is pressed in the field and when the field gains
        // or loses focus.
        freeRotateField.addFocusListener(this);
        freeRotateField.addActionListener(this);
        freeRotateField.addKeyListener(debugtabkeylistener);
        // Major ticks every 45 degrees (-180, -135 … 180), minor ticks every 15.
        rotationSlider.setMajorTickSpacing(45);
        rotationSlider.setMinorTickSpacing(15);
        rotationSlider.setSnapToTicks(false);
        // Value 0 is set before the range changes. It lies inside both the default range and the
        // final -180 to 180 range, so it is never clamped.
        rotationSlider.setValue(0);
        rotationSlider.setMaximum(180);
        rotationSlider.setMinimum(-180);
        rotationSlider.setPaintTicks(true);
        rotationSlider.setPaintLabels(true);
        rotationSlider.setOpaque(false);
        rotationSlider.setFocusable(false);
        // y is 242 + 15 + 3 = 260, three pixels under the caption. The slider spans the full
        // 194-pixel width and ends at y 305.
        rotationSlider.setBounds(0, jlabel18.getY() + jlabel18.getHeight() + 3, 194, 45);
        PanelPainters.getInstance().setSliderLabels(rotationSlider, font2, 90);
        // Rotation changes go to RotationChangeListener with this panel as its context.
        rotationSlider.addChangeListener(new RotationChangeListener(this));
        JLabel jlabel19 = new JLabel();
        jlabel19.setText(Messages.getString("Opacity"));
        // y is 260 + 45 + 8 = 313, eight pixels below the rotation slider.
        jlabel19.setBounds(20, rotationSlider.getY() + rotationSlider.getHeight() + 8, 153, 15);
        jlabel19.setHorizontalAlignment(0);
        jlabel19.setVerticalAlignment(3);
        jlabel19.setFont(font2);
        jlabel19.setForeground(textColor);
        opacityField.setBorder(border);
        opacityField.setHorizontalAlignment(0);
        // Starts at 100 to match the opacity slider's initial value.
        opacityField.setValue(new Integer(100));
        // Aligned to the Opacity caption's row at y 313, like the rotation field above it.
        opacityField.setBounds(158, jlabel19.getY(), 30, 16);
        opacityField.setFont(font2);
        opacityField.setOpaque(false);
        opacityField.setForeground(textColor);
        opacityField.setFocusTraversalKeysEnabled(false);
        opacityField.addFocusListener(this);
        opacityField.addActionListener(this);
        opacityField.addKeyListener(debugtabkeylistener);
        opacitySlider.setMajorTickSpacing(10);
        opacitySlider.setMinorTickSpacing(5);
        opacitySlider.setValue(100);
        opacitySlider.setPaintLabels(true);
        opacitySlider.setPaintTicks(true);
        opacitySlider.setOpaque(false);
        opacitySlider.setFocusable(false);
        // y is 313 + 15 + 3 = 331, so the slider ends at 376, ten pixels above the caption row at
        // 386.
        opacitySlider.setBounds(0, jlabel19.getY() + jlabel19.getHeight() + 3, 194, 45);
        opacitySlider.setSnapToTicks(false);
        PanelPainters.getInstance().setSliderLabels(opacitySlider, font2, 20);
        // Opacity slider changes go to ImagePreview with this panel, not to OpacityChangeListener.
        opacitySlider.addChangeListener(new ImagePreview(this));
        // Combo entries come from the ShapeTypes message, split into separate strings by
        // AppUtil.splitList.
        String as[] = AppUtil.splitList(Messages.getString("ShapeTypes"));
        shapeTypeCombo = new JComboBox<>(as);
        // Effect and Shape use the middle two columns, x 49 and 97, with captions at y 386 and 398
        // and buttons at y 410.
        JLabel jlabel20 = new JLabel("Photo");
        jlabel20.setBounds(49, 386, 48, 12);
        jlabel20.setHorizontalAlignment(0);
        jlabel20.setVerticalAlignment(3);
        jlabel20.setFont(font2);
        jlabel20.setForeground(textColor);
        JLabel jlabel21 = new JLabel("Effect");
        jlabel21.setBounds(49, 398, 48, 12);
        jlabel21.setHorizontalAlignment(0);
        jlabel21.setVerticalAlignment(3);
        jlabel21.setFont(font2);
        jlabel21.setForeground(textColor);
        photoEffectButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoeffect1.png")));
        photoEffectButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoeffect2.png")));
        photoEffectButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoeffect3.png")));
        photoEffectButton.setBounds(49, 410, 48, 40);
        photoEffectButton.setOpaque(false);
        photoEffectButton.setFocusable(false);
        photoEffectButton.setBorderPainted(false);
        photoEffectButton.addActionListener(imageactions);
        photoEffectButton.setActionCommand("Choose Effect");
        photoEffectButton.setContentAreaFilled(false);
        JLabel jlabel22 = new JLabel("Photo");
        jlabel22.setBounds(97, 386, 48, 12);
        jlabel22.setHorizontalAlignment(0);
        jlabel22.setVerticalAlignment(3);
        jlabel22.setFont(font2);
        jlabel22.setForeground(textColor);
        JLabel jlabel23 = new JLabel("Shape");
        jlabel23.setBounds(97, 398, 48, 12);
        jlabel23.setHorizontalAlignment(0);
        jlabel23.setVerticalAlignment(3);
        jlabel23.setFont(font2);
        jlabel23.setForeground(textColor);
        photoShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoshape1.png")));
        photoShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoshape2.png")));
        photoShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoshape3.png")));
        photoShapeButton.setBounds(97, 410, 48, 40);
        photoShapeButton.setOpaque(false);
        photoShapeButton.setFocusable(false);
        photoShapeButton.setBorderPainted(false);
        photoShapeButton.addActionListener(imageactions);
        photoShapeButton.setActionCommand("Choose Shape");
        photoShapeButton.setContentAreaFilled(false);
        // The last row of three buttons is centred: columns at x 25, 73 and 121 leave 25 pixels on
        // the left and 194 − 169 = 25 on the right.
        JLabel jlabel24 = new JLabel("Edit");
        jlabel24.setBounds(25, 456, 48, 12);
        jlabel24.setHorizontalAlignment(0);
        jlabel24.setVerticalAlignment(3);
        jlabel24.setFont(font2);
        jlabel24.setForeground(textColor);
        editButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit1.png")));
        editButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit2.png")));
        editButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit3.png")));
        editButton.setBounds(25, 468, 48, 40);
        editButton.setOpaque(false);
        editButton.setFocusable(false);
        editButton.setBorderPainted(false);
        editButton.addActionListener(imageactions);
        editButton.setActionCommand("Edit");
        editButton.setContentAreaFilled(false);
        JLabel jlabel25 = new JLabel("Replace");
        jlabel25.setBounds(73, 456, 48, 12);
        jlabel25.setHorizontalAlignment(0);
        jlabel25.setVerticalAlignment(3);
        jlabel25.setFont(font2);
        jlabel25.setForeground(textColor);
        replaceButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/replace1.png")));
        replaceButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/replace2.png")));
        replaceButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/replace3.png")));
        replaceButton.setBounds(73, 468, 48, 40);
        replaceButton.setOpaque(false);
        replaceButton.setFocusable(false);
        replaceButton.setBorderPainted(false);
        replaceButton.addActionListener(imageactions);
        replaceButton.setActionCommand("Replace");
        replaceButton.setContentAreaFilled(false);
        JLabel jlabel26 = new JLabel("Remove");
        jlabel26.setBounds(121, 456, 48, 12);
        jlabel26.setHorizontalAlignment(0);
        jlabel26.setVerticalAlignment(3);
        jlabel26.setFont(font2);
        jlabel26.setForeground(textColor);
        removeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove1.png")));
        removeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove2.png")));
        removeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove3.png")));
        removeButton.setBounds(121, 468, 48, 40);
        removeButton.setOpaque(false);
        removeButton.setFocusable(false);
        removeButton.setBorderPainted(false);
        removeButton.addActionListener(imageactions);
        removeButton.setActionCommand("Remove");
        removeButton.setContentAreaFilled(false);
        // Adding appends in order. Swing paints earlier children on top where bounds overlap, as
        // with the one-pixel overlaps between stacked captions and the rotation caption that spans
        // the field beside it.
        add(jlabel);
        add(jlabel1);
        add(addButton);
        add(jlabel2);
        add(matButton);
        add(jlabel3);
        add(jlabel4);
        add(dropShadowButton);
        add(jlabel5);
        add(jlabel6);
        add(photoBoxButton);
        add(jlabel7);
        add(cropButton);
        add(jlabel8);
        add(jlabel9);
        add(nudgeButton);
        add(jlabel10);
        add(jlabel11);
        add(redEyeButton);
        add(jlabel13);
        add(zoomOutButton);
        add(jlabel12);
        add(zoomInButton);
        add(jlabel14);
        add(jlabel15);
        add(rotateLeftButton);
        add(jlabel16);
        add(jlabel17);
        add(rotateRightButton);
        add(jlabel18);
        add(freeRotateField);
        add(rotationSlider);
        add(jlabel19);
        add(opacityField);
        add(opacitySlider);
        add(jlabel20);
        add(jlabel21);
        add(photoEffectButton);
        add(jlabel22);
        add(jlabel23);
        add(photoShapeButton);
        add(jlabel24);
        add(editButton);
        add(jlabel25);
        add(replaceButton);
        add(jlabel26);
        add(removeButton);
    }

    /**
     * Runs once at class initialization and asks log4j for the logger named after this class.
     */
    static 
    {
        Logger.getLogger(PhotoToolPanel.class);
    }
}

/*
 * Builds a fixed 194 by 450 pixel panel of shape tools. It removes the layout manager and places
 * every label, button, field and slider at absolute coordinates in four bands: add and effect
 * buttons, transform buttons with free rotation, colour buttons with opacity, and edit buttons.
 * layoutControls only configures and adds components. The buttons, fields and sliders are
 * inherited fields, and clicks reach three kinds of receiver: the add button runs a factory
 * action, four buttons post commands to the shared ShapeMenuHandler, and the rest, plus both
 * numeric fields, report to this panel. Each slider reports through a listener built around the
 * panel, and bindModel resizes both sliders' labels before handing the page to the inherited
 * binding.
 */
package com.gallarel.editor.controls;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddShapeMenuAction;
import com.gallarel.editor.PanelPainters;
import com.gallarel.framework.ShapeMenuHandler;
import com.gallarel.framework.editors.EditorFrame;
import com.gallarel.framework.editors.TabKeyListener;
import com.gallarel.model.Page;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Final panel subclass that supplies a layout and a binding hook. It relies on inherited members
 * for the component fields, textColor and the event handling this panel registers itself for.
 */
public final class ShapeToolPanel extends EditorFrame {

    @Override
    protected final void layoutControls() {
        // With no layout manager, every child needs explicit bounds from setBounds, or it stays at
        // zero size and never appears. The grid below uses 48-pixel columns at x 1, 49, 97 and
        // 145, so the last column ends at 193, inside the 194-pixel width.
        setLayout(null);
        // Not opaque, so whatever lies behind the panel shows through; the image buttons below are
        // made non-opaque and unfilled in the same way.
        setOpaque(false);
        
        // Nine-point type is used only for the four rotate captions; every other label, both
        // fields and both slider label sets use the ten-point font.
        Font tinyFont = new Font("SansSerif", Font.PLAIN, 9);
        Font smallFont = new Font("SansSerif", Font.PLAIN, 10);
        // One shared one-pixel border in the inherited text colour frames both numeric fields.
        Border textBorder = BorderFactory.createLineBorder(textColor, 1);
        // A single key listener, built with this panel, is shared by both fields. Tab reaches it
        // only because the fields turn off focus traversal keys further down.
        TabKeyListener tabKey = new TabKeyListener(this);
       
        // Set the preferred and current size of the editor panel
        Dimension size = new Dimension(194, 450);
        // 450 pixels covers the lowest row: its buttons start at y 400 and are 40 tall, ending at
        // 440.
        this.setPreferredSize(size);
        this.setSize(size);
        
        // Shared singleton handler. The four buttons registered with it below all go to this one
        // instance, so their command strings (or event sources) are what distinguish them.
        ShapeMenuHandler shapeMenuHandler = ShapeMenuHandler.getInstance();
        
        // Each two-line caption is two labels 11 pixels apart with 12-pixel heights, so they
        // overlap by one pixel. Bottom alignment keeps each line's text on the lower edge of its
        // box.
        JLabel addShapeLabel = new JLabel("Add");
        addShapeLabel.setBounds(11, 4, 64, 12);
        addShapeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        addShapeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        addShapeLabel.setFont(smallFont);
        addShapeLabel.setForeground(textColor);
        JLabel addShapeLabel2 = new JLabel("Shape");
        addShapeLabel2.setBounds(11, 15, 64, 12);
        addShapeLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        addShapeLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        addShapeLabel2.setFont(smallFont);
        addShapeLabel2.setForeground(textColor);
        // This client property must be set before setAction, so the action's name is not copied
        // onto the button as text and only the icons show.
        addShapeButton.putClientProperty("hideActionText", Boolean.TRUE);
        // The click behaviour comes from the action object the factory returns for
        // AddShapeMenuAction, so this button gets no listener or command here.
        addShapeButton.setAction(ActionFactory.getAction(AddShapeMenuAction.class));
        // Icons are assigned after setAction because setAction reconfigures the button from the
        // action's properties, including its icon, and would replace them. The three images are
        // for normal, rollover and pressed states. If a path is not on the classpath, getResource
        // yields null and the ImageIcon constructor throws, stopping the layout.
        addShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addshape1.png")));
        addShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addshape2.png")));
        addShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addshape3.png")));
        // At 64 by 64 this is the only button larger than the 48 by 40 cells used elsewhere,
        // placed directly under its captions at y 4 and 15.
        addShapeButton.setBounds(11, 26, 64, 64);
        // Non-opaque, borderless and unfilled, so only the icon images are painted; every image
        // button below repeats this set of calls.
        addShapeButton.setOpaque(false);
        // Not focusable, so clicking it leaves keyboard focus where it was, for example in one of
        // the numeric fields.
        addShapeButton.setFocusable(false);
        addShapeButton.setBorderPainted(false);
        addShapeButton.setContentAreaFilled(false);
        
        JLabel matShapeLabel = new JLabel("Mat");
        matShapeLabel.setBounds(85, 38, 48, 12);
        matShapeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        matShapeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        matShapeLabel.setFont(smallFont);
        matShapeLabel.setForeground(textColor);
        matShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/matshape1.png")));
        matShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/matshape2.png")));
        matShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/matshape3.png")));
        // Mat and drop-shadow buttons start at y 50 and are 40 tall, so their bottoms line up with
        // the add button's: 50 + 40 = 26 + 64 = 90.
        matShapeButton.setBounds(85, 50, 48, 40);
        matShapeButton.setOpaque(false);
        matShapeButton.setFocusable(false);
        matShapeButton.setBorderPainted(false);
        matShapeButton.addActionListener(shapeMenuHandler);
        // The handler receives "Outline" for this button, not its caption text "Mat".
        matShapeButton.setActionCommand("Outline");
        matShapeButton.setContentAreaFilled(false);
        
        JLabel dropShadowShapeLabel = new JLabel("Drop");
        // The two drop-shadow caption lines end at y 50, where the button starts. The single Mat
        // caption sits at the same y 38 as the second line, so all captions in the band end
        // together.
        dropShadowShapeLabel.setBounds(133, 27, 48, 12);
        dropShadowShapeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dropShadowShapeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        dropShadowShapeLabel.setFont(smallFont);
        dropShadowShapeLabel.setForeground(textColor);

        JLabel dropShadowShapeLabel2 = new JLabel("Shadow");
        dropShadowShapeLabel2.setBounds(133, 38, 48, 12);
        dropShadowShapeLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        dropShadowShapeLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        dropShadowShapeLabel2.setFont(smallFont);
        dropShadowShapeLabel2.setForeground(textColor);
        dropShadowShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadowshape1.png")));
        dropShadowShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadowshape2.png")));
        dropShadowShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadowshape3.png")));
        dropShadowShapeButton.setBounds(133, 50, 48, 40);
        dropShadowShapeButton.setOpaque(false);
        dropShadowShapeButton.setFocusable(false);
        dropShadowShapeButton.setBorderPainted(false);
        dropShadowShapeButton.addActionListener(shapeMenuHandler);
        // Command "Shadow" goes to the shared handler, like "Outline" above.
        dropShadowShapeButton.setActionCommand("Shadow");
        dropShadowShapeButton.setContentAreaFilled(false);

        JLabel mirrorLabel = new JLabel("Mirror");
        // Second band: four 48 by 40 buttons at y 120, one per grid column, with captions ending
        // at y 119.
        mirrorLabel.setBounds(1, 107, 48, 12);
        mirrorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mirrorLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        mirrorLabel.setFont(smallFont);
        mirrorLabel.setForeground(textColor);
        mirrorButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/mirror1.png")));
        mirrorButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/mirror2.png")));
        mirrorButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/mirror3.png")));
        mirrorButton.setFocusable(false);
        mirrorButton.setBorderPainted(false);
        mirrorButton.setOpaque(false);
        mirrorButton.setBounds(1, 120, 48, 40);
        // Transform buttons report to this panel rather than the shared handler. The command
        // string, here "Flip Horizontal" for the Mirror button, is what tells them apart.
        mirrorButton.addActionListener(this);
        mirrorButton.setActionCommand("Flip Horizontal");
        mirrorButton.setContentAreaFilled(false);
        
        JLabel flipLabel = new JLabel("Flip");
        flipLabel.setBounds(49, 107, 48, 12);
        flipLabel.setHorizontalAlignment(SwingConstants.CENTER);
        flipLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        flipLabel.setFont(smallFont);
        flipLabel.setForeground(textColor);
        flipButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/flip1.png")));
        flipButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/flip2.png")));
        flipButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/flip3.png")));
        flipButton.setFocusable(false);
        flipButton.setBorderPainted(false);
        flipButton.setOpaque(false);
        flipButton.setBounds(49, 120, 48, 40);
        flipButton.addActionListener(this);
        // The Flip caption maps to "Flip Vertical", the counterpart of the Mirror button's
        // horizontal command.
        flipButton.setActionCommand("Flip Vertical");
        flipButton.setContentAreaFilled(false);

        JLabel rotateLeftLabelTop = new JLabel("Rotate");
        // Rotate captions start 11 pixels above the one-line Mirror and Flip captions (y 96
        // against 107), so their second lines still end at y 119.
        rotateLeftLabelTop.setBounds(97, 96, 48, 12);
        rotateLeftLabelTop.setHorizontalAlignment(SwingConstants.CENTER);
        rotateLeftLabelTop.setVerticalAlignment(SwingConstants.BOTTOM);
        rotateLeftLabelTop.setFont(tinyFont);
        rotateLeftLabelTop.setForeground(textColor);

        JLabel rotateLeftLabel = new JLabel("90° Left");
        rotateLeftLabel.setBounds(97, 107, 48, 12);
        rotateLeftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rotateLeftLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        rotateLeftLabel.setFont(tinyFont);
        rotateLeftLabel.setForeground(textColor);
        rotateLeftButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft1.png")));
        rotateLeftButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft2.png")));
        rotateLeftButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft3.png")));
        rotateLeftButton.setBounds(97, 120, 48, 40);
        rotateLeftButton.setOpaque(false);
        rotateLeftButton.setFocusable(false);
        rotateLeftButton.setBorderPainted(false);
        rotateLeftButton.addActionListener(this);
        // Left and right rotation share the panel as listener and differ only in this command.
        rotateLeftButton.setActionCommand("Rotate Left");
        rotateLeftButton.setContentAreaFilled(false);

        JLabel rotateRightLabelTop = new JLabel("Rotate");
        rotateRightLabelTop.setBounds(145, 96, 48, 12);
        rotateRightLabelTop.setHorizontalAlignment(SwingConstants.CENTER);
        rotateRightLabelTop.setVerticalAlignment(SwingConstants.BOTTOM);
        rotateRightLabelTop.setFont(tinyFont);
        rotateRightLabelTop.setForeground(textColor);

        JLabel rotateRightLabel = new JLabel("90° Right");
        rotateRightLabel.setBounds(145, 107, 48, 12);
        rotateRightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rotateRightLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        rotateRightLabel.setFont(tinyFont);
        rotateRightLabel.setForeground(textColor);
        rotateRightButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright1.png")));
        rotateRightButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright2.png")));
        rotateRightButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright3.png")));
        rotateRightButton.setBounds(145, 120, 48, 40);
        rotateRightButton.setOpaque(false);
        rotateRightButton.setFocusable(false);
        rotateRightButton.setBorderPainted(false);
        rotateRightButton.addActionListener(this);
        rotateRightButton.setActionCommand("Rotate Right");
        rotateRightButton.setContentAreaFilled(false);

        JLabel freeRotateLabel = new JLabel();
        // This caption and the opacity caption come from the message lookup; the other captions
        // are fixed English text.
        freeRotateLabel.setText(Messages.get("FreeRotate"));
        freeRotateLabel.setBounds(20, 170, 153, 15);
        freeRotateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        freeRotateLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        freeRotateLabel.setFont(smallFont);
        freeRotateLabel.setForeground(textColor);
        // The field reuses the caption's y, so both sit on one row. It spans x 158 to 188 and is
        // 16 pixels tall against the caption's 15.
        freeRotateField.setBounds(158, freeRotateLabel.getY(), 30, 16);
        freeRotateField.setBorder(textBorder);
        freeRotateField.setHorizontalAlignment(SwingConstants.CENTER);
        // Starts at 0 to agree with the slider's initial value set below.
        freeRotateField.setValue(0);
        freeRotateField.setFont(smallFont);
        freeRotateField.setOpaque(false);
        freeRotateField.setForeground(textColor);
        // With focus traversal keys off, Tab arrives as an ordinary key event the shared key
        // listener can handle, instead of being consumed by the focus manager.
        freeRotateField.setFocusTraversalKeysEnabled(false);
        // The panel is registered for both the field's focus changes and its action events.
        freeRotateField.addFocusListener(this);
        freeRotateField.addActionListener(this);
        freeRotateField.addKeyListener(tabKey);

        // Major ticks every 45 degrees and minor ticks every 15, with no snapping, so any
        // whole-degree value in the range can be chosen.
        rotationSlider.setMajorTickSpacing(45);
        rotationSlider.setMinorTickSpacing(15);
        rotationSlider.setSnapToTicks(false);
        // The value is set to 0 before the range becomes -180 to 180; 0 lies inside the final
        // range, so the starting angle is 0.
        rotationSlider.setValue(0);
        rotationSlider.setMaximum(180);
        rotationSlider.setMinimum(-180);
        rotationSlider.setPaintTicks(true);
        rotationSlider.setPaintLabels(true);
        rotationSlider.setOpaque(false);
        rotationSlider.setFocusable(false);
        // Placed 3 pixels under the caption: 170 + 15 + 3 = 188. At 45 pixels tall it ends at 233,
        // just above the colour captions at y 240.
        rotationSlider.setBounds(0, freeRotateLabel.getY() + freeRotateLabel.getHeight() + 3, 194, 45);
        // Tick labels in the ten-point font are installed by the shared painter, and bindModel
        // resizes them again each time a page is bound.
        PanelPainters.getInstance().setSliderLabels(rotationSlider, smallFont, 90);
        // Slider changes reach the panel through a listener built with it, not through the panel's
        // own registration as the buttons do.
        rotationSlider.addChangeListener(new RotationListener(this));

        JLabel blackShapeLabel2 = new JLabel("Black");
        // Third band: colour buttons at y 264 with captions at 240 and 251, so the second line
        // ends at 263, one pixel above the buttons.
        blackShapeLabel2.setBounds(1, 240, 48, 12);
        blackShapeLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        blackShapeLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        blackShapeLabel2.setFont(smallFont);
        blackShapeLabel2.setForeground(textColor);
        JLabel blackShapeLabel = new JLabel("Shape");
        blackShapeLabel.setBounds(1, 251, 48, 12);
        blackShapeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        blackShapeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        blackShapeLabel.setFont(smallFont);
        blackShapeLabel.setForeground(textColor);
        blackShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/blackshape1.png")));
        blackShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/blackshape2.png")));
        blackShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/blackshape3.png")));
        blackShapeButton.setFocusable(false);
        blackShapeButton.setBorderPainted(false);
        blackShapeButton.setOpaque(false);
        blackShapeButton.setBounds(1, 264, 48, 40);
        // Black Shape and White Shape report to this panel, while Change Color and Match Color
        // below go to the shared handler instead.
        blackShapeButton.addActionListener(this);
        blackShapeButton.setActionCommand("BlackShape");
        blackShapeButton.setContentAreaFilled(false);
        
        JLabel whiteShapeLabel2 = new JLabel("White");
        whiteShapeLabel2.setBounds(49, 240, 48, 12);
        whiteShapeLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        whiteShapeLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        whiteShapeLabel2.setFont(smallFont);
        whiteShapeLabel2.setForeground(textColor);
        JLabel whiteShapeLabel = new JLabel("Shape");
        whiteShapeLabel.setBounds(49, 251, 48, 12);
        whiteShapeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        whiteShapeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        whiteShapeLabel.setFont(smallFont);
        whiteShapeLabel.setForeground(textColor);
        whiteShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/whiteshape1.png")));
        whiteShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/whiteshape2.png")));
        whiteShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/whiteshape3.png")));
        whiteShapeButton.setFocusable(false);
        whiteShapeButton.setBorderPainted(false);
        whiteShapeButton.setOpaque(false);
        whiteShapeButton.setBounds(49, 264, 48, 40);
        whiteShapeButton.addActionListener(this);
        whiteShapeButton.setActionCommand("WhiteShape");
        whiteShapeButton.setContentAreaFilled(false);

        JLabel colorShapeLabel2 = new JLabel("Change");
        colorShapeLabel2.setBounds(97, 240, 48, 12);
        colorShapeLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        colorShapeLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        colorShapeLabel2.setFont(smallFont);
        colorShapeLabel2.setForeground(textColor);
        JLabel colorShapeLabel = new JLabel("Color");
        colorShapeLabel.setBounds(97, 251, 48, 12);
        colorShapeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        colorShapeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        colorShapeLabel.setFont(smallFont);
        colorShapeLabel.setForeground(textColor);
        newColorButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/changecolor1.png")));
        newColorButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/changecolor2.png")));
        newColorButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/changecolor3.png")));
        newColorButton.setBounds(97, 264, 48, 40);
        newColorButton.setOpaque(false);
        newColorButton.setFocusable(false);
        newColorButton.setBorderPainted(false);
        newColorButton.addActionListener(shapeMenuHandler);
        // The Change Color button's command is "NewColor".
        newColorButton.setActionCommand("NewColor");
        newColorButton.setContentAreaFilled(false);

        JLabel matchColorShapeLabel2 = new JLabel("Match");
        matchColorShapeLabel2.setBounds(145, 240, 48, 12);
        matchColorShapeLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        matchColorShapeLabel2.setVerticalAlignment(SwingConstants.BOTTOM);
        matchColorShapeLabel2.setFont(smallFont);
        matchColorShapeLabel2.setForeground(textColor);
        JLabel matchColorShapeLabel = new JLabel("Color");
        matchColorShapeLabel.setBounds(145, 251, 48, 12);
        matchColorShapeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        matchColorShapeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        matchColorShapeLabel.setFont(smallFont);
        matchColorShapeLabel.setForeground(textColor);
        matchColorButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/matchcolor1.png")));
        matchColorButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/matchcolor2.png")));
        matchColorButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/matchcolor3.png")));
        matchColorButton.setBounds(145, 264, 48, 40);
        matchColorButton.setOpaque(false);
        matchColorButton.setFocusable(false);
        matchColorButton.setBorderPainted(false);
        matchColorButton.addActionListener(shapeMenuHandler);
        matchColorButton.setActionCommand("MatchColor");
        matchColorButton.setContentAreaFilled(false);

        JLabel opacityShapeLabel = new JLabel();
        opacityShapeLabel.setText(Messages.get("Opacity"));
        // The opacity row repeats the rotation row's pattern: caption at y 314, field on the same
        // row at x 158, slider below.
        opacityShapeLabel.setBounds(20, 314, 153, 15);
        opacityShapeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        opacityShapeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        opacityShapeLabel.setFont(smallFont);
        opacityShapeLabel.setForeground(textColor);
        opacityField.setBorder(textBorder);
        opacityField.setHorizontalAlignment(SwingConstants.CENTER);
        // Starts at 100 to agree with the slider's initial value.
        opacityField.setValue(100);
        opacityField.setBounds(158, opacityShapeLabel.getY(), 30, 16);
        opacityField.setFont(smallFont);
        opacityField.setOpaque(false);
        opacityField.setForeground(textColor);
        opacityField.setFocusTraversalKeysEnabled(false);
        opacityField.addFocusListener(this);
        opacityField.addActionListener(this);
        opacityField.addKeyListener(tabKey);

        // Ticks every 10 with minor ticks every 5, no snapping, starting at 100 like the field.
        opacitySlider.setMajorTickSpacing(10);
        opacitySlider.setMinorTickSpacing(5);
        opacitySlider.setValue(100);
        opacitySlider.setPaintLabels(true);
        opacitySlider.setPaintTicks(true);
        opacitySlider.setOpaque(false);
        opacitySlider.setFocusable(false);
        // Same spacing as the rotation slider: 314 + 15 + 3 = 332, and at 45 tall it ends at 377,
        // above the bottom captions at 388.
        opacitySlider.setBounds(0, opacityShapeLabel.getY() + opacityShapeLabel.getHeight() + 3, 194, 45);
        opacitySlider.setSnapToTicks(false);
        PanelPainters.getInstance().setSliderLabels(opacitySlider, smallFont, 20);
        opacitySlider.addChangeListener(new OpacityListener(this));

        JLabel editLabel = new JLabel("Edit");
        // The bottom row holds three buttons from x 25 to 169, leaving 25 spare pixels on each
        // side of the 194-pixel width, so the row is centred.
        editLabel.setBounds(25, 388, 48, 12);
        editLabel.setHorizontalAlignment(SwingConstants.CENTER);
        editLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        editLabel.setFont(smallFont);
        editLabel.setForeground(textColor);
        editButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit1.png")));
        editButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit2.png")));
        editButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit3.png")));
        editButton.setBounds(25, 400, 48, 40);
        editButton.setOpaque(false);
        editButton.setFocusable(false);
        editButton.setBorderPainted(false);
        // Edit, Reset and Remove report to this panel but get no action command here, unlike the
        // buttons above.
        editButton.addActionListener(this);
        editButton.setContentAreaFilled(false);

        JLabel resetLabel = new JLabel("Reset");
        resetLabel.setBounds(73, 388, 48, 12);
        resetLabel.setHorizontalAlignment(SwingConstants.CENTER);
        resetLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        resetLabel.setFont(smallFont);
        resetLabel.setForeground(textColor);
        resetButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/reset1.png")));
        resetButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/reset2.png")));
        resetButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/reset3.png")));
        resetButton.setBounds(73, 400, 48, 40);
        resetButton.setOpaque(false);
        resetButton.setFocusable(false);
        resetButton.setBorderPainted(false);
        resetButton.addActionListener(this);
        resetButton.setContentAreaFilled(false);

        JLabel removeLabel = new JLabel("Remove");
        removeLabel.setBounds(121, 388, 48, 12);
        removeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        removeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        removeLabel.setFont(smallFont);
        removeLabel.setForeground(textColor);
        removeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove1.png")));
        removeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove2.png")));
        removeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove3.png")));
        removeButton.setBounds(121, 400, 48, 40);
        removeButton.setOpaque(false);
        removeButton.setFocusable(false);
        removeButton.setBorderPainted(false);
        removeButton.addActionListener(this);
        removeButton.setContentAreaFilled(false);



        // Nothing shows until it is added. With a null layout, add order also sets z-order:
        // earlier children paint on top where bounds overlap. For example, the Shape caption (y 15
        // to 27) overlaps the add button, which starts at y 26.
        add(addShapeLabel);
        add(addShapeLabel2);
        add(addShapeButton);
        add(matShapeLabel);
        add(matShapeButton);
        add(dropShadowShapeLabel);
        add(dropShadowShapeLabel2);
        add(dropShadowShapeButton);
        add(mirrorLabel);
        add(mirrorButton);
        add(flipLabel);
        add(flipButton);
        add(rotateLeftLabelTop);
        add(rotateLeftLabel);
        add(rotateLeftButton);
        add(rotateRightLabelTop);
        add(rotateRightLabel);
        add(rotateRightButton);
        add(freeRotateLabel);
        add(freeRotateField);
        add(rotationSlider);
        add(opacityShapeLabel);
        add(opacityField);
        add(opacitySlider);
        add(blackShapeLabel2);
        add(blackShapeLabel);
        add(blackShapeButton);
        add(whiteShapeLabel2);
        add(whiteShapeLabel);
        add(whiteShapeButton);
        add(colorShapeLabel2);
        add(colorShapeLabel);
        add(newColorButton);
        add(matchColorShapeLabel2);
        add(matchColorShapeLabel);
        add(matchColorButton);
        add(editLabel);
        add(editButton);
        add(resetLabel);
        add(resetButton);
        add(removeLabel);
        add(removeButton);
    }

    @Override
    public final void bindModel(Page page) {
        PanelPainters.resizeSliderLabels(opacitySlider);
        PanelPainters.resizeSliderLabels(rotationSlider);
        super.bindModel(page);
    }
}

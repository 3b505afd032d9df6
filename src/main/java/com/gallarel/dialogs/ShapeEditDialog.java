/*
 * Modal editor for how an image sits inside a ShapeObject. The constructor copies the shape into
 * workShape and loads the shape's image from the project's objects folder. It then centres the
 * shape frame in the canvas and derives the editable rectangle bounds from the image bounds plus
 * four stored offsets. The zoom and replace helpers change bounds, image and the copy's file name,
 * while the original shape stays untouched until applyChanges. That method posts an undo edit
 * holding the old values and turns bounds back into offsets on the original. The shared fields
 * have package access and reach ShapeCanvas and the listeners through this dialog.
 */
package com.gallarel.dialogs;

import com.gallarel.framework.AppContext;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PathUtil;
import com.gallarel.util.UserSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class ShapeEditDialog extends JDialog {

    private JPanel canvasPanel = new JPanel();
    ShapeCanvas canvas;
    private JButton zoomOutButton = new JButton();
    private JButton zoomInButton = new JButton();
    private JLabel zoomLabel = new JLabel();
    JCheckBox rotateCheckBox = new JCheckBox();
    private JButton replaceButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();

    ShapeObject shape;  // original shape
    ShapeObject workShape;  // work shape
    BufferedImage image;

    /**
     * Editable image rectangle in canvas coordinates. It is null when no image file was found;
     * then applyChanges keeps the stored offsets and zoomIn returns at once.
     */
    Rectangle bounds;
    Point origin;
    boolean rotated = false;
    public boolean accepted = false;

    public ShapeEditDialog(Frame frame, ShapeObject shape) {

        super(frame);

        this.shape = shape;

        try {

            Box buttonBox2 = Box.createHorizontalBox();
            buttonBox2.add(Box.createHorizontalStrut(8), null);
            buttonBox2.add(zoomLabel, null);
            buttonBox2.add(Box.createHorizontalStrut(4), null);
            buttonBox2.add(zoomOutButton, null);
            buttonBox2.add(Box.createHorizontalStrut(4), null);
            buttonBox2.add(zoomInButton, null);
            buttonBox2.add(Box.createHorizontalStrut(30), null);
            buttonBox2.add(rotateCheckBox, null);
            buttonBox2.add(Box.createHorizontalGlue(), null);

            Box buttonBox = Box.createHorizontalBox();
            buttonBox.add(Box.createHorizontalStrut(8));
            buttonBox.add(replaceButton, null);
            buttonBox.add(Box.createHorizontalStrut(6));
            buttonBox.add(resetButton, null);
            buttonBox.add(Box.createHorizontalGlue(), null);
            buttonBox.add(cancelButton, null);
            buttonBox.add(Box.createHorizontalStrut(8));
            buttonBox.add(okButton, null);
            buttonBox.add(Box.createHorizontalStrut(8));

            Box box = Box.createVerticalBox();
            box.add(Box.createVerticalStrut(4));
            box.add(buttonBox2, null);
            box.add(buttonBox, null);
            box.add(Box.createVerticalStrut(8));

            setModal(true);
            setResizable(false);
            setSize(new Dimension(410, 380));
            setTitle(Messages.getString("ShapeEdit_Title"));

            Rectangle r = this.shape.getFrame();
    
            // The canvas is at least 400 by 300, and otherwise 20 pixels larger than the shape
            // frame each way: a 150x500 frame gives 400x520.
            Dimension ps = new Dimension(Math.max(r.width + 20, 400),
                                         Math.max(r.height +20, 300));
            canvas = new ShapeCanvas(this);
            canvas.setBorder(BorderFactory.createRaisedBevelBorder());
            canvas.setMaximumSize(ps);
            canvas.setMinimumSize(ps);
            canvas.setPreferredSize(ps);
            canvas.setSize(ps);
            canvas.setFocusable(true);
            zoomInButton.setIcon(new ImageIcon(getClass().getResource(
					"/images/dlg/zoomin.png")));
            zoomInButton.setFocusable(false);
            zoomInButton.addActionListener(
                        new ProxyActionListener2(this));
            zoomOutButton.setIcon(new ImageIcon(getClass().getResource(
					"/images/dlg/zoomout.png")));
            zoomOutButton.setFocusable(false);
            zoomOutButton.addActionListener(new ShapeZoomOutListener(this));
            zoomLabel.setHorizontalAlignment(SwingConstants.LEFT);
            zoomLabel.setText(Messages.getString("ShapeEdit_Zoom"));
            resetButton.setText(Messages.getString("ShapeEdit_Reset"));
            resetButton.setFocusable(false);
            resetButton.addActionListener(new ShapeResetListener(this));
            rotateCheckBox.setText(Messages.getString("ShapeEdit_Rotate"));
            rotateCheckBox.setFocusable(false);
            rotateCheckBox.addActionListener(new RotateToggleListener(this));
            replaceButton.setText(Messages.getString("ShapeEdit_Replace"));
            replaceButton.setFocusable(false);
            replaceButton.addActionListener(new ProxyActionListener(this));
            cancelButton.setText(Messages.getString("Cancel"));
            cancelButton.setFocusable(false);
            cancelButton.addActionListener(new ShapeCancelListener(this));
            okButton.setText(Messages.getString("OK"));
            okButton.setFocusable(false);
            okButton.addActionListener(new ShapeOkListener(this));
            new DefaultButtonBinder(this, okButton);
            canvasPanel.add(canvas);
            this.getContentPane().add(canvasPanel, BorderLayout.CENTER);
            this.getContentPane().add(box, BorderLayout.SOUTH);
            pack();

            // Edits go to a copy, so within this class the original shape is only changed by
            // applyChanges.
            workShape = new ShapeObject(null);
            this.shape.copyTo(workShape);
            // When the shape already rotates its image, the copy also gets unrotateShape and the
            // checkbox starts ticked. applyChanges therefore writes the same rotateImage value
            // back unless the box is changed.
            if (workShape.getBoolean("rotateImage")) {
                workShape.setBoolean("unrotateShape", true);
                rotateCheckBox.setSelected(true);
            }

            // file stays null when the shape has no fileName. A file missing on disk is handled
            // the same way, and image and bounds then stay null.
            File file = null;
            String name = workShape.getString("fileName");
            if (name != null) {
                Page page = this.shape.getPage();
                Project project = ProjectFiles.findProject(page);
                String path = project.files.getObjectsDir();
                file = new File(path, name);
            }
            if (file != null && file.exists()) {
                image = ThumbnailCache.readImage(file.getAbsolutePath(), 2);
                // The frame is moved so the shape is centred in the canvas: a 200x100 frame in a
                // 400x300 canvas goes to (100, 100). Image bounds are computed from this centred
                // frame, so the offsets are relative to it.
                bounds = workShape.getFrame();
                int x = (canvas.getWidth() - bounds.width) / 2;
                int y = (canvas.getHeight() - bounds.height) / 2;
                bounds.setLocation(x, y);
                workShape.setFrame(bounds);
                workShape.getShape();

                Rectangle imageBounds = workShape.getImageBounds(image);

                int xo = workShape.getInt("xOffset");
                int yo = workShape.getInt("yOffset");
                int wo = workShape.getInt("wOffset");
                int ho = workShape.getInt("hOffset");

                // The stored offsets shift and resize the image rectangle. Image bounds (110, 105,
                // 180, 90) with offsets 5, -3, 10, 6 give bounds (115, 102, 190, 96).
                bounds.setBounds(imageBounds.x + xo, imageBounds.y + yo,
                                 imageBounds.width + wo, imageBounds.height + ho);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The undo edit is built from the shape's current rotateImage and offsets, and from fileName
     * only when it differs, before any of them change. It is posted before the new values are
     * written.
     */
    public final void applyChanges() {

        boolean oldRotate = shape.getBoolean("rotateImage");
        com.gallarel.c.undo.PropertyEdit edit =
               new com.gallarel.c.undo.PropertyEdit(shape,
                                                   "Fill Change",
                                                   "rotateImage",
                                                   oldRotate);
        edit.addInt("xOffset", shape.getInt("xOffset"));
        edit.addInt("yOffset", shape.getInt("yOffset"));
        edit.addInt("wOffset", shape.getInt("wOffset"));
        edit.addInt("hOffset", shape.getInt("hOffset"));

        String workFilename = workShape.getString("fileName");
        String shapeFilename = shape.getString("fileName");
        // Objects.equals treats two null names as equal, so a shape without a file never records a
        // fileName change.
        if (!Objects.equals(workFilename, shapeFilename)) {
            edit.addString("fileName", shape.getString("fileName"));
            shape.setString("fileName", workFilename);
        }

        AppContext.instance.getUndoSupport().postEdit(edit);

        // Reverses the constructor's mapping: each offset is bounds minus the work copy's image
        // bounds. (115, 102, 190, 96) against (110, 105, 180, 90) stores 5, -3, 10, 6. After a
        // replacement, where bounds was set to the new image bounds, all four come out zero.
        if (bounds != null) {
            Rectangle imageBounds = workShape.getImageBounds(image);
            int x = bounds.x - imageBounds.x;
            int y = bounds.y - imageBounds.y;
            int w = bounds.width - imageBounds.width;
            int h = bounds.height - imageBounds.height;

            shape.setInt("xOffset", x);
            shape.setInt("yOffset", y);
            shape.setInt("wOffset", w);
            shape.setInt("hOffset", h);
        }
        shape.setBoolean("rotateImage", rotateCheckBox.isSelected());

    }

    // Enlarges the image bounds by 10% around their center.
    static void zoomIn(ShapeEditDialog dialog, ActionEvent event) {
        if (dialog.bounds == null) {
            return;
        }
        Point center = new Point();
        center.x = dialog.bounds.x + dialog.bounds.width / 2;
        center.y = dialog.bounds.y + dialog.bounds.height / 2;
        // Each side is scaled by 11/10 and truncated, then the origin is moved so the old centre
        // is kept. 200x100 at (100, 100) has centre (200, 150) and becomes 220x110 at (90, 95).
        dialog.bounds.width = (int) ((float) dialog.bounds.getWidth() * 11.0F / 10.0F);
        dialog.bounds.height = (int) ((float) dialog.bounds.getHeight() * 11.0F / 10.0F);
        dialog.bounds.x = center.x - dialog.bounds.width / 2;
        dialog.bounds.y = center.y - dialog.bounds.height / 2;
        dialog.repaint();
    }

    // Shrinks the image bounds around their center unless they are already small.
    static void zoomOut(ShapeEditDialog dialog, ActionEvent event) {
        Point center = new Point();
        center.x = dialog.bounds.x + dialog.bounds.width / 2;
        center.y = dialog.bounds.y + dialog.bounds.height / 2;
        // The shrink only runs while at least one side is 20 or more; otherwise only the repaint
        // happens. Truncation means scaling by 10/11 does not exactly undo a zoom in: 205 grows to
        // 225 and shrinks back to 204.
        if (dialog.bounds.width / 2 >= 10 || dialog.bounds.height / 2 >= 10) {
            dialog.bounds.width = (int) ((float) dialog.bounds.getWidth() * 10.0F / 11.0F);
            dialog.bounds.height = (int) ((float) dialog.bounds.getHeight() * 10.0F / 11.0F);
            dialog.bounds.x = center.x - dialog.bounds.width / 2;
            dialog.bounds.y = center.y - dialog.bounds.height / 2;
        }
        dialog.repaint();
    }

    // Lets the user pick a new image, copies it to the objects folder and shows it.
    static void replaceImage(ShapeEditDialog dialog, ActionEvent event) {
        ImageFileDialog chooser = new ImageFileDialog(AppContext.instance.getMainFrame(),
                Messages.getString("ShapeEdit_Select"),
                UserSettings.getInstance().lastImagePath,
                "jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa");
        chooser.setLocationRelativeTo(AppContext.instance.getDialogOwner());
        chooser.setVisible(true);
        if (chooser.isApproved()) {
            String selectedPath = chooser.getSelectedPath();
            File source = new File(selectedPath);
            Project project = ProjectFiles.findProject(dialog.shape.getPage());
            // The target keeps the selected file's name inside the project's objects folder. The
            // name that copyImage returns, not the target's name, is what gets stored and reopened
            // below.
            File target = new File(PathUtil.joinPath(project.files.getObjectsDir(),
                    PathUtil.getFileName(selectedPath)));
            String copiedName = null;
            try {
                copiedName = ThumbnailCache.copyImage(source.getAbsolutePath(), target.getAbsolutePath());
            } catch (Throwable e) {
                // A failed copy is reported and leaves copiedName null, so the work copy, image
                // and bounds are not touched.
                ErrorReporter.report(e, "Error encountered copying image to album objects folder.", dialog);
            }
            if (copiedName != null) {
                // The chooser's starting path is only updated after a successful copy.
                UserSettings.getInstance().lastImagePath = selectedPath;
                dialog.workShape.setString("fileName", copiedName);
                File copied = new File(project.files.getObjectsDir(), copiedName);
                // image is cleared first, so a failed read leaves no image rather than the old
                // one. On success, bounds is reset to the new image's plain bounds, dropping any
                // earlier zoom or offsets.
                dialog.image = null;
                try {
                    dialog.image = ThumbnailCache.readImage(copied.getAbsolutePath(), 2);
                    dialog.bounds = dialog.workShape.getImageBounds(dialog.image);
                } catch (Throwable e) {
                    ErrorReporter.report(e, "Error encountered loading image to display in shape object.", dialog);
                }
                dialog.repaint();
            }
        }
        // Reached on both the approved and the cancelled path, since copy and read failures are
        // caught above.
        chooser.dispose();
    }

}

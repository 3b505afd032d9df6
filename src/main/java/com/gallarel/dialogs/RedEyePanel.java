package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import com.gallarel.model.Album;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ProjectFiles;

/**
 * Red-eye editor of the red-eye dialog: shows the photo, lets the user drag a box around the eyes,
 * and "Remove Red" removes the red from that box, in the shown image and in a corrected copy of the
 * full-size photo file written to the album's objects folder (fileName).
 */
final class RedEyePanel extends JPanel {
    static Logger log = Logger.getLogger(RedEyePanel.class);

    /** The shown image, corrected in place. */
    BufferedImage image;
    /** Name of the corrected full-size file in the objects folder, null until one is written. */
    String fileName;
    JScrollPane scrollPane;
    JButton applyButton = new JButton("Remove Red");
    PreviewContainer viewer;

    private ImageObject picture;
    private BufferedImage original;
    private ImagePreviewPanel2 canvas;
    /** Boxes already corrected, in shown-image coordinates, reapplied to the full-size photo. */
    private java.util.List fixedAreas = new java.util.ArrayList();
    private Rectangle pending;

    RedEyePanel(ImageObject picture) {
        super(new BorderLayout());
        this.picture = picture;
        original = picture.image;
        image = copy(original);

        canvas = new ImagePreviewPanel2(this);
        viewer = new PreviewContainer(canvas);
        scrollPane = new JScrollPane(viewer);
        add(scrollPane, BorderLayout.CENTER);

        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeRed();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(applyButton);
        add(buttons, BorderLayout.SOUTH);
    }

    final BufferedImage getImage() {
        return image;
    }

    /** Starts the correction of the selected box on a worker thread. */
    private void removeRed() {
        if (canvas.selection == null) {
            return;
        }
        pending = new Rectangle(canvas.selection);
        applyButton.setEnabled(false);
        BufferedImage shade = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        shade.setRGB(0, 0, new Color(255, 255, 255, 96).getRGB());
        viewer.setImage(shade);
        viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        new RedEyeWorker(this, this).start();
    }

    /** Removes the red from the selected box of the shown image. */
    final void fixRedEye() {
        if (pending == null) {
            return;
        }
        fix(image, pending);
        fixedAreas.add(pending);
        pending = null;
        viewer.selectionHandler.hideSelection();
        canvas.setSelection(null);
    }

    /**
     * Applies every corrected box to the full-size photo file and writes the result as a new file in
     * the album's objects folder.
     */
    final void processImage() throws IOException {
        String name = picture.getProperty("hiresFileName");
        if (name == null) {
            name = picture.getProperty("fileName");
        }
        if (name == null || image == null) {
            return;
        }
        Album album = ProjectFiles.findProject(picture.getAlbumKey());
        File objects = new File(String.valueOf(album.projectFiles.getObjectsDir()));
        File source = new File(objects, name);
        BufferedImage full = ImageIO.read(source);
        if (full == null) {
            return;
        }
        double sx = full.getWidth() / (double) image.getWidth();
        double sy = full.getHeight() / (double) image.getHeight();
        for (int i = 0; i < fixedAreas.size(); i++) {
            Rectangle r = (Rectangle) fixedAreas.get(i);
            fix(full, new Rectangle((int) (r.x * sx), (int) (r.y * sy),
                    (int) Math.ceil(r.width * sx), (int) Math.ceil(r.height * sy)));
        }
        String base = name;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
        }
        File target;
        int n = 1;
        do {
            target = new File(objects, base + "_redeye" + n + ".jpg");
            n++;
        } while (target.exists());
        BufferedImage rgb = new BufferedImage(full.getWidth(), full.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(full, 0, 0, null);
        g.dispose();
        ImageIO.write(rgb, "jpg", target);
        fileName = target.getName();
    }

    /** Puts back the photo as it was before any correction. */
    final void reset() {
        image = copy(original);
        fixedAreas.clear();
        fileName = null;
        canvas.setSelection(null);
        repaint();
    }

    /** Replaces strongly red pixels in the box by the mean of their green and blue. */
    private static void fix(BufferedImage img, Rectangle box) {
        Rectangle r = box.intersection(new Rectangle(0, 0, img.getWidth(), img.getHeight()));
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                int argb = img.getRGB(x, y);
                int red = (argb >> 16) & 0xff;
                int green = (argb >> 8) & 0xff;
                int blue = argb & 0xff;
                int mean = (green + blue) / 2;
                if (red > 60 && red > mean * 1.5) {
                    img.setRGB(x, y, (argb & 0xff00ffff) | (mean << 16));
                }
            }
        }
    }

    private static BufferedImage copy(BufferedImage source) {
        if (source == null) {
            return null;
        }
        BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();
        return copy;
    }
}

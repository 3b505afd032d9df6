/*
 * Thumbnail component for ImageChooserDialog2 that keeps its state on the dialog: the chosen file,
 * the image on show and, in album mode, the list of page images. setFile and showFile only record
 * the file. getThumb then loads the thumbnails and works out the drawn size, and paintComponent
 * draws the current image at that size on white. In album mode, moving the mouse across the drawn
 * width switches between the album's pages.
 */
package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.awt.image.BufferedImage;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.ProjectFiles;

import javax.swing.JComponent;

public final class ImagePreview extends JComponent

    implements MouseMotionListener {

    /**
     * Fixed 128 square, used as the layout size, as the bound for loaded thumbnails and as the
     * bound for the drawn size.
     */
    private Dimension preferredSize = new Dimension(128, 128);

    /**
     * Drawn size of the current image, set by getThumb; both are 0 when nothing is loaded.
     */
    int height, width;
    
    final ImageChooserDialog2 dialog;
     
    public ImagePreview(ImageChooserDialog2 dialog) {
        super();
        
        this.dialog = dialog;
        
        // The mouse listener is added only in album mode, decided once when the preview is built.
        if(dialog.mode == ChooserMode.CHOOSEALBUM) {
        	this.addMouseMotionListener(this);
        }
    }

    public final Dimension getPreferredSize() {
        return preferredSize;
    }

    

	public final void setFile(File newFile) {
        dialog.file = newFile;
	}
    
    /** Makes the given file the one to preview. */
    public final void showFile(File newFile) {
        setFile(newFile);
    }

    /**
     * Loads the preview of the chosen file, scaled to fit the panel: in album mode the album's
     * page pictures (the mouse then moves between them), otherwise the image itself.
     */
    public final void getThumb() {
        // State is cleared first, so a missing or unloadable file leaves an empty preview rather
        // than the previous one.
        dialog.images.clear();
        dialog.image = null;
        width = 0;
        height = 0;
        File f = dialog.file;
        if (f == null)
            return;
        if (dialog.mode == ChooserMode.CHOOSEALBUM) {
            // A directory is resolved to its project file; the album shows nothing if none is
            // found.
            File projectFile = f.isDirectory() ? ProjectFiles.findProjectFile(f) : f;
            if (projectFile == null || !projectFile.isFile())
                return;
            File[] pages = ProjectFiles.getPageImages(projectFile);
            for (int i = 0; pages != null && i < pages.length; i++) {
                BufferedImage page = ThumbnailCache.loadThumbnail(pages[i].getAbsolutePath(),
                        preferredSize.width, preferredSize.height);
                if (page != null)
                    dialog.images.add(page);
            }
            if (!dialog.images.isEmpty())
                dialog.image = (Image) dialog.images.get(0);
        } else if (f.isFile()) {
            dialog.image = ThumbnailCache.loadThumbnail(f.getAbsolutePath(),
                    preferredSize.width, preferredSize.height);
        }
        if (dialog.image != null) {
            int w = dialog.image.getWidth(null);
            int h = dialog.image.getHeight(null);
            // Scales to fit the 128 square while keeping the aspect ratio, and enlarges small
            // images too: 400 by 200 gives scale 0.32 and 128 by 64, and 64 by 32 gives scale 2
            // and also 128 by 64. In album mode the size comes from the first page and is kept for
            // the others.
            double scale = Math.min((double) preferredSize.width / w, (double) preferredSize.height / h);
            width = (int) Math.round(w * scale);
            height = (int) Math.round(h * scale);
        }
    }

    public final void paintComponent(Graphics g) {        
        g.setColor(Color.white);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        if(dialog.image != null) {
        	g.drawImage(dialog.image, 0, 0, width, height, null);
        }
    }

	public final void mouseDragged(MouseEvent e) {}

	public final void mouseMoved(MouseEvent e) {
		// Splits the drawn width into equal strips, one per page image. With width 128 and 4 pages
		// each strip is 32 wide, so x 70 shows page 2. Any x outside the open range 0 to width is
		// ignored, which covers every x when width is 0.
		int x = e.getX();
		
		if(x <=0 || x >= width) {
			return;
		}
		
		int w = width / dialog.images.size();
		int index = x / w;
		// Integer strips can leave a remainder: width 128 with 3 pages gives strips of 42, so x
		// 127 yields index 3, which is skipped.
		if(index < dialog.images.size()) {
			dialog.image = (Image)dialog.images.get(index);	
		}
		
		this.repaint();
	}


}

package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.JComponent;

public final class ImagePreview extends JComponent

    implements MouseMotionListener {

    private Dimension preferredSize = new Dimension(128, 128);

    int height, width;
    
    final ImageChooserDialog2 dialog;
     
    public ImagePreview(ImageChooserDialog2 dialog) {
        super();
        
        this.dialog = dialog;
        
        // Hover scrubbing between images is only wired up in album mode.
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
    
    public final void paintComponent(Graphics g) {        
        g.setColor(Color.white);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        if(dialog.image != null) {
        	g.drawImage(dialog.image, 0, 0, width, height, null);
        }
    }

	public final void mouseDragged(MouseEvent e) {}

	public final void mouseMoved(MouseEvent e) {
		int x = e.getX();
		
		if(x <=0 || x >= width) {
			return;
		}
		
		// Each image gets an equal strip; width 120 with 4 images gives 30-pixel strips, so x=75
		// picks image 2.
		int w = width / dialog.images.size();
		int index = x / w;
		// Strip width rounds down: width 100 with 3 images gives 33, so x=99 yields index 3.
		if(index < dialog.images.size()) {
			dialog.image = (Image)dialog.images.get(index);	
		}
		
		this.repaint();
	}


}

/*
 * Shows a modal, fixed-size dialog for editing a photo's mat. It has a size slider from 0 to 20, a
 * colour swatch with a chooser, an enable check box, two apply-to-all check boxes, a preview, and
 * Remove, Cancel and OK buttons. The photo constructor first builds a thumbnail that fits a 125 by
 * 118 box, turns it to match the photo's rotation, and stores it in image for the preview. The mat
 * state lives in matEnabled, matColor and matSize, which the setters, onSizeChanged, pickColor and
 * updateEnabledState change. showShapeOutline reuses the dialog for a shape by hiding the
 * photo-only controls and replacing the preview with a ShapeOutlinePanel.
 */
package com.gallarel.dialogs;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.model.Album;
import com.gallarel.model.ImageObject;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.ShapeObject;
import com.gallarel.util.BrowseActionListener;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.MessageDialog;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;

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
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicButtonUI;

public final class PhotoMatDialog extends JDialog implements ItemListener {

    private JPanel          contentPanel      = new JPanel();
    private JSlider         sizeSlider        = new JSlider();
    private JLabel          sizeLabel         = new JLabel();
    private JLabel          colorLabel        = new JLabel();
    private JButton         colorButton       = new JButton();
    private JButton         changeColorButton = new JButton();
    private JCheckBox       enableCheck       = new JCheckBox();
    private JLabel          applyLabel        = new JLabel();
    private JCheckBox       onPageCheck       = new JCheckBox();
    private JCheckBox       inAlbumCheck      = new JCheckBox();
    private JPanel          separatorTop      = new JPanel();
    private JPanel          separatorBottom   = new JPanel();
    /**
     * Created in the constructors before initComponents runs, because initComponents sets the
     * preview's bounds and adds it to the content panel.
     */
    private ImagePreviewPanel preview;
    private JButton         removeButton      = new JButton();
    private JButton         cancelButton      = new JButton();
    private JButton         okButton          = new JButton();

    /**
	 * Set to true if the mat/border should be applied to all photos.
	 */
	public boolean applyToAll = false;

	/**
	 * Set to true if a mat is to be applied to the photo.
	 */
	boolean matEnabled = true;

	/**
	 * Color of the mat to be applied to the photo.
	 */
	Color matColor = Color.black;

	/**
	 * Size of the mat to be applied to the photo.
	 */
	int matSize = 10;

	/**
	 * The thumbnail drawn by the preview. The photo constructor fills it, and the constructor
	 * without a photo leaves it null.
	 */
	BufferedImage image;

	/**
	 * Builds the dialog with no photo, so image stays null. Any exception during setup is only
	 * printed, and the dialog is left partly built.
	 */
	public PhotoMatDialog(JFrame parent) {

		super(parent);
		preview = new ImagePreviewPanel(this);

		try {
			
			initComponents();
			pack();
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			
		}
	}
	
	public PhotoMatDialog(JFrame parent, ImageObject photo) {

		super(parent);

		// A dirty photo is reloaded before its image size is read, so the aspect ratio below comes
		// from the current image.
		if (photo.dirty) { photo.reload(); }

		// Preview dimensions
		int width = 125;
		// When there is an image, the 125 by 118 box is reduced to its aspect ratio. A 1600x1200
		// photo (ratio 1.333) gives 125x93; a 1200x1600 photo (ratio 0.75) gives 88x118. A square
		// photo takes the else branch and gives 118x118.
		int height = 118;

		if (photo.image != null) {

			double ratio = (double) photo.image.getWidth() / (double) photo.image.getHeight();
			if (ratio > 1) {
				height = (int) ((double) width / ratio);
			} else {
				width = (int) ((double) height * ratio);
			}

		}

		// Without a fileName property, f stays null and the preview falls back to a blank image.
		// With one, the file is resolved inside the directory of the photo's album.
		String fileName = photo.getProperty("fileName");
		File f = null;
		if (fileName != null) {

			Album p = ProjectFiles.findProject (photo.getProjectId());
			f = new File ( p.directory.getDirectory(), fileName);

		}
		try {
			// Load a thumbnail of the photo file; without a file, fill a blank image with the background color
			if (f != null && f.exists()) {
				// Photos with useCache false get a freshly loaded thumbnail. Otherwise the image
				// comes from the thumbnail cache in the photo's quality, and the cast requires it
				// to be a BufferedImage; any other type throws ClassCastException, which the catch
				// below reports.
				if(!photo.useCache) {
					image = ThumbnailCache.loadThumbnail(f.getAbsolutePath(), width, height);
				}
				else {
					image = (BufferedImage) ThumbnailCache.getImageIcon(f.getAbsolutePath(), width, height, photo.highQuality).getImage();
				}
			} else {
				
				// A missing file gives an RGB image of the computed size, filled with the photo's
				// background colour.
				image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				
                Graphics g    = image.getGraphics();
                g.setColor( photo.background );
                g.fillRect( 0, 0, width, height );
			}
			// Adjust rotation
			int rotation = photo.getIntProperty("rotation");
			// Rotation is in degrees and is matched by range. From 46 to 135 the thumbnail is
			// rotated once with code 21, from -135 to -46 once with code 20, and beyond 135 or
			// -135 twice with code 21. Values from -45 to 45 leave it as it is; for example 90
			// gives one turn, 180 gives two, and 45 gives none.
			if(rotation > 45 && rotation <= 135) {
				image = BrowseActionListener.rotate(image, 21);
			}
			else if(rotation < -45 && rotation  >= -135) {
				image = BrowseActionListener.rotate(image, 20);
			}
			else if(rotation > 135 || rotation < -135) {
				image = BrowseActionListener.rotate(image, 21);
				image = BrowseActionListener.rotate(image, 21);
			}
			// The preview is created only once image is ready. If anything above throws,
			// initComponents is skipped as well and the dialog has no controls.
			preview = new ImagePreviewPanel(this);
			initComponents();
			pack();
			
		} catch (Exception ex) {
			
			ErrorReporter.report(ex);
			
		}
	}

	/**
	 * Initializes the contents of the dialog.
	 */
	private void initComponents() {

		// The dialog is modal and cannot be resized, because every control below is placed at
		// fixed pixel bounds.
		setModal(true);
		setTitle(Messages.getMessage("AppName"));
		getContentPane().setLayout(new BorderLayout());
		setResizable(false);

		// The header

		DialogHeader header = new DialogHeader(Messages
				.getMessage("MatDlogTitle"), Messages.getMessage("MatHeader"),
				new ImageIcon(getClass().getResource("/images/dlg/photomat.png")));
		header.setPreferredSize(new Dimension(300, header.getPreferredSize().height));
		getContentPane().add(header, BorderLayout.NORTH);

		// All other controls
		
		contentPanel.setLayout(null);
		// The content panel has a null layout and so computes no preferred size of its own; the
		// explicit 380x418 is what pack uses for the centre area.
		contentPanel.setPreferredSize(new Dimension(380, 418));

		sizeLabel.setText(Messages.getMessage("MatSizeLbl"));
		sizeLabel.setBounds(10, 193, 44, 16);

		sizeSlider.setOrientation(SwingConstants.HORIZONTAL);
		sizeSlider.setMajorTickSpacing(2);
		sizeSlider.setMinorTickSpacing(1);
		sizeSlider.setMaximum(20);
		sizeSlider.setMinimum(0);
		sizeSlider.setPaintTicks(true);
		sizeSlider.setSnapToTicks(true);
		sizeSlider.setPaintLabels(true);
		sizeSlider.setBounds(53, 188, 281, 44);
		// The value 2 is set before the change listener is attached, so matSize keeps its initial
		// 10 until setMatSize is called or the slider is moved.
		sizeSlider.setValue(2);
		sizeSlider.setFocusable(false);
		sizeSlider.addChangeListener(new ChangeForwarder(this));

		colorLabel.setText(Messages.getMessage("MatColorLbl"));
		colorLabel.setBounds(10, 246, 55, 16);

		// Opaque with its content area not filled, the button under BasicButtonUI shows its
		// background as a plain swatch inside a 1-pixel black border.
		colorButton.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		colorButton.setBackground(Color.red);
		colorButton.setBounds(64, 244, 20, 20);
		colorButton.setForeground(Color.red);
		colorButton.setUI(new BasicButtonUI());
		colorButton.setContentAreaFilled(false);
		colorButton.setFocusable(false);
		colorButton.setOpaque(true);
		colorButton.addActionListener(new RunActionListener(this));
		
		changeColorButton.setText("Change...");
		changeColorButton.setBounds(92, 242, 110, 26);
		changeColorButton.setFocusable(false);
		changeColorButton.addActionListener(new RunActionListenerAlt(this));
		
		// The separators, and the bar added later, are 1-pixel-high panels whose line border draws
		// a light gray rule.
		separatorTop.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
		separatorTop.setBounds(10, 310, 360, 1);
		
		applyLabel.setText("Apply to all photos:");
		applyLabel.setBounds(15, 325, 150, 14);
		
		onPageCheck.setText("On this page");
		onPageCheck.setBounds(150, 322, 130, 20);
		onPageCheck.setFocusable(false);
		onPageCheck.addItemListener(this);
		
		inAlbumCheck.setText("In this album");
		inAlbumCheck.setBounds(150, 342, 130, 20);
		inAlbumCheck.setFocusable(false);
		inAlbumCheck.addItemListener(this);

		preview.setBounds(66, 6, 247, 178);
		preview.setFocusable(true);

		separatorBottom.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
		separatorBottom.setBounds(10, 371, 360, 1);

		removeButton.setBounds(10, 382, 100, 26);
		removeButton.setText(Messages.getMessage ( "Remove" ));
		removeButton.setFocusable(false);
		removeButton.addActionListener(new RemoveActionListener(this));
		
		cancelButton.setBounds(194, 382, 90, 26);
		cancelButton.setText(Messages.getMessage ( "Cancel" ));
		cancelButton.setFocusable(false);
		cancelButton.addActionListener(new MatCancelActionListener(this));
		
		okButton.setBounds(287, 382, 83, 26);
		okButton.setText(Messages.getMessage ( "OK" ));
		okButton.setFocusable(false);
		okButton.addActionListener(new MatOkActionListener(this));
		
		JPanel bar = new JPanel();
		bar.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
		bar.setBounds(10, 275, 360, 1);
		
		enableCheck.setText(Messages.getMessage ( "EnableMat" ));
		enableCheck.setBounds(10, 281, 130, 20);
        enableCheck.setFocusable(false);
        // An ActionListener fires only for user clicks and not for setSelected. So setMatEnabled,
        // onSizeChanged and pickColor tick the box without enabling or disabling the other
        // controls.
        enableCheck.addActionListener(new EnableMatActionListener(this));
		
		// Make the OK button the listener for the ENTER key
        new DefaultButtonBinder(this, okButton);

		contentPanel.add(colorLabel, null);
		contentPanel.add(bar);
		contentPanel.add(enableCheck, null);
		contentPanel.add(sizeLabel, null);
		contentPanel.add(sizeSlider, null);
		contentPanel.add(preview, null);
		contentPanel.add(changeColorButton, null);
		contentPanel.add(colorButton, null);
		contentPanel.add(separatorTop);
		contentPanel.add(applyLabel, null);
		contentPanel.add(onPageCheck, null);
		contentPanel.add(inAlbumCheck, null);
		contentPanel.add(separatorBottom);
		contentPanel.add(okButton, null);
		contentPanel.add(cancelButton, null);
		contentPanel.add(removeButton);

		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
	}
		
	/**
	 * Keeps the field and the swatch in step; unlike pickColor it neither enables the mat nor
	 * repaints the dialog.
	 */
	public final void setMatColor(Color c) {
		matColor = c;
		colorButton.setBackground(matColor);
		colorButton.setForeground(matColor);
	}
	
	public final Color getMatColor() {
		return matColor;
	}
	
	/**
	 * The field is assigned before the slider moves, so getMatSize returns the new value even
	 * while the slider's change notification is still running.
	 */
	public final void setMatSize(int s) {
		matSize = s;
		sizeSlider.setValue(matSize);
	}
	
	public final int getMatSize() {
		return matSize;
	}
	
	/**
	 * Only the field and the check box are updated; the enabled state of the other controls is
	 * left to updateEnabledState.
	 */
	public final void setMatEnabled(boolean e) {
		matEnabled = e;
		enableCheck.setSelected(e);
	}
	
	public final boolean isMatEnabled() {
		return matEnabled;
	}

	/**
	 * Both apply-to-all getters read the check boxes directly, so they reflect any reset made in
	 * itemStateChanged.
	 */
	public final boolean isInAlbum() {
		return inAlbumCheck.isSelected();
	}

	public final boolean isOnPage() {
		return onPageCheck.isSelected();
	}
	
	/**
	 * This method changes the dialog for use with shapes.
	 * @param co the shape whose outline is edited
	 */
	public final void showShapeOutline(ShapeObject co) {
		
		// Change the title of the dialog
		setTitle("Shape Outline");
		
		// Hide the Enable checkbox, the apply-to-all controls and the Remove button
		enableCheck.setVisible(false);
		// Only these controls are hidden; the bottom separator, the bar, the slider and the colour
		// controls stay. The outline panel takes the preview's bounds, so this must be called
		// after initComponents has placed the preview.
		applyLabel.setVisible(false);
		onPageCheck.setVisible(false);
		inAlbumCheck.setVisible(false);
		removeButton.setVisible(false);
		
		separatorTop.setVisible(false);
		
		ShapeOutlinePanel sop = new ShapeOutlinePanel(this, co);
		sop.setBounds(preview.getBounds());
		contentPanel.remove(preview);
		contentPanel.add(sop, null);
		
	}

	/**
	 * Callback used to respond to changes in the size of the mat
	 * @param e the ChangeEvent.
	 */
	public final void onSizeChanged(ChangeEvent e) {
		// Don't respond to changes that come in the middle of a drag operation.
		JSlider slider = (JSlider) e.getSource();
		// While the user drags, getValueIsAdjusting is true and the event is ignored; the value is
		// taken once the drag ends. Changing the size also enables the mat and repaints the dialog
		// so that the preview redraws.
		if (!slider.getValueIsAdjusting()) {
			setMatEnabled(true);
			matSize = slider.getValue();
			repaint();
		}
	}

	/**
	 * The wait cursor covers only the creation of the chooser and is restored before it is shown.
	 * The colour is read after setVisible returns. A null result leaves the colour and the enabled
	 * flag unchanged; any other colour enables the mat and updates the swatch and matColor
	 * together.
	 */
	final void pickColor() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ColorChooserDialog d = new ColorChooserDialog(this, Messages.getMessage("MatColorTitle"), matColor, null);
		setCursor(Cursor.getDefaultCursor());
		d.setVisible(true);
		Color c = d.getColor();
		d.dispose();
		if (c != null) {
			setMatEnabled(true);
			colorButton.setBackground(c);
			colorButton.setForeground(c);
			matColor = c;
			repaint();
		}
	}
	
	/**
	 * Updates the enabled state of the mat controls when the user toggles
	 * the mat checkbox.
	 */
	final void updateEnabledState() {

		// The check box is the source of the enabled flag, and every mat control, including both
		// apply-to-all boxes, follows it.
		matEnabled = enableCheck.isSelected();
		sizeSlider.setEnabled(matEnabled);
		colorButton.setEnabled(matEnabled);
		changeColorButton.setEnabled(matEnabled);
		onPageCheck.setEnabled(matEnabled);
		inAlbumCheck.setEnabled(matEnabled);
		preview.repaint();

	}

	/**
	 * Runs only when one of the apply-to-all boxes becomes selected. It shows a message keyed
	 * matteApplyToAllNotUndoable, and unless that dialog reports suppressed, it clears the box
	 * again. Clearing fires a deselect event, which the isSelected test then ignores.
	 */
	public final void itemStateChanged(java.awt.event.ItemEvent e) {
		if(e.getSource() == this.onPageCheck || e.getSource() == this.inAlbumCheck) {
			if(((JCheckBox) e.getSource()).isSelected() == true) {
				MessageDialog d = new MessageDialog(this, Messages.getMessage ( "matteNotUndoable" ), "matteApplyToAllNotUndoable");
				if(!d.suppressed) {
					((JCheckBox) e.getSource()).setSelected(false);
				}
			}
		}
	}

}

/*
 * Modal dialog that lets the user pick one file of the given extensions and, when QuickTime is
 * available, previews the highlighted file beside the chooser. The constructor builds a header,
 * the chooser with a single extension filter and a status label, plus a scrolling
 * MediaPreviewPanel when QuickTime is present, and then registers itself for the chooser's action
 * and property events. Each change of highlighted file reaches propertyChange, which hands
 * readable files to the preview and updates the label. Approve or cancel reaches actionPerformed,
 * which records the path and the approval, hides the dialog so the modal show returns, and tears
 * the preview down; getPath and isApproved then report the outcome.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import quicktime.util.QTUtils;

import com.gallarel.framework.ui.FrameworkCleanup;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.Messages;

public class FilePickerDialog extends JDialog 
									  implements ActionListener, PropertyChangeListener {

    /**
     * The embedded chooser, whose action and property events drive the dialog.
     */
    protected JFileChooser fileChooser;
    /**
     * Created only when QuickTime is present, and set to null once actionPerformed has ended the
     * choice.
     */
    protected MediaPreviewPanel previewPanel;
    private JLabel label;
    static {
		Logger.getLogger(FilePickerDialog.class);
    }
    
    /**
     * Path of the chosen file; stays null unless actionPerformed finds an existing regular file
     * selected.
     */
    private String path = null;
    /**
     * True only when that file came with the chooser's approve command.
     */
    private boolean approved = false;
    /**
     * Overwritten in place by setPreviewSize rather than replaced.
     */
    Dimension previewSize = new Dimension();
    /**
     * Holds the scrolling preview on the east side; it is filled and added only when QuickTime is
     * present.
     */
    JPanel previewHolder = new JPanel();
    /** The preview area (same as previewHolder). */
    final JPanel previewPane = previewHolder;
    /** This dialog, as the owner of messages about the preview. */
    final JDialog dialog = this;
    private String title;
    private Icon icon;

    /**
     * The window title always comes from the AppName message, and the title argument goes into the
     * header instead; types is a comma-separated extension list.
     */
    public FilePickerDialog( Frame owner, String title, String path, String types) {
        super(owner, Messages.get("AppName"), true);
        
        this.title = title;
        
        // A null path leaves startFile null, so JFileChooser opens at its default directory.
        File startFile = null;
        if (path != null) {
            startFile = new File(path);
        }
        
        fileChooser = new JFileChooser(startFile);
        String descString = Messages.get("YearbookFiles");
        
        // Compared as exact strings, so the same extensions in another order or with spaces fall
        // to the final branch, which keeps the YearbookFiles description with the camera icon.
        if(types.equals("jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa")) {
	        descString = Messages.get("YearbookImages");
            icon = new ImageIcon(getClass().getResource("/images/dlg/camera.png"));
        } else if(types.equals("au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp")) {
            descString = Messages.get("YearbookAudio");
            icon = new ImageIcon(getClass().getResource("/images/dlg/audio.png"));
        } else if(types.equals("mov,mpg,mpeg,avi,swf,mp4,dv")) {
	        descString = Messages.get("YearbookVideo");
            icon = new ImageIcon(getClass().getResource("/images/dlg/add-movie.png"));
            
        } else {
            icon = new ImageIcon(getClass().getResource("/images/dlg/camera.png"));
        }
        
        // This filter is the only choice offered, because the accept-all filter is turned off
        // below.
        ExtensionFileFilter extFileFilter = new ExtensionFileFilter(
                AppUtil.splitList(types),
                descString);
       
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(extFileFilter);
        fileChooser.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        // If any step here throws, the error is reported and the remaining steps are skipped,
        // including the listener registration at the end.
        try {
	        DialogHeader b = new DialogHeader(this.title,
	                Messages.get("MediaFilePreviewHeader"), 
	                icon);
            getContentPane().setLayout(new BorderLayout());            

	        getContentPane().add(b,BorderLayout.NORTH);
	        
	        // Preview steps throughout the class repeat this QuickTime check, because previewPanel
	        // is only created when it passes.
	        if(AppUtil.hasQuickTime()) {
	            previewPanel = new MediaPreviewPanel(this);

	            previewPanel.setPreferredSize(new Dimension(184, 184));
	            previewPanel.addHierarchyBoundsListener(new PreviewBoundsListener(this));
			
	            // The 256 square holder gives the 184 square panel room inside its scroll pane,
	            // and cannot shrink below 128.
	            previewHolder.setMinimumSize(new Dimension(128, 128));
	            previewHolder.setPreferredSize(new Dimension(256, 256));
	           
	            previewHolder.setLayout(new BorderLayout());	        
	            previewHolder.add(new JScrollPane(previewPanel), BorderLayout.CENTER);
	            previewHolder.setBorder(BorderFactory.createTitledBorder(
	                    		BorderFactory.createEmptyBorder(5,0,12,5), 
	                    		Messages.get("Preview"), 
	                    		TitledBorder.CENTER,TitledBorder.TOP));
	        }

	        // Status line under the chooser; propertyChange replaces its text as the highlighted
	        // file changes.
	        label = new JLabel(Messages.get("SelectFile"), SwingConstants.LEFT);
	        label.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
	        
	        JPanel labelPanel = new JPanel();
	        labelPanel.setLayout(new BorderLayout());
	        labelPanel.add(new JSeparator(), BorderLayout.NORTH);
	        labelPanel.add(label, BorderLayout.SOUTH);
	        
	        JPanel newFileChooserPanel = new JPanel();
	        newFileChooserPanel.setLayout(new BorderLayout());
	        newFileChooserPanel.add(labelPanel, BorderLayout.SOUTH); 
	        newFileChooserPanel.add(fileChooser, BorderLayout.CENTER);
	        
	        if(AppUtil.hasQuickTime()) {
		        getContentPane().add(previewHolder, BorderLayout.EAST);
	        }   

		    getContentPane().add(newFileChooserPanel, BorderLayout.CENTER);
		    
	        // Packing first gives the dialog its final size, so setLocationRelativeTo centres it
	        // correctly.
	        pack();
	        setLocationRelativeTo(getOwner()); 
	
	        addWindowListener(new DialogCloseListener(this));
	     
	        // Listeners are attached last, once the layout exists.
	        fileChooser.addActionListener(this);
	        fileChooser.addPropertyChangeListener(this);

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
    
    /**
     * Null until a choice ends with an existing file highlighted; that can also happen on cancel.
     */
    public final String getPath() {
        return path;
    }

    /** Same as getPath. */
    public final String getSelectedPath() {
        return getPath();
    }

    /** Same as isApproved. */
    public final boolean isConfirmed() {
        return isApproved();
    }

    /**
     * Sizes the preview to the native size of the shown picture or movie, at most the size of
     * the preview area.
     */
    final void fitToMedia(int width, int height) {
        // A missing preview or a non-positive media size leaves the preview unchanged, which also
        // keeps the divisions below away from zero.
        if (previewPanel == null || width <= 0 || height <= 0)
            return;
        // Margins of 20 and 40 pixels come off the area, with a floor of 64. For a 256 by 256 area
        // and a 640 by 480 movie, maxW is 236 and maxH is 216. The ratios are 0.369 and 0.45, so
        // scale is 0.369 and the preview becomes 236 by 177. A 100 by 50 picture gives ratios
        // above 1, which are capped at 1, so small media are never enlarged.
        Dimension area = previewPane.getSize();
        int maxW = Math.max(area.width - 20, 64);
        int maxH = Math.max(area.height - 40, 64);
        double scale = Math.min(1.0, Math.min((double) maxW / width, (double) maxH / height));
        previewPanel.setPreferredSize(new Dimension((int) (width * scale), (int) (height * scale)));
        // Revalidating makes the scroll pane lay out again with the new preferred size.
        previewPanel.revalidate();
    }

    public final boolean isApproved() {
        return approved;
    }

    /**
     * Runs for both approve and cancel. The path is taken from any existing file highlighted at
     * that moment, but approved is set only for the approve command, so callers must check
     * isApproved before using the path.
     */
    public void actionPerformed(ActionEvent e) {
        fileChooser.getFileSelectionMode();
        File thisFile = fileChooser.getSelectedFile();      
        if (thisFile != null && thisFile.isFile()) {
            path = thisFile.getPath();
            if (e.getActionCommand().contentEquals(
                    JFileChooser.APPROVE_SELECTION)) {
                approved = true;  
            }
        }
        
        // The movie reference is dropped before the dialog hides and the preview is cleared.
        if(AppUtil.hasQuickTime()) {
            previewPanel.movie = null;
        }
        
        // Hiding the modal dialog lets the call that showed it return.
        setVisible(false);
        
        if(AppUtil.hasQuickTime()) {
            previewPanel.clearMedia(); 
            previewPanel.clearPreview();
        }     
		// The panel reference is dropped even without QuickTime, where it was already null.
		previewPanel = null;
       
		FrameworkCleanup.cleanup();
		
        if(AppUtil.hasQuickTime()) {
    		// With QuickTime, memory is reclaimed only after the framework cleanup.
    		QTUtils.reclaimMemory();
        }	
    }
    
    /**
     * Only SELECTED_FILE_CHANGED_PROPERTY is acted on; the chooser's other property changes are
     * ignored.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
            File newFile = (File) e.getNewValue();
            
            // A null new value means nothing is highlighted, so the preview and its QuickTime file
            // are cleared and the label keeps its text.
            if (newFile == null) {
                if (AppUtil.hasQuickTime()) {
                    previewPanel.clearPreview();
                    previewPanel.clearMedia();
                    previewPanel.qtFile = null;
                }
                return;
            }
            // A readable regular file goes to the preview; directories and unreadable files take
            // the else branch.
            if ((newFile.isFile()) && (newFile.canRead())) {
                if (AppUtil.hasQuickTime()) {
                    previewPanel.file = newFile;
                    // While the dialog is not yet showing, the file is only recorded, not loaded.
                    if (this.isShowing()) {
                        previewPanel.loadFile();
                        // Trick to force a quick paint
                        Dimension d = this.getSize();
                        this.setSize(d.width + 1, d.height);
                        this.setSize(d.width, d.height);
                    }
                }
                label.setText(Messages.get("DblClickForFile"));
            } else {
                if (AppUtil.hasQuickTime()) {
                    previewPanel.clearPreview();
                }
                // Directories and missing files get the NotAFile text; only an existing but
                // unreadable file gets the other message.
                if (!newFile.isFile()) {
                    label.setText(Messages.get("NotAFile"));
                } else {
                    label.setText(Messages.get("NotReadable."));
                }
                return;
            }  
        }
    }

    // Stores the size reported for the preview area
    void setPreviewSize(int width, int height) {
        // Writes into the shared previewSize object, so any holder of that reference sees the new
        // values.
        previewSize.width = width;
        previewSize.height = height;
    }

}

/*
 * Modal dialog that collects a new album's name, parent folder and shape, and creates the album
 * folder on disk when OK is confirmed. The constructor builds the form and fills the location from
 * the saved project location. The OK button runs createAlbumFolder, which checks the inputs and
 * sets approved only after the folder has been made. The static handlePrimaryAction and
 * handleSecondaryAction are entry points that run createAlbumFolder (only while OK is enabled) and
 * browseForLocation. Once approved is true, getDirectory, getAlbumTitle and getSizeMode report
 * what was chosen.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.FileUtils;
import com.gallarel.util.LengthLimitedDocument;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/**
 * Interface for obtaining album creation parameters
 */
public final class AlbumDialog extends JDialog implements ActionListener {

    /**
     * Its text is trimmed for the folder name and the title, but the length limit in
     * createAlbumFolder counts the untrimmed text.
     */
    protected JTextField nameField = new JTextField();
    /**
     * Shows the parent folder for the new album. In this class it is set only at the end of the
     * constructor and by browseForLocation.
     */
    JTextField locationField = new JTextField();
    private JRadioButton squareRadio = new JRadioButton();
    private JRadioButton landscapeRadio = new JRadioButton();
    private JRadioButton portraitRadio = new JRadioButton();
    private JButton cancelButton = new JButton();
    protected JButton okButton = new JButton();

    /**
     * Stays false on Cancel or when the window is closed, and becomes true only after
     * createAlbumFolder has made the folder.
     */
    public boolean approved = false;

    public AlbumDialog(Frame parent) {
        super(parent);
        try {
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            setTitle(Messages.getString("AppName"));
            // Modal, so showing the dialog blocks the caller until it is hidden, and approved can
            // be read right after that.
            setModal(true);
            setResizable(false);
            // The pack() call at the end recomputes the size from the preferred sizes, replacing
            // this one.
            setSize(475, 495);
            DialogHeader header = new DialogHeader(Messages.getString("NewAlbumDlgTitle"), Messages.getString("NewAlbumHeader"), new ImageIcon(getClass().getResource("/images/dlg/album.png")));
            JPanel mainPanel = new JPanel();
            JPanel panel2 = new JPanel();
            JLabel locLabel = new JLabel(Messages.getString("ProjLoc"));
            JPanel panel3 = new JPanel();
            JLabel label2 = new JLabel();
            JPanel shapePanel = new JPanel();
            JPanel landscapePanel = new JPanel();
            JPanel squarePanel = new JPanel();
            JPanel portraitPanel = new JPanel();
            JPanel landscapeRect = new JPanel();
            JPanel squareRect = new JPanel();
            JPanel portraitRect = new JPanel();
            JTextArea landscapeText = new JTextArea();
            JTextArea squareText = new JTextArea();
            JTextArea portraitText = new JTextArea();
            getContentPane().add(header, BorderLayout.NORTH);
            getContentPane().add(mainPanel, BorderLayout.CENTER);

            // Base font for the shape choices: radio labels use it in bold at the same size, and
            // the explanation texts use it plain and one point smaller.
            Font f = landscapeRadio.getFont();

            mainPanel.setLayout(new GridBagLayout());
            label2.setText(Messages.getString("ProjName"));
            panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
            panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
            // Three rows with 2 pixels between them, one per shape, filled in the order the shape
            // panels are added below: square, portrait, landscape.
            shapePanel.setLayout(new GridLayout(3, 1, 0, 2));
            shapePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AlbumShapeLbl")));
            squareRadio.setText(Messages.getString("Dir_Square"));
            squareRadio.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
            squareRadio.setFocusable(false);

            // The explanation areas are transparent, non-editable, word-wrapped and unfocusable,
            // so they read as labels under each radio button.
            squareText.setOpaque(false);
            squareText.setEditable(false);
            squareText.setText(Messages.getString("Scratch_SquareExp"));
            squareText.setLineWrap(true);
            squareText.setWrapStyleWord(true);
            squareText.setFont(new Font(f.getName(), Font.PLAIN, f.getSize() - 1));
            squareText.setFocusable(false);

            // Colored sample rectangle; its proportions come from the ipadx and ipady values used
            // when it is placed below.
            squareRect.setBackground(new Color(145, 176, 213));
            squareRect.setBorder(BorderFactory.createLineBorder(Color.black));
            squarePanel.setLayout(new GridBagLayout());
            
            landscapeRadio.setText(Messages.getString("Dir_Landscape"));
            landscapeRadio.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
            landscapeRadio.setFocusable(false);
            
            landscapeText.setOpaque(false);
            landscapeText.setEditable(false);
            landscapeText.setText(Messages.getString("Scratch_LandscapeExp"));
            landscapeText.setLineWrap(true);
            landscapeText.setWrapStyleWord(true);
            landscapeText.setFont(new Font(f.getName(), Font.PLAIN, f.getSize() - 1));
            landscapeText.setFocusable(false);

            landscapeRect.setBackground(new Color(212, 219, 144));
            landscapeRect.setBorder(BorderFactory.createLineBorder(Color.black));
            landscapePanel.setLayout(new GridBagLayout());

            
            portraitRadio.setText(Messages.getString("Dir_Portrait"));
            portraitRadio.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
            portraitRadio.setFocusable(false);

            portraitText.setOpaque(false);
            portraitText.setEditable(false);
            portraitText.setText(Messages.getString("Scratch_PortraitExp"));
            portraitText.setLineWrap(true);
            portraitText.setWrapStyleWord(true);
            portraitText.setFont(new Font(f.getName(), Font.PLAIN, f.getSize() - 1));
            portraitText.setFocusable(false);
            
            portraitRect.setBackground(new Color(219, 144, 212));
            portraitRect.setBorder(BorderFactory.createLineBorder(Color.black));
            portraitPanel.setLayout(new GridBagLayout());

            // Through clicks the group keeps exactly one shape selected once square is
            // preselected, so the final else in getSizeMode stands for landscape.
            ButtonGroup direction = new ButtonGroup();
            direction.add(squareRadio);
            direction.add(landscapeRadio);
            direction.add(portraitRadio);
            squareRadio.setSelected(true);
            cancelButton.addActionListener(this);
            okButton.addActionListener(this);
            cancelButton.setText(Messages.getString("Cancel"));
            okButton.setText(Messages.getString("OK"));
            // OK starts disabled, and handlePrimaryAction refuses to create the folder while it
            // stays disabled.
            okButton.setEnabled(false);
            // Called only after both button texts are set, so it works with the final labels.
            AppUtil.equalizeButtonSizes(new JButton[] { cancelButton, okButton });
            new DefaultButtonBinder(this, okButton);
            panel2.add(label2);
            panel2.add(Box.createHorizontalStrut(5));
            panel2.add(nameField);
            nameField.setDocument(new LengthLimitedDocument());
            nameField.setPreferredSize(new Dimension(170, 28));
            panel2.add(Box.createHorizontalStrut(150));
            nameField.addFocusListener(new PageRangeFocusListener(this));
            nameField.addActionListener(new PageRangeActionListener(this));
            nameField.addKeyListener(new PageRangeKeyListener(this));
            // The location changes only through the browse button: the field is read-only, shows
            // no selection highlight and never takes focus, and the control color makes it look
            // inactive.
            locationField.setEditable(false);
            locationField.setHighlighter(null);
            locationField.setFocusable(false);
            locationField.setBackground(UIManager.getColor("control"));
            locationField.setFont(new Font("SansSerif", Font.PLAIN, 11));
            panel3.add(locLabel);
            panel3.add(Box.createHorizontalStrut(5));
            panel3.add(locationField);

            JButton browseButton = new JButton();
            browseButton.setIcon(new ImageIcon(getClass().getResource("/images/open.gif")));
            browseButton.setPreferredSize(new Dimension(22, 20));
            browseButton.setMinimumSize(new Dimension(22, 20));
            browseButton.setMaximumSize(new Dimension(22, 20));
            browseButton.setFocusable(false);
            browseButton.addActionListener(new PageRangeActionForwarder(this));
            panel3.add(Box.createHorizontalGlue());
            panel3.add(browseButton);
            Box box = Box.createHorizontalBox();
            box.add(Box.createGlue());
            box.add(cancelButton);
            box.add(Box.createHorizontalStrut(5));
            box.add(okButton);
            
            shapePanel.add(squarePanel);
            shapePanel.add(portraitPanel);
            
            shapePanel.add(landscapePanel);

            // Each shape panel is a small grid: the radio is at the top left, the explanation
            // below it takes the spare width and height, and the sample spans both rows on the
            // right. The ipad pairs give the samples 60 by 60 for square, 60 by 45 for landscape
            // and 46 by 60 for portrait, each added to the sample panel's own minimum size.
            landscapePanel.add(landscapeRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 5, 0, 0), 0, 0));
            landscapePanel.add(landscapeText, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 28, 1, 0), 0, 0));
            landscapePanel.add(landscapeRect, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 10, 1, 10), 60, 45));
            
            squarePanel.add(squareRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 5, 0, 0), 0, 0));
            squarePanel.add(squareText, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 28, 1, 0), 0, 0));
            squarePanel.add(squareRect, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(1, 10, 1, 10), 60, 60));
            
            // The 113-pixel right inset widens only the portrait radio's cell, and the portrait
            // sample uses a 24-pixel right inset where the others use 10.
            portraitPanel.add(portraitRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 5, 0, 113), 0, 0));
            portraitPanel.add(portraitText, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 28, 1, 0), 0, 0));
            portraitPanel.add(portraitRect, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 10, 1, 24), 46, 60));
            
            mainPanel.add(panel2,         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(15, 15, 10, 10), 0, 0));
            mainPanel.add(panel3,         new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 10, 10), 0, 0));
            
            mainPanel.add(shapePanel,        new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
            
            // Row 3 is left empty, and GridBagLayout gives unused rows no space, so the buttons
            // sit directly below the shape panel.
            mainPanel.add(box,                            new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
            pack();
           	// The saved location is filled in after pack(), so a long path does not widen the
           	// packed dialog.
           	locationField.setText(Preferences2.getInstance().projectLocation);
        }
        catch(Exception e2) {
            // Any exception while building is printed, and the dialog is left as far as it had
            // been built.
            e2.printStackTrace();
        }
    }

    /**
     * Cancel only hides the dialog, leaving approved false. OK hands off to createAlbumFolder,
     * which decides whether to hide.
     */
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            setVisible(false);
        }
        else if (e.getSource() == okButton) {
            createAlbumFolder();
        }
    }

    /**
     * Where new album folder should go
     */
    public final String getDirectory() {
        // Returns the raw field text without checking it; createAlbumFolder is where it is checked
        // as an existing directory.
        return(locationField.getText());
    }
    
    public final String getAlbumTitle() {
    	// Builds the title from the trimmed name and adds the project extension unless the name
    	// already has it, compared without the dot and ignoring case. A name such as "Trip" gets
    	// the extension appended, while a name that already carries it in any letter case comes
    	// back as typed. The folder that createAlbumFolder makes uses the trimmed name without
    	// this suffix.
    	String fileName = nameField.getText().trim();
    	
    	if (!FileUtils.getExtension(fileName).equalsIgnoreCase(Messages.getString("proj_nodot_ext")))
    		fileName += Messages.getString("project_ext");
    	
    	return fileName;
    }

    /**
     * Desired album dimensions
     */
    public final int getSizeMode() {
        // Square maps to 1, portrait to 2, and landscape, the remaining choice, to 0.
        if (squareRadio.isSelected())
            return(1);
        else if (portraitRadio.isSelected())
            return(2);
        else
            return(0);
    }

    /**
     * Create the album folder if possible, and dismiss; if
     * the folder already exists, then display an error and
     * stay open, focusing the name field so it can be adjusted
     */
    final void createAlbumFolder() {
        // The checks run in order, and the first one that fails shows its warning and leaves the
        // dialog open: empty name, name too long, bad location, folder not created.
        if (nameField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, Messages.getString("New_MustHaveNameMsg"), "", JOptionPane.WARNING_MESSAGE);
        }
        else if (nameField.getText().length() >= 28) {
            // The length test uses the untrimmed text, so surrounding spaces count. A 27-character
            // entry passes, and 28 or more is rejected even when trimming would make it short
            // enough.
            JOptionPane.showMessageDialog(this, Messages.getString("New_NameTooLongMsg"), "", JOptionPane.WARNING_MESSAGE);
        }
        else {
            boolean isGoodLocation = false;
            File locationFile = new File(getDirectory());
            // isDirectory already implies that the path exists, so an empty location, a missing
            // path or a path to a plain file all lead to the bad-location warning.
            if (locationFile.isDirectory() && locationFile.exists())
                isGoodLocation = true;
            if (isGoodLocation) {
                String path = getDirectory();
                String name = nameField.getText().trim();
                // The folder is named with the trimmed text only; the project extension appears
                // only in getAlbumTitle.
                File f = new File(path, name);
                // mkdirs runs only when nothing exists at that path. An existing file or folder,
                // or an mkdirs call that fails, gives false and shows the "already exists" warning
                // with the typed name.
                boolean yes = !f.exists() ? f.mkdirs() : false;
                if (yes) {
                    // approved is set before hiding, so the caller, which is released when the
                    // modal dialog hides, already sees it as true.
                    approved = true;
                    setVisible(false);
                }
                else {
                    JOptionPane.showMessageDialog(this, AppUtil.format(Messages.getString("New_NameExistsMsg"), nameField.getText()), "", JOptionPane.WARNING_MESSAGE);
                }
            }
            else {
                JOptionPane.showMessageDialog(this, Messages.getString("New_BadLocationMsg"), "", JOptionPane.WARNING_MESSAGE);
            }
        }
        // Runs on every path, including after a success has hidden the dialog, so after a warning
        // the user can correct the name straight away.
        nameField.requestFocus();
    }

    /** Enter in the name field: creates the album folder once OK is enabled. */
    static void handlePrimaryAction(AlbumDialog dialog, ActionEvent event) {
        // Uses the same gate as the disabled OK button, so this path cannot create a folder that
        // the button would not allow.
        if (dialog.okButton.isEnabled())
            dialog.createAlbumFolder();
    }

    /** The location's browse button: lets the user pick the folder. */
    static void handleSecondaryAction(AlbumDialog dialog, ActionEvent event) {
        dialog.browseForLocation();
    }

    /**
     * Let the user pick the folder the new album goes in
     */
    final void browseForLocation() {
        // The chooser opens in the parent of the current location, so that folder itself is listed
        // and can be picked again. With an empty location getParentFile is null, and the chooser
        // opens in its default directory.
        JFileChooser chooser = new JFileChooser(new File(locationField.getText()).getParentFile());
        chooser.setFileHidingEnabled(true);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText(Messages.getString("SelectFolder"));
        // Only an approved choice replaces the location, and cancelling keeps the old text. The
        // absolute path is stored, and createAlbumFolder checks it again when OK is pressed.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            locationField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}

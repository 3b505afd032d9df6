package com.gallarel.mixer;

import com.gallarel.model.ProjectFiles;
import com.gallarel.util.AppUtil;
import com.gallarel.util.FilenameCharFilter;
import com.gallarel.util.LengthLimitedDocument;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Panel for naming a new project and choosing its parent folder. It uses absolute positioning, so
 * every child has fixed bounds.
 */
public final class ProjectNamePanel extends JPanel
{
    //Initialization
    public ProjectNamePanel(StepHandler owner)
    {
        this.owner = owner;

        try
        {
                jbInit();
        }
        catch(Exception ex)
        {
                ex.printStackTrace();
        }
    }

	/**
	 * Resets the text in all fields.
	 */
	public final void reset()
	{
		nameField.setText("");
		// Reset points the location at the projects folder rather than the last used path that the
		// constructor starts from.
		locationField.setText( ProjectFiles.getProjectsDir() );
	}
	
	/**
	 * Gets the project name entered by user.
	 * @return Trimmed project name.
	 */
	public final String getProjectName()
	{
		// Trimmed so that leading or trailing spaces never become part of the folder name.
		return nameField.getText().trim();
	}
	
	/**
	 * Gets the location of where the project will be
	 * created in the file system.
	 * @return The full path of the parent directory.
	 */
	public final String getProjectLocation()
	{
		return locationField.getText();
	}


	//Component initialization
    private void jbInit() throws Exception
    {
        this.setLayout(null);

        // Project Name Label
        JLabel label = new JLabel();
        label.setText(Messages.get("MixNameMsg"));
        label.setBounds(50, 60, 320, 20);

        // Project Name Field
        nameField.setBounds(50, 85, 301, 22);
        nameField.addKeyListener(new FilenameCharFilter(nameField));
        // The name set later by pickUnusedName goes into this document, so it is subject to the
        // same limit as typed text.
        nameField.setDocument(new LengthLimitedDocument());
        nameField.addFocusListener(new SelectAllFocusListener(this));
        nameField.addActionListener(new DelegateActionListener(this));
        nameField.setName(Messages.get("dialog.instaMix.field.name.projectName"));
        
        // Output Location Label
        JLabel label2 = new JLabel();
        label2.setBounds(50, 125, 301, 22);
        label2.setText( Messages.get( "LocationLbl" ) );

        // Location Field
        locationField.setBounds(50, 150, 370, 22);
        // The location can only change through the browse button. The field takes no typing, focus
        // or text selection.
        locationField.setEditable(false);
        locationField.setBackground(UIManager.getColor("control"));
        locationField.setHighlighter(null);
        locationField.setFocusable(false);
        
        // Browse button
        JButton button = new JButton();
        button.setIcon(new ImageIcon(this.getClass().getResource("/images/open.gif")));
        button.setBounds(424, 150, 22, 22);
        button.setFocusable(false); // Do not allow tabbing into it
        button.addActionListener(new ActionRelay(this));
        


        // Add to bottom panel
        this.add(label);
        this.add(nameField);
        this.add(label2);
        this.add(locationField);
        this.add(button);
        
		// Start from the last used location
        locationField.setText(Preferences2.get().lastPath);
        
        // Show an unused name
        pickUnusedName();
    }

    // Shows a dialog box to choose the output directory
    void chooseOutputDir(ActionEvent event)
    {
        // Start browsing from the parent of the current location
        JFileChooser dlg = new JFileChooser(new File(locationField.getText()).getParentFile());
        dlg.setFileHidingEnabled(true);
        dlg.setMultiSelectionEnabled(false);
        dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dlg.setApproveButtonText(Messages.get("SelectFolder"));

        // Only an approved choice updates the field and the stored last path. Cancelling leaves
        // both as they were.
        if (dlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            // Remember the chosen folder and show it
            Preferences2.get().lastPath = dlg.getSelectedFile().getAbsolutePath();
            locationField.setText(dlg.getSelectedFile().getAbsolutePath());
        }
    }

    // Tries to pick a project name that is not already in use
    private void pickUnusedName()
    {
        // Tries 1, 2, 3 and so on in order, and the first name with no existing file or folder
        // under the location wins. For example, if the names for 1 and 2 exist, the one for 3 is
        // shown.
        int index = 1;
        boolean done = false;
        // Reads the location field once, so this must run after the field holds its starting path.
        String folder = locationField.getText();
        while (!done)
        {
            File projectDir = new File(folder, AppUtil.fillPlaceholder(Messages.get("DefaultAlbumName"), ""+index));
            if (!projectDir.exists())
            {
                // Only the last path element is shown, not the full path.
                nameField.setText(projectDir.getName());
                done = true;
            }
            index++;
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////
    //Data Fields
    StepHandler owner;
    
    /** Name of project */
    public JTextField nameField = new JTextField();
    
    /** Project location */
    JTextField locationField = new JTextField();
}

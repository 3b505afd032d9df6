/*
 * Modal dialog that edits a section's name, its enabled and overlay flags, whether master and
 * parent objects show, and its page transition. One constructor sets defaults for a new section,
 * and the other reads the values from an existing Page and its ancestors. Both first call
 * buildLayout, which creates the controls and wires their listeners, and then pack. applyTo writes
 * the choices onto a Category, and getEnteredName returns the typed name.
 */
package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.gallarel.model.Album;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/**
 *  The dialog used both for creating a new section and for editing
 *  the properties of an existing section
 */
public final class CategoryPropsDialog extends JDialog {
    JTextField nameField = new JTextField();
    private JCheckBox enabledBox = new JCheckBox();
    private JCheckBox masterObjectsBox = new JCheckBox();
    private JCheckBox parentObjectsBox = new JCheckBox();
    JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JPanel optionsPanel = new JPanel();
    private JCheckBox overlayBox = new JCheckBox();
    private JPanel transitionPanel = new JPanel();
    /**
     * Entries come from the Transitions message in order. A transition is saved and restored by
     * its index in this list, so reordering the entries changes which transition a saved section
     * shows.
     */
    private JComboBox transitionBox = new JComboBox();
    /**
     * Despite the names, transitionLayout lays out optionsPanel with its three checkboxes, and
     * transitionGridLayout lays out transitionPanel.
     */
    private GridLayout transitionLayout = new GridLayout();
    private GridBagLayout transitionGridLayout = new GridBagLayout();

    public boolean accepted = false;
    /** Same as accepted. */
    public boolean approved = false;

    public CategoryPropsDialog() {
    	// Builds the new-section dialog with no owner frame.
    	this((Frame) null);
    }

    /**
     * Constructor for brand-new dialog
     */
    public CategoryPropsDialog(Frame parent) {
        super(parent);
        try {
            buildLayout();
            // pack() sizes the dialog from its content, replacing the setSize done in buildLayout;
            // the defaults are applied after it.
            pack();
        	// set the default states for all the toggles
        	enabledBox.setSelected(true);
        	// Overlay is the only toggle left unchecked for a new section.
        	masterObjectsBox.setSelected(true);
        	parentObjectsBox.setSelected(true);
            
        	// for brand new categories, set default transition
        	String s = Preferences2.getInstance().getString("pageTransition");
        	// On this non-editable combo, setSelectedItem ignores a name that is not in the list.
        	// The first entry then stays selected, and applyTo treats it as no transition.
        	if (s != null)
        		transitionBox.setSelectedItem(s);
        }
        catch(Exception e) {
            // An exception is printed, and the dialog stays as far as it had been set up.
            e.printStackTrace();
        }
    }

    /**
     * Constructor for editing an existing section (section props dialog)
     */
    public CategoryPropsDialog(Frame parent, Page s) {
        super(parent);
        
        try {
            buildLayout();
            pack();
        
            // set section props
            nameField.setText(s.getName());
            // The checkboxes invert the stored flags: a page with masterObjectsOff true shows an
            // unchecked master box.
            enabledBox.setSelected(s.isEnabled());
            overlayBox.setSelected(s.hasOverlay());
            masterObjectsBox.setSelected(!s.getBooleanAttribute("masterObjectsOff"));
            parentObjectsBox.setSelected(!s.getBooleanAttribute("sectionObjectsOff"));
        
            // if the parent section is an album, always force this flag true
            // and disable the checkbox
            if (s.getParent() instanceof Album) {
	            // With an Album as parent, the parent-objects box is forced on and locked, so
	            // applyTo then always writes sectionObjectsOff as false.
	            parentObjectsBox.setSelected(true);
	            parentObjectsBox.setEnabled(false);
            }
        
            // if any parent section has masterObjectsOff, uncheck and disable the master objects box
            Page ancestor = s.getParent();
        
            // Walks every ancestor up to the root, starting at the direct parent. One ancestor
            // with masterObjectsOff is enough to lock the box unchecked, and applyTo then leaves
            // the page's own masterObjectsOff as it was.
            while (ancestor != null) {
        	    if (ancestor.getBooleanAttribute("masterObjectsOff")) {
        		    masterObjectsBox.setEnabled(false);
        		    masterObjectsBox.setSelected(false);
        	    }
        	
        	    ancestor = ancestor.getParent();
            }

            // set transition data
            if (s.getAttribute("pageTransition") != null) {
        	    // the section itself specifies a transition. use it
        	    int i = s.getIntAttribute("pageTransition");
        	
        	    // The stored number is used as a list index. A value of -1 clears the selection,
        	    // and a number past the end of the list makes setSelectedIndex throw, which the
        	    // catch below prints.
        	    transitionBox.setSelectedIndex(i);
            }
            else {
                // A page without its own transition shows the saved preference, which is what
                // applyTo relies on when it removes the attribute for the first entry.
                String s2 = Preferences2.getInstance().getString("pageTransition");
                if (s2 != null) {
                    transitionBox.setSelectedItem(s2);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

	private void buildLayout() {
	    EtchedBorder etch = new EtchedBorder(EtchedBorder.RAISED, Color.white,
	                                         new Color(178,178,178));
	
	    CompoundBorder currentBorder = BorderFactory.createCompoundBorder(etch,
	                                      BorderFactory.createEmptyBorder(4,4,4,4));
	                                      
		TitledBorder transitionBorder = new TitledBorder(etch, "Transition");
	
	    this.setModal(true);
	    this.setResizable(false);
        setTitle(Messages.getString("CatProps"));
	    this.setSize(new Dimension(420, 507));
	    // Enter inside the dialog triggers OK as the default button, but only while OK is enabled.
	    this.getRootPane().setDefaultButton(okButton);
	
	    Container contentPane = this.getContentPane();
	    contentPane.setLayout(new GridBagLayout());
	
	    addWindowListener(new WindowOpenedFocus(this));
	
	    JLabel label = new JLabel();
	    label.setRequestFocusEnabled(false);
	    label.setLabelFor(nameField);
        label.setText(Messages.getString("CatNameLbl"));
	    nameField.addKeyListener(new NameFieldKeyHandler(this));
        nameField.addFocusListener(new SelectAllOnFocus2(this));
	
        enabledBox.setText(Messages.getString("CatEnabled"));
	    enabledBox.addActionListener(new TextNonEmptyWatcher(this));
	    
	    overlayBox.setText("Add an Overlay (transparent layer) to this Section");
	    overlayBox.addActionListener(new TextNonEmptyChecker(this));

        masterObjectsBox.setText(Messages.getString("NoMasterObjs"));
	    masterObjectsBox.addActionListener(new TextNonEmptyToggle(this));
	
        parentObjectsBox.setText(Messages.getString("NoParentObjs"));
	    parentObjectsBox.addActionListener(new OkEnableAction(this));
	
	    // Runs in both constructors, so OK starts disabled whether the section is new or existing.
	    okButton.setEnabled(false);
        okButton.setText(Messages.getString("OK"));
	    okButton.setDefaultCapable(true);
	    okButton.addActionListener(new ConfirmAction(this));
	    cancelButton.setText(Messages.getString("Cancel"));
	    
	    cancelButton.addActionListener(new CloseDialogAction2(this));
	    CloseDialogAction cda = new CloseDialogAction(this);
	    
	    // Escape anywhere inside the dialog maps to "close", which runs the CloseDialogAction;
	    // Cancel uses a separate CloseDialogAction2 instance.
	    getRootPane().getActionMap().put("close", cda);
	    
	    InputMap im = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	    im.put(KeyStroke.getKeyStroke("ESCAPE"), "close");
	    
	    JPanel uiPanel = new JPanel();
	    uiPanel.setLayout(new GridBagLayout());
	    
        optionsPanel.setBorder(currentBorder);
		optionsPanel.setLayout(transitionLayout);
	    
	    transitionPanel.setBorder(transitionBorder);
	    
	    transitionPanel.setLayout(transitionGridLayout);
	    
        String[] transitions = AppUtil.split(Messages.getString("Transitions"));
        for (int idx = 0; idx < transitions.length; idx++) {
            transitionBox.addItem(transitions[idx]);
        }
	    transitionBox.addActionListener(new UpdateButtonStateActionListener(this));
	    // One column of three rows, 3 pixels apart, one for each checkbox added below.
	    transitionLayout.setColumns(1);
	    transitionLayout.setRows(3);
	    transitionLayout.setVgap(3);
	
	    uiPanel.add(label,       new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 3, 4), 0, 0));
	    uiPanel.add(nameField,       new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 30), 0, 5));
	    uiPanel.add(enabledBox,       new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 4), 0, 0));
	    // The 150-pixel right inset and 80-pixel ipadx keep the combo from spanning the whole
	    // panel.
	    transitionPanel.add(transitionBox,           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 2, 150), 80, 1));
	    
	    optionsPanel.add(overlayBox, null);
	    optionsPanel.add(masterObjectsBox, null);
	    optionsPanel.add(parentObjectsBox, null);
	    
	    Box box = Box.createHorizontalBox();
	    box.add(Box.createGlue(), null);
	    box.add(cancelButton, null);
	    box.add(Box.createHorizontalStrut(5));
	    box.add(okButton, null);
	
	    // Only rows 0, 2, 3 and 6 are used, and GridBagLayout gives the unused rows no space.
	    contentPane.add(uiPanel,
	                    new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	    contentPane.add(optionsPanel,
					    new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 7, 4, 7), 0, 0));
	    contentPane.add(transitionPanel,
					    new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 7, 4, 7), 0, 0));
	    // An ipadx of 212 widens the minimum width of the button row.
	    contentPane.add(box,
	                    new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 10, 10, 10), 212, 0));
	}

	/**
	 * Writes only the flags and the transition; the name is not set here and is read through
	 * getEnteredName.
	 */
	public final void applyTo(Category target) {
        target.setEnabled(enabledBox.isSelected());
        target.setOverlay(overlayBox.isSelected());
        
        // the master objects flag is only written while its box is enabled
        if (masterObjectsBox.isEnabled())
        	target.setBooleanAttribute("masterObjectsOff", !masterObjectsBox.isSelected());
        
        // The parent-objects flag is always written, including the forced false when the parent is
        // an Album.
        target.setBooleanAttribute("sectionObjectsOff", !parentObjectsBox.isSelected());
        
        // set transition
        int selectedTransition = transitionBox.getSelectedIndex();
        // Index 0 (the first entry) and -1 (no selection) both remove the attribute, and any later
        // index is stored as is, so the third entry stores 2.
        if (selectedTransition > 0)
            target.setIntAttribute("pageTransition", selectedTransition);
        else
            target.removeAttribute("pageTransition");
	}

    public final String getEnteredName() {
        // Returned as typed, without trimming.
        return nameField.getText();
    }
}

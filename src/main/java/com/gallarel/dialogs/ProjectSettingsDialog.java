/*
 * Builds the reusable parts of a project settings dialog, which a concrete subclass assembles in
 * initUi: a navigation-bar picker fed from the component directories, a transition combo, a disc
 * type radio group and an album information form. Tree selections flow through navigateToSelection
 * into selectedNavPath and into the six preview buttons through updateNavIcons.
 * createTransitionPanel, createDiscTypePanel and createInfoPanel read their starting values from
 * AppContext.instance, so it must be set before they are called; createNavPanel alone works
 * without it. Pressing OK sets dialogResult to 1 and hides the dialog, after which callers read
 * the getters and call saveInfo to write the form into an Album.
 */
package com.gallarel.dialogs;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.gallarel.framework.AppContext;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.MovieUtils;

/** Base dialog for project settings: navigation bar, transition, disc type
 *  and album information panels.
 */
public abstract class ProjectSettingsDialog extends JDialog
    implements ActionListener {

    /**
     * Scroll pane whose viewport holds navTree.
     */
    private JScrollPane navScrollPane;

    protected JButton cancelButton;

    protected JButton okButton;

    /**
     * Panels built by the create methods; each stays null until its create method runs.
     */
    protected JPanel navPanel;

    protected JPanel transitionPanel;

    protected JPanel discTypePanel;

    protected JPanel infoPanel;

    /**
     * Tree of navigation groups (top-level directories) and their bars (subdirectories) under a
     * hidden root.
     */
    private JTree navTree;

    /**
     * Full directory of the bar last picked in the tree, or null when the pick was a group node or
     * nothing has been picked yet.
     */
    private String selectedNavPath = null;

    /**
     * Becomes true only in navigateToSelection; the initial selection made in createNavPanel does
     * not set it.
     */
    private boolean navSelected = false;

    private JLabel navLabel;

    private JPanel navButtonPanel;

    protected JComboBox transitionCombo;

    /**
     * This class never sets it; it is only read back through isTransitionChosen.
     */
    protected boolean transitionChosen = false;

    /**
     * Preview buttons placed side by side in navButtonPanel; they show the chosen bar's images and
     * take no focus.
     */
    private JButton hotspotButton;

    private JButton historyBackButton;

    private JButton backButton;

    private JButton forwardButton;

    private JButton historyForwardButton;

    private JButton musicButton;

    /**
     * Images for the preview buttons, reloaded by updateNavIcons for each bar and reset to null
     * when no bar applies.
     */
    private ImageIcon hotspotIcon = null;

    private ImageIcon historyBackIcon = null;

    private ImageIcon backIcon = null;

    private ImageIcon forwardIcon = null;

    private ImageIcon historyForwardIcon = null;

    private ImageIcon musicIcon = null;

    /**
     * Background image of the chosen bar, loaded from base.png; it is not set on any button in
     * this class.
     */
    protected ImageIcon baseIcon = null;

    /**
     * Disc type choices sharing one ButtonGroup; getDiscType describes how each maps to a stored
     * type string.
     */
    private JRadioButton cdRomRadio;

    private JRadioButton dvdRomRadio;

    private JRadioButton dvdRadio;

    /**
     * Album information inputs, filled from the project in createInfoPanel and written back by
     * saveInfo.
     */
    private JTextField authorField;

    private JTextField titleField;

    private JTextField datesField;

    private JTextArea notesArea;

    /**
     * Video conversion inputs read by saveInfo and convertClip.
     */
    private JCheckBox convertVideoCheckBox = new JCheckBox();

    private JTextField videoPathTextField = new JTextField();

    /**
     * Cleared after the first conversion attempt in saveInfo, so a later save through the same
     * dialog does not convert the clip again, whether or not the first attempt succeeded.
     */
    private boolean convertPending = true;

    /** Hold a reference to the toolkit for image creation */
    private Toolkit toolkit;

    /**
     * 0 until an OK press is accepted, then 1; other commands leave it unchanged.
     */
    public int dialogResult = 0;

    /**
     * Uses a new Frame as owner, the AppName message as title, and no modality.
     */
    public ProjectSettingsDialog() {
        this(new Frame(), Messages.getString("AppName"), false);
    }

    /** Constructs the dialog for the given frame and title. */
    public ProjectSettingsDialog(Frame applicationFrame, String title, boolean modal) {
        super(applicationFrame, title, modal);
        // Set before initUi so that icon loading done while the UI is built can already use it.
        toolkit = Toolkit.getDefaultToolkit();
        try {
            // initUi runs inside this constructor, before any subclass field initializers, so it
            // must not rely on them; any Throwable it raises is reported and construction still
            // completes.
            initUi();
        } catch(Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Subclasses build the dialog's contents here.
     */
    protected abstract void initUi();

    /** Repopulate the navigation tree. */
    private void populateNavTree() {
        // Rebuilds the tree under its existing root: each subdirectory of
        // ComponentsDir/Dir_Navigation whose listing is non-empty becomes a group node, and each
        // directory inside it becomes a child node. Plain files are ignored at both levels.
        DefaultMutableTreeNode root =
            (DefaultMutableTreeNode)navTree.getModel().getRoot();

        // Clearing first lets the tree be rebuilt without duplicating groups.
        root.removeAllChildren();

        File navParent = new File(Messages.getString("ComponentsDir") +
                    File.separator + Messages.getString("Dir_Navigation"));

        if (navParent.exists()) {
            // add components of navigation menu
            File[] subDirs = navParent.listFiles();
            // Groups are ordered by FileNameComparator; children inside a group are added in
            // listFiles order, which File does not define.
            Arrays.sort(subDirs, new FileNameComparator(this));

            for (int i = 0; i < subDirs.length; i++) {
                if (subDirs[i].isDirectory()) {
                    // does this node have subitems?
                    File[] navDirs = subDirs[i].listFiles();
                    // listFiles returns null for an unreadable directory; such groups are skipped,
                    // as are empty ones.
                    if (navDirs != null && navDirs.length > 0) {
                        // add parent node
                        DefaultMutableTreeNode parentNode =
                            new DefaultMutableTreeNode(subDirs[i].getName());
                        root.add(parentNode);

                        // add child nodes
                        for (int j = 0; j < navDirs.length; j++) {
                            if (navDirs[j].isDirectory()) {
                                parentNode.add(new DefaultMutableTreeNode(navDirs[j].getName()));
                            }
                        }
                    }
                }
            }
        }

        // reconstruct the tree
        ((DefaultTreeModel)navTree.getModel()).nodeStructureChanged(root);

    }

    /**
     * Builds navPanel from a label, the scrolled tree and a 292 by 50 strip of preview buttons,
     * then picks the initial bar. A project NavBar property selects the node with that name;
     * without the property the first bar of the first group is selected.
     */
    public final void createNavPanel() {
        navScrollPane = new JScrollPane();
        navPanel = new JPanel();
        navLabel = new JLabel();
        navTree = new JTree();
        navLabel = new JLabel();
        hotspotButton = new JButton();
        historyBackButton = new JButton();
        backButton = new JButton();
        forwardButton = new JButton();
        historyForwardButton = new JButton();
        musicButton = new JButton();

        // The tree must hold its nodes before rows can be expanded or selected below.
        populateNavTree();

        navTree.setVisibleRowCount(12);
        navTree.setRootVisible(false);
        navTree.setShowsRootHandles(true);
        // Expanding selected paths makes a NavBar node inside a collapsed group visible once it is
        // selected.
        navTree.setExpandsSelectedPaths(true);
        navTree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);

        // no icon for leaf nodes
        ((DefaultTreeCellRenderer)navTree.getCellRenderer()).setLeafIcon(null);

        // determine which nav bar should be initially selected
        String navBarName = null;
        // Without an application context no property is read and the default selection below is
        // used.
        if (AppContext.instance != null) {
            navBarName = AppContext.instance.getProject().project.getProperty("NavBar");
            if (navBarName != null) {
                DefaultMutableTreeNode root =
                    (DefaultMutableTreeNode)navTree.getModel().getRoot();
                // depthFirstEnumeration visits children before their parent, and the loop stops at
                // the first node whose name equals the property, so a bar is chosen over a group
                // of the same name. If no node matches, nothing is selected and the default below
                // is not applied either.
                Iterator iter =
                    Collections.list(root.depthFirstEnumeration()).iterator();
                boolean found = false;
                while (iter.hasNext() && !found) {
                    DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode)iter.next();
                    if (node.toString().equals(navBarName)) {
                        found = true;
                        TreePath path = new TreePath(node.getPath());
                        navTree.setSelectionPath(path);
                    }
                }
            }
        }

        // select a nav bar, if one wasn't already specified for this project
        if (navBarName == null) {
            // expand the first group and select its first entry
            navTree.expandRow(0);
            // With the root hidden, row 0 is the first group and, once it is expanded, row 1 is
            // its first child; if that group has no directory children, row 1 is the next group
            // instead.
            navTree.setSelectionRow(1);
        }

        // Attached only after the initial selection, so that selection is never delivered to the
        // listener; it sees only later changes.
        navTree.addTreeSelectionListener(new TreeSelectionRefresher(this) );

        navPanel.setLayout(new GridBagLayout());
        navPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        navPanel.setOpaque(false);

        navLabel.setText(Messages.getString("NavSelectLbl"));

        GridBagConstraints gC = new GridBagConstraints();
        gC.gridx = 0;
        gC.gridy = 0;
        gC.anchor = GridBagConstraints.NORTHWEST;
        gC.insets = new Insets(0, 0, 10, 0);
        navPanel.add(navLabel, gC);

        navScrollPane.add(navTree);

        gC = new GridBagConstraints();
        gC.gridx = 0;
        gC.gridy = 1;
        gC.anchor = GridBagConstraints.NORTHWEST;
        gC.fill = GridBagConstraints.BOTH;
        gC.weightx = 0.5;
        gC.weighty = 0.5;
        gC.insets = new Insets(0, 0, 10, 0);
        navPanel.add(navScrollPane, gC);

        // The strip uses absolute positions, so its size comes from ipadx and ipady: 292 wide, the
        // buttons' total width, and 50 high.
        navButtonPanel = new ImagePanel(this);
        navButtonPanel.setLayout(null);
        navButtonPanel.setOpaque(false);
        navButtonPanel.setFocusable(false);
        gC = new GridBagConstraints();
        gC.gridx = 0;
        gC.gridy = 2;
        gC.ipadx = 292;
        gC.ipady = 50;
        gC.anchor = GridBagConstraints.CENTER;
        navPanel.add(navButtonPanel, gC);

        hotspotButton.setBorder(null);
        hotspotButton.setOpaque(false);
        hotspotButton.setContentAreaFilled(false);
        hotspotButton.setBorderPainted(false);
        hotspotButton.setFocusPainted(false);
        hotspotButton.setFocusable(false);
        // Buttons sit edge to edge: x offsets 0, 55, 85, 145, 205 and 237 follow from widths 55,
        // 30, 60, 60, 32 and 55, ending at 237 + 55 = 292.
        hotspotButton.setBounds(new Rectangle(0, 0, 55, 60));

        historyBackButton.setBorder(null);
        historyBackButton.setOpaque(false);
        historyBackButton.setContentAreaFilled(false);
        historyBackButton.setBorderPainted(false);
        historyBackButton.setFocusPainted(false);
        historyBackButton.setFocusable(false);
        historyBackButton.setBounds(new Rectangle(55, 0, 30, 60));

        backButton.setBorder(null);
        backButton.setOpaque(false);
        backButton.setContentAreaFilled(false);
        backButton.setBorderPainted(false);
        backButton.setFocusPainted(false);
        backButton.setFocusable(false);
        backButton.setBounds(new Rectangle(85, 0, 60, 60));

        forwardButton.setBorder(null);
        forwardButton.setOpaque(false);
        forwardButton.setContentAreaFilled(false);
        forwardButton.setBorderPainted(false);
        forwardButton.setFocusPainted(false);
        forwardButton.setFocusable(false);
        forwardButton.setBounds(new Rectangle(145, 0, 60, 60));

        historyForwardButton.setBorder(null);
        historyForwardButton.setOpaque(false);
        historyForwardButton.setContentAreaFilled(false);
        historyForwardButton.setBorderPainted(false);
        historyForwardButton.setFocusPainted(false);
        historyForwardButton.setFocusable(false);
        historyForwardButton.setBounds(new Rectangle(205, 0, 32, 60));

        musicButton.setBorder(null);
        musicButton.setOpaque(false);
        musicButton.setContentAreaFilled(false);
        musicButton.setBorderPainted(false);
        musicButton.setFocusPainted(false);
        musicButton.setFocusable(false);
        musicButton.setBounds(new Rectangle(237, 0, 55, 60));

        navButtonPanel.add(hotspotButton);
        navButtonPanel.add(historyBackButton);
        navButtonPanel.add(backButton);
        navButtonPanel.add(forwardButton);
        navButtonPanel.add(historyForwardButton);
        navButtonPanel.add(musicButton);

        // Placing the tree in the viewport is what lets the scroll pane scroll it.
        navScrollPane.getViewport().add(navTree);

        // update the nav icon panel to reflect the default nav bar
        TreePath selPath = navTree.getSelectionPath();
        // Shows the preview for the initial selection without touching selectedNavPath or
        // navSelected; a selected group node gives a null directory, which clears the buttons.
        if (selPath != null) {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)
                selPath.getLastPathComponent();
            String navDir = null;
            if (selNode.isLeaf()) {
                // For a bar Blue in group Classic the directory becomes
                // ComponentsDir/Dir_Navigation/Classic/Blue, using the two message values and the
                // platform separator.
                String navPath =
                    new String(selNode.getParent().toString() +
                               File.separator + selNode.toString());
                navDir = Messages.getString("ComponentsDir")
                    + File.separator + Messages.getString("Dir_Navigation")
                    + File.separator + navPath;
            }
            updateNavIcons(navDir);
            navButtonPanel.repaint();
        }
    }

    // Go to new navigation bar, and reflect this on the ui.
    final void navigateToSelection() {
        // A wait cursor is shown while the images load; it is restored before the repaint.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // which nav bar was newly selected?
        String navDir = null;

        TreePath selPath = navTree.getSelectionPath();
        if (selPath != null) {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)
                selPath.getLastPathComponent();

            if (selNode.isLeaf()) {
                String navPath =
                    new String(selNode.getParent().toString() +
                               File.separator + selNode.toString());
                navDir = Messages.getString("ComponentsDir")
                    + File.separator + Messages.getString("Dir_Navigation")
                    + File.separator + navPath;
            }
        }

        // A group node or empty selection stores null here, which actionPerformed then refuses on
        // OK.
        selectedNavPath = navDir;
        // Set even when the path is null, so OK is refused until a bar, not a group, is selected.
        navSelected = true;

        updateNavIcons(selectedNavPath);
        setCursor(Cursor.getDefaultCursor());
        navButtonPanel.repaint();
    }

    /** Returns true if the user clicked on a navigation theme. */
    public final boolean isNavSelected() {
        return navSelected;
    }
    
    /** Returns true if the user clicked on a Transition. */
    public final boolean isTransitionChosen() {
	return transitionChosen;
    }

    /**
     * JComboBox returns -1 when nothing is selected.
     */
    public final int getTransitionIndex() {
    	return transitionCombo.getSelectedIndex();
    }
    public final String getSelectedNavPath() {
        return selectedNavPath;
    }

    /**
     * Clears all seven images, then, for a non-null directory, loads hotspot1, histback1, back1,
     * fwd1, histfwd1, music1 and base PNGs from it and puts six of them on the buttons. Button
     * widths are kept from their bounds, while heights follow the loaded icons, or drop to 0 when
     * navDir is null so the strip shows no buttons.
     */
    private void updateNavIcons(String navDir) {
        hotspotIcon = null;
        historyBackIcon = null;
        backIcon = null;
        forwardIcon = null;
        historyForwardIcon = null;
        musicIcon = null;
        baseIcon = null;

        if (navDir != null) {
            hotspotIcon = loadIcon(navDir + File.separator + "hotspot1.png");

            historyBackIcon = loadIcon(navDir + File.separator + "histback1.png");

            backIcon = loadIcon(navDir + File.separator + "back1.png");

            forwardIcon = loadIcon(navDir + File.separator + "fwd1.png");

            historyForwardIcon = loadIcon(navDir + File.separator +
                                          "histfwd1.png");

            musicIcon = loadIcon(navDir + File.separator + "music1.png");

            baseIcon = loadIcon(navDir + File.separator + "base.png");
        }

        hotspotButton.setIcon(hotspotIcon);
        historyBackButton.setIcon(historyBackIcon);
        backButton.setIcon(backIcon);
        forwardButton.setIcon(forwardIcon);
        historyForwardButton.setIcon(historyForwardIcon);
        musicButton.setIcon(musicIcon);

        // buttons take the icon height, or zero height without a nav bar
        if (navDir != null) {
            hotspotButton.setSize(hotspotButton.getWidth(),
                                  hotspotIcon.getIconHeight());
            historyBackButton.setSize(historyBackButton.getWidth(),
                                      historyBackIcon.getIconHeight());
            backButton.setSize(backButton.getWidth(),
                               backIcon.getIconHeight());
            forwardButton.setSize(forwardButton.getWidth(),
                                  forwardIcon.getIconHeight());
            historyForwardButton.setSize(historyForwardButton.getWidth(),
                                         historyForwardIcon.getIconHeight());
            musicButton.setSize(musicButton.getWidth(),
                                musicIcon.getIconHeight());
        }
        else {
            hotspotButton.setSize(hotspotButton.getWidth(),
                                  0);
            historyBackButton.setSize(historyBackButton.getWidth(),
                                      0);
            backButton.setSize(backButton.getWidth(),
                               0);
            forwardButton.setSize(forwardButton.getWidth(),
                                  0);
            historyForwardButton.setSize(historyForwardButton.getWidth(),
                                         0);
            musicButton.setSize(musicButton.getWidth(),
                                0);
        }
    }

    /**
     * An exception from image creation is reported with the NavIconError message followed by the
     * path, and null is returned in place of the icon.
     */
    private ImageIcon loadIcon(String filename) {
        ImageIcon image = null;
        try {
            image = new ImageIcon(toolkit.createImage(filename));
        } catch (Exception e) {
            ErrorReporter.reportWithMessage(e, Messages.getString("NavIconError") +
                             filename);
        }
        return image;
    }

    /**
     * Lays out a caption above a label and combo in two columns; the combo's entries come from the
     * Transitions message split by AppUtil.splitList, and its starting index is the current page's
     * pageTransition.
     */
    public final void createTransitionPanel() {
        transitionPanel = new JPanel();
        transitionPanel.setLayout(new GridBagLayout());
        transitionPanel.setOpaque(false);

        JLabel transitionCaptLbl = new JLabel(Messages.getString("TransitionCaptLbl"));

        GridBagConstraints gC = new GridBagConstraints();
        gC.gridx = 0;
        gC.gridy = 0;
        gC.anchor = GridBagConstraints.NORTHWEST;
        gC.gridwidth = 2;
        gC.weightx = 0.5;
        gC.insets = new Insets(20, 10, 10, 10);
        transitionPanel.add(transitionCaptLbl, gC);

        JLabel transitionLbl = new JLabel();
        transitionLbl.setText(Messages.getString("TransitionLbl"));
        gC = new GridBagConstraints();
        gC.gridx = 0;
        gC.gridy = 1;
        gC.anchor = GridBagConstraints.NORTHEAST;
        gC.weighty = 0.5;
        gC.insets = new Insets(22, 10, 0, 5);
        transitionPanel.add(transitionLbl, gC);

        transitionCombo = new JComboBox(AppUtil.splitList(Messages.getString("Transitions")));
        // Registered before setSelectedIndex below, so it also receives the action event that call
        // fires.
        transitionCombo.addActionListener(new SelectionFlagListener(this));
        transitionCombo.setOpaque(false);
        transitionCombo.setRequestFocusEnabled(false);

        gC = new GridBagConstraints();
        gC.gridx = 1;
        gC.gridy = 1;
        gC.anchor = GridBagConstraints.NORTHWEST;
        gC.weighty = 0.5;
        gC.weightx = 0.5;
        gC.insets = new Insets(20, 0, 0, 10);
        transitionPanel.add(transitionCombo, gC);

	// A Page2 is replaced by its owner page before the property is read; the stored int must lie
	// between -1 and the entry count minus one, since setSelectedIndex throws for other values.
	Page page = AppContext.instance.getPageEditor().getCurrentPage();
        if(page instanceof Page2){
        	page = page.getOwnerPage();
        }
        int transitionInt = page.getIntProperty("pageTransition");
        transitionCombo.setSelectedIndex(transitionInt);
    }

    /**
     * Builds a caption and three radio buttons in one ButtonGroup with CD-ROM selected by default,
     * then applies the project's stored diskType.
     */
    public final void createDiscTypePanel() {
        discTypePanel = new JPanel();
        discTypePanel.setLayout(new GridBagLayout());
        discTypePanel.setOpaque(false);

        JLabel discTypeCaptLbl = new JLabel(Messages.getString("DiscTypeCaptLbl"));

        GridBagConstraints gC = new GridBagConstraints();
        gC.gridx = 0;
        gC.gridy = 0;
        gC.anchor = GridBagConstraints.NORTHWEST;
        gC.gridwidth = 2;
        gC.fill = GridBagConstraints.HORIZONTAL;
        gC.insets = new Insets(20, 10, 10, 10);
        discTypePanel.add(discTypeCaptLbl, gC);

        JLabel discTypeLbl = new JLabel();
        discTypeLbl.setText(Messages.getString("DiscTypeLbl"));
        gC = new GridBagConstraints();
        gC.gridx = 0;
        gC.gridy = 1;
        gC.anchor = GridBagConstraints.NORTHEAST;
        gC.insets = new Insets(22, 10, 0, 5);
        discTypePanel.add(discTypeLbl, gC);

        ButtonGroup radioGroup = new ButtonGroup();

        // *** radio with 'single selection' behaviour
        cdRomRadio = new JRadioButton(Messages.getString("DiscTypeCDRomLbl"));
        cdRomRadio.setOpaque(false);
        cdRomRadio.setRequestFocusEnabled(false);
        cdRomRadio.setSelected(true);
        radioGroup.add(cdRomRadio);

        gC = new GridBagConstraints();
        gC.gridx = 1;
        gC.gridy = 1;
        gC.anchor = GridBagConstraints.NORTHWEST;
        gC.insets = new Insets(20, 10, 5, 10);
        discTypePanel.add(cdRomRadio, gC);

        // *** radio with 'single selection' behaviour
        dvdRomRadio = new JRadioButton(Messages.getString("DiscTypeDVDRomLbl"));
        dvdRomRadio.setOpaque(false);
        dvdRomRadio.setRequestFocusEnabled(false);
        radioGroup.add(dvdRomRadio);
        gC = new GridBagConstraints();
        gC.gridx = 1;
        gC.gridy = 2;
        gC.anchor = GridBagConstraints.NORTHWEST;
        gC.insets = new Insets(2, 10, 5, 10);
        discTypePanel.add(dvdRomRadio, gC);

        // *** radio with 'single selection' behaviour
        dvdRadio = new JRadioButton(Messages.getString("DiscTypeDVDLbl"));
        dvdRadio.setOpaque(false);
        dvdRadio.setRequestFocusEnabled(false);
        radioGroup.add(dvdRadio);

        gC = new GridBagConstraints();
        gC.gridx = 1;
        gC.gridy = 3;
        gC.anchor = GridBagConstraints.NORTHWEST;
        // The large weights on the last radio take up the spare space, keeping the group packed at
        // the top left.
        gC.weighty = 2.0;
        gC.weightx = 2.0;
        gC.insets = new Insets(2, 10, 5, 10);
        discTypePanel.add(dvdRadio, gC);

        // Stored Type_DVDROM selects dvdRadio and Type_DVD selects dvdRomRadio, the inverse of
        // getDiscType, so a saved value comes back on the same button; null or any other value
        // keeps CD-ROM.
        String curDiscType = AppContext.instance.getProject().project.getProperty("diskType");

        // update radio buttons with most recently chosen disc type
        if (curDiscType != null) {
            if (curDiscType.equals(Messages.getString("Type_DVDROM"))) {
                dvdRadio.setSelected(true);
            }
            else if (curDiscType.equals(Messages.getString("Type_DVD"))) {
                dvdRomRadio.setSelected(true);
            }
        }
    }

    /**
     * Maps dvdRomRadio to Type_DVD, dvdRadio to Type_DVDROM and anything else to Type_CDROM; the
     * shared ButtonGroup lets at most one of the first two be selected.
     */
    public final String getDiscType() {
        String discType;

        if (dvdRomRadio.isSelected()) {
            discType = Messages.getString("Type_DVD");
        }
        else if (dvdRadio.isSelected()) {
            discType = Messages.getString("Type_DVDROM");
        }
        else {
            discType = Messages.getString("Type_CDROM");
        }

        return discType;
    }

    /**
     * Uses absolute positions: labels at x 10 and inputs at x 94 in rows 40 pixels apart starting
     * at y 10, then read-only theme rows at y 235 and 260, inside a preferred 200 by 290 panel.
     * Values come from the project Album; a missing text property leaves its field empty.
     */
    public final void createInfoPanel() {
        infoPanel = new JPanel();
        infoPanel.setLayout(null);
        infoPanel.setOpaque(false);
        infoPanel.setPreferredSize(new Dimension(200, 290));

        JLabel authorLbl = new JLabel(Messages.getString("AuthorLabel"));
        authorLbl.setBounds(10, 12, 80, 16);
        infoPanel.add(authorLbl);
        authorField = new JTextField();
        authorField.setBounds(94, 10, 330, 20);
        infoPanel.add(authorField);

        JLabel titleLbl = new JLabel(Messages.getString("TitleLabel"));
        titleLbl.setBounds(10, 52, 80, 16);
        infoPanel.add(titleLbl);
        titleField = new JTextField();
        titleField.setBounds(94, 50, 330, 20);
        infoPanel.add(titleField);

        JLabel datesLbl = new JLabel(Messages.getString("DatesLabel"));
        datesLbl.setBounds(10, 92, 80, 16);
        infoPanel.add(datesLbl);
        datesField = new JTextField();
        datesField.setBounds(94, 90, 330, 20);
        infoPanel.add(datesField);

        JLabel notesLbl = new JLabel(Messages.getString("NotesLabel"));
        notesLbl.setBounds(10, 132, 80, 16);
        infoPanel.add(notesLbl);
        notesArea = new JTextArea();
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        JScrollPane notesScrollPane = new JScrollPane();
        notesScrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        notesScrollPane.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        notesScrollPane.setBounds(94, 130, 330, 84);
        notesScrollPane.getViewport().add(notesArea);
        infoPanel.add(notesScrollPane);

        JLabel originalThemeLbl = new JLabel(Messages.getString("OriginalThemeLbl"));
        originalThemeLbl.setBounds(10, 235, 120, 16);
        infoPanel.add(originalThemeLbl);
        JLabel originalThemeValue = new JLabel();
        originalThemeValue.setBounds(134, 235, 290, 16);
        infoPanel.add(originalThemeValue);

        JLabel currentThemeLbl = new JLabel(Messages.getString("CurrentThemeLbl"));
        currentThemeLbl.setBounds(10, 260, 120, 16);
        infoPanel.add(currentThemeLbl);
        JLabel currentThemeValue = new JLabel();
        currentThemeValue.setBounds(134, 260, 290, 16);
        infoPanel.add(currentThemeValue);

        Album c = AppContext.instance.getProject().project;

        String author = c.getProperty("albumAuthor");
        String title = c.getProperty("title");
        String dates = c.getProperty("year");
        String notes = c.getProperty("albumNotes");
        String originalTheme = c.getProperty("originalTheme");
        String currentTheme = c.getProperty("projectTheme");

        authorField.setText(author);
        titleField.setText(title);
        datesField.setText(dates);
        notesArea.setText(notes);

        // A missing originalTheme shows the literal Unknown; a missing projectTheme shows the
        // scratch label, otherwise the theme path's display name.
        if(originalTheme == null) {
            originalTheme = "Unknown";
        }
        originalThemeValue.setText(originalTheme);

        if(currentTheme == null) {
            currentThemeValue.setText(
                Messages.getString("dialog.startingPoints.task.scratch"));
        }
        else {
            currentThemeValue.setText(
                FileUtils.getDisplayName(currentTheme));
        }
    }

    /**
     * Writes the four fields back to the album, removing a property when its field is empty so no
     * blank values are stored. When the conversion box is ticked and no attempt has been made yet,
     * it also converts the chosen clip and, on success, sets firstVideo.
     */
    public final void saveInfo(Album d) {
        String author = authorField.getText();

        if (author != null && author.length() > 0) {
            d.setProperty("albumAuthor", author);
        }
        else {
            d.removeProperty("albumAuthor");
        }

        String title = titleField.getText();

        if (title != null && title.length() > 0) {
            d.setProperty("title", title);
        }
        else {
            d.removeProperty("title");
        }

        String dates = datesField.getText();

        if (dates != null && dates.length() > 0) {
            d.setProperty("year", dates);
        }
        else {
            d.removeProperty("year");
        }

        String notes = notesArea.getText();

        if (notes != null && notes.length() > 0) {
            d.setProperty("albumNotes", notes);
        }
        else {
            d.removeProperty("albumNotes");
        }

        if (convertVideoCheckBox.isSelected() && convertPending) {
            boolean success = false;
            success = ProjectSettingsDialog.this.convertClip(d);

            if (success) {
                // isSelected is already known to be true here, so firstVideo is stored as true.
                d.setBooleanProperty("firstVideo", convertVideoCheckBox.isSelected());
            }

            convertPending = false;
        }
    }

    /** Convert the clip if it needs to be converted. */
    private boolean convertClip(Album album) {
         ProjectFiles pf = album.projectFiles;
         File videoFile = new File(videoPathTextField.getText());
         File projectFile = new File(FileUtils.combinePath(pf.getObjectsDir(),
             FileUtils.getFileName(videoPathTextField.getText())));
         File destFile = projectFile;
         boolean success = true;

         /* see if target file should have .mov extension */

         if (videoFile.getName().endsWith(".mp4")) {
             // An .mp4 source is stored under a .mov extension, so clip.mp4 is written as clip.mov
             // in the objects directory; other extensions are kept.
             String filename = FileUtils.removeExtension(destFile.getName()) + ".mov";
             destFile = new File(destFile.getParentFile(), filename);
         }

         if (AppUtil.hasQuickTime()) {
            float dataRate =
                MovieUtils.getDataRate(videoFile.getPath());
            boolean prompt = true;

            // no data-rate prompt on Mac with Java 1.4.1
            if (System.getProperty("os.name").startsWith("Mac") &&
                System.getProperty("java.version").startsWith("1.4.1")) {

                // On a Mac running Java 1.4.1 the rate dialog is skipped and the clip goes
                // straight to convertMovie.
                prompt = false;
            }

            // Above a data rate of 250 the user decides: confirming with dontCompress converts,
            // confirming otherwise compresses, and cancelling fails the whole conversion. At 250
            // or below the clip is converted without asking.
            if (dataRate > 250 && prompt) {
                VideoRateDialog dialog =
                    new VideoRateDialog(AppContext.instance.getMainFrame(),
                                        "Video Data Rate");

                dialog.setDataRate(dataRate);
                dialog.setLocationRelativeTo(AppContext.instance.getMainFrame());
                dialog.setVisible(true);

                if (dialog.confirmed) {
                    if (dialog.dontCompress) {
                        success = MovieUtils.convertMovie(videoFile, destFile);
                    }
                    else if (!MovieUtils.compressMovie(videoFile, destFile)) {
                         success = false;
                    }
                }
                else {
                    success = false;
                }
            }
            else {
                success = MovieUtils.convertMovie(videoFile, destFile);
            }
        }
        else {
            // copy the clip unchanged
            success = FileUtils.copyFile(videoFile, destFile);
        }

        if (success) {
            // record the original and the stored file names in the album
            album.setProperty("firstPlayOrigFilename", videoPathTextField.getText());

            album.setProperty("firstPlayFilename",
                                 destFile.getName());
        }

        return success;
    }

    /**
     * Only OK, matched by action command, can set dialogResult; every other path except a refused
     * OK hides the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(okButton.getActionCommand())) {
            // A bar was clicked earlier but the current selection is a group node, so the warning
            // keeps the dialog open; if the tree was never touched, OK is accepted with
            // selectedNavPath null.
            if (navSelected && selectedNavPath == null) {
                JOptionPane.showMessageDialog(this,
                    Messages.getString("SelectNavBarMsg"),
                    Messages.getString("SelectNavBarTitle"),
                    JOptionPane.WARNING_MESSAGE);
                return;
            }
            dialogResult = 1;
        }

        // hide the dialog
        setVisible(false);
    }
}

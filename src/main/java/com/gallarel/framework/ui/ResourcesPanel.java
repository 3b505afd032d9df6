package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.AbstractAreaPainter.Style;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.RectanglePainter;

import com.gallarel.framework.ComponentFactory;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.Preferences2;

/**
 * Laid out left to right: a box holding the expander button, then a collapsible pane holding the
 * title, gallery tab row, gallery cards and status line. The box starts visible only when the pane
 * starts collapsed.
 */
public class ResourcesPanel extends JPanel implements ActionListener {
    // This class is not responsible for managing the actual display of galleries.
    // The members are discrete galleries that provide that service.
    // Here we are just orchestrating the display of the gallery that is selected.

    // Logging.
    static private final Logger log = Logger.getLogger(ResourcesPanel.class);

    /**
     * Property name fired on gallery selection; old and new values are indices into buttonsPanel,
     * with -1 meaning no selection.
     */
    public static String galleryChangedEvent = "GalleryChanged";

    // Renders UI elements that allow the user make a selection from the list of galleries.
    // Responds to clicks on gallery selectors and shows the selected gallery.

    JXCollapsiblePane collapsePane;
    JComponent buttonBox;
    protected JXButton expandButton;
    JLabel titleLabel;
    JPanel contentPanel;
    private JXPanel mainPanel;

    // Resources - colors and fonts.
    @InjectedResource(key = "ResourcesPanel.titleForeground")
    protected Color titleForeground;
    @InjectedResource(key = "ResourcesPanel.titleOver")
    protected Color titleOver;
    @InjectedResource(key = "ResourcesPanel.titleFont")
    private Font titleFont;
    @InjectedResource(key = "ResourcesPanel.gradientFill")
    private GradientPaint gradientFill;
    @InjectedResource(key = "ResourcesPanel.useFill")
    private boolean useFill;
    @InjectedResource(key = "ResourcesPanel.expandButtonRoundness")
    private int expandButtonRoundness;

    protected Icon titleIcon;
    protected Icon expandIcon;

    protected JPanel buttonsPanel;
    private JComponent cardPanel;
    private ButtonGroup buttonGroup;
    private ComponentFactory componentFactory;
    private int style;
    private JLabel infoLabel;
    /**
     * Index into buttonsPanel of the selected gallery button; -1 until the first selection.
     */
    private int selectedIndex = -1;
    private HoverHandler mouseHandler;

    // Constructor.
    public ResourcesPanel(JLabel infoLabel, ComponentFactory componentFactory, int orientation) {

        // Act on the @InjectedResource annotations in this pane.
        ResourceInjector.get().inject(true, new Object[]{this});

        // The injected colors, font, paint, roundness and useFill are read below, so the inject
        // call has to stay ahead of them.
        this.infoLabel = infoLabel;
        this.componentFactory = componentFactory;
        // Fixed to LEFT here; it sets which side the expander hint sits on and makes the expander
        // arrow point RIGHT.
        this.style = SwingConstants.LEFT;
        mouseHandler = new HoverHandler(this);

        // Set up box to hold collapse buttons.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Set up the expander button for the left side.
        JXButton expander = componentFactory.createButton("");
        // Measured while the button has empty text and no icon; the margin and icon set later do
        // not resize the painter.
        int prefHeight = expander.getPreferredSize().height;
        expander.setBackgroundPainter(componentFactory.createButtonPainter(prefHeight, expandButtonRoundness));

        // Set up button over icon and look and feel.
        if (AppUtil.isSystemLookAndFeel()) {
            // On a system look and feel the wider right margin applies only on Windows; everywhere
            // else it always applies.
            if (AppUtil.isWindows()) {
                expander.setMargin(new Insets(2, 2, 2, 6));
            }
            expander.setOpaque(false);
        } else {
            expander.setMargin(new Insets(2, 2, 2, 6));
        }
        // Must match the string tested in actionPerformed, which treats this command as the
        // expander click.
        expander.setActionCommand("expand");
        expander.addActionListener(this);
        // Bold button text.
        expander.setFont(expander.getFont().deriveFont(Font.BOLD));
        expander.setToolTipText(Messages.get("ResourcesExpandToolTip"));

        // Set up button hint for the expander.
        ButtonHint hint = new ButtonHint(expander, Messages.get("ResourcesExpand"), style == SwingConstants.LEFT ? SwingConstants.LEFT : SwingConstants.RIGHT);

        // Set up icon for the expander button.
        if (expandIcon == null) {
            expandIcon = new ArrowIcon(style == SwingConstants.LEFT ? SwingConstants.RIGHT : SwingConstants.LEFT, expander);
        }
        expander.setIcon(new CompositeIcon(expandIcon, hint, 1, 0, 0));

        // Expose the expander.
        expandButton = expander;

        // One hover handler is shared by the expander and the title label.
        expandButton.addMouseListener(mouseHandler);

        // Expander button into a vertical button box.
        Box buttonBox = Box.createVerticalBox();
        buttonBox.add(expandButton);
        // The glue takes the spare height so the expander stays at the top of the box.
        buttonBox.add(Box.createVerticalGlue());
        // The local box shadows the field; this assignment is what lets actionPerformed hide it.
        this.buttonBox = buttonBox;
        add(this.buttonBox);

        // Wrapper panel for collapse pane - provides background and title.
        JXPanel mainPanel = new JXPanel(new BorderLayout());
        mainPanel.setOpaque(false);
        AbstractPainter panelPainter = componentFactory.createPanelPainter();

        // Without useFill, the factory painter is used unchanged.
        if (useFill) {
            // Any other painter is replaced so the injected gradient can be stretched over the
            // whole panel.
            if (!(panelPainter instanceof RectanglePainter)) {
                // Fall back to a filled rectangle.
                panelPainter = new RectanglePainter(null, null, 0, Style.FILLED);
            }
            if (panelPainter instanceof AbstractAreaPainter) {
                ((AbstractAreaPainter<?>) panelPainter).setFillPaint(gradientFill);
                ((AbstractAreaPainter<?>) panelPainter).setPaintStretched(true);
            }
        }
        mainPanel.setBackgroundPainter(panelPainter);
        this.mainPanel = mainPanel;

        // Title row.
        AlignedPanel titlePanel = new AlignedPanel(null, DockSide.TOP);
        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
        // Keeps the current preferred width and pins the height to 23 px; the status row below is
        // pinned to 18 px.
        titlePanel.setPreferredSize(new Dimension(titlePanel.getPreferredSize().width, 23));
        titlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(0, 4, 0, 0)));

        if (titleIcon == null) {
            titleIcon = new ArrowIcon(style);
        }

        // Set up title.
        titleLabel = new JLabel(Messages.get("ResourcesTitle"), titleIcon, SwingConstants.LEFT);
        titleLabel.setToolTipText(Messages.get("ResourcesTitleToolTip"));
        titleLabel.addMouseListener(mouseHandler);
        titleLabel.setFont(titleFont);
        titleLabel.setForeground(titleForeground);

        titlePanel.add(titleLabel);

        mainPanel.add(titlePanel, BorderLayout.NORTH);

        // "Status line" at the bottom of the panel.
        AlignedPanel statusPanel = new AlignedPanel(new BorderLayout(), DockSide.BOTTOM);
        statusPanel.setPreferredSize(new Dimension(statusPanel.getPreferredSize().width, 18));
        statusPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(4, 4, 3, 0)));

        // Add the info label to the panel.
        statusPanel.add(infoLabel, BorderLayout.CENTER);

        mainPanel.add(statusPanel, BorderLayout.SOUTH);

        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(false);

        // Set up tab selector buttons row.  Hidden for now, revealed if more than one gallery selector dropped into the row.
        JPanel tabPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        tabPanel.setOpaque(false);
        tabPanel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        buttonsPanel = tabPanel;
        contentPanel.add(buttonsPanel, BorderLayout.NORTH);

        // Use a button group so that clicks on more than one gallery button do not allow more than one to be active.
        buttonGroup = new ButtonGroup();

        // Card panel set up for displaying a GalleryPanel per tab.
        SlidingPanel sliding = new SlidingPanel(this);
        sliding.setOpaque(false);
        sliding.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        cardPanel = sliding;
        // The card panel is cast to a listener, so SlidingPanel has to implement
        // PropertyChangeListener or construction fails here.
        this.addPropertyChangeListener(ResourcesPanel.galleryChangedEvent, (PropertyChangeListener) cardPanel);
        contentPanel.add(cardPanel, BorderLayout.CENTER);

        mainPanel.add(contentPanel, BorderLayout.CENTER);

        // Put the main panel inside a wrapper panel before adding it to the collapsible pane.
        collapsePane = new JXCollapsiblePane(JXCollapsiblePane.Direction.RIGHT);
        JPanel paneWrapper = new JPanel(new BorderLayout());
        paneWrapper.add(mainPanel, BorderLayout.CENTER);
        paneWrapper.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
        collapsePane.setContentPane(paneWrapper);

        boolean hidePhotoPanel = false;
        // A missing preference leaves the pane expanded; parseBoolean treats anything but "true",
        // in any case, as false.
        String hide = (Preferences2.getInstance()).get("HidePhotoPanel");
        if (hide != null) {
            hidePhotoPanel = Boolean.parseBoolean(hide);
        }
        collapsePane.setCollapsed(hidePhotoPanel);

        // Clears opacity on the content and two ancestors so the painted mainPanel shows through;
        // this assumes both ancestors are JComponents.
        JComponent content = (JComponent) collapsePane.getContentPane();
        content.setOpaque(false);
        ((JComponent) content.getParent()).setOpaque(false);
        ((JComponent) (((JComponent) content.getParent()).getParent())).setOpaque(false);

        collapsePane.addPropertyChangeListener("animationState", new CollapseListener(this));
        // The expander box is shown only when the pane starts collapsed.
        this.buttonBox.setVisible(hidePhotoPanel);

        add(collapsePane);
    }

    /**
     * command is both the button's action command and the key the panel is added to the card panel
     * under.
     */
    public final void addTab(final JXPanel panel, Icon icon, final String command, String tooltip) {

        // No icon - use an empty icon.
        if (icon == null) {
            // A null icon becomes a blank 16x16 icon so the button keeps a size.
            icon = new EmptyIcon(16, 16);
        }

        // Add the button to the row.
        JToggleButton galleryButton;
        galleryButton = new JToggleButton(icon);
        galleryButton.setFocusPainted(false);
        galleryButton.setMargin(new Insets(2, 4, 2, 4));

        // The margin is zeroed first so getInsets reports only the border. Subtracting that from
        // 2/4 gives net padding equal to the other platforms: a top border inset of 5 gives a top
        // margin of -3.
        if (AppUtil.isMac()) {
            galleryButton.setMargin(new Insets(0, 0, 0, 0));
            galleryButton.setMargin(new Insets(-galleryButton.getInsets().top + 2,     // top
                    -galleryButton.getInsets().left + 4,                                // left
                    -galleryButton.getInsets().bottom + 2,                              // bottom
                    -galleryButton.getInsets().right + 4));                             // right
        }

        // Unselected buttons paint neither fill nor border; setButtonState turns one of them on
        // for the highlight.
        galleryButton.setContentAreaFilled(false);
        galleryButton.setBorderPainted(false);
        galleryButton.addMouseListener(new ClickHandler(this));

        galleryButton.setToolTipText(tooltip);

        // Button response.
        galleryButton.setActionCommand(command);
        galleryButton.addActionListener(this);

        // Add the button.
        buttonsPanel.add(galleryButton);

        // Hide a lone button; show all buttons once there is more than one.
        if (buttonsPanel.getComponentCount() <= 1) {
            galleryButton.setVisible(false);
        } else {
            for (Component b : buttonsPanel.getComponents()) {
                b.setVisible(true);
            }
        }

        // The group allows at most one gallery button to be selected at a time.
        buttonGroup.add(galleryButton);

        // Add the panel to the card layout.
        panel.setVisible(false);
        // Panels are added hidden; they are shown through the selection change.
        cardPanel.add(panel, command);
    }

    // Select a tab.
    public final void selectTab(int tabIndex) {
        AbstractButton c;
        c = (AbstractButton) buttonsPanel.getComponent(tabIndex);
        // doClick delivers an action event to this panel, so selectedIndex and the change event
        // are updated before the highlight below. With no tab at tabIndex, getComponent throws.
        c.doClick();
        setButtonState((AbstractButton) c, true);
    }

    // Set button state for highlighting according to platform.
    protected static void setButtonState(AbstractButton b, boolean state) {
        // Windows highlights with the content fill, other platforms with the border.
        if (AppUtil.isWindows()) {
            b.setContentAreaFilled(state);
            b.setOpaque(false);
        } else {
            b.setBorderPainted(state);
        }
    }

    /**
     * Always false so Swing paints the ancestors behind this panel first.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // getLocationOnScreen throws when the component is not showing, hence the guard.
        if (buttonsPanel.isShowing()) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(new Color(128, 128, 128));
            Point p = buttonsPanel.getLocationOnScreen();
            SwingUtilities.convertPointFromScreen(p, this);
            // Example: a tab row at y=10 that is 24 px high puts the separator at y=32, or at y=34
            // on Mac.
            int off = AppUtil.isMac() ? 0 : 2;
            p.translate(0, buttonsPanel.getHeight() - off);
            // Separator line below the tab buttons.
            Line2D.Float ln = new Line2D.Float();
            // The line stops 3 px short of the right edge.
            ln.setLine(0, p.y, getWidth() - 3, p.y);
            g2.draw(ln);
        }
    }

    /**
     * Sizing goes to mainPanel; this panel's own preferred size is never set.
     */
    @Override
    public void setPreferredSize(Dimension d) {
        mainPanel.setPreferredSize(d);
    }

    public void actionPerformed(ActionEvent ae) {
        int newSelectionIndex = -1;

        // Expand button always on left, always leads to a collapse.
        if (ae.getActionCommand().contentEquals("expand")) {
            // The expander box is hidden before the pane's own toggle action runs, which receives
            // a null event.
            buttonBox.setVisible(false);
            AbstractAction expand = (AbstractAction) (collapsePane.getActionMap().get(JXCollapsiblePane.TOGGLE_ACTION));
            expand.actionPerformed(null);
            return;
        }

        // Gallery selector button.
        if (ae.getSource() instanceof AbstractButton) {

            // Process deselection of the old button.
            if (selectedIndex > -1) {
                AbstractButton prevButton = (AbstractButton) buttonsPanel.getComponent(selectedIndex);
                setButtonState(prevButton, false);
            }

            // Process selection.
            AbstractButton b = (AbstractButton) ae.getSource();
            // Linear search for the clicked button; if it is not in buttonsPanel the new index
            // stays -1. The change event that follows is not delivered when old and new indices
            // are equal, so clicking the selected button notifies no one.
            for (int buttonIndex = 0; buttonIndex < buttonsPanel.getComponentCount(); buttonIndex++) {
                AbstractButton button = (AbstractButton) buttonsPanel.getComponent(buttonIndex);
                if (button.equals(b)) {
                    newSelectionIndex = buttonIndex;
                    break;
                }
            }

            // Fire selection change event.
            firePropertyChange(ResourcesPanel.galleryChangedEvent, selectedIndex, newSelectionIndex);

            // Record selection index.
            selectedIndex = newSelectionIndex;

            return;
        }
    }
}

/*
 * Builds a titled panel that can carry a trigger button and a rounded popup with a shadowed
 * subtitle plus Cancel and Open buttons. The constructor calls buildUi before it creates the
 * animators, and buildUi injects resources first so that colors, fonts and shape values are set
 * before any widget reads them. A trigger click queues a ShowTask. runAction starts the close
 * animation and then runs the action that a subclass stores in the action field. The animators,
 * popupPanel and the footer buttons exist only when hasFooter is true.
 */
package com.gallarel.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;

import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

public class GalleryPanel extends JXPanel implements ActionListener {
    // Animations for the popup.
    protected ProjectWindow owner;
    /**
     * Created only with a footer; it drives a PopupAnimation built with the popupDim passed to the
     * constructor.
     */
    protected Animator openAnimator;
    protected Animator closeAnimator;
    /**
     * Built by the component factory in buildUi but not added to this panel's hierarchy there;
     * null without a footer.
     */
    protected JXPanel popupPanel;
    protected JXButton cancelButton;
    private JXButton openButton;
    private JLabel titleLabel;
    protected String title;
    private boolean hasFooter;
    protected JXButton triggerButton;
    private String subtitle;
    private String tooltip;
    protected JPanel centerPanel;
    /**
     * Set by subclasses and run by runAction after the close animation starts; it may stay null.
     */
    protected Action action;

    // Fetch from resources.
    @InjectedResource(key = "GalleryPanel.popupRoundness")
    protected int cornerRadius;
    @InjectedResource(key = "GalleryPanel.popupBackground")
    protected GradientPaint background;
    @InjectedResource(key = "GalleryPanel.popupBorderColor")
    protected Color borderColor;
    @InjectedResource(key = "GalleryPanel.popupRounded")
    protected boolean rounded;
    @InjectedResource(key = "GalleryPanel.popupBorderWidth")
    protected float borderWidth;
    @InjectedResource(key = "GalleryPanel.titleColor")
    protected Color titleColor;
    @InjectedResource(key = "GalleryPanel.popupTitleTextColor")
    protected Color titleTextColor;
    @InjectedResource(key = "GalleryPanel.popupTitleTextHighlight")
    protected Color titleTextHighlight;
    @InjectedResource(key = "GalleryPanel.popupTitleFont")
    protected Font popupTitleFont;
    

    static private final Logger log;
    static {
        log = Logger.getLogger(GalleryPanel.class);
    }

    /**
     * buildUi runs inside this constructor, so subclass overrides execute before subclass field
     * initializers; popupDim matters only when hasFooter is true.
     */
    public GalleryPanel(ProjectWindow owner, String title, boolean hasFooter, String subtitle, Dimension popupDim, String tooltip) {
        super();
        this.owner = owner;
        this.title = title;
        this.hasFooter = hasFooter;
        this.subtitle = subtitle;
        this.tooltip = tooltip;

        buildUi();

        // Animations for open and close.
        if (this.hasFooter) {
            // Both animations last 500 ms; acceleration and deceleration are the fractions of that
            // time spent speeding up and slowing down, here 0.2 and 0.4.
            openAnimator = new Animator(500, new PopupAnimation(this, popupDim));
            openAnimator.setAcceleration(.2f);
            openAnimator.setDeceleration(.4f);

            // closeAnimator runs backward from completely open (1.0) to closed.
            closeAnimator = new Animator(500, new ResizeTimingTarget(this));
            // Starting at fraction 1.0 and running backward feeds ResizeTimingTarget fractions
            // from 1 down to 0.
            closeAnimator.setStartFraction(1.0f);
            closeAnimator.setStartDirection(Animator.Direction.BACKWARD);
            closeAnimator.setAcceleration(0.2f);
            closeAnimator.setDeceleration(.3f);
        }
    }

    // Triggers it to go from closed to open.
    public void actionPerformed(ActionEvent e) {
        // Deferring to the event queue lets the current click finish before the popup starts
        // showing.
        SwingUtilities.invokeLater(new ShowTask(this));
    }

    protected void buildUi() {
        // Must come first: injected fields such as titleColor, cornerRadius and popupTitleFont are
        // read further down and would still hold defaults without it.
        ResourceInjector.get().inject(true, new Object[]{this});

        this.setLayout(new BorderLayout());
        // Make space at the top for the animation.
        this.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        this.setOpaque(false);

        // The panel's main content is in the center.
        centerPanel = new JPanel(new BorderLayout());
        centerPanel.setOpaque(false);
        this.add(centerPanel, BorderLayout.CENTER);

        // this.titleLabel is the gallery panel title.
        titleLabel = new JLabel(title);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        titleLabel.setForeground(titleColor);

        // Gallery panel trigger button.
        this.triggerButton = createTriggerButton();
        triggerButton.addActionListener(this);

        // Top component of the gallery panel.
        Box top = Box.createVerticalBox();
        // A null or empty title leaves the title row out, so the top box holds only the footer
        // row, if any, and the trailing strut.
        if (title != null && !title.contentEquals("")) {
            Box titleBox = Box.createHorizontalBox();
            titleBox.add(Box.createHorizontalGlue());
            titleBox.add(titleLabel);
            titleBox.add(Box.createHorizontalGlue());
            top.add(titleBox);
        }

        // Add footer components for picker popup panels only.
        if (hasFooter) {
            // Trigger button, directly holds trigger button.
            top.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(128, 128, 128)));
            top.add(Box.createVerticalStrut(4));
            Box triggerButtonBox = Box.createHorizontalBox();
            triggerButtonBox.add(Box.createHorizontalGlue());
            triggerButtonBox.add(triggerButton);
            triggerButtonBox.add(Box.createHorizontalGlue());
            top.add(triggerButtonBox);

            // Popup panel.
            ComponentFactory componentFactory = owner.getCollectionModel();
            // The rounded flag, cornerRadius, background, borderColor and borderWidth all come
            // from injection, so this line depends on the inject call at the start of buildUi.
            popupPanel = componentFactory.createPopupPanel(rounded, cornerRadius, background, borderColor, borderWidth);
            popupPanel.setLayout(new BorderLayout());

            ShadowLabel popupTitleLabel = new ShadowLabel(subtitle);
            // Set popup title highlights.
            popupTitleLabel.setTextColor(titleTextColor);
            popupTitleLabel.setShadowColor(titleTextHighlight);
            popupTitleLabel.setFont(popupTitleFont);
            popupTitleLabel.setBorder(BorderFactory.createEmptyBorder(3, 20, 0, 0));
            popupPanel.add(popupTitleLabel, BorderLayout.NORTH);

            // Buttons to open selection and cancel popup.
            this.cancelButton = componentFactory.createButton(Messages.get("Cancel"));
            cancelButton.addActionListener(new CancelAction(this));
            openButton = componentFactory.createButton(Messages.get("Open"));
            openButton.addActionListener(new OpenListener(this));
            AppUtil.equalizePreferredSize(new JXButton[]{cancelButton, openButton});
            Box buttonBox = Box.createHorizontalBox();
            buttonBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 25));
            // Leading glue pushes the two buttons to the right edge, 25 px in from it and 10 px
            // above the bottom.
            buttonBox.add(Box.createHorizontalGlue());
            buttonBox.add(cancelButton);
            buttonBox.add(Box.createHorizontalStrut(5));
            buttonBox.add(openButton);
            popupPanel.add(buttonBox, BorderLayout.SOUTH);
        }

        // Added in every case, so the top box always ends with 4 px of space even with no title
        // and no footer.
        top.add(Box.createVerticalStrut(4));
        this.add(top, BorderLayout.NORTH);

    }

    /**
     * Labels the button from messages; only on Windows does it also get a left-aligned icon and
     * the titleColor foreground. An icon that fails to load is reported, and the button keeps its
     * text with the color still applied.
     */
    private JXButton createTriggerButton() {
        ComponentFactory componentFactory;
        componentFactory = owner.getCollectionModel();
        JXButton triggerButton = componentFactory.createButton(Messages.get("GalleryPanel.popup.button.label"));
        if (AppUtil.isWindows()) {
            String iconName = "RG_popup";
            try {
                triggerButton.setIcon(AppUtil.loadIcon(iconName));
                triggerButton.setHorizontalAlignment(SwingConstants.LEFT);
            } catch (Exception e) {
                ErrorReporter.report(e, MessageFormat.format(Messages.get("GalleryPane.error.prefix"), iconName));
            }
            triggerButton.setForeground(titleColor);
        }
        triggerButton.setOpaque(false);
        triggerButton.setToolTipText(tooltip);
        return triggerButton;
    }

    // Closes the popup and runs the action, if any.
    protected final void runAction(ActionEvent e) {
        // Kick off the animation for hiding the popup.
        this.closeAnimator.start();

        // Do the derived class's open action.
        if (action != null) {
            // The action receives the same event passed to runAction and runs after
            // closeAnimator.start, so hiding begins first; runAction needs a panel built with a
            // footer, since only then does closeAnimator exist.
            action.actionPerformed(e);
        }

    }

    // Handled by derived classes.
    protected void onOpen() {
    }

    // Shows or hides every component in the popup panel.
    static void setPopupContentsVisible(GalleryPanel panel, boolean visible) {
        // Valid only for panels built with a footer, because only then is popupPanel created; it
        // toggles each direct child, not the popup panel itself.
        for (Component c : panel.popupPanel.getComponents()) {
            c.setVisible(visible);
        }
    }
}

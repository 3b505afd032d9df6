/*
 * Full-screen modal preview of an album. It sizes itself to the screen, places one PreviewPanel,
 * or two side by side when the two-page spread flag is set, at a fixed 600-pixel height, and wires
 * key and window handlers. Setup runs entirely in the constructor, which may ask whether to
 * auto-run and at what interval, opens the album in each panel and finally shows the dialog.
 * release closes the panels and drops the handlers.
 */
package com.gallarel.preview;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.Album;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class PreviewDialog extends JDialog implements PreviewHost
{
    private Dimension previewSize;
    private PreviewPanel leftPage;
    private PreviewPanel rightPage;
    private Album slideshow;
    private String basePath;
    private KeyHandler keyHandler;
    private WindowEventHandler windowHandler;
    private Frame parentFrame;

    private PreviewDialog(Frame owner, String title, boolean modal) {
        super(owner, title, true);
        parentFrame = owner;
    }

    public PreviewDialog(Frame owner, Album album, String path) {
        this(owner, "", true);
        setTitle(Messages.get("PreviewDialogTitle"));
        slideshow = album;
        basePath = path;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        int screenWidth = (int) screenSize.getWidth();
        int screenHeight = (int) screenSize.getHeight();
        this.previewSize = new Dimension(screenWidth, screenHeight);
        this.setSize(this.previewSize);

        try {
            // A null layout means the panels stay exactly where setBounds puts them.
            this.getContentPane().setLayout(null);
            if (this.parentFrame != null)
            {
                this.leftPage = new PreviewPanel(!AppContext.instance.isReadOnly());
            }
            else
            {
                this.leftPage = new PreviewPanel(true);
            }

            // Centres one page: on a 1280 by 1024 screen with scaledWidth 600, the page sits at x
            // 340, y 212.
            this.leftPage.setBounds((this.previewSize.width - PageLayout.scaledWidth) / 2, (this.previewSize.height - 600) / 2, PageLayout.scaledWidth, 600);
            this.getContentPane().setBackground(Color.black);

            this.setModal(true);
            this.setResizable(false);
            this.setBackground(Color.black);
            this.keyHandler = new KeyHandler(this);
            this.windowHandler = new WindowEventHandler(this);
            this.addKeyListener(this.keyHandler);
            this.addWindowListener(this.windowHandler);
            this.getContentPane().add(this.leftPage, null);

            if (this.isTwoPageSpread())
            {
                // In a spread the pages meet at the screen's centre with a one-pixel gap on either
                // side: for width 1280 and scaledWidth 600, the left page starts at 39 and the
                // right at 641.
                this.leftPage.setBounds(this.previewSize.width / 2 - PageLayout.scaledWidth - 1, (this.previewSize.height - 600) / 2, PageLayout.scaledWidth, 600);
                this.rightPage = new PreviewPanel(true);
                // Marking the right panel detached keeps AutoAdvanceListener from stepping a
                // secondary view on its behalf.
                this.rightPage.detached = true;
                this.rightPage.setBounds(this.previewSize.width / 2 + 1, (this.previewSize.height - 600) / 2, PageLayout.scaledWidth, 600);
                this.getContentPane().add(this.rightPage, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        PreviewPanel primary = this.leftPage;
        primary.setHost((Object) this);
        primary.setNavigator(this);
        primary.embedded = false;
        if (this.parentFrame != null)
        {
            // Predefined cursor 3 is shown on the parent while the toolbar is created, and the
            // default cursor is restored afterwards.
            this.parentFrame.setCursor(Cursor.getPredefinedCursor(3));
        }

        primary.project = this.slideshow;
        primary.controlBar = AppContext.instance.getOptions().createToolbar(primary);
        if (this.parentFrame != null)
        {
            this.parentFrame.setCursor(Cursor.getDefaultCursor());
        }

        // A stored slide duration, in milliseconds, replaces the panel's own before the prompt
        // uses it.
        if (this.slideshow.getProperty("preview.SlideDuration") != null)
        {
            primary.slideDuration = this.slideshow.getIntProperty("preview.SlideDuration");
        }

        boolean messageDisabled = FeatureFlags.getInstance().get("DisablePreviewMessage");
        boolean startAutoRun = false;

        // The auto-run prompt is skipped when the DisablePreviewMessage flag is set or the
        // application is read-only; startAutoRun then stays false.
        if (!messageDisabled && !AppContext.instance.isReadOnly())
        {
            String[] durations = AppUtil.splitList(Messages.get("DurationTimes"));
            JComboBox<String> durationBox = new JComboBox<>(durations);
            JPanel messagePanel;
            (messagePanel = new JPanel(new BorderLayout())).add(
                    new JLabel(MessageFormat.format(Messages.get("AutoRunAskPreview"),
                            Messages.get("AppName"))), "North");
            JPanel intervalPanel;
            (intervalPanel = new JPanel(new FlowLayout(0, 0, 0))).setBorder(BorderFactory.createEmptyBorder(5, 0,
                    0, 0));
            intervalPanel.add(new JLabel(Messages.get("AutoRunAskInterval")));
            intervalPanel.add(durationBox);
            messagePanel.add(intervalPanel, "South");
            // Durations start at two seconds, one entry per second
            durationBox.setSelectedItem(durations[Math.max(0, Math.min(durations.length - 1, primary.slideDuration / 1000 - 2))]);
            // Only the first option of the confirm dialog, result 0, starts auto-run and applies
            // the chosen interval.
            if (JOptionPane.showConfirmDialog(this.parentFrame, messagePanel, "", 0, JOptionPane.QUESTION_MESSAGE, null) == 0)
            {
                startAutoRun = true;
                int selectedIndex;
                if ((selectedIndex = durationBox.getSelectedIndex()) >= 0)
                {
                    // The entry index maps back to milliseconds, so entry 3 gives 5000; a changed
                    // value is stored on the album and the settings are saved at once.
                    int duration = (selectedIndex + 2) * 1000;
                    if (primary.slideDuration != duration)
                    {
                        primary.slideDuration = duration;
                        this.slideshow.setIntProperty("preview.SlideDuration", primary.slideDuration);
                        AppContext.instance.saveSettings();
                    }
                }
            }
        }

        // If the primary panel cannot open the album, the dialog is built but never shown; the
        // same holds if the second panel fails in a spread.
        if (primary.open(this.slideshow, this.basePath))
        {
            if (this.isTwoPageSpread())
            {
                PreviewPanel secondary = this.rightPage;
                secondary.setHost((Object) this);
                secondary.setNavigator(this);
                secondary.embedded = false;
                if (!secondary.open(this.slideshow, this.basePath))
                {
                    return;
                }
            }

            this.pack();
            this.setLocation(0, 0);
            // The play button is clicked before setVisible, because showing a modal dialog blocks
            // this constructor until the dialog is hidden.
            if (startAutoRun)
            {
                primary.controlBar.playButton.doClick();
            }

            this.setVisible(true);
        }
    }

    public final Frame getFrame2()
    {
        return this.parentFrame;
    }

    public final PreviewPanel getPrimaryView()
    {
        return this.leftPage;
    }

    public final PreviewPanel getSecondaryView()
    {
        return this.rightPage;
    }

    /**
     * Read from FeatureFlags on each call rather than cached.
     */
    public final boolean isTwoPageSpread()
    {
        return FeatureFlags.getInstance().get("PreviewTwoPageSpread");
    }

    @Override
    public final Dimension getPreferredSize()
    {
        return this.previewSize;
    }

    /**
     * Closes each panel and clears its host, removes the components and both handlers after
     * clearing their controller links, drops the stored references and hides the dialog.
     */
    public final void release() {
        PreviewPanel page;
        if ((page = this.leftPage) != null) {
            page.close();
            page.host = null;
        }

        if (this.rightPage != null) {
            page = this.rightPage;
            page.close();
            page.host = null;
        }

        this.removeAll();
        if (this.keyHandler != null) {
            this.keyHandler.controller = null;
            this.removeKeyListener(this.keyHandler);
            this.keyHandler = null;
        }

        if (this.windowHandler != null) {
            this.windowHandler.controller = null;
            this.removeWindowListener(this.windowHandler);
            this.windowHandler = null;
        }

        this.previewSize = null;
        this.slideshow = null;
        this.parentFrame = null;
        this.setVisible(false);
    }
}

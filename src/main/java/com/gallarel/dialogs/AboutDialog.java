/*
 * Builds the About window with two tabs. The first shows the application version and a credits
 * button laid over an image from /images. The second is a read-only support table of OS, Java,
 * QuickTime, application, product key and content disc details. System values are first put into
 * labels, and the table rows then reuse those labels' text, so both tabs show the same strings.
 * Fields such as overlay, textColor, versionLabel, versionPanel and creditsButton are inherited
 * from ColumnSet. They are filled here before the overlay becomes the glass pane and the window is
 * packed and centred over the main frame.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.table.DefaultTableModel;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.ColumnSet;
import com.gallarel.framework.ui.NonEditableTable;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Messages;

import quicktime.QTSession;

public final class AboutDialog extends ColumnSet {

    @Override
    protected final void initContent() {
        try {

            // The window cannot be resized, so it stays at the image size. Closing it disposes it
            // rather than only hiding it.
            setResizable(false);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            // The image's width and height set the size of the overlay, the About tab and the
            // support pane alike.
            ImageIcon icon = new ImageIcon(getClass().getResource(
                    "/images/" + imageName));
            final int imageWidth = icon.getIconWidth();
            final int imageHeight = icon.getIconHeight();

            final Dimension dim = new Dimension(imageWidth, imageHeight);
            overlay.setSize(dim);

            // The SplashRunnable is handed this dialog and started on its own thread before the
            // rest of the content is built, so it runs alongside the remaining set-up.
            Thread thread = new Thread(new SplashRunnable(this));
            thread.start();

            JLabel iconLabel = new JLabel(icon);
            iconLabel.setIconTextGap(0);
            iconLabel.setBounds(new Rectangle(0, 0, imageWidth, imageHeight));

            // Each label is 200 wide and 14 high and right-aligned, so its text ends at the right
            // edge of the 200-wide version panel. Labels are stacked 17 pixels apart (0, 17, 34,
            // 51, 68), with the product key at 90.
            final int FIELD_WIDTH = 200;
            Font font = new Font("Monospaced", Font.BOLD, 14);

            JPanel contentPane = new JPanel();

            JLabel osNameLabel = new JLabel(System.getProperty("os.name"));
            osNameLabel.setFont(font);
            osNameLabel.setForeground(textColor);
            osNameLabel.setBounds(0, 0, FIELD_WIDTH, 14);
            osNameLabel.setHorizontalAlignment(JLabel.RIGHT);

            JLabel osVersionLabel = new JLabel(System.getProperty("os.version"));
            osVersionLabel.setFont(font);
            osVersionLabel.setForeground(textColor);
            osVersionLabel.setBounds(0, 17, FIELD_WIDTH, 14);
            osVersionLabel.setHorizontalAlignment(JLabel.RIGHT);

            JLabel javaVersionLabel = new JLabel(System.getProperty("java.version"));
            javaVersionLabel.setFont(font);
            javaVersionLabel.setForeground(textColor);
            javaVersionLabel.setBounds(0, 34, FIELD_WIDTH, 14);
            javaVersionLabel.setHorizontalAlignment(JLabel.RIGHT);

            JLabel qtVersionLabel = new JLabel();
            // QTSession is only queried when AppUtil.hasQuickTime() returns true, and its three
            // parts are joined as major.minor.bugfix. Otherwise the label reads 0.0.0.
            if (AppUtil.hasQuickTime()) {
            qtVersionLabel.setText(QTSession.getMajorVersion() + "."
                                    + QTSession.getMinorVersion() + "."
                                    + QTSession.getBugFixVersion());
            } else {
            	qtVersionLabel.setText("0.0.0");
            }
            qtVersionLabel.setFont(font);
            qtVersionLabel.setForeground(textColor);
            qtVersionLabel.setBounds(0, 51, FIELD_WIDTH, 14);
            qtVersionLabel.setHorizontalAlignment(JLabel.RIGHT);

            // MessageFormat joins the two message strings with a dot, so BuilderVersion A and
            // build.number B give A.B.
            versionLabel = new JLabel(MessageFormat.format("{0}.{1}", new Object[] {
            		Messages.getString("BuilderVersion"), Messages.getString("build.number") }));
            versionLabel.setFont(font);
            versionLabel.setForeground(textColor);
            versionLabel.setBounds(0, 68, FIELD_WIDTH, 14);
            versionLabel.setHorizontalAlignment(JLabel.RIGHT);

            // Read from the system preference root under com/gallarel/<AppName>. The key is null
            // when none is stored, which leaves the label and its table row blank.
            Preferences root = Preferences.systemRoot();
            Preferences appRoot = root.node("com/gallarel/"
            		+ Messages.getString("AppName"));
            String key = appRoot.get("Key", null);

            JLabel productKeyLabel = new JLabel(key);
            productKeyLabel.setFont(font);
            productKeyLabel.setForeground(textColor);
            productKeyLabel.setBounds(0, 90, FIELD_WIDTH, 14);
            productKeyLabel.setHorizontalAlignment(JLabel.RIGHT);

            // The panel is not opaque, so the image shows through it. It has no layout manager, so
            // each label keeps the bounds set on it.
            versionPanel = new JPanel();
            versionPanel.setOpaque(false);
            // The 200x105 box starts 220 pixels left of the image's right edge and 132 above its
            // bottom. For a 500x300 image it spans x 280 to 480 and y 168 to 273, leaving 20 and
            // 27 pixel margins.
            versionPanel.setBounds(new Rectangle(imageWidth - 220, imageHeight - 132, 200, 105));
            versionPanel.setLayout(null);

            versionPanel.add(versionLabel);

            creditsButton = new JButton(Messages.getString("Abt_CreditsBtn"));
            // The button keeps its preferred size, 30 pixels from the left and 54 above the image
            // bottom, which is y 246 for a 300-high image.
            creditsButton.setBounds(
            	30,
            	imageHeight - 54,
            	creditsButton.getPreferredSize().width,
            	creditsButton.getPreferredSize().height);
            creditsButton.setOpaque(false);

            // A null layout computes no size of its own, so the preferred size is set to the image
            // size for pack to use.
            contentPane.setPreferredSize(dim);
            contentPane.setLayout(null);
            // Swing paints earlier-added children above later ones, so adding the image label last
            // keeps it behind the version panel and the credits button.
            contentPane.add(versionPanel);
            contentPane.add(creditsButton);
            contentPane.add(iconLabel);
            contentPane.addMouseListener(new AboutMouseListener(this));

            DefaultTableModel data = new DefaultTableModel();
            data.setColumnIdentifiers(new String[]
                    {Messages.getString("dialog.about.support.header.name"),
                     Messages.getString("dialog.about.support.header.value")});
            data.addRow(new String[]
                    {Messages.getString("dialog.about.support.os"),
                     osNameLabel.getText()});
            data.addRow(new String[]
                    {Messages.getString("dialog.about.support.os.version"),
                     osVersionLabel.getText()});
            data.addRow(new String[]
                    {Messages.getString("dialog.about.support.java"),
                     javaVersionLabel.getText()});
            data.addRow(new String[]
                    {Messages.getString("dialog.about.support.qt"),
                     qtVersionLabel.getText()});
            // The row name is a message pattern filled in with AppName, and its value is the same
            // dotted version string shown in versionLabel.
            data.addRow(new String[]
                    {MessageFormat.format(Messages.getString("dialog.about.support.app.version"), new Object[] {Messages.getString("AppName")}),
                     versionLabel.getText()});
            data.addRow(new String[]
                    {AppUtil.getDisplayName(),
                     AppUtil.getVersion()});
            data.addRow(new String[]
                    {Messages.getString("dialog.about.support.product.key"),
                     productKeyLabel.getText()});
            // Every child node of the application preference node counts. If there is at least
            // one, a heading row with an empty value is added, even when no child stores a Name.
            String[] discsNames = appRoot.childrenNames();
            if (discsNames.length > 0) {
                data.addRow(new String[]
                        {Messages.getString("dialog.about.support.content.discs"),
                         ""});
                for (String discsName : discsNames) {
                    Preferences node = appRoot.node(discsName);
                    String name = node.get("Name", null);
                    // Children without a Name are skipped. The others get an empty first cell, so
                    // their names line up under the heading row.
                    if (name != null) {
                        data.addRow(new String[]
                                {"",
                                 name});
                    }
                }
            }
            NonEditableTable table = new NonEditableTable(this, data);
            JScrollPane supportPane = new JScrollPane(table);
            // The scroll pane also asks for the image size, so both tabs request the same area.
            supportPane.setPreferredSize(dim);
            JPanel supportPanel = new JPanel(new BorderLayout());
            supportPanel.add(supportPane, BorderLayout.CENTER);

            JTabbedPane tabs = new JTabbedPane();
            tabs.setBorder(BorderFactory.createEmptyBorder());
            tabs.addTab(Messages.getString("dialog.about.tab.about"), contentPane);
            tabs.addTab(Messages.getString("dialog.about.tab.support"), supportPanel);
            getContentPane().add(tabs, BorderLayout.CENTER);

            creditsButton.addActionListener(new CreditsButtonListener(this));

            // Swing keeps a glass pane hidden until setVisible(true), so the overlay is only drawn
            // over the whole window after this call.
            setGlassPane(overlay);
            overlay.setVisible(true);

            // pack sizes the window from the preferred sizes set above. It has to run before
            // setLocationRelativeTo, which centres the window using its current size.
            pack();
        	
            setLocationRelativeTo(AppContext.instance.getMainFrame());

        } catch (Throwable thrown) {
            // Any Throwable, including the checked BackingStoreException that childrenNames
            // declares, is rethrown unchanged without a throws clause. The throw keyword only
            // satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Passes checked exceptions (such as from the preferences store) on unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast is erased. No check
        // happens at runtime, so the original Throwable leaves as it is.
        throw (T) thrown;
    }

}

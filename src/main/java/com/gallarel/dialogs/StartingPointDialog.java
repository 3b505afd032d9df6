/*
 * Start-up chooser that offers to create a project from a template or from scratch, to browse for
 * an album, or to reopen a recent one from a row of thumbnails. jbInit first injects the annotated
 * resource fields, then lays out a header, two task buttons and a south area whose recent list is
 * filled by loadRecentProjects. Button clicks reach actionPerformed, which either hides the dialog
 * before handing off to the project controller or starts a browse task. Picks in the recent list
 * go to a SearchSubmitListener. Showing the dialog also starts a StartingPointShowTask on its own
 * thread.
 */
package com.gallarel.dialogs;

import com.gallarel.editor.PanelPainters;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ui.AlbumSelector3D;
import com.gallarel.framework.ui.BaseDialog;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.UserSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdom.JDOMException;

public final class StartingPointDialog
  extends BaseDialog
  implements ActionListener {

  /**
   * jbInit replaces both with TaskButton instances, and actionPerformed relies on that type to
   * recognise them.
   */
  private JButton templateButton = new JButton();
  private JButton scratchButton = new JButton();
  private JXButton browseButton;
  AlbumSelector3D recentList;


  /**
   * ResourceInjector fills the fields below under the given keys; they hold Java defaults until
   * inject runs in jbInit.
   */
  @InjectedResource(key = "StartingPoint.gradientStart")
  private Color gradientStart;
  @InjectedResource(key = "StartingPoint.gradientEnd")
  private Color gradientEnd;
  @InjectedResource(key = "StartingPoint.moreIcon")
  private ImageIcon moreIcon;
  @InjectedResource(key = "StartingPoint.recentTitleFont")
  private Font recentTitleFont;
  @InjectedResource(key = "StartingPoint.recentTitleHeight")
  private int recentTitleHeight;
  @InjectedResource(key = "StartingPoint.newThemeIcon")
  private BufferedImage newThemeIcon;
  @InjectedResource(key = "StartingPoint.fromScratchIcon")
  private BufferedImage fromScratchIcon;
  @InjectedResource(key = "StartingPoint.closeIcon")
  private ImageIcon closeIcon;
  @InjectedResource(key = "StartingPoint.closeRolloverIcon")
  private ImageIcon closeRolloverIcon;
  @InjectedResource(key = "StartingPoint.cornerArc")
  private int cornerArc;
  @InjectedResource(key = "StartingPoint.rounded")
  private boolean rounded;
  @InjectedResource(key = "StartingPoint.borderWidth")
  private float borderWidth;
  @InjectedResource(key = "StartingPoint.borderColor")
  private Color borderColor;
  /**
   * Preferred width given to the title header.
   */
  @InjectedResource(key = "StartingPoint.width")
  private int width;


  //====================================================================
  public StartingPointDialog(Frame owner) {
    // Any exception while building the dialog goes to ErrorReporter, and the partly built dialog
    // is kept.
    super(owner, Messages.getString("AppName"), true);
    try {
      jbInit();
    }
    catch(Exception e) {
      ErrorReporter.report(e);
    }
  }


  //====================================================================
  void jbInit() throws Exception  {
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Must run before any layout code, because the width, icons, fonts and title height read below
    // come from injection.
    ResourceInjector.get().inject(this);
    setResizable(false);


    JXPanel panel = new JXPanel(new BorderLayout());
    //**** North panel ****
    com.gallarel.framework.ui.HeaderPanel titlePanel =
        new com.gallarel.framework.ui.HeaderPanel(Messages.getString("dialog.startingPoints.task.title"));
    Dimension dim = titlePanel.getPreferredSize();
    // Only the width is fixed; the header keeps its own preferred height.
    titlePanel.setPreferredSize(new Dimension(width, dim.height));
    panel.add(titlePanel, BorderLayout.NORTH);

    //**** Center panel ****
    JPanel centerPanel = new JPanel();
    centerPanel.setOpaque(false);
    centerPanel.setLayout(new GridBagLayout());
    // createButton returns a TaskButton, so clicks on these two buttons take the first branch of
    // actionPerformed.
    templateButton = createButton(Messages.getString("dialog.startingPoints.task.template"),
                                  Messages.getString("NewQuickMixInfo"), newThemeIcon);
    templateButton.addActionListener(this);
    centerPanel.add(templateButton, new GridBagConstraints(0, 0, 1, 1, .5, .5,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    scratchButton = createButton(Messages.getString("dialog.startingPoints.task.scratch"),
                                 Messages.getString("NewScratchMixInfo"), fromScratchIcon);
    scratchButton.addActionListener(this);
    centerPanel.add(scratchButton, new GridBagConstraints(0, 1, 1, 1, .5, .5,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    panel.add(centerPanel, BorderLayout.CENTER);

    //**** West panel ****
    panel.add(Box.createHorizontalStrut(120), BorderLayout.WEST);
    //**** East Panel ****
    panel.add(Box.createHorizontalStrut(20), BorderLayout.EAST);

    //**** South Panel ****
    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.setOpaque(false);
    recentList = new AlbumSelector3D();
    // Picks in the thumbnail row go to SearchSubmitListener, not to actionPerformed.
    recentList.addSelectionListener(new SearchSubmitListener(this));
    browseButton = PanelPainters.getInstance().createButton(Messages.getString("Browse"));
    browseButton.setIcon(moreIcon);
    // When AppUtil.isMac is true, the browse label is placed above its icon.
    if (AppUtil.isMac()) {
      browseButton.setVerticalTextPosition(JButton.TOP);
    }
    browseButton.addActionListener(this);
    Box browseButtonBox = Box.createHorizontalBox();
    browseButtonBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 20));
    browseButtonBox.add(Box.createHorizontalGlue());
    browseButtonBox.add(browseButton);
    southPanel.add(browseButtonBox, BorderLayout.SOUTH);

    // The row always receives placeholder thumbnails, but the header and the row are added only
    // when at least one recent project was counted.
    int recentCount = loadRecentProjects(recentList);
    if (recentCount > 0) {
      com.gallarel.framework.ui.HeaderPanel headerPanel =
          new com.gallarel.framework.ui.HeaderPanel(Messages.getString("dialog.startingPoints.recent.title"),
                                                     recentTitleFont);
      headerPanel.setTitleHeight(recentTitleHeight);
      southPanel.add(headerPanel, BorderLayout.NORTH);

      JPanel recentPanel = new JPanel(new BorderLayout());
      recentPanel.setOpaque(false);
      recentPanel.add(recentList, BorderLayout.CENTER);
      southPanel.add(recentPanel, BorderLayout.CENTER);
    }
    panel.add(southPanel, BorderLayout.SOUTH);

    addWindowListener(new StartingPointWindowListener(this));
    panel.setBackgroundPainter(AppContext.instance.getPainterFactory().createPainter(1));
    this.getContentPane().add(panel, BorderLayout.CENTER);
    pack();
    // Centered over the owner frame after pack has fixed the size.
    setLocationRelativeTo(getOwner());
  }

  //====================================================================
  public final void actionPerformed(ActionEvent e) {
    // Only the template and scratch buttons are TaskButtons, so any other source, here the browse
    // button, runs a BrowseTask.
    Object source = e.getSource();
    if (source instanceof com.gallarel.framework.ui.TaskButton) {
      com.gallarel.framework.ui.TaskButton b = (com.gallarel.framework.ui.TaskButton)source;

      if (b == templateButton) {
        // The dialog is hidden, not disposed, before the controller opens the new-project dialog
        // with a null argument.
        setVisible(false);
        ProjectController pc = AppContext.instance.getProjectController();
        pc.showNewProjectDialog(null);
      }

      else if (b == scratchButton) {
        setVisible(false);
        ProjectController pc = AppContext.instance.getProjectController();
        pc.newProject();
      }
    }
    else { // browse for album
      BrowseTask task = new BrowseTask(this, this);
      task.execute();
    }
  }


  //====================================================================
  private static final com.gallarel.framework.ui.TaskButton createButton(String label, String message,
      BufferedImage icon) {
    return new com.gallarel.framework.ui.TaskButton(label, message, icon);
  }


  //====================================================================
  private int loadRecentProjects(AlbumSelector3D albumList) {
    // Walks the "Recent" entries in settings order and adds a thumbnail for up to five that exist
    // on disk. Paths that no longer exist are skipped and do not count. Returns the number
    // counted.
    String path = UserSettings.getInstance().getFirstEntry("Recent");
    File f;
    int count = 0;
    while (path != null && path.length() > 0 && count < 5) {
      f = new File(path);
      if (f.exists() == true) {
        File titlePage = null;
        // The thumbnail is the project's first-page image. When none is found, the project is
        // loaded and the pageimage property of the first item on its first page is resolved inside
        // the objects directory.
        try {
          titlePage = ProjectFiles.getFirstPageImage(f);
          if (titlePage == null) {
            System.err.println("Project titlePage was null!");
            Album Album = ProjectFiles.loadProject(f);
            if (Album != null) {
              ProjectFiles ps = new ProjectFiles(Album);
              Album thisAlbum = Album;
              Page thisPage = (Page)Album.pages.get(0);
              Page thisPage2 = thisPage;
              Page thisPage3 = thisPage;
              Page2 thisItem = (Page2)thisPage.items.get(0);
              String pageImageName = thisItem.getStringProperty("pageimage");
              File pgImage = new File(ps.getObjectsDir(), pageImageName);
              titlePage = pgImage;
            }
          }
        }
        catch(IOException ioe) {
          ioe.printStackTrace();
        }
        catch(JDOMException jdome) {
          jdome.printStackTrace();
        }
        catch(Exception e) {
          // Together with the count++ below, an entry that fails with any other exception does not
          // use up one of the five slots, while I/O and JDOM failures do.
          count--;
          e.printStackTrace();
        }
        try {
          // An entry with no image still counts but gets no thumbnail.
          if (titlePage != null) {
            URL url = titlePage.toURI().toURL();
            albumList.addAlbum(path, url);
          }
        }
        catch(MalformedURLException mue) {
          mue.printStackTrace();
        }
        count++;
      }
      path = UserSettings.getInstance().getNextEntry("Recent", path);
    }
    // Pads the row with one blank, transparent 75x75 image labeled with a space for each unused
    // slot; two counted projects give three placeholders.
    if (count < 5) {  // fill out rest of slots with no projects
      for (int i = count; i < 5; i++) {
        BufferedImage img = new BufferedImage(75, 75, BufferedImage.TYPE_INT_ARGB);
        String msg = " ";
        albumList.addAlbum(msg, img);
      }
    }
    return count;
  }

  @Override
  public final void setVisible(boolean visible) {
    if (visible == true) {
      // The task runs on a new thread started before the superclass call, so it does not wait for
      // that call to return.
      Thread refresh = new Thread(new StartingPointShowTask(this));
      refresh.start();
    }
    super.setVisible(visible);
  }

}

/*
 * Builds the share dialog's Swing interface: a vertical toolbar of ten toggle buttons on the left
 * and a CardLayout panel on the right holding one card per option. Each toggle's action command is
 * a localized option string, and that option's card is added to cardPanel under the same string,
 * so the command of the pressed toggle names the card to show. The dialog itself is registered as
 * action, hyperlink and, on Mac, item listener. initComponents fills fields inherited from
 * ShareDialog2 (button groups, cardPanel, three duration combos, previewRadio, OK and Cancel) and
 * seeds all three combos from the current album's slide duration, and buildDocument returns a new
 * ExportAction for the dialog.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import com.gallarel.actions.BaseAction;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Album;
import com.gallarel.util.AppUtil;
import com.gallarel.util.DefaultButtonBinder;
import com.gallarel.util.Messages;

/**
 * Final subclass that supplies the widget tree and the action built for the document; the listener
 * callbacks it registers by passing this come from its supertype, since none are declared here.
 */
public final class ShareDialog extends ShareDialog2 {

   /**
    * Kept as fields rather than locals so they stay reachable from the instance after
    * initComponents returns. cdBurn and cdIso, dvdBurn and dvdIso, and the three movie qualities
    * each sit in their own ButtonGroup, and localButton is the only member of professionalGroup.
    */
   private JRadioButton cdBurnButton, cdIsoButton, dvdBurnButton, dvdIsoButton, localButton;
   /**
    * playOnceButton shares a local ButtonGroup with the inherited previewRadio, so choosing one
    * clears the other; unlike the other radios it gets no action command, so AbstractButton
    * reports its text as the command.
    */
   private JRadioButton movieHighButton, movieMediumButton, movieWebButton, playOnceButton;

   /**
    * Only hands the owner frame to ShareDialog2; no components are created in this constructor.
    */
   public ShareDialog(Frame frame) {
      super(frame);
   }
   
   /**
    * Builds the wrapper used around every HTML description pane. Horizontal scrolling is never
    * offered, so content wider than the view gets no sideways bar, while a vertical bar appears
    * only when the text is taller than the space its grid cell gives it.
    */
   private static JScrollPane createScrollPane() {
      JScrollPane scrollPane = new JScrollPane();
       scrollPane.setVerticalScrollBarPolicy(
          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
       scrollPane.setHorizontalScrollBarPolicy(
          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      // Both the scroll pane and its viewport are made non-opaque because the viewport paints its
      // own background; leaving either opaque would hide the white cardPanel background behind the
      // text.
      scrollPane.setOpaque(false);
      scrollPane.getViewport().setOpaque(false);
      // The empty border removes the default scroll pane outline, so only cardPanel's line border
      // frames each card.
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      return scrollPane;
   }

   /**
    * Maps a slide duration in milliseconds to an index into a duration list of the given size,
    * keeping the index within the list.
    */
   private static int durationIndex(int delay, int count) {
      // Clamps with min before max. 20000 ms with ten entries gives 20 - 2 = 18, cut to 9. 1500 ms
      // gives 1 - 2 = -1, raised to 0. Division truncates toward zero, so -500 ms gives 0 - 2 =
      // -2, also raised to 0.
      return Math.max(0, Math.min(count - 1, delay / 1000 - 2));
   }

   /**
    * Builds the whole dialog in one pass: header, toggle bar, one card per option, the OK and
    * Cancel row, then pack. Order matters in places: the groups must exist before buttons join
    * them, the bar must be filled before cardPanel copies its height, and each card's key is read
    * from a toggle created earlier.
    */
   @Override
   protected final void initComponents() {
      // All five groups are inherited fields; shareGroup makes the ten toggles mutually exclusive,
      // the other four hold the radio choices on individual cards.
      professionalGroup = new ButtonGroup();
      cdGroup = new ButtonGroup();
      movieGroup = new ButtonGroup();
      dvdGroup = new ButtonGroup();
      shareGroup = new ButtonGroup();

      // NORTH

      DialogHeader header = new DialogHeader(
         Messages.getString("dialog.share.title"),
         Messages.getString("dialog.share.header"),
         new ImageIcon(getClass().getResource("/images/dlg/album.png")));
      // The header sits above both the option area and the button row, which are added to CENTER
      // and SOUTH further down.
      getContentPane().add(header, BorderLayout.NORTH);

      // Vertical, non-floatable bar, so the user cannot drag the toolbar out of the dialog.
      JToolBar buttonBar = new JToolBar(JToolBar.VERTICAL);
      buttonBar.setFloatable(false);
      buttonBar.setBorder(BorderFactory.createLineBorder(
         UIManager.getColor("controlShadow"), 1));
      // The final true creates print already selected. CardLayout shows the first card added, and
      // the print card is added first below, so the initial toggle and the visible card agree;
      // changing either order would make them disagree.
      JToggleButton printButton = new JToggleButton(
         Messages.getString("dialog.share.option.print"),
         new ImageIcon(getClass().getResource(
            "/images/dlg/share-printer.png")), true);
      printButton.setFocusPainted(false);
      // The command equals the card heading text, and the print card is registered under this same
      // string. Every toggle's command must differ from all others, otherwise two toggles would
      // name the same card.
      printButton.setActionCommand(Messages.getString("dialog.share.option.print"));
      printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      printButton.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(printButton);
      // The dialog receives the click as an action event; hoverListener is an inherited mouse
      // listener attached to all ten toggles.
      printButton.addActionListener(this);
      printButton.addMouseListener(hoverListener);
      // The professional toggle takes its label from a buttonBar key but its command from an
      // option key, so the visible text and the card name can differ; the card is found by the
      // command, not the label.
      JToggleButton professionalsToggle = new JToggleButton(
         Messages.getString("dialog.share.buttonBar.label.professional"),
         new ImageIcon(getClass().getResource(
         	"/images/dlg/printservices.png")));
      professionalsToggle.setFocusPainted(false);
      professionalsToggle.setActionCommand(Messages.getString("dialog.share.option.professional"));
      professionalsToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
      professionalsToggle.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(professionalsToggle);
      professionalsToggle.addActionListener(this);
      professionalsToggle.addMouseListener(hoverListener);
      // Same per-toggle setup as the others: a fixed command, text centered under the icon,
      // membership in shareGroup, and the action and hover listeners.
      JToggleButton exButton = new JToggleButton(
         Messages.getString("dialog.share.buttonBar.label.export"),
         new ImageIcon(getClass().getResource("/images/dlg/export_image_small.png")));
      exButton.setFocusPainted(false);
      exButton.setActionCommand(Messages.getString("dialog.share.option.export"));
      exButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      exButton.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(exButton);
      exButton.addActionListener(this);
      exButton.addMouseListener(hoverListener);
      JToggleButton bookToggle = new JToggleButton(
         Messages.getString("dialog.share.buttonBar.label.book"),
         new ImageIcon(getClass().getResource("/images/dlg/share-book.png")));
      bookToggle.setFocusPainted(false);
      bookToggle.setActionCommand(Messages.getString("dialog.share.option.book"));
      bookToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
      bookToggle.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(bookToggle);
      bookToggle.addActionListener(this);
      bookToggle.addMouseListener(hoverListener);
      JToggleButton greetingCardToggle = new JToggleButton(
         Messages.getString("dialog.share.buttonBar.label.card"),
         new ImageIcon(getClass().getResource("/images/dlg/share-card.png")));
      greetingCardToggle.setFocusPainted(false);
      greetingCardToggle.setActionCommand(
         Messages.getString("dialog.share.option.card"));
      greetingCardToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
      greetingCardToggle.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(greetingCardToggle);
      greetingCardToggle.addActionListener(this);
      greetingCardToggle.addMouseListener(hoverListener);
      JToggleButton calendarButton = new JToggleButton(
         Messages.getString("dialog.share.buttonBar.label.calendar"),
         new ImageIcon(getClass().getResource("/images/dlg/share-calendar.png")));
      calendarButton.setFocusPainted(false);
      calendarButton.setActionCommand(
         Messages.getString("dialog.share.option.calendar"));
      calendarButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      calendarButton.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(calendarButton);
      calendarButton.addActionListener(this);
      calendarButton.addMouseListener(hoverListener);
      // The CD toggle is created like the rest, but its preferred size later becomes the size
      // every toggle is forced to.
      JToggleButton cdToggle = new JToggleButton(
         Messages.getString("dialog.share.buttonBar.label.cd"),
         new ImageIcon(getClass().getResource("/images/dlg/share-cd.png")));
      cdToggle.setFocusPainted(false);
      cdToggle.setActionCommand(Messages.getString("dialog.share.option.cd"));
      cdToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
      cdToggle.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(cdToggle);
      cdToggle.addActionListener(this);
      cdToggle.addMouseListener(hoverListener);
      // Its command is the key for moviePanel, whose heading uses a separate title key rather than
      // this command string.
      JToggleButton movieToggle = new JToggleButton(
         Messages.getString("dialog.share.buttonBar.label.movie"),
         new ImageIcon(getClass().getResource("/images/dlg/share-movie.png")));
      movieToggle.setFocusPainted(false);
      movieToggle.setActionCommand(
         Messages.getString("dialog.share.option.movie"));
      movieToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
      movieToggle.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(movieToggle);
      movieToggle.addActionListener(this);
      movieToggle.addMouseListener(hoverListener);
      // The iPod toggle's command keys iPodPanel; that card's heading also comes from its own
      // title key.
      JToggleButton iPodToggle = new JToggleButton(
         Messages.getString("dialog.share.buttonBar.label.iPod"),
         new ImageIcon(getClass().getResource("/images/dlg/share-ipod.png")));
      iPodToggle.setFocusPainted(false);
      iPodToggle.setActionCommand(Messages.getString("dialog.share.option.iPod"));
      iPodToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
      iPodToggle.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(iPodToggle);
      iPodToggle.addActionListener(this);
      iPodToggle.addMouseListener(hoverListener);
      JToggleButton dvdToggle = new JToggleButton(
         Messages.getString("dialog.share.buttonBar.label.dvd"),
         new ImageIcon(getClass().getResource("/images/dlg/share-dvd.png")));
      dvdToggle.setFocusPainted(false);
      dvdToggle.setActionCommand(Messages.getString("dialog.share.option.dvd"));
      dvdToggle.setVerticalTextPosition(SwingConstants.BOTTOM);
      dvdToggle.setHorizontalTextPosition(SwingConstants.CENTER);
      shareGroup.add(dvdToggle);
      dvdToggle.addActionListener(this);
      dvdToggle.addMouseListener(hoverListener);

      // Every toggle is forced to cdToggle's preferred size so the bar forms a single uniform
      // column; cdToggle itself only needs min and max set. The size is measured before the Mac
      // block removes borders.
      Dimension size = cdToggle.getPreferredSize();
      printButton.setPreferredSize(size);
      printButton.setMinimumSize(size);
      printButton.setMaximumSize(size);
      cdToggle.setMinimumSize(size);
      cdToggle.setMaximumSize(size);
      professionalsToggle.setPreferredSize(size);
      professionalsToggle.setMinimumSize(size);
      professionalsToggle.setMaximumSize(size);
      dvdToggle.setPreferredSize(size);
      dvdToggle.setMinimumSize(size);
      dvdToggle.setMaximumSize(size);
      bookToggle.setPreferredSize(size);
      bookToggle.setMinimumSize(size);
      bookToggle.setMaximumSize(size);
      movieToggle.setPreferredSize(size);
      movieToggle.setMinimumSize(size);
      movieToggle.setMaximumSize(size);
      exButton.setPreferredSize(size);
      exButton.setMinimumSize(size);
      exButton.setMaximumSize(size);
      greetingCardToggle.setPreferredSize(size);
      greetingCardToggle.setMinimumSize(size);
      greetingCardToggle.setMaximumSize(size);
      calendarButton.setPreferredSize(size);
      calendarButton.setMinimumSize(size);
      calendarButton.setMaximumSize(size);
      iPodToggle.setPreferredSize(size);
      iPodToggle.setMinimumSize(size);
      iPodToggle.setMaximumSize(size);
      // Only when os.name starts with Mac: toggle borders and focus painting are turned off and
      // the dialog is added as an item listener, so item events for these toggles reach it on that
      // platform only.
      if (System.getProperty("os.name").startsWith("Mac")) {
          printButton.setBorderPainted(false);
          printButton.setFocusPainted(false);
          printButton.addItemListener(this);

          cdToggle.setBorderPainted(false);
          cdToggle.setFocusPainted(false);
          cdToggle.addItemListener(this);

          professionalsToggle.setBorderPainted(false);
          professionalsToggle.setFocusPainted(false);
          professionalsToggle.addItemListener(this);

          bookToggle.setBorderPainted(false);
          bookToggle.setFocusPainted(false);
          bookToggle.addItemListener(this);

          movieToggle.setBorderPainted(false);
          movieToggle.setFocusPainted(false);
          movieToggle.addItemListener(this);

          dvdToggle.setBorderPainted(false);
          dvdToggle.setFocusPainted(false);
          dvdToggle.addItemListener(this);

          exButton.setBorderPainted(false);
          exButton.setFocusPainted(false);
          exButton.addItemListener(this);

          greetingCardToggle.setBorderPainted(false);
          greetingCardToggle.setFocusPainted(false);
          greetingCardToggle.addItemListener(this);

          calendarButton.setBorderPainted(false);
          calendarButton.setFocusPainted(false);
          calendarButton.addItemListener(this);

          iPodToggle.setBorderPainted(false);
          iPodToggle.setFocusPainted(false);
          iPodToggle.addItemListener(this);
      }
      // Adding order sets the top-to-bottom order in the bar, which differs from the creation
      // order and from the order cards are added; cards are matched by key, not by position.
      buttonBar.add(printButton);
      buttonBar.add(professionalsToggle);
      buttonBar.add(exButton);
      buttonBar.add(bookToggle);
      buttonBar.add(calendarButton);
      buttonBar.add(greetingCardToggle);
      buttonBar.add(cdToggle);
      buttonBar.add(movieToggle);
      buttonBar.add(iPodToggle);
      buttonBar.add(dvdToggle);

      // A 10 px horizontal gap separates the bar in WEST from the card area in CENTER, inside a 10
      // px empty margin.
      JPanel mainPanel = new JPanel(new BorderLayout(10, 0));
      mainPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      mainPanel.add(buttonBar, BorderLayout.WEST);
      // cardPanel is an inherited field; a card is looked up by the action command strings used as
      // keys below.
      cardPanel = new JPanel(new CardLayout());
      cardPanel.setBackground(Color.WHITE);
      cardPanel.setBorder(BorderFactory.createLineBorder(
          UIManager.getColor("controlShadow"), 1));
      // Width is fixed at 610 and height copies the filled bar's preferred height, so the card
      // area is exactly as tall as the ten toggles; moving this above the buttonBar.add calls
      // would yield a shorter height.
      cardPanel.setPreferredSize(new Dimension(610,
         buttonBar.getPreferredSize().height));

      // PRINT

      JPanel printPanel = new JPanel(new GridBagLayout());
      printPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      printPanel.setOpaque(false);
      JLabel printLabel = new JLabel(Messages.getString("dialog.share.option.print"));
      printLabel.setIcon(printButton.getIcon());
      // The bold 14 pt font is derived once here and reused for every card heading, radio button
      // and settings heading.
      Font font = printLabel.getFont().deriveFont(Font.BOLD, 14f);
      printLabel.setFont(font);
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = .5;
      c.insets = new Insets(0, 0, 10, 0);
      printPanel.add(printLabel, c);
      // HTML description. The same pattern (non-opaque, read-only, hyperlink listener, wrapped by
      // createScrollPane) repeats for every description pane in the dialog.
      JEditorPane descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.print.description"));
	   descriptionLabel.setOpaque(false);
	   // Read-only is required here: a JEditorPane fires hyperlink events only while not editable,
	   // so the listener would otherwise see no link clicks.
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   JScrollPane scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      // BOTH fill with weighty .5 lets the description absorb the card's spare height, since the
      // heading row above has no vertical weight.
      c.fill = GridBagConstraints.BOTH;
      c.weighty = .5;
      c.weightx = .5;
      printPanel.add(scrollPane, c);
      // The print card is keyed by the print toggle's command, and being added first it is the
      // card shown at start.
      cardPanel.add(printPanel, printButton.getActionCommand());

      // CD

      JPanel cdPanel = new JPanel(new GridBagLayout());
      cdPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      cdPanel.setOpaque(false);
      JLabel cdLabel = new JLabel(Messages.getString("dialog.share.option.cd"));
      cdLabel.setIcon(cdToggle.getIcon());
      cdLabel.setFont(font);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 0, 10, 0);
      cdPanel.add(cdLabel, c);

      // The info line fills the row width and gets 20 px below it to separate it from the radio
      // choices.
      JLabel cdInfo = new JLabel(Messages.getString("dialog.share.option.cd.info"));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(5, 0, 20, 0);
      cdPanel.add(cdInfo, c);

      // The command equals the radio's text, so the group's selected command is the displayed
      // label string.
      cdBurnButton = new JRadioButton(Messages.getString("dialog.share.option.cd.burn"));
      cdBurnButton.setActionCommand(Messages.getString("dialog.share.option.cd.burn"));
      cdBurnButton.setFont(font);
      cdBurnButton.setOpaque(false);
      cdGroup.add(cdBurnButton);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 10, 0, 0);
      cdPanel.add(cdBurnButton, c);

      // MessageFormat fills placeholders such as {0} in the description with the URL info string.
      // Single quotes in the pattern are MessageFormat escapes, so a literal apostrophe in that
      // message must be doubled.
      descriptionLabel = new JEditorPane("text/html", MessageFormat.format(Messages.getString("dialog.share.option.cd.burn.description"), Messages.getString("dialog.share.option.cd.url.info")));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 3;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = .5;
      // weighty .2 here and .8 on the ISO description split the spare height 1:4 between the two
      // description rows.
      c.weighty = .2;
      // The 35 px left inset indents each description under its radio button, which itself sits 10
      // px in.
      c.insets = new Insets(0, 35, 0, 0);
      cdPanel.add(scrollPane, c);

      cdIsoButton = new JRadioButton(Messages.getString("dialog.share.option.cd.iso"));
      cdIsoButton.setActionCommand(Messages.getString("dialog.share.option.cd.iso"));
      cdIsoButton.setFont(font);
      cdIsoButton.setOpaque(false);
      cdGroup.add(cdIsoButton);
      // Burn starts selected; this runs only after both CD radios belong to cdGroup.
      cdGroup.setSelected(cdBurnButton.getModel(), true);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 4;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 10, 0, 0);
      cdPanel.add(cdIsoButton, c);

	   descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.cd.iso.description"));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 5;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(0, 35, 0, 0);
      c.weightx = .5;
      c.weighty = .8;
	   cdPanel.add(scrollPane, c);
	   // The CD card is keyed by cdToggle's command.
	   cardPanel.add(cdPanel, cdToggle.getActionCommand());


      // PROFESSIONALS
	   JPanel professionalPanel = new JPanel(new GridBagLayout());
	   professionalPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
	   professionalPanel.setOpaque(false);
	   // The professional card's heading reuses the toggle's icon and the shared bold font.
	   JLabel professionalLabel = new JLabel(Messages.getString("dialog.share.option.professional"));
	   professionalLabel.setIcon(professionalsToggle.getIcon());
	   professionalLabel.setFont(font);
	   c = new GridBagConstraints();
	   c.gridx = 0;
	   c.gridy = 0;
	   c.anchor = GridBagConstraints.NORTHWEST;
	   c.insets = new Insets(0, 0, 10, 0);
	   professionalPanel.add(professionalLabel, c);
	   // This description fills the row under the heading with BOTH fill and weight .5, as on the
	   // print card.
	   descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.professional.local.description"));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
	   c = new GridBagConstraints();
	   c.gridx = 0;
	   c.gridy = 1;
	   c.anchor = GridBagConstraints.NORTHWEST;
	   c.fill = GridBagConstraints.BOTH;
	   c.weighty = .5;
	   c.weightx = .5;
	   professionalPanel.add(scrollPane, c);
	   // localButton is the only radio in professionalGroup and is preselected right after joining
	   // it.
	   localButton = new JRadioButton(Messages.getString("dialog.share.option.professional.local"));
	   localButton.setActionCommand(Messages.getString("dialog.share.option.professional.local"));
	   localButton.setFont(font);
	   localButton.setOpaque(false);
	   professionalGroup.add(localButton);
	   professionalGroup.setSelected(localButton.getModel(), true);

	   descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.professional.local.description"));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   c = new GridBagConstraints();
	   c.gridx = 0;
	   c.gridy = 4;
	   c.anchor = GridBagConstraints.NORTHWEST;
	   c.insets = new Insets(0, 35, 0, 0);
	   c.weightx = .5;
	   c.weighty = .5;
	   // The professional card is keyed by professionalsToggle's command, not by its buttonBar
	   // label.
	   cardPanel.add(professionalPanel, professionalsToggle.getActionCommand());

	   // BOOK

      JPanel bookPanel = new JPanel(new GridBagLayout());
      bookPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      bookPanel.setOpaque(false);
      JLabel bookLabel = new JLabel(Messages.getString("dialog.share.option.book"));
      bookLabel.setIcon(bookToggle.getIcon());
      bookLabel.setFont(font);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 0, 10, 0);
      bookPanel.add(bookLabel, c);
      // The description is merged with its URL info. The pane's HTMLDocument then gets the image
      // folder as base, and auto form submission is turned off, so a form in the HTML raises a
      // FormSubmitEvent to the hyperlink listeners instead of the kit loading the target itself.
      descriptionLabel = new JEditorPane("text/html", MessageFormat.format(Messages.getString("dialog.share.option.book.description"), Messages.getString("dialog.share.option.book.url.info")));
      //use base URL for relative paths
      ((javax.swing.text.html.HTMLDocument)(descriptionLabel.getDocument())).setBase(getClass().getResource("/images/dlg/"));
      ((javax.swing.text.html.HTMLEditorKit)descriptionLabel.getEditorKit()).setAutoFormSubmission(false);
      descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = .5;
      c.weightx = .5;
      bookPanel.add(scrollPane, c);
      cardPanel.add(bookPanel, bookToggle.getActionCommand());

      // MOVIE

      JPanel moviePanel = new JPanel(new GridBagLayout());
      moviePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      moviePanel.setOpaque(false);
      // The movie heading comes from a title key, separate from the toggle's command.
      JLabel movieLabel = new JLabel(Messages.getString("dialog.share.option.movie.title"));
      movieLabel.setIcon(movieToggle.getIcon());
      movieLabel.setFont(font);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 0, 10, 0);
      moviePanel.add(movieLabel, c);
      // Three quality radios, each followed by its description, occupy rows 1 to 6 of the movie
      // card.
      movieHighButton = new JRadioButton(Messages.getString("dialog.share.option.movie.high"));
      movieHighButton.setActionCommand(Messages.getString("dialog.share.option.movie.high"));
      movieHighButton.setFont(font);
      movieHighButton.setOpaque(false);
      movieGroup.add(movieHighButton);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 10, 0, 0);
      moviePanel.add(movieHighButton, c);
      descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.movie.high.description"));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = .5;
      c.weightx = .5;
      c.insets = new Insets(0, 35, 0, 0);
      moviePanel.add(scrollPane, c);
      movieMediumButton = new JRadioButton(Messages.getString("dialog.share.option.movie.medium"));
      movieMediumButton.setActionCommand(Messages.getString("dialog.share.option.movie.medium"));
      movieMediumButton.setFont(font);
      movieMediumButton.setOpaque(false);
      movieGroup.add(movieMediumButton);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 3;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 10, 0, 0);
      moviePanel.add(movieMediumButton, c);
      descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.movie.medium.description"));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 4;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = .5;
      c.weightx = .5;
      c.insets = new Insets(0, 35, 0, 0);
      moviePanel.add(scrollPane, c);
      movieWebButton = new JRadioButton(Messages.getString("dialog.share.option.movie.web"));
      movieWebButton.setActionCommand(Messages.getString("dialog.share.option.movie.web"));
      movieWebButton.setFont(font);
      movieWebButton.setOpaque(false);
      movieGroup.add(movieWebButton);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 5;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 10, 0, 0);
      moviePanel.add(movieWebButton, c);
      descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.movie.web.description"));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 6;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = .5;
      c.weightx = .5;
      c.insets = new Insets(0, 35, 0, 0);
      moviePanel.add(scrollPane, c);

      // Medium quality starts selected; this runs only after all three radios belong to
      // movieGroup.
      movieGroup.setSelected(movieMediumButton.getModel(), true);
      // Settings sub-panel on row 9; rows 7 and 8 are empty, so it sits directly below row 6. Its
      // weighty of 1 against .5 for each of the three description rows gives it two fifths of the
      // spare height.
      JPanel movieSettingsPanel = new JPanel(new GridBagLayout());
      movieSettingsPanel.setOpaque(false);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 9;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(10, 35, 0, 0);
      c.weightx = 1;
      c.weighty = 1;
      moviePanel.add(movieSettingsPanel, c);
      
      // Heading of the settings block, followed by the interval label and combo on row 1.
      JLabel movieSettingLabel = new JLabel(Messages.getString("dialog.share.movie.settingLbl"));
      movieSettingLabel.setFont(font);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 0, 0, 0);
      movieSettingsPanel.add(movieSettingLabel, c);
      
      JLabel movieIntervalLabel = new JLabel(Messages.getString("dialog.share.movie.intervalLbl"));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(10, 10, 0, 0);
      movieSettingsPanel.add(movieIntervalLabel, c);

      // 5000 ms is the fallback when the album lacks the property; durationIndex maps it to index
      // 3.
      int intervalDelay = 5000;
      // The project of the current application session supplies the slide duration shared by all
      // three duration combos.
      Album album = AppContext.instance.getSession().project;
      // The property is read as an int only when present. The index rule below keeps its value
      // within the duration list.
      if (album.getProperty("preview.SlideDuration") != null)
         intervalDelay = album.getIntProperty("preview.SlideDuration");
      // One array of duration labels feeds the movie, DVD and iPod combos, so all three list the
      // same entries in the same order.
      final String[] intervalDurations = AppUtil.splitList(Messages.getString("DurationTimes"));
      movieCombo = new JComboBox<>(intervalDurations);
      movieCombo.setOpaque(false);
      // Not focusable, so keyboard focus traversal skips the combo.
      movieCombo.setFocusable(false);
      // Maps a slide duration in milliseconds to an entry of DurationTimes, so entry i stands for
      // i + 2 seconds. Example: 5000 ms gives 5000 / 1000 - 2 = 3, the fourth entry. Integer
      // division drops the remainder, so 5999 ms also gives 3. A duration under 2000 ms selects
      // the first entry, and one past the list end selects the last entry.
      movieCombo.setSelectedItem(intervalDurations[durationIndex(intervalDelay, intervalDurations.length)]);
      // The listener is attached after setSelectedItem, so the action event from the initial
      // selection does not reach the dialog.
      movieCombo.addActionListener(this);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.ipadx = 10;
      c.insets = new Insets(7, 5, 3, 5);
      movieSettingsPanel.add(movieCombo, c);

      // The movie card is keyed by movieToggle's command.
      cardPanel.add(moviePanel, movieToggle.getActionCommand());

	   // DVD

      JPanel dvdPanel = new JPanel(new GridBagLayout());
      dvdPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      dvdPanel.setOpaque(false);
      JLabel dvdLabel = new JLabel(Messages.getString("dialog.share.option.dvd"));
      dvdLabel.setIcon(dvdToggle.getIcon());
      dvdLabel.setFont(font);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 0, 10, 0);
      dvdPanel.add(dvdLabel, c);

      // Same info row layout as the CD card: full width, 20 px gap below.
      JLabel dvdInfo = new JLabel(Messages.getString("dialog.share.option.dvd.info"));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(5, 0, 20, 0);
      dvdPanel.add(dvdInfo, c);

      // The DVD card mirrors the CD card: two radios in dvdGroup, each followed by an indented
      // description.
      dvdBurnButton = new JRadioButton(Messages.getString("dialog.share.option.dvd.burn"));
      dvdBurnButton.setActionCommand(Messages.getString("dialog.share.option.dvd.burn"));
      dvdBurnButton.setFont(font);
      dvdBurnButton.setOpaque(false);
      dvdGroup.add(dvdBurnButton);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 10, 0, 0);
      dvdPanel.add(dvdBurnButton, c);

      descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.dvd.burn.description"));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 3;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = .5;
      c.weighty = .5;
      c.insets = new Insets(0, 35, 0, 0);
      dvdPanel.add(scrollPane, c);

      dvdIsoButton = new JRadioButton(Messages.getString("dialog.share.option.dvd.iso"));
      dvdIsoButton.setActionCommand(Messages.getString("dialog.share.option.dvd.iso"));
      dvdIsoButton.setFont(font);
      dvdIsoButton.setOpaque(false);
      dvdGroup.add(dvdIsoButton);
      // Burn starts selected; this runs only after both DVD radios belong to dvdGroup.
      dvdGroup.setSelected(dvdBurnButton.getModel(), true);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 4;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(0, 10, 0, 0);
      dvdPanel.add(dvdIsoButton, c);

      descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.dvd.iso.description"));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 5;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(0, 35, 0, 0);
      c.weightx = .5;
      c.weighty = .5;
	   dvdPanel.add(scrollPane, c);

      // A full-width separator on row 6 divides the burn choices from the settings block.
      JSeparator separator = new JSeparator();
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 6;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(0, 0, 0, 0);
      dvdPanel.add(separator, c);
      // Settings sub-panel on row 7; its weights of 1 against .5 for each description row give it
      // half the spare height.
      JPanel dvdSettingsPanel = new JPanel(new GridBagLayout());
      dvdSettingsPanel.setOpaque(false);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 7;
      c.anchor = GridBagConstraints.NORTHWEST;
     c.insets = new Insets(15, 20, 0, 0);
      c.weightx = 1;
      c.weighty = 1;
      dvdPanel.add(dvdSettingsPanel, c);

      JLabel dvdSettingLabel = new JLabel(Messages.getString("dialog.share.dvd.settingLbl"));
      dvdSettingLabel.setFont(font);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      // gridwidth 2 lets the heading span both the label column and the combo column below.
      c.gridwidth = 2;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 0, 0, 0);
      dvdSettingsPanel.add(dvdSettingLabel, c);
      
      JLabel dvdIntervalLabel = new JLabel(Messages.getString("dialog.share.movie.intervalLbl"));
	  c = new GridBagConstraints();
	  c.gridx = 0;
	  c.gridy = 1;
	  c.anchor = GridBagConstraints.NORTHWEST;
	  c.insets = new Insets(10, 10, 0, 0);
	  dvdSettingsPanel.add(dvdIntervalLabel, c);
	  // Second combo over the same labels with the same starting index as movieCombo; each combo
	  // keeps its own selection.
	  durationCombo = new JComboBox<>(intervalDurations);
	  durationCombo.setOpaque(false);
	  durationCombo.setFocusable(false);
	  durationCombo.setSelectedItem(intervalDurations[durationIndex(intervalDelay, intervalDurations.length)]);
	  durationCombo.addActionListener(this);
	  c = new GridBagConstraints();
	  c.gridx = 1;
	  c.gridy = 1;
	  c.anchor = GridBagConstraints.NORTHWEST;
	  c.ipadx = 10;
	  c.insets = new Insets(7, 5, 3, 5);
	  dvdSettingsPanel.add(durationCombo, c);
	  // Play-once and loop sit side by side on row 2, in columns 0 and 1.
	  playOnceButton = new JRadioButton(Messages.getString("dialog.share.dvd.playonce"));
      playOnceButton.setOpaque(false);
	  c = new GridBagConstraints();
	  c.gridx = 0;
	  c.gridy = 2;
	  c.anchor = GridBagConstraints.NORTHWEST;
	  c.insets = new Insets(6, 10, 0, 0);
	  dvdSettingsPanel.add(playOnceButton, c);
	  // previewRadio is created selected, so the loop option is the default of the pair.
	  previewRadio = new JRadioButton(Messages.getString("dialog.share.dvd.loop"), true);
      previewRadio.setOpaque(false);
	  c = new GridBagConstraints();
	  c.gridx = 1;
	  c.gridy = 2;
	  c.anchor = GridBagConstraints.NORTHWEST;
	  c.insets = new Insets(6, 10, 0, 0);
	  dvdSettingsPanel.add(previewRadio, c);
	  ButtonGroup playGroup = new ButtonGroup();
	  playGroup.add(playOnceButton);
	  playGroup.add(previewRadio);

      // The DVD card is keyed by dvdToggle's command.
      cardPanel.add(dvdPanel, dvdToggle.getActionCommand());

      // IMAGE

      JPanel exPanel = new JPanel(new GridBagLayout());
      exPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      exPanel.setOpaque(false);
      // The export card has only a heading and one description, laid out like the print card.
      JLabel exportLabel = new JLabel(Messages.getString("dialog.share.option.export"));
      exportLabel.setIcon(exButton.getIcon());
      exportLabel.setFont(font);
      c = new GridBagConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = .5;
      c.insets = new Insets(0, 0, 10, 0);
      exPanel.add(exportLabel, c);
      descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.export.description"));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = .5;
      c.weightx = .5;
      exPanel.add(scrollPane, c);

      // The export card is keyed by exButton's command.
      cardPanel.add(exPanel, exButton.getActionCommand());

      // CARD

      JPanel cardOptionPanel = new JPanel(new GridBagLayout());
      cardOptionPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      cardOptionPanel.setOpaque(false);
      JLabel cardLabel = new JLabel(Messages.getString("dialog.share.option.card"));
      cardLabel.setIcon(greetingCardToggle.getIcon());
      cardLabel.setFont(font);
      c = new GridBagConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = .5;
      c.insets = new Insets(0, 0, 10, 0);
      cardOptionPanel.add(cardLabel, c);
      // The greeting card description has its URL info merged in by MessageFormat, like the CD and
      // book descriptions.
      descriptionLabel = new JEditorPane("text/html", MessageFormat.format(Messages.getString("dialog.share.option.card.description"), Messages.getString("dialog.share.option.card.url.info")));
	   descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = .5;
      c.weightx = .5;
      cardOptionPanel.add(scrollPane, c);

      // The greeting card panel is keyed by greetingCardToggle's command.
      cardPanel.add(cardOptionPanel, greetingCardToggle.getActionCommand());

      // CALENDAR

      JPanel calendarPanel = new JPanel(new GridBagLayout());
      calendarPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      calendarPanel.setOpaque(false);
      JLabel calendarLabel = new JLabel(Messages.getString("dialog.share.option.calendar"));
      calendarLabel.setIcon(calendarButton.getIcon());
      calendarLabel.setFont(font);
      c = new GridBagConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = .5;
      c.insets = new Insets(0, 0, 10, 0);
      calendarPanel.add(calendarLabel, c);
      // The calendar description gets the same URL merge, image base and form handling as the book
      // card.
      descriptionLabel = new JEditorPane("text/html", MessageFormat.format(Messages.getString("dialog.share.option.calendar.description"), Messages.getString("dialog.share.option.calendar.url.info")));
      //use base URL for relative paths
      ((javax.swing.text.html.HTMLDocument)(descriptionLabel.getDocument())).setBase(getClass().getResource("/images/dlg/"));
      ((javax.swing.text.html.HTMLEditorKit)descriptionLabel.getEditorKit()).setAutoFormSubmission(false);
      descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = .5;
      c.weightx = .5;
      calendarPanel.add(scrollPane, c);
      // The calendar card is keyed by calendarButton's command.
      cardPanel.add(calendarPanel, calendarButton.getActionCommand());

      // IPOD
      
      JPanel iPodPanel = new JPanel(new GridBagLayout());
      iPodPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
      iPodPanel.setOpaque(false);
      // The iPod heading comes from its own title key rather than the toggle's command.
      JLabel iPodLabel = new JLabel(Messages.getString("dialog.share.option.iPod.title"));
      iPodLabel.setIcon(iPodToggle.getIcon());
      iPodLabel.setFont(font);
      c = new GridBagConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = .5;
      c.insets = new Insets(0, 0, 10, 0);
      iPodPanel.add(iPodLabel, c);
      descriptionLabel = new JEditorPane("text/html", Messages.getString("dialog.share.option.iPod.description"));
      descriptionLabel.setOpaque(false);
	   descriptionLabel.setEditable(false);
	   descriptionLabel.addHyperlinkListener(this);
	   scrollPane = createScrollPane();
	   scrollPane.setViewportView(descriptionLabel);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = .5;
      c.weightx = .5;
      iPodPanel.add(scrollPane, c);

      
      // Settings sub-panel on row 4; rows 2 and 3 are empty, so it sits directly below the
      // description, and its weighty of 1 against .5 gives it two thirds of the spare height.
      JPanel iPodSettingsPanel = new JPanel(new GridBagLayout());
      iPodSettingsPanel.setOpaque(false);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 4;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 10, 0, 0);
      c.weightx = .5;
      c.weighty = 1;
      iPodPanel.add(iPodSettingsPanel, c);
      
      // The heading reuses the movie settings key, so the iPod and movie cards show the same text.
      JLabel iPodSettingLabel = new JLabel(Messages.getString("dialog.share.movie.settingLbl"));
      iPodSettingLabel.setFont(font);
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 0, 0, 0);
      iPodSettingsPanel.add(iPodSettingLabel, c);
      
      JLabel iPodIntervalLabel = new JLabel(Messages.getString("dialog.share.movie.intervalLbl"));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(10, 10, 0, 0);
      iPodSettingsPanel.add(iPodIntervalLabel, c);
      // Third combo over the shared labels and starting index, shown on the iPod card.
      webCombo = new JComboBox<>(intervalDurations);
      webCombo.setOpaque(false);
      webCombo.setFocusable(false);
      webCombo.setSelectedItem(intervalDurations[durationIndex(intervalDelay, intervalDurations.length)]);
      webCombo.addActionListener(this);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.ipadx = 10;
      c.insets = new Insets(7, 5, 3, 5);
      iPodSettingsPanel.add(webCombo, c);

      
      // The iPod card is keyed by iPodToggle's command; all ten cards are now registered.
      cardPanel.add(iPodPanel, iPodToggle.getActionCommand());

      
      
      // The card area fills the space to the right of the toggle bar.
      mainPanel.add(cardPanel, BorderLayout.CENTER);

      getContentPane().add(mainPanel, BorderLayout.CENTER);

	   // BUTTONS
      JPanel buttonPanel = new JPanel(new GridBagLayout());
      // closeButton is an inherited field shown as Cancel; its click reaches the dialog as an
      // action event.
      closeButton = new JButton(Messages.getString("Cancel"));
      closeButton.addActionListener(this);
      c = new GridBagConstraints();
      c.anchor = GridBagConstraints.EAST;
      c.weightx = .5;
      c.insets = new Insets(0, 0, 10, 5);
      buttonPanel.add(closeButton, c);
      okButton = new JButton(Messages.getString("OK"));
      // OK copies Cancel's preferred size so both buttons match. Cancel is added first, so it sits
      // left of OK, and its weightx of .5 with EAST anchor pushes both to the right edge.
      okButton.setPreferredSize(closeButton.getPreferredSize());
      okButton.addActionListener(this);
      c = new GridBagConstraints();
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(0, 0, 10, 10);
      buttonPanel.add(okButton, c);

      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      // Created only after okButton is assigned, since the binder takes both the dialog and that
      // button.
      DefaultButtonBinder okButtonKeyBinder = new DefaultButtonBinder(this,
         okButton);
	  // pack sizes the dialog from preferred sizes, including cardPanel's fixed width, and must
	  // come before setLocationRelativeTo so placement uses the final size; resizing is disabled
	  // afterwards.
	  pack();
	  setLocationRelativeTo(getParent());
	  setResizable(false);
   }

   /**
    * Returns a new ExportAction for this dialog with the title Share Album on every call; no
    * instance is cached.
    */
   @Override
   public final BaseAction buildDocument() {
      return new ExportAction(this, "Share Album");
   }
}

/*
 * Edits one link in a modal dialog whose type combo decides which of three panels (web address,
 * page list or file field) sits in cardPanel. load fills the fields from an existing LinkItem, and
 * OK hides the dialog only once isInputComplete passes, leaving confirmed set for the code that
 * showed it. applyTo then writes "type" and "link" into a LinkItem, and for the file types copies
 * the chosen file into the album's objects folder and records both the stored and the original
 * name.
 */
package com.gallarel.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import com.gallarel.model.Album;
import com.gallarel.model.LinkItem;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.AppUtil;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

/**
 * Dialog for a link (hotspot) on a page. The link goes to a web address (type 1), a page of the
 * album (type 2), a sound file (3), any file (4) or a movie (5). Chosen files are copied into the
 * album's objects folder when the link is applied.
 */
@SuppressWarnings("serial")
public class LinkEditDialog extends JDialog implements ActionListener {

	/**
	 * Index i of this array is link type i + 1, so the combo order must match the type numbers
	 * used by getLinkType, setLinkType and the stored "type" attribute.
	 */
	private static final String[] TYPE_NAMES = { Messages.get("WebSiteOption"), Messages.get("PageLinkOption"),
			Messages.get("AudioLinkOption"), Messages.get("RichTextOption"), Messages.get("MovieLinkOption") };

	private final Album album;
	private final JComboBox typeCombo = new JComboBox(TYPE_NAMES);
	private final JTextField urlField = new JTextField(30);
	/**
	 * Holds Page objects; the JList's default renderer shows each one by its toString.
	 */
	private final DefaultListModel pageModel = new DefaultListModel();
	private final JList pageList = new JList(pageModel);
	private final JTextField fileField = new JTextField(30);
	private final JButton browseButton = new JButton(Messages.get("Browse"));
	private final JButton okButton = new JButton();
	private final JButton cancelButton = new JButton();
	/**
	 * Holds exactly one of urlPanel, pagePanel or filePanel at a time; showTypePanel swaps them.
	 */
	private final JPanel cardPanel = new JPanel(new BorderLayout());
	private final JPanel urlPanel = new JPanel(new BorderLayout(0, 4));
	private final JPanel pagePanel = new JPanel(new BorderLayout(0, 4));
	private final JPanel filePanel = new JPanel(new BorderLayout(4, 4));

	/** Set when OK closed the dialog. */
	public boolean confirmed = false;
	/** Same as confirmed. */
	public boolean approved = false;

	public LinkEditDialog(Frame owner, Album album, int type) {
		super(owner, Messages.get("AppName"), true);
		this.album = album;

		urlPanel.add(new JLabel(Messages.get("LinkWebAddressLbl")), BorderLayout.NORTH);
		urlPanel.add(urlField, BorderLayout.CENTER);
		// Prefilled scheme that load replaces for an existing web link; applyTo accepts it as is,
		// since it is not blank.
		urlField.setText("http://");

		// The page list is filled once here, so pages added to the album later appear only in a
		// newly built dialog.
		collectPages(album);
		pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pageList.setVisibleRowCount(8);
		pagePanel.add(new JLabel(Messages.get("LinkPageLbl")), BorderLayout.NORTH);
		pagePanel.add(new JScrollPane(pageList), BorderLayout.CENTER);

		filePanel.add(new JLabel(Messages.get("SelectFile")), BorderLayout.NORTH);
		filePanel.add(fileField, BorderLayout.CENTER);
		filePanel.add(browseButton, BorderLayout.EAST);
		browseButton.addActionListener(this);

		JPanel main = new JPanel(new GridBagLayout());
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 8, 8);
		main.add(new JLabel(Messages.get("mixpanel.links.label.linkto")), c);
		c.gridx = 1;
		main.add(typeCombo, c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		main.add(cardPanel, c);

		okButton.setText(Messages.get("OK"));
		cancelButton.setText(Messages.get("Cancel"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(okButton);
		// Enter therefore goes through the same isInputComplete check as clicking OK.
		getRootPane().setDefaultButton(okButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// setLinkType runs before the combo listener is attached, so the initial selection sends
		// no event to actionPerformed; setLinkType already shows the matching panel.
		setLinkType(type);
		typeCombo.addActionListener(this);
		pack();
	}

	/** Adds every page (not section) of the album to the page list, in album order. */
	private void collectPages(Page parent) {
		// A null parent or a page with no child list ends the walk.
		if (parent == null || parent.children == null)
			return;
		for (Page child : (List<Page>) parent.children) {
			// A Page2 is listed and its own children are not searched; any other Page is treated
			// as a container and walked recursively, which keeps depth-first album order.
			if (child instanceof Page2)
				pageModel.addElement(child);
			else
				collectPages(child);
		}
	}

	private int getLinkType() {
		// Combo index 0 gives type 1 (web address), index 4 gives type 5 (movie).
		return typeCombo.getSelectedIndex() + 1;
	}

	private void setLinkType(int type) {
		// Out-of-range types, such as 0 or 6, fall back to a web link.
		if (type < 1 || type > TYPE_NAMES.length)
			type = 1;
		typeCombo.setSelectedIndex(type - 1);
		showTypePanel();
	}

	private void showTypePanel() {
		cardPanel.removeAll();
		int type = getLinkType();
		if (type == 1)
			cardPanel.add(urlPanel, BorderLayout.CENTER);
		else if (type == 2)
			cardPanel.add(pagePanel, BorderLayout.CENTER);
		else
			cardPanel.add(filePanel, BorderLayout.CENTER);
		// Swapping children of a showing container does not lay it out again by itself, hence
		// revalidate and repaint.
		cardPanel.revalidate();
		cardPanel.repaint();
	}

	/** Fills the dialog from an existing link. */
	public void load(LinkItem link) {
		int type = link.getInt("type");
		setLinkType(type);
		if (type == 1) {
			String url = link.getString("link");
			if (url != null)
				urlField.setText(url);
		} else if (type == 2) {
			String id = link.getString("link");
			// Pages are matched on their "id" attribute, the same value applyTo stores in "link"
			// for a page link.
			for (int i = 0; i < pageModel.getSize(); i++) {
				Page p = (Page) pageModel.get(i);
				if (id != null && id.equals(p.getAttribute("id"))) {
					pageList.setSelectedIndex(i);
					pageList.ensureIndexIsVisible(i);
				}
			}
		} else {
			String original = link.getString("originalFile");
			if (original != null)
				fileField.setText(original);
		}
		// Packed again because the panel now shown may need a different size.
		pack();
	}

	/**
	 * Writes the dialog's settings into a new link. Returns false (after telling the user) when
	 * the input is incomplete.
	 */
	public boolean apply(LinkItem link) {
		return applyTo(link);
	}

	/** Writes the dialog's settings into the link; false when the input is incomplete. */
	public boolean applyTo(LinkItem link) {
		int type = getLinkType();
		if (type == 1) {
			String url = urlField.getText().trim();
			// A blank address returns false without a message, unlike the file case below.
			if (url.length() == 0)
				return false;
			link.setInt("type", type);
			link.setString("link", url);
			return true;
		}
		if (type == 2) {
			Page page = (Page) pageList.getSelectedValue();
			// No page selected returns false and leaves the link unchanged.
			if (page == null)
				return false;
			link.setInt("type", type);
			link.setString("link", page.getAttribute("id"));
			return true;
		}
		String path = fileField.getText().trim();
		File source = new File(path);
		// A blank path or a file that does not exist shows an error naming the path and leaves the
		// link untouched.
		if (path.length() == 0 || !source.exists()) {
			JOptionPane.showMessageDialog(this, AppUtil.fillPlaceholder(Messages.get("LinkFileNotFoundMsg"), path),
					Messages.get("AppName"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// An unchanged file of an existing link is not copied again.
		if (!path.equals(link.getString("originalFile")) || link.getString("fileName") == null) {
			// The stored name is the source's name passed through normalizeFileName and then
			// uniqueFilePath against the album's objects folder.
			File target = new File(FileUtils.uniqueFilePath(album.files.getObjectsDir(),
					FileUtils.normalizeFileName(source.getName())));
			FileUtils.copyFile(source, target);
			// Recording both names lets a later apply with the same path skip the copy.
			link.setString("fileName", target.getName());
			link.setString("originalFile", path);
			// the Links pane shows a file link by its "link"
			link.setString("link", target.getName());
		}
		// "type" is written only after all checks, so a failed apply leaves the link's type as it
		// was.
		link.setInt("type", type);
		return true;
	}

	private boolean isInputComplete() {
		int type = getLinkType();
		if (type == 1)
			return urlField.getText().trim().length() > 0;
		if (type == 2)
			return pageList.getSelectedValue() != null;
		// OK needs an existing regular file, which is stricter than the exists check in applyTo,
		// so a folder path is refused here.
		return new File(fileField.getText().trim()).isFile();
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == typeCombo) {
			showTypePanel();
		} else if (src == browseButton) {
			JFileChooser chooser = new JFileChooser();
			String current = fileField.getText().trim();
			// The chooser opens on the path already typed, if any.
			if (current.length() > 0)
				chooser.setSelectedFile(new File(current));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				fileField.setText(chooser.getSelectedFile().getAbsolutePath());
		} else if (src == okButton) {
			// Incomplete input beeps and keeps the dialog open.
			if (!isInputComplete()) {
				getToolkit().beep();
				return;
			}
			confirmed = true;
			approved = true;
			// Hiding a modal dialog returns control to the code that showed it; the dialog is not
			// disposed, so its fields stay readable for applyTo.
			setVisible(false);
		} else if (src == cancelButton) {
			confirmed = false;
			approved = false;
			setVisible(false);
		}
	}
}

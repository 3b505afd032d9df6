/*
 * Shows the type and target of a selected link item and dispatches its buttons to the project
 * controller. isApplicable accepts only a LinkItem on an unlocked page and remembers it for the
 * open button. It labels the link by its numeric type: type 2 is resolved to a page title by a
 * depth-first search of the album's pages. Page changes reset the labels by passing a null item.
 */
package com.gallarel.framework.editors;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Category;
import com.gallarel.model.Item;
import com.gallarel.model.LinkItem;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Panel for editing hotspots
 * 
 */
public abstract class LinksEditPanel extends JPanel implements StampFilter, ActionListener {

	/**
	 * Create a new panel for editing link properties.
	 */
	public LinksEditPanel() {
		// Inject parent resources
		ResourceInjector.get().inject(true, new Object[] { this });
		// initComponents runs before subclass field initializers, and a failure is reported rather
		// than rethrown.
		try {
			initComponents();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Initialize the components for the panel.
	 */
	protected abstract void initComponents();

	/**
	 * Dispatch events to their intended recipients.
	 * @param evt The ActionEvent to be acted upon.
	 */
	public void actionPerformed(ActionEvent evt) {
		ProjectController projectController = AppContext.instance.getProjectController();
		Object source = evt.getSource();
		if (source == this.openLinkButton) {
			// Opens the last link accepted by isApplicable, which may have come from an earlier
			// selection.
			projectController.editHotspot(this.linkObject);
		} else if (source == this.closeButton) {
			projectController.refreshCanvas();
		}

	}

	/* (non-Javadoc)
	 * @see com.gallarel.framework.editors.StampFilter#isApplicable(com.gallarel.model.Item)
	 */
	public final boolean isApplicable(Item object) {
		boolean locked = true;

		// No current page counts as locked, so both buttons are disabled.
		if (AppContext.instance.getDocument().getCurrentPage() != null) {
			locked = AppContext.instance.getDocument().getCurrentPage().isLocked();
		}

		boolean hotspot = object != null && object instanceof LinkItem && !locked;

		// A LinkItem is remembered even on a locked page, although the buttons stay disabled.
		if (object != null && object instanceof LinkItem) {
			this.linkObject = (LinkItem) object;
		}

		this.openLinkButton.setEnabled(hotspot);
		this.closeButton.setEnabled(hotspot);
		if (object == null) {
			this.typeLabel.setText(Messages.get("mixpanel.links.label.link"));
			this.valueLabel.setText("");
		} else {
			Page page = object.getPage();
			// Page targets are searched from the item's parent page when it has one, otherwise
			// from its own page.
			if (page != null && page.getParent() != null) {
				page = page.getParent();
			}

			String link = object.getString("link");
			int type;
			// Types 2 to 5 choose page, audio, file and video labels. Any other value, including
			// an absent one, is shown as a web link with the raw link text.
			if ((type = object.getInt("type")) == 2) {
				this.typeLabel.setText(Messages.get("mixpanel.links.label.page"));
				// A page link shows the title of the page whose id matches the link text, or null
				// if no page matches.
				this.valueLabel.setText(page == null ? null : this.findLinkTarget(page, link));
			} else if (type == 3) {
				this.typeLabel.setText(Messages.get("mixpanel.links.label.audio"));
				this.valueLabel.setText(link);
			} else if (type == 4) {
				this.typeLabel.setText(Messages.get("mixpanel.links.label.file"));
				this.valueLabel.setText(link);
			} else if (type == 5) {
				this.typeLabel.setText(Messages.get("mixpanel.links.label.video"));
				this.valueLabel.setText(link);
			} else {
				this.typeLabel.setText(Messages.get("mixpanel.links.label.web"));
				this.valueLabel.setText(link);
			}
		}

		return hotspot;
	}

	/* (non-Javadoc)
	 * @see com.gallarel.framework.editors.StampListener#onStampChanged(com.gallarel.model.Page)
	 */
	public final void onStampChanged(Page newPage) {
		this.isApplicable((Item) null);
	}

	/**
	 * Search the pages below the given one, descending into categories, for
	 * the page whose id matches the link and return its title.
	 */
	private String findLinkTarget(Page currentPage, String link) {
		String targetPath = null;
		Page category = currentPage;
		Iterator<?> children = currentPage.children.iterator();

		// The search stops at the first matching title. A category that finds nothing returns
		// null, so the search moves on to the next sibling.
		while (children.hasNext() && targetPath == null) {
			Page child = (Page) children.next();
			String idValue = null;
			// A matching id wins over descending into the child, so a matching category's title is
			// returned without searching its children.
			if ((idValue = child.getString("id")) != null && idValue.equals(link)) {
				targetPath = child.getTitle();
			} else if (child instanceof Category) {
				targetPath = this.findLinkTarget(child, link);
			}
		}

		return targetPath;
	}

	protected JButton pageButton = new JButton();
	protected JButton audioButton = new JButton();
	protected JButton fileButton = new JButton();
	protected JButton videoButton = new JButton();
	protected JButton webButton = new JButton();
	protected JLabel typeLabel = new JLabel();
	protected JLabel valueLabel = new JLabel();
	protected JButton openLinkButton = new JButton();
	protected JButton closeButton = new JButton();
	private LinkItem linkObject;
	@InjectedResource(key = "CCLinksEdit.panelTextColor")
	protected Color textColor;
}

package com.gallarel.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import com.gallarel.framework.Framework;
import com.gallarel.model.Album;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.CustomColorPanel;

/**  Color chooser shown in its own modal dialog.
 * <p>Title: ColorPicker</p>
 * <p>Description: A JColorChooser with an optional sample text preview and extra
 * chooser panels. It does not apply the selected color itself, it only lets the user
 * pick one.</p>
 * @see java.awt.Component
 */

public final class ColorPicker extends JColorChooser {
	private JDialog dialog;
	
	// holds the selected color value
	Color color;
	CustomColorPanel customPanel;
	
	/**  Initalizes the ColorPicker.
	 * @param parent the parent component of the ColorPicker dialog
	 * @param title the title of the ColorPicker dialog
	 * @param color the initial color to be highlighted
	 * @param sampleText sample text to show the preview of the selected color
	 */
	public ColorPicker(Component parent, String title, Color color, String sampleText) {
		super();
		// get preview panel giving the sample text... display selected color if available
		if (sampleText != null) {
			SampleTextPreview preview = new SampleTextPreview(this, sampleText);
			// size the preview to its preferred size
			preview.setSize(preview.getPreferredSize());
			this.setPreviewPanel(preview);
			this.getSelectionModel().addChangeListener(preview);
		}
		// initialize the color selection
		this.setColor(color);
		// show the initial color in the preview
		this.getPreviewPanel().setForeground(color);

		// Pending edits are committed and the navigator refreshed before its selected node is
		// read.
		Framework.instance.getEditor().commitEdits();
		
			Framework.instance.getNavigator().update();
			
		com.gallarel.framework.ui.ProjNodeTransferable selected = Framework.instance.getNavigator().getSelectedNode();
		Page page = selected != null ? selected.getNode() : null;
		
		if (page != null) {
			
			// section and group nodes are replaced by their first child
			if (page instanceof Album && !page.children.isEmpty()) {
				// Only a section with at least one child is replaced. If that child is a group, the next
				// check descends again.
				page = (Page)page.children.get(0);
			}

			if (page instanceof Category && !page.children.isEmpty()) {
				page = (Page)page.children.get(0);
			}

			if (page instanceof Page2) {
				addChooserPanel(new com.gallarel.util.StyleColorPanel((Page2)page));
			}
		}
		
		customPanel = new CustomColorPanel();
				
		addChooserPanel(customPanel);
		
		// Runs after every chooser panel is added, so the walk covers their components too.
		hideSwatches(this);
		
		dialog = new ColorChooserDialog(this, parent,
				title, true, this,
				new ColorDialogListener(this), null);
		
	}
	
	/** Sets visibility of the ColorPicker dialog.
	 * @param visible If true, show the dialog. If false, hide the dialog.
	 */ 
	@Override
	public final void setVisible(boolean visible) {
		// Shows or hides the wrapping dialog, not this chooser.
		dialog.setVisible(visible);
	}

	@Override
	public final Color getColor() {
		// Returns this field, not the selection model's current color.
		return (this.color);
	}

	// hides the "recent swatches" panel and the labels of the JColorChooser
	private boolean hideSwatches(Container container) {
		boolean result = false;
		int i = 0;
		int count = container.getComponentCount();
		Component children[] = container.getComponents();
		// iterate thru all of the containers children to find the
		// RecentSwatchPanel instance
		while (i < count && !result) {
			// RecentSwatchPanel is matched by its class name string, since the type cannot be
			// referenced here. The first match ends the whole walk.
			if (children[i].getClass().toString().equals("class javax.swing.colorchooser.RecentSwatchPanel")) {
				children[i].setVisible(false);
				// On 1.6 version strings the swatch panel's parent is hidden as well.
				if (System.getProperty("java.version").startsWith("1.6")) {
					children[i].getParent().setVisible(false);
				}
				result = true;
    		}
    		else if (children[i] instanceof JLabel) {
    			children[i].setVisible(false);
    		}
    		// check all containers down the chain
    		else if (children[i] instanceof Container) {
    			// A true result from a nested container stops this loop too, so JLabels in later
    			// siblings are left visible.
    			result = hideSwatches((Container)children[i]);
    		}
    		i++;
		}
		return (result);
	}
	
	// selects the fourth tab of the first tabbed pane found, if it has one
	public final boolean selectTab(Container container) {
		boolean result = false;
		int i = 0;
		int count = container.getComponentCount();
		Component children[] = container.getComponents();
		// iterate thru all of the containers children to find the
		// JTabbedPane instance
		while (i < count && !result) {
    		if (children[i] instanceof javax.swing.JTabbedPane) {
    			// True is returned for the first tabbed pane found, even if it has fewer than four
    			// tabs, so no deeper pane is tried.
    			if (((JTabbedPane)children[i]).getTabCount() > 3)
    				((JTabbedPane)children[i]).setSelectedIndex(3);
    			result = true;
    		}
    		// check all containers down the chain
    		else if (children[i] instanceof Container) {
    			result = selectTab((Container)children[i]);
    		}
    		i++;
		}
		return (result);
	}
}

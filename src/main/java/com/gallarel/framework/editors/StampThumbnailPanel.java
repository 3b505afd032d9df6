/*
 * Abstract panel listing page template thumbnails; selecting one applies the matching XML template
 * to the current page. loadTemplates fills the list with scaled images from the template directory
 * for the current page size and appends each image's .xml sibling to files right after its icon,
 * so onThumbnailSelected can look up files by list index. loadTemplates appends without clearing,
 * so reset, which flushes the images, empties both and schedules a ThumbnailRefreshTask on the
 * event thread, keeps them aligned. setObject enables the scroll pane and action button only for
 * an unlocked page.
 */
package com.gallarel.framework.editors;

import com.gallarel.editor2.ImageLoader;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public abstract class StampThumbnailPanel extends JPanel implements ObjectPanelHandler {
	protected AbstractButton actionButton;
	protected JList thumbnailList;
	protected JScrollPane scrollPane = new JScrollPane();
	public Vector<File> files;

	public StampThumbnailPanel() {

		// Injection runs before initComponents so injected resources such as textColor are set
		// when subclasses build the widgets.
		ResourceInjector.get().inject(true, new Object[]{this});

		try {
			initComponents();
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}

		// files is created after initComponents, so subclass setup must not touch it.
		files = new Vector<File>();
	}

	protected abstract void initComponents();

	public final void reset() {

		// Each element is cast to ImageIcon, so the model must hold only icons; their images are
		// flushed before the list is emptied.
		int size = thumbnailList.getModel().getSize();
		for (int count = 0; count < size; count++) {
			ImageIcon icon = (ImageIcon) thumbnailList.getModel().getElementAt(count);
			icon.getImage().flush();
		}

		files.clear();
		thumbnailList.removeAll();
		thumbnailList.setListData(new Vector<ImageIcon>());
		SwingUtilities.invokeLater(new ThumbnailRefreshTask(this));
	}

	public final void onThumbnailSelected(ListSelectionEvent evt) {

		// Acts only once the selection settles; a cleared selection with index -1 is ignored.
		if (!evt.getValueIsAdjusting()) {
			int index = thumbnailList.getSelectedIndex();

			if (index < 0) {
				return;
			}

			// The list index is used directly in files, relying on both having the same order.
			File file = files.get(index);

			// Canvas and object panel selections are cleared before the template is applied, even
			// when the page then turns out missing or locked.
			AppContext.instance.getCanvas().selectOnly((Item) null);
			AppContext.instance.getObjectPanel().select(null);

			// apply to current page
			Page page = AppContext.instance.getCanvas().getCurrentPage();

			// A missing or locked page stops here; otherwise the page is cast to Page2, so any
			// other Page type throws.
			if (page == null || page.isLocked()) {
				return;
			}

			((Page2) page).applyTemplate(file);
		}
	}

	public final void setObject(Page page) {
		boolean enabled = true;

		// A null or locked page disables both controls.
		if (page == null || page != null && page.isLocked()) {
			enabled = false;
		}

		scrollPane.setEnabled(enabled);
		actionButton.setEnabled(enabled);

	}

	// loads the page template thumbnails for the current page size
	static void loadTemplates(StampThumbnailPanel panel) {
		// Joins the components, template and page-template directories with separators, then
		// appends the square or portrait name without a separator for size modes 1 and 2; other
		// modes use the base path.
		String path = Messages.get("ComponentsDir") + File.separator + Messages.get("TemplateDir") + File.separator
				+ Messages.get("PageTemplateDir");
		if (PageLayout.getSizeMode() == 1) {
			path = path + Messages.get("Dir_Square");
		} else if (PageLayout.getSizeMode() == 2) {
			path = path + Messages.get("Dir_Portrait");
		}

		File directory = new File(path);
		// A missing directory leaves the list and files untouched.
		if (directory.exists() && directory.isDirectory()) {
			File[] templateFiles = directory.listFiles(new ExtensionFileFilter(panel, "jpg", "png"));
			Vector<ImageIcon> icons = new Vector<ImageIcon>();

			// Thumbnail width follows the page shape, 152 by default, 114 for square and 86 for
			// portrait, always 114 high.
			int width = 152;
			if (PageLayout.getSizeMode() == 1) {
				width = 114;
			} else if (PageLayout.getSizeMode() == 2) {
				width = 86;
			}

			// The global load mode is saved, set to 0 for loading and restored after the loop;
			// per-file errors are caught inside so the restore still runs.
			int previousLoadMode = AppContext.loadMode;
			AppContext.setLoadMode(0);

			for (int i = 0; i < templateFiles.length; i++) {
				try {
					BufferedImage image = ImageLoader.load(templateFiles[i]);
					// Hint 2 is Image.SCALE_FAST.
					ImageIcon icon = new ImageIcon(image.getScaledInstance(width, 114, 2));
					image.flush();
					icons.add(icon);

					// Each image is paired with an XML file of the same base name, e.g. wide.png
					// gives wide.xml; that file's existence is not checked.
					String basePath = FileUtils.removeExtension(templateFiles[i].getAbsolutePath());
					panel.files.add(new File(basePath + ".xml"));
				} catch (Throwable ex) {
					// A failing file is logged and the loop moves on to the next one.
					ErrorReporter.log(ex);
				}
			}

			AppContext.setLoadMode(previousLoadMode);
			// Replaces the list contents with the loaded icons.
			panel.thumbnailList.setListData(icons);
		}
	}

	@InjectedResource(key = "CCLayouts.panelTextColor")
	protected Color textColor;
}

package com.gallarel.framework.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.dialogs.BackgroundChooserDialog;
import com.gallarel.c.undo.AddEdit;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Item;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.FileUtils;
import com.gallarel.model.Album;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

/**
 * Base of the page background panel: colour, picture, paper/texture/Quick Mix folders, the
 * background opacity slider and field, removal, and copying the background to every page.
 * Enabled while an unlocked page is shown. Subclasses lay the controls out in initComponents().
 */
public abstract class ObjectPanel extends JPanel implements EditorCallback, StampListener,
		ActionListener, FocusListener {
	static Logger log = Logger.getLogger(ObjectPanel.class);

	protected JButton colorButton = new JButton();
	protected JButton pictureButton = new JButton();
	protected JButton paperButton = new JButton();
	protected JButton textureButton = new JButton();
	protected JButton quickMixButton = new JButton();
	protected JButton shopButton = new JButton();
	protected JButton removeButton = new JButton();
	protected JButton applyToAllButton = new JButton();
	protected JSlider opacitySlider = new JSlider(0, 100, 100);
	public JFormattedTextField opacityField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	protected JLabel opacityLabel = new JLabel();
	/** The page whose background is shown. */
	public Page page;
	/** True while the controls are filled from the page. */
	public boolean updating;
	@InjectedResource(key = "CCEmbellishEdit.panelTextColor")
	protected Color textColor;

	public ObjectPanel() {
		ResourceInjector.get().inject(true, new Object[] { this });
		try {
			initComponents();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		// No page is shown yet.
		setButtonsEnabled(false);
		opacitySlider.setEnabled(false);
		opacityField.setEnabled(false);
	}

	private void setButtonsEnabled(boolean enabled) {
		JButton[] buttons = { colorButton, pictureButton, paperButton, textureButton, quickMixButton,
				removeButton, applyToAllButton };
		for (JButton b : buttons)
			b.setEnabled(enabled);
	}

	/** Lays out the controls and attaches their listeners. */
	protected abstract void initComponents();

	/**
	 * Shows the background of the page; a missing or locked page disables the controls.
	 */
	public void setModel(Page page) {
		this.page = page;
		boolean enabled = page != null && !page.isLocked();
		setButtonsEnabled(enabled);
		BackgroundObject bg = enabled ? page.getBackground() : null;
		onIndexChanged(bg != null ? Math.round(bg.opacity * 100f) : 100);
	}

	public void onStampChanged(Page page) {
		setModel(page);
	}

	/**
	 * Sets the opacity controls (0 to 100) without changing the background. The controls that
	 * work on a background are on while the page has one, also one the colour or picture command
	 * has just given it.
	 */
	public void onIndexChanged(int opacity) {
		boolean hasBackground = page != null && !page.isLocked() && page.getBackground() != null;
		removeButton.setEnabled(hasBackground);
		applyToAllButton.setEnabled(hasBackground);
		opacitySlider.setEnabled(hasBackground);
		opacityField.setEnabled(hasBackground);
		updating = true;
		opacitySlider.setValue(opacity);
		opacityField.setValue(Integer.valueOf(opacitySlider.getValue()));
		updating = false;
	}

	public void onEditorAction(ActionEvent e, String actionName) {
		browseDirectory(e, actionName);
	}

	public void onStampUpdated(Page page) {
		setModel(page);
	}

	/**
	 * Chooses a background picture, starting in the named folder of the components folder
	 * (papers, textures, Quick Mix backgrounds).
	 */
	public void browseDirectory(ActionEvent e, String folderName) {
		BackgroundChooserDialog dlg = new BackgroundChooserDialog(AppContext.instance.getMainFrame(),
				folderName, folderName.toLowerCase());
		dlg.setLocationRelativeTo(AppContext.instance.getMainFrame());
		dlg.setVisible(true);
		String path = dlg.getSelectedPath();
		dlg.dispose();
		if (path != null && dlg.isOkPressed())
			setBackgroundPicture(new File(path));
		else if (path != null && dlg.isAddPressed())
			AppContext.instance.getProjectState().pasteImageFile(new File(path));
		setModel(AppContext.instance.getCanvas().getCurrentPage());
	}

	/**
	 * Makes the library picture the background of the page shown, as the Background Picture
	 * command does with a picture from the disk (thumbnail in the objects folder, full copy by
	 * copyImageToAlbum, type 2).
	 */
	private static void setBackgroundPicture(File source) {
		Page page = AppContext.instance.getCanvas().getCurrentPage();
		if (page == null)
			return;
		BackgroundObject bg = page.getBackground();
		if (bg == null) {
			bg = new BackgroundObject(page);
			page.addItem(bg);
			AppContext.instance.getUndoSupport().postEdit(new AddEdit(page, bg));
		}
		Album album = ProjectFiles.getAlias(bg.getAlias());
		File target = new File(FileUtils.resolve(album.files.getObjectsDir(), source.getName()));
		String fileName = null;
		try {
			fileName = ThumbnailCache.createPngThumbnail(source.getAbsolutePath(), target.getAbsolutePath());
			AppContext.instance.getProjectState().copyImageToAlbum(source, source.getPath(), new Item[] { bg });
		} catch (Throwable t) {
			ErrorReporter.report(t, "Error copying image for background to album objects folder.");
		}
		if (fileName == null)
			return;
		bg.removeProperty("fillColor");
		bg.removeProperty("imageopacity");
		bg.removeProperty("tileBackground");
		bg.setInt("type", 2);
		bg.setProperty("fileName", fileName);
		bg.setProperty("originalFile", source.getPath());
		bg.setTiled(false);
		if (page instanceof Page2)
			((Page2) page).modified = true;
		AppContext.instance.refreshLayout();
		AppContext.instance.getCanvas().render();
	}

	/**
	 * Gives every page of the album, and the album default for new pages, the background of the
	 * page shown. This cannot be undone.
	 */
	public static void resetToDefault() {
		Page current = AppContext.instance.getCanvas().getCurrentPage();
		if (current == null || current.getBackground() == null)
			return;
		Album album = current.getAlbum();
		if (album == null)
			return;
		BackgroundObject source = current.getBackground();
		applyBackground(album, source);
		AppContext.instance.getPalette().showSectionDialog(album);
		AppContext.instance.getUndoManager().discardAllEdits();
		AppContext.instance.markDirty();
		AppContext.instance.getCanvas().render();
	}

	private static void applyBackground(Page node, BackgroundObject source) {
		if (node instanceof Page2 || node instanceof Album) {
			BackgroundObject bg = node.getBackground();
			if (bg != source) {
				if (bg == null) {
					bg = new BackgroundObject(node);
					node.setBackground(bg);
				}
				bg.clearProperties();
				source.copyPropertiesTo(bg);
				bg.opacity = source.opacity;
				node.modified = true;
				node.dirty = true;
			}
		}
		for (Object child : node.children)
			if (child instanceof Page)
				applyBackground((Page) child, source);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == opacityField)
			sync();
	}

	private void sync() {
		Object v = opacityField.getValue();
		if (v instanceof Number && opacitySlider.getValue() != ((Number) v).intValue())
			opacitySlider.setValue(((Number) v).intValue());
	}

	public void focusGained(FocusEvent e) {
		SwingUtilities.invokeLater(new FocusSelectAllTaskThree(this, e));
	}

	public void focusLost(FocusEvent e) {
		try {
			opacityField.commitEdit();
			sync();
		} catch (ParseException ex) {
			// The field keeps its last valid value.
		}
		Component c = e.getOppositeComponent();
		if (c != null && !(c instanceof JFormattedTextField))
			AppContext.instance.getFocusTarget().requestFocus();
	}
}

package com.gallarel.framework;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.CloseAction;
import com.gallarel.actions.NewPageAction;
import com.gallarel.actions.SaveAction;
import com.gallarel.actions.ZoomMenuAction;
import com.gallarel.c.undo.AddEdit;
import com.gallarel.c.undo.AttributesEdit;
import com.gallarel.c.undo.GroupEdit;
import com.gallarel.c.undo.PropertiesEdit;
import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.dialogs.AlbumDialog;
import com.gallarel.dialogs.BackupDialog;
import com.gallarel.dialogs.CDBurner;
import com.gallarel.dialogs.CategoryPropsDialog;
import com.gallarel.dialogs.CropDialog;
import com.gallarel.dialogs.DvdBurner;
import com.gallarel.dialogs.EditPageDialog;
import com.gallarel.dialogs.FileChooserBaseDialog;
import com.gallarel.dialogs.ImageViewer;
import com.gallarel.dialogs.LinkEditDialog;
import com.gallarel.dialogs.ObjectSettingsDialog;
import com.gallarel.dialogs.PreferencesDialog;
import com.gallarel.dialogs.FindReplaceDialog;
import com.gallarel.dialogs.PrintSetupDialog;
import com.gallarel.dialogs.ProgressDialog3;
import com.gallarel.dialogs.ProjectBrowser;
import com.gallarel.dialogs.ProjectSettingsDialog;
import com.gallarel.dialogs.ProjectSummaryDialog;
import com.gallarel.dialogs.RegisterDialog;
import com.gallarel.dialogs.ReportDialog;
import com.gallarel.dialogs.RestoreDialog;
import com.gallarel.dialogs.ShapeEditDialog;
import com.gallarel.dialogs.ShareDialog2;
import com.gallarel.dialogs.BaseDialog;
import com.gallarel.mixer.MixDialog;
import com.gallarel.mixer.MixWizard;
import com.gallarel.editor.BrowserLauncher;
import com.gallarel.editor.FileLauncher;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.events.EventType;
import com.gallarel.framework.ui.ColumnSet;
import com.gallarel.framework.ui.ContentsView;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.FrameworkCleanup;
import com.gallarel.framework.ui.MessagePanel;
import com.gallarel.framework.ui.PopupMessage;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.model.Album;
import com.gallarel.model.BackgroundObject;
import com.gallarel.model.Category;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.GroupObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Item;
import com.gallarel.model.LinkItem;
import com.gallarel.model.MovieObject;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.model.Page;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.TextObject;
import com.gallarel.preview.PageNavigator;
import com.gallarel.util.AppUtil;
import com.gallarel.util.Callback;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.FixReport;
import com.gallarel.util.ImageEntry;
import com.gallarel.util.Messages;
import com.gallarel.util.MovieUtils;
import com.gallarel.util.PageLayout;
import com.gallarel.util.Preferences2;
import com.gallarel.util.ProjectExporter;
import com.gallarel.util.TransformEvent;
import com.gallarel.util.TransformType;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public abstract class ProjectController implements Callback {
	public ProjectWindow app;
	public File projectFile;
	File saveTarget;
	public Album project;
	protected ProjectFiles projectStorage;
	private FrameworkCleanup history;

	public ArrayList clipboardObjects = new ArrayList();
	public boolean dirty;
	public long lastReloadTime = 0L;
	static Logger log = Logger.getLogger(ProjectController.class);

	public ProjectController(ProjectWindow appl) {
		app = appl;
		history = new FrameworkCleanup(app.getCanvas());
		dirty = false;
	}

	public final void showStartupDialog() {
		ColumnSet dlg = app.getExporter().createStartupDialog();
		dlg.setVisible(true);
	}

	public final void showNewProjectDialog(String mvType) {
		if(ActionFactory.getAction(CloseAction.class).perform() == JOptionPane.CANCEL_OPTION) return;
		MixWizard wiz = app.getExporter().createNewProjectWizard((Frame) app.getMainFrame(), null);
		wiz.setLocationRelativeTo(app.getMainFrame());
		wiz.setVisible(true);
		app.validateState();

		JList lst = app.getPalette().getList();
		if(lst.getModel().getSize() > 0) lst.setSelectedIndex(0);
		// restored canvas: the new album's first page opens in its frame, as openProject does
		if(!app.isCanvasMaximized() && lst.getModel().getSize() > 0) {
			app.getCanvas().setPage(app.getPalette().getSection());
			app.setMenuEnabled(false);
		}
		app.getSettings().setSectionView(app.getCanvas().getCurrentPage());
		app.getController().refresh();

		FrameworkCleanup.reset();
	}

	public final void showProjectProperties() {
		// A dialog box is shown to allow the user to edit the project settings.
		MixDialog dlg = app.getExporter().createProjectDialog(app.getMainFrame(), project);
		dlg.setLocationRelativeTo(app.getMainFrame());
		dlg.setVisible(true);

		FrameworkCleanup.reset();
	}

	public final void newProject() {
		AlbumDialog dialog = new AlbumDialog(app.getMainFrame());
		dialog.setLocationRelativeTo(app.getMainFrame());
		dialog.setVisible(true);
		if (dialog.approved) {
			try {
				String title = dialog.getAlbumTitle();
				String dirPath = dialog.getDirectory();
				createProject(title, dirPath);
				PageLayout.setSizeMode(dialog.getSizeMode());
				if(dialog.getSizeMode() == 1) {
					project.setBooleanProperty("square", true);
				} else if (dialog.getSizeMode() == 2) {
					project.setBooleanProperty("portrait", true);
				}

				app.getPalette().getList().setFixedCellWidth(PageLayout.thumbHeight);
				project.setProperty("canvasWidth", PageLayout.scaledWidth);
				app.getCanvas().resetView();
				app.getCanvas().setRootPage(project);
				ZoomMenuAction zaction = (ZoomMenuAction)ActionFactory.getAction(ZoomMenuAction.class);
				if (!zaction.getSelectedZoom().equals("1.0")) zaction.selectZoom("1.0");
				Page2.releaseRenderer();

				Preferences2.getInstance().lastDirectory = dialog.getDirectory();

				RulerPanel rp = app.getPageView(0);
				if (rp != null)
					rp.setLength(PageLayout.scaledWidth);

				rp = app.getPageView(1);
				if (rp != null)
					rp.setLength(600);

				NewPageAction newPg = (NewPageAction)ActionFactory.getAction(NewPageAction.class);
				if (NewPageAction.addPage(false) == -1) newPg.perform();
				ActionFactory.getAction(SaveAction.class).perform();

				app.getSettings().setSectionView(app.getCanvas().getCurrentPage());
				app.getController().refresh();
				app.refresh();

				((MainWindow) app).fireEvent(EventType.NEW);
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}

	public final boolean createProject(String title, String dirPath) {
		if (ActionFactory.getAction(CloseAction.class).perform() == JOptionPane.CANCEL_OPTION) {
			return false;
		}
		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		File dirObj = new File(dirPath);
		// Create the directory and file structure
		dirObj.mkdirs();
		project = ProjectFiles.createScrapbook();
		project.setName(FileUtils.stripExtension(title));
		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		projectStorage = project.files;
		title = FileUtils.stripExtension(title);
		File subdir = new File(dirPath, title);
		projectFile = new File(subdir, title + Messages.get("project_ext"));

		project.setFilePath(projectFile.getAbsolutePath());

		// Set the project title now, too, so that it shows up instantly
		project.setProperty("title", project.getName());
		app.getMainFrame().setTitle(MessageFormat.format(Messages.get("MainWindowName"), Messages.get("AppName"), Messages.get("BuilderVersion")) + " - " + FileUtils.stripExtension(projectFile.getName()));

		// now add the section view of contents
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new ProjNodeTransferable(project));
		app.getNavigator().setListening(false);
		app.getNavigator().setRoot(root);
		addPagesToTree(project, null);
		app.getNavigator().setListening(true);
		app.getNavigator().getTree().expandRow(0);
		app.getNavigator().getTree().setSelectionRow(1);
		app.getPalette().setSection((Page)project.children.get(0));

		PageNavigator.clearDirectory(project, null);
		app.getPageList().exportTo(project, projectFile);
		ActionFactory.getAction(SaveAction.class).perform();
		PrintSetupDialog.invalidatePageFormat(true);

		// the first slide gets a transition setting
		((Category)project.children.get(0)).setProperty("pageTransition", 1);

		// To get Recent Show in File Menu
		Preferences2.getInstance().put("Recent", projectFile.getPath());
		app.getFileMenu().removeAll();
		app.updateMenus();
		app.getStatusLabel().setText(FileUtils.stripExtension(projectFile.getName()));

		AppUtil.loadFonts();
		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		return true;
	}

	public final void editSectionProperties(DefaultMutableTreeNode node) {
		if(node == null) return;
		if(!node.getAllowsChildren()) {
			node = (DefaultMutableTreeNode) node.getParent();
		}
		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ProjNodeTransferable pntn = (ProjNodeTransferable) node.getUserObject();
		Category cat = (Category) pntn.getNode();

		CategoryPropsDialog dlg = new CategoryPropsDialog(app.getMainFrame(), cat);
		dlg.setLocationRelativeTo(app.getMainFrame());

		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		dlg.setVisible(true);

		if(dlg.approved) { // set when the user clicks the OK button in the dialog
			dirty = true;
			cat.setName(dlg.getEnteredName());
			dlg.applyTo(cat);
			TreePath path = new TreePath(node.getPath());
			app.getNavigator().getTree().getModel().valueForPathChanged(path, pntn);
			app.refreshLayout();
		}
	}

	public final void editPage() {
		Page2 p = (Page2)app.getCanvas().getCurrentPage();
		if(p != null) {
			EditPageDialog dlg = new EditPageDialog(app.getMainFrame(), project, p);
			dlg.setLocationRelativeTo(app.getMainFrame());
			app.getMainFrame().setCursor(Cursor.getDefaultCursor());
			dlg.setVisible(true);

			if(dlg.approved) {
				app.refreshLayout();
				p.setName(dlg.getEnteredName());
				dlg.applyTo(p);
				app.getSettings().setSectionView(p);
			}
			dlg.dispose();
			app.getCanvas().setPage(p);
		}
	}

	public final void applyDialogSettings() {
		ProjectSettingsDialog dlg = app.getExporter().createSettingsDialog(app.getMainFrame(), Messages.get("AppName"), true);
		dlg.setLocationRelativeTo(app.getMainFrame());
		dlg.setVisible(true);
		if (dlg.dialogResult == 1) {

			// Apply navigation bar settings.
			if (dlg.isNavSelected()) {
				String navbar = dlg.getSelectedNavPath();
				try {
					// Clear the directory before getting files.
					PageNavigator.clearDirectory(project, navbar);
					project.setProperty("NavBar", FileUtils.getFileName(navbar));
					dirty = true;
				} catch (Exception e) {}
			}

			if (dlg.isTransitionChosen()) {
				dirty = true;
				int transition = dlg.getTransitionIndex();
				Page selected = app.getNavigator().getSelectedNode() == null ? project : app.getNavigator().getSelectedNode().getNode();
				if(selected instanceof Page2) {
					selected = selected.getParent();
				}
				if (transition > 0)
					selected.setProperty("pageTransition", transition);
				else
					selected.removeProperty("pageTransition");
			}

			String oldType = project.getProperty("diskType");
			if (!dlg.getDiscType().equals(oldType)) {
				project.setProperty("diskType", dlg.getDiscType());
				app.getPageList().exportTo(project, projectFile);
				app.getPageList().add(project);
				dirty = true;
			}
			dlg.saveInfo(project);
		}
		dlg.dispose();
	}

	public final void showProjectSummary() {
		ProjectSummaryDialog dlg = new ProjectSummaryDialog(app.getMainFrame(), project);
		dlg.setLocationRelativeTo(app.getMainFrame());
		dlg.setVisible(true);
	}

	public final void showUpgradeDialog() {
		PreferencesDialog dlg = new PreferencesDialog(app.getMainFrame(), Messages.get("AppName"), true);
		dlg.setLocationRelativeTo(app.getMainFrame());
		dlg.setVisible(true);
		if(dlg.modified) {
			dlg.savePreferences();
			app.setGridVisible(PageCanvas.gridVisible);
		}
		dlg.dispose();
	}

	public final void deleteSections() {
		ProjNodeTransferable[] selected = app.getNavigator().getSelectedNodes();
		Page cat1 = selected[0].getNode();

		if(cat1.getParent() == project && project.children.size() == selected.length) {
			if(selected.length == 1) {
				JOptionPane.showMessageDialog(app.getMainFrame(), AppUtil.fillPlaceholder(Messages.get("CantDeleteLastSection"), cat1.getName()));
				return;
			}
			JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("CantDeleteAllSections"));
			return;
		}

		String dmsg = Messages.get("DeleteAllPages");
		Object[] options = {Messages.get("OK"), Messages.get("Cancel")};
		int choice = JOptionPane.showOptionDialog(app.getMainFrame(), dmsg, Messages.get("Warning"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

		if(choice == 0) {
			// Begin deletion of selection.
			for(int i=0; i<selected.length; i++) {
				if(selected[i] == null) {
					continue;
				}
				cat1 = selected[i].getNode();
				if(cat1.getParent() == project && project.children.size() == 1) {
					JOptionPane.showMessageDialog(app.getMainFrame(),
							"The section \"" + cat1.getName() + "\" cannot be deleted because it's the only section remaining.");
					continue;
				}
				if(cat1.isLocked()) {
					continue;
				}
				DefaultMutableTreeNode node = app.getNavigator().findNode(cat1);
				MutableTreeNode parentNode = (MutableTreeNode)node.getParent();
				if(parentNode != null) {
					// first delete links to the page
					if(cat1 instanceof Page2)
						deleteLinksTo(project, cat1.getProperty("id"));
					else
						deleteLinksToPages(cat1);
					((DefaultTreeModel)app.getNavigator().getTree().getModel()).removeNodeFromParent(node);
					dirty = true;

					Page parent = cat1.getParent();
					int index = parent.children.indexOf(cat1);
					if(index >= 0) {
						// delete the actual node
						parent.removeChild(index);
					}
				}
			}

			Page parent = cat1.getParent();
			DefaultMutableTreeNode parentNode = app.getNavigator().findNode(parent);
			app.getNavigator().getTree().setSelectionPath(new TreePath(parentNode.getPath()));
		}
	}

	public final void pasteFileAsTextObject(File srcFile) {
		ProjNodeTransferable pntn = app.getNavigator().getSelectedNode();
		if(pntn == null) return;
		Page parent = pntn.getNode();
		// for a Category, we need to use the selected section
		if (parent instanceof Category) {
			parent = PageCanvas.getSelectedSection((Category)parent);
		}
		if (parent == null) return;
		TextObject newText = new TextObject(parent);
		int x = (PageLayout.scaledWidth - 400) / 2;

		newText.setBounds(new Rectangle(x, 200, 400, 200));
		newText.setProperty("fileName", srcFile.getName());

		parent.addItem(newText);
		try {
			newText.load(app.getCanvas());
		} catch (Throwable t) {
			ErrorReporter.report(t, "Error loading image to display in pasted text object.");
		}
		app.getCanvas().setSelectedObject(newText);
		app.relayout();
		AddEdit addEdit = new AddEdit(parent, newText);
		app.getEditSupport().postEdit(addEdit);
		dirty = true;
		parent.changed = true;
		app.getCanvas().setPage(parent);
	}

	public final void editTextObject(TextObject txtObj) {
		// Check to see if the editors are going to be on the canvas.
		boolean embed = FeatureFlags.getInstance().get("EditTextOnCanvas");

		if(embed) {
			if (!txtObj.isEditing()) {
				txtObj.setEditing(true);
			}
			return;
		}

		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		txtObj.getTempTextFile();
		String filename = txtObj.getProperty("fileName");

		BaseDialog dlg;
		boolean isActive = txtObj.isActive();
		if(filename != null) {
			dlg = app.getExporter().createTextDialog(app.getMainFrame(), filename, project);
		} else {
			dlg = app.getExporter().createTextDialog(app.getMainFrame(), project);
		}

		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		dlg.setLocationRelativeTo(app.getMainFrame());

		dlg.prepare();
		dlg.setVisible(true);

		if(isActive) {
			txtObj.setSelected(true);
		}

		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(dlg.approved) {
			dlg.applyTo(txtObj); // apply the settings of the text dialog
			app.getSettings().setDocument(txtObj);
			if(filename == null) {
				// we need to create and save the fill image for text objects
				txtObj.setProperty("fileName", new File(dlg.getFillImagePath()).getName());
				txtObj.setProperty("templateobj", true); // the text fill images are template objects
				txtObj.setUpToDate(false);

				try {
					txtObj.load(app.getCanvas());
				}
				catch(Throwable t) {
					ErrorReporter.report(t, "Error initializing text object. Could not load image to display.");
				}
			}
			else
				// indicates that we need to create a fresh text file, if one doesn't already exist
				txtObj.usesTempFile = true;

			Page section = app.getNavigator().getSelectedNode() == null ? null : app.getNavigator().getSelectedNode().getNode();
			if(section != null) {
				if (section instanceof Category)
					section = PageCanvas.getSelectedSection((Category)section);

				app.refreshLayout();
				section.changed = true;
				app.getCanvas().setPage(section);
			}
			app.relayout();
		}

		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		dlg.dispose();
	}

	public final void setBackgroundSound(File file) {
		Page page = AppContext.instance.getCanvas().getCurrentPage();
		if (page.getProperty("backgroundSound") != null){
			int result = JOptionPane.showConfirmDialog(app.getMainFrame(), AppUtil.fillPlaceholder(Messages.get("ReplaceSoundMsg"), file.getName()), "", JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION) return;
		}
		File newFile = new File(FileUtils.uniqueFilePath(projectStorage.getObjectsDir(), FileUtils.getExtension(file.getName())));
		FileUtils.copyFile(file, newFile);
		page.setProperty("backgroundSound", newFile.getName());
		page.setProperty("backgroundSoundName", file.getName());
		page.setBooleanProperty("loop", true);
		app.refreshLayout();
		refreshView();
	}

	public final void pasteImageFile(File srcFile) {
		ProjNodeTransferable pntn = app.getNavigator().getSelectedNode();
		if(pntn == null) return;
		Page parent = pntn.getNode();
		// for a Category, we need to use the selected section
		if (parent instanceof Category) {
			parent = PageCanvas.getSelectedSection((Category)parent);
		}
		if (parent == null) return;
		ImageObject imgObj = new ImageObject(parent);
		imgObj.setBounds(new Rectangle(0, 0,
				PageLayout.scaledWidth, 600));
		imgObj.setProperty("fileName", srcFile.getName());
		imgObj.createView();

		String dropShadow = Preferences2.getInstance().get("defaultShadows");
		if(dropShadow != null && Boolean.valueOf(dropShadow).booleanValue()) {
			applyDefaultShadow(imgObj);
		}

		parent.addItem(imgObj);
		try {
			imgObj.load(app.getCanvas());
		} catch (Throwable t) {
			ErrorReporter.report(t, "An error was encountered pasting the image object on the page.");
		}
		app.getCanvas().setSelectedObject(imgObj);
		app.getSettings().setDocument(imgObj);
		app.relayout();
		AddEdit addEdit = new AddEdit(parent, imgObj);
		app.getEditSupport().postEdit(addEdit);
		dirty = true;
		parent.changed = true;

		app.getCanvas().setPage(parent);
	}

	public final void editImageObject(ImageObject imgObj) {

		imgObj.saveState();
		String filename = imgObj.getProperty("fileName");
		if (filename == null) {
			app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			FileChooserBaseDialog dlg = app.getExporter().createImageChooser(app.getMainFrame(), true);

			dlg.setLocationRelativeTo(app.getMainFrame());
			app.getMainFrame().setCursor(Cursor.getDefaultCursor());

			dlg.setVisible(true);
			ImageEntry entries [] = dlg.getSelectedEntries();

			// Shows the image properties if the user picks an image for a blank object
			if(dlg.approved && entries != null) {
				Preferences2.getInstance().lastImageFile = entries[0].getPath();
				app.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				PropertyEdit gp = new PropertyEdit(imgObj, "Add Photo", "fileName", null);
				gp.addString("originalFile", null);
				gp.addString("hiresFileName", null);
				AppContext.instance.getUndoSupport().postEdit(gp);
				File file = new File(Preferences2.getInstance().lastImageFile);
				File copyFile = new File(FileUtils.uniqueFilePath(projectStorage.getObjectsDir(), FileUtils.getExtension(Preferences2.getInstance().lastImageFile)));
				String newFileName = null;
				try {
					newFileName = ThumbnailCache.createPngThumbnail(file.getAbsolutePath(), copyFile.getAbsolutePath());
					copyImageToAlbum(file, newFileName, new Item[] {imgObj});
				} catch (Throwable t) {
					ErrorReporter.report(t, "An error was encountered while copying the image to the album object folder.");
				}
				if (newFileName != null) {
					imgObj.setProperty("fileName", newFileName);
					imgObj.setProperty("originalFile", Preferences2.getInstance().lastImageFile);
					Rectangle newBounds = imgObj.getBounds();
					try {
						imgObj.load(app.getCanvas());
					} catch (Throwable t) {
						ErrorReporter.report(t, "Unable to initialize the image object.");
					}

					app.getMainFrame().setCursor(Cursor.getDefaultCursor());
					// Show the Image Preview Dialog
					ImageViewer ivwr = new ImageViewer(app.getMainFrame(), imgObj, newBounds);
					ivwr.setLocationRelativeTo(app.getMainFrame());
					ivwr.setVisible(true);

					if(ivwr.approved) {
						imgObj.setProperty("templateobj", true);
						String dropShadow = Preferences2.getInstance().get("defaultShadows");
						if(dropShadow != null && Boolean.valueOf(dropShadow).booleanValue()) {
							applyDefaultShadow(imgObj);
						}
						dirty = true;
						imgObj.getPage().changed = true;
						imgObj.setUpToDate(false);
					}
					ivwr.cleanup();
					ivwr.dispose();
				}

				// Report the inserted image file and the directory it was chosen from.
				((MainWindow) app).fireEventWithFilter(EventType.IMAGE_ADDED, dlg.getCurrentDirectory().getAbsolutePath(), dlg.getFileFilter());
			}
			dlg.dispose();
		} else {
			CropDialog cdlg = new CropDialog(app.getMainFrame());
			try{
				cdlg.setImage(imgObj);
				cdlg.setVisible(true);
			}catch(Throwable t){
				ErrorReporter.report(t, "An error was encountered while trying to open the crop window. The operation cannot continue.");
				return;
			}
			if(cdlg.changed) {
				imgObj.getPage().changed = true;
				dirty = true;
			}

		}
		imgObj.setSelected(true);
		app.getSettings().setDocument(imgObj);
		app.getCanvas().render();
		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
	}

	public final void editHotspot(LinkItem link) {
		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		LinkEditDialog dlg = app.getExporter().createLinkDialog(app.getMainFrame(), project, 5);
		dlg.load(link);
		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		dlg.setLocationRelativeTo(app.getMainFrame());
		dlg.setVisible(true);
		if(dlg.approved) {
			app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			PropertiesEdit pedit = new PropertiesEdit(link);
			AppContext.instance.getUndoSupport().postEdit(pedit);
			dlg.applyTo(link);
			app.getSettings().setDocument(link);
			app.refreshLayout();
			app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		}
	}

	public final void editShapeObject(ShapeObject shapeObj) {
		String filename = shapeObj.getProperty("fileName");
		if(filename == null) {
			// without a shape file, just show the properties dialog
			editObjectProperties((Item) shapeObj);
			return;
		}

		File file = new File(projectStorage.getObjectsDir(), filename);
		if(!file.exists())
			return;

		ShapeEditDialog sDlg = new ShapeEditDialog(app.getMainFrame(), shapeObj);
		sDlg.setLocationRelativeTo(app.getMainFrame());
		sDlg.setVisible(true);
		if(sDlg.accepted) {
			sDlg.applyChanges();
			dirty = true;
			shapeObj.getPage().changed = true;
			app.getCanvas().render();
		}
		sDlg.dispose();
	}

	public final void editStampObject(StampObject stampObj) {
		editObjectProperties((Item) stampObj);
	}

	public final void editEmbellishObject(EmbellishObject embObj) {
		editObjectProperties((Item) embObj);
	}

	public final void editObjectProperties(Item item) {
		if(item == null) {
			item = app.getCanvas().getSelectedObject();
		}

		if(item == null) return;

		ObjectSettingsDialog dialog = new ObjectSettingsDialog(app.getMainFrame(), item);
		dialog.setVisible(true);
	}

	public final void refreshView() {
		app.getSettings().setSectionView(app.getCanvas().getCurrentPage());
		app.getController().refresh();
	}

	public final boolean saveProject() {
		if(dirty) {
			ConfirmDialogThread confirm = new ConfirmDialogThread(app, projectFile.getName(), Messages.get("SaveString"));
			confirm.start();
		}
		else {
			ShutdownThread s = new ShutdownThread(this);
			s.start();
		}
		return false;
	}

	final void closeProject() {
		app.getPageList().setMode(0);
		project.release(project);
		project = null;
		projectFile = null;
		projectStorage = null;
		dirty = false;

		FrameworkCleanup.reset();
		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
	}

	// Returns false if the operation was not started
	public final boolean saveProjectAs() {
		// Checking for space before saving as
		long freeBytes = FileUtils.getFreeSpace(projectFile);
		long freeKBytes = freeBytes / 1024;

		if(freeKBytes < 500){
			JOptionPane.showMessageDialog(null, Messages.get("NoFreeSpace"));
			return false;
		}

		int result = JOptionPane.showConfirmDialog(app.getMainFrame(), Messages.get("SaveAsMsg"), projectFile.getName(), JOptionPane.YES_NO_CANCEL_OPTION);
		if(result != 0) {
			return false;
		}
		JFileChooser fc = new JFileChooser(ProjectFiles.getProjectsDir());
		fc.setAcceptAllFileFilterUsed(false);
		ExtensionFileFilter filter = new ExtensionFileFilter(Messages.get("proj_nodot_ext"), Messages.get("ProjFileDesc"));
		fc.setFileFilter(filter);
		String startingName = FileUtils.stripExtension(projectFile.getName()) + "_2" + Messages.get("project_ext");
		DirectoryChangeListener dcl = new DirectoryChangeListener(this, fc, startingName);
		fc.addPropertyChangeListener(dcl);
		boolean shouldCheckExist = true;
		saveTarget = null;

		while(shouldCheckExist) {
			fc.setSelectedFile(new File(ProjectFiles.getProjectsDir(), startingName));

			shouldCheckExist = false;
			int answer = fc.showSaveDialog(app.getMainFrame());
			if(answer == JFileChooser.APPROVE_OPTION) {
				saveTarget = fc.getSelectedFile();
				File check = new File(saveTarget.getParentFile(), "objects");

				if(check.exists()) {
					JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("CantSaveToProjDir"), Messages.get("Warning"), JOptionPane.ERROR_MESSAGE);
					shouldCheckExist = true;
					continue;
				}

				// create the save target if it doesn't exist
				saveTarget = new File(FileUtils.stripExtension(saveTarget.getAbsolutePath()));
				saveTarget.mkdirs();
				saveTarget = new File(saveTarget, saveTarget.getName() + Messages.get("project_ext"));
				String targetExt = FileUtils.getExtension(saveTarget.getName());

				if(!targetExt.equalsIgnoreCase(Messages.get("proj_nodot_ext"))) {
					saveTarget = new File(saveTarget.getAbsolutePath() + Messages.get("project_ext"));
				}

				if(!saveTarget.getParentFile().canWrite()) {
					ErrorReporter.showError(Messages.get("LockedLocation"), app.getMainFrame());
					shouldCheckExist = true;
					continue;
				}

				if(saveTarget.exists()) {
					if (projectFile.getName().equalsIgnoreCase(saveTarget.getName())) {
						JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("CantSaveSameFile"), Messages.get("Warning"), JOptionPane.ERROR_MESSAGE);
						shouldCheckExist = true;
						continue;
					}

					String prompt = Messages.get("ProjectExists");
					int insPos = prompt.indexOf("^0");
					prompt = prompt.substring(0, insPos) + saveTarget.getName() + prompt.substring(insPos + 2);
					int response = JOptionPane.showConfirmDialog(app.getMainFrame(), prompt, Messages.get("Warning"), JOptionPane.YES_NO_CANCEL_OPTION);
					if(response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
						return false;
					}
					if(response == JOptionPane.NO_OPTION) {
						shouldCheckExist = true;
					}
				}
			}
			else {
				return false;
			}
		} // end of while(shouldCheckExist)

		// Save the project to the new directory with progress dialog.
		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		ProgressDialog3 dialog = new ProgressDialog3(this, Messages.get("SavingMsg"), Messages.get("Save"));
		dialog.run();
		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		app.getCanvas().render();
		return true;
	}

	public final void perform() {
		try {
			String current = projectStorage.getBaseDir();
			project.setFilePath(saveTarget.getAbsolutePath());
			ProjectFiles oldFiles = projectStorage;

			project.checkFiles();

			projectStorage = new ProjectFiles(project);
			// Copy the working directory to the save target.
			FileUtils.copyDirectory(current, projectStorage.getBaseDir());
			new File(projectStorage.getBaseDir(), projectFile.getName()).delete();
			// Set up the new project file.
			projectFile = saveTarget;
			app.getPageList().exportTo(project, projectFile);
			ActionFactory.getAction(SaveAction.class).perform();

			// Clear out the old save directory.
			oldFiles.delete();
			File lck = new File(current, Messages.get("ProjLockFile"));
			lck.delete();

			app.getStatusLabel().setText(saveTarget.getName());
			Preferences2.getInstance().put("Recent", projectFile.getPath());
			app.getFileMenu().removeAll();
			app.updateMenus();
			app.getMainFrame().setTitle(MessageFormat.format(Messages.get("MainWindowName"), Messages.get("AppName"), Messages.get("BuilderVersion")) + " - " + FileUtils.stripExtension(projectFile.getName()));
		}
		catch (Exception ex) {
			ErrorReporter.report(ex);
			JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("SaveAsError"), Messages.get("Save"), JOptionPane.INFORMATION_MESSAGE);
			dirty = false; // so the app doesn't ask about saving a broken project
			ActionFactory.getAction(CloseAction.class).perform();
		}
	}

	public final void saveAsTheme() {
		if (dirty) {
			// show a dialog asking if they want to save first
			int result = JOptionPane.showConfirmDialog(app.getMainFrame(), Messages.get("SaveAsThemeSaveMsg"), projectFile.getName(), JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				ActionFactory.getAction(SaveAction.class).perform();
			} else if(result != JOptionPane.NO_OPTION) {
				return;
			}
		}

		// set the initial directory based upon the layout, square, landscape or portrait
		String initialDir = Messages.get("ComponentsDir") + File.separator + Messages.get("ThemesDir");

		Object[] options = {Messages.get("ThemeDesigners"), Messages.get("ThemeManufacturers"), Messages.get("Cancel")};

		int themeDir = JOptionPane.showOptionDialog(app.getMainFrame(),
				Messages.get("SaveThemeMsg"),
				"",
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]);
		if(themeDir < 0 || themeDir > 1) return;
		else {
			initialDir += File.separator + options[themeDir] + File.separator;
		}
		if (PageLayout.getSizeMode() == 1) {
			initialDir += (Messages.get("Dir_Square"));
		} else if (PageLayout.getSizeMode() == 2) {
			initialDir += (Messages.get("Dir_Portrait"));
		} else {
			initialDir += (Messages.get("Dir_Landscape"));
		}

		JFileChooser fc = new JFileChooser(initialDir);

		String startingName = FileUtils.stripExtension(projectFile.getName());
		DirectoryChangeListener dcl = new DirectoryChangeListener(this, fc, startingName);
		fc.addPropertyChangeListener(dcl);

		boolean shouldCheckExist = true;
		saveTarget = null;

		while(shouldCheckExist) {
			fc.setSelectedFile(new File(initialDir, startingName));

			shouldCheckExist = false;
			int answer = fc.showSaveDialog(app.getMainFrame());
			if(answer == JFileChooser.APPROVE_OPTION) {
				saveTarget = fc.getSelectedFile();

				File check = new File(saveTarget.getParentFile(), "objects");
				if(check.exists()) {
					JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("CantSaveToProjDir"), Messages.get("Warning"), JOptionPane.ERROR_MESSAGE);
					shouldCheckExist = true;
					continue;
				}

				// create the save target if it doesn't exist
				saveTarget = new File(FileUtils.stripExtension(saveTarget.getAbsolutePath()));
				saveTarget.mkdirs();
				saveTarget = new File(saveTarget, saveTarget.getName() + ".st1");

				if(!saveTarget.getParentFile().canWrite()) {
					ErrorReporter.showError(Messages.get("LockedLocation"), app.getMainFrame());
					shouldCheckExist = true;
					continue;
				}

				if(saveTarget.exists()) {
					String prompt = Messages.get("ThemeExists");
					int insPos = prompt.indexOf("^0");
					prompt = prompt.substring(0, insPos) + saveTarget.getName() + prompt.substring(insPos + 2);
					int response = JOptionPane.showConfirmDialog(app.getMainFrame(), prompt, Messages.get("Warning"), JOptionPane.YES_NO_CANCEL_OPTION);
					if(response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION) {
						return;
					}
					if(response == JOptionPane.NO_OPTION) {
						shouldCheckExist = true;
					}
				}
			}
			else {
				return;
			}
		} // end of while(shouldCheckExist)

		String oldTitle = project.getFilePath();
		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		ProgressDialog3 dialog = new ProgressDialog3(new SaveAsTask(this), Messages.get("SavingThemeMsg"), Messages.get("Save"));
		dialog.run();
		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		app.getCanvas().render();
		reloadIfChanged(oldTitle);
	}

	public final void backupProject() {
		if(project == null) return;

		if(projectFile != null && dirty) {
			int result = JOptionPane.showConfirmDialog(app.getMainFrame(), Messages.get("SaveCompile"), projectFile.getName(), JOptionPane.YES_NO_CANCEL_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				ActionFactory.getAction(SaveAction.class).perform();
			} else if(result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
				return; // get out of backupProject, and go back to the app
			}
		}

		BackupDialog dlg = new BackupDialog(app.getMainFrame(), Messages.get("BackupProject"), projectStorage, projectFile);
		dlg.setLocationRelativeTo(app.getMainFrame());
		dlg.setVisible(true);

		if(dlg.succeeded) {
			JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("BackupMessage"));
		}

		dlg.dispose();
	}

	public final void restoreBackup() {
		if(ActionFactory.getAction(CloseAction.class).perform() == JOptionPane.CANCEL_OPTION) return;

		// Find the backup file
		File backup;
		// get the directory that contains the albums
		String initialDir = Preferences2.getInstance().lastDirectory;

		//set up the fileChooser
		JFileChooser fc = new JFileChooser(initialDir);
		fc.setDialogTitle("Choose the backup \".bkp\" file:");
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileHidingEnabled(true);
		fc.setMultiSelectionEnabled(false);
		ExtensionFileFilter fileFilter = new ExtensionFileFilter("bkp", "Album Backup Archives");
		fc.setFileFilter(fileFilter);

		// show the file chooser
		int result = fc.showOpenDialog(app.getCanvas());
		if(result == JFileChooser.APPROVE_OPTION) {
			backup = fc.getSelectedFile();
		}
		else {
			// we need to go back to the main app
			return;
		}
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setApproveButtonText("Select Directory");
		fc.setDialogTitle("Choose the \"restore to\" location:");
		// show the file chooser
		result = fc.showOpenDialog(app.getCanvas());
		if(result != JFileChooser.APPROVE_OPTION) {
			// we need to go back to the main app
			return;
		}
		File tmpdir = new File(fc.getSelectedFile(), "_tmp");
		File dest = null;

		try {
			dest = FileUtils.extractArchive(backup, tmpdir);
		}
		catch(IOException ex) {
			ErrorReporter.report(ex);
		}
		if(dest != null) {
			String filename = backup.getName();
			int indPos = filename.lastIndexOf("_");
			String timeStr = filename.substring(indPos - 6, indPos + 1);
			File newDest = new File(dest.getParentFile(), dest.getParentFile().getName() + timeStr + "Restored" + Messages.get("project_ext"));
			dest.renameTo(newDest);
			File album = new File(fc.getSelectedFile(), dest.getParentFile().getName() + timeStr + "Restored");
			if(dest.getParentFile().renameTo(album)) {
				openProject(new File(album, newDest.getName()));
				app.getNavigator().getTree().setSelectionRow(1);
			}
			else {
				ErrorReporter.log("Problem renaming restore folder");
			}

			FileUtils.deleteContents(tmpdir);
			tmpdir.delete();
		}
	}


	/*
   This method "saves" a page as a template by saving the actual
   page into a directory based on a chooser. The page is stored
   as a pair of png/xml files.
	 */
	public final void saveAsPageTemplate() {
		Page page = (Page2)app.getCanvas().getCurrentPage();
		if(page != null) {
			String templateDir = Messages.get("ComponentsDir") + File.separator + Messages.get("TemplateDir") + File.separator + Messages.get("AutoTemplateDir");
			if (PageLayout.getSizeMode() == 1) {
				templateDir += Messages.get("Dir_Square");
			} else if (PageLayout.getSizeMode() == 2) {
				templateDir += ("Portrait");
			}

			templateDir += File.separator;
			JFileChooser fc = new JFileChooser(templateDir);
			fc.setAcceptAllFileFilterUsed(false);
			fc.setDialogTitle(Messages.get("SavePageTemplate"));
			fc.setFileFilter(new ExtensionFileFilter("xml", Messages.get("TemplateMsg")));

			int result = fc.showSaveDialog(app.getMainFrame());
			if(result == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				String filename = FileUtils.stripExtension(file.getName());

				// count the landscape and portrait images in the page
				int Lcount = 0;
				int Pcount = 0;
				List items = page.items;
				Iterator iter = items.iterator();
				Item item = null;
				while(iter.hasNext()) {
					item = (Item) iter.next();
					if(item instanceof ImageObject) {
						int width = item.getIntProperty("width");
						int height = item.getIntProperty("height");
						if(width >= height)
							Lcount++;
						else
							Pcount++;
					}
				}
				String filteredName = Lcount + "L" + Pcount + "P" + "-";
				File filter = new File(file.getParentFile(), filteredName + filename + ".xml");
				if (filename.length() > 36) {
					JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("TemplateNameTooLong"));
					return;
				}

				if(filter.exists()) {
					int replaceout = JOptionPane.showConfirmDialog(app.getMainFrame(), Messages.get("TemplateExists"), filter.getName(), JOptionPane.YES_NO_CANCEL_OPTION);
					if(replaceout == JOptionPane.NO_OPTION || replaceout == JOptionPane.CANCEL_OPTION) {
						return;
					}
				}

				app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Page2 pcopy = new Page2("Page Title");
				List objects = page.items;
				iter = objects.iterator();
				while(iter.hasNext()) {
					item = (Item)iter.next();

					Item itmcpy = null;
					if(item instanceof ImageObject) {
						itmcpy = new ImageObject(pcopy);
						// Transfer any rotation settings
						double rotation = item.getDoubleProperty("rotation");
						if(rotation != 0d)
							itmcpy.setProperty("rotation", rotation);
					}
					else if (item instanceof TextObject) {
						itmcpy = new TextObject(pcopy);
					}

					if(itmcpy != null) {
						int intRot = item.getIntProperty("rotation");
						if(intRot != 0) {
							itmcpy.setProperty("rotation", intRot);
						}
						itmcpy.setBounds(item.getBounds());
						pcopy.addItem(itmcpy);
					}
				}
				try {
					ProjectFiles.saveTemplate(pcopy, filter);
					pcopy.setTemplateMode(true);
					pcopy.renderImage(new File(filter.getParentFile(), filteredName + filename + ".png").getAbsolutePath());
					pcopy.children.clear();
					pcopy.children = null;
					app.getController().refresh();
					app.getSettings().getUndoStack().reset();
				}
				catch(Exception ex) {
					ErrorReporter.report(ex, app.getMainFrame());
				}
			}
		}
		// Waiting cursor off
		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
	}

	public final Vector collectMissingFonts(Page section, Vector badFonts) {
		if(section instanceof Page2) {
			log.debug("Checking: " + section.getName() + " for missing fonts.");
			List items = section.items;
			if(items != null) {
				Item item = null;
				Iterator iter = items.iterator();

				// To show the Progress Wait Sign
				app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				while(iter.hasNext()) {
					item = (Item)iter.next();
					if(item instanceof TextObject) {
						badFonts = ((TextObject) item).collectMissingFonts(badFonts);
					}
				}
				app.getMainFrame().setCursor(Cursor.getDefaultCursor());
			}
		}
		else {
			List children = section.children;
			if(children != null) {
				Iterator iter = children.iterator();

				while(iter.hasNext()) {
					badFonts = collectMissingFonts((Page)iter.next(), badFonts);
				}
			}
		}

		return badFonts;
	}

	public final boolean hasMidiAudio(Page section) {
		boolean found = false;

		if(section instanceof Page2) {
			log.debug("Checking: " + section.getName() + " for midi audio.");

			String audioName = section.getProperty("backgroundSoundName");
			if (audioName != null) {
				String ext = FileUtils.getExtension(audioName);
				if(ext.length() > 0 && (ext.equalsIgnoreCase(".midi") || ext.equalsIgnoreCase(".mid"))) {
					found = true;
				}
			}
		}
		else {
			List children = section.children;
			if(children != null) {
				Iterator iter = children.iterator();

				while(!found && iter.hasNext()) {
					found = hasMidiAudio((Page)iter.next());
				}
			}
		}

		return found;
	}

	public final void selectPage(Page page) {
		if(app.getPalette().getSection() != page) {
			app.getPalette().setSection(page);
			app.getPalette().clearPages();
			app.getPalette().getList().setSelectedIndex(0);
		}
	}

	public final void clearSlideList() {
		DefaultListModel model = (DefaultListModel)app.getPalette().getList().getModel();
		model.clear();
		app.getPalette().setSection((Page) null);
	}

	public final void deleteSelectedSlide() {
		JList list = app.getPalette().getList();
		int index = list.getSelectedIndex();
		if(index < 0 || list.getModel().getSize() <= 0) {
			JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("MsgDelLastSlide"));
			return;
		}

		ProjNodeTransferable pntn = app.getNavigator().getSelectedNode();
		if (pntn != null)
			app.getPalette().deletePage(index);
	}

	public final void compileForCD(boolean isoOnly) {
		if(openProjectDialogCheck(Messages.get("SaveBeforeCDBurn")) != JOptionPane.OK_OPTION) return;

		int result = JOptionPane.showConfirmDialog(app.getMainFrame(), Messages.get("CompileMessage"), Messages.get("CompileDlgTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		if(result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION) return;

		File isoDir = null;
		if(!isoOnly) {
			JFileChooser fc = new JFileChooser();
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogTitle("Choose ISO Output Folder...");
			fc.setFileHidingEnabled(true);
			fc.setApproveButtonText(Messages.get("SelectFolder"));
			result = fc.showOpenDialog(app.getMainFrame());

			if(result != JFileChooser.APPROVE_OPTION) {
				return;
			}

			isoDir = fc.getSelectedFile();
			if(isoDir.isFile()) isoDir = isoDir.getParentFile();
			isoDir.mkdirs();

			File isoFile = new File(isoDir.getAbsolutePath(), projectFile.getParentFile().getName() + "_CD" + ".iso");
			log.debug("ISO file: " + isoFile.getAbsolutePath());

			if(isoFile.exists()) {
				Object[] options = {Messages.get("Replace"), Messages.get("Cancel")};
				int answer = JOptionPane.showOptionDialog(app.getMainFrame(), Messages.get("CompileISOExists"), Messages.get("Warning"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if(answer != 0) return;
			}
		}

		ProjectFiles.pageCount = 0;
		ProjectFiles.countPages(project);

		if(ProjectFiles.pageCount < 1) {
			JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("CompileNoPages"));
			return;
		}

		// create the folder path
		File outDir = new File(project.files.getBaseDir());
		if(outDir.isFile()) {
			JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("CompileFileExists"));
			return;
		}
		File compileFolder = new File(outDir, outDir.getName());

		// get a new data directory
		File dataDir = new File(compileFolder, Messages.get("mvresourceDir"));

		if(dataDir.exists()) {
			result = JOptionPane.showConfirmDialog(app.getMainFrame(), Messages.get("CompileOverwrite"), Messages.get("CompileOverwriteTitle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) return;
			// we have to delete the data dir
			FileUtils.deleteContents(dataDir);
			if(!dataDir.canWrite()) {
				ErrorReporter.showError(Messages.get("LockedCompileLocation"));
				return;
			}
		}
		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		dataDir.mkdirs();

		File newProjFile = new File(dataDir, Messages.get("compProjName"));

		// compile project and objects
		ProjectFiles.compile(project, newProjFile.getAbsolutePath(), project.files);
		newProjFile.delete();

		if(!ProjectFiles.aborted) {
			if(ProjectFiles.compiledCount == 0) {
				// must be a problem reading the project info, abort
				JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("CompileFail"), Messages.get("Compile"), JOptionPane.ERROR_MESSAGE);
			}
			else if(isoOnly) {
				CDBurner.startBurn(compileFolder, outDir, isoOnly);
			}
			else {
				CDBurner.startBurn(compileFolder, isoDir, isoOnly);
			}
		}
		ProjectFiles.aborted = false; // make sure we set the abort back to false

		String oldAlbum = project.getFilePath();
		project.release(project);
		FrameworkCleanup.reset();
		openProject(new File(oldAlbum));
		AlbumWindow importPageDlg = AppContext.instance.getNavigator();
		importPageDlg.getTree().setSelectionRow(1);
		DefaultMutableTreeNode top = (DefaultMutableTreeNode)importPageDlg.getTree().getModel().getRoot();
		ProjNodeTransferable pntn = (ProjNodeTransferable)top.getUserObject();
		project = (Album) pntn.getNode();
		project.files.reset();
		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		app.getMainFrame().repaint();
	}

	public final void compileForDVD(boolean isoOnly, boolean burnImmediate) {

		if(openProjectDialogCheck(Messages.get("SaveBeforeDVDBurn")) != JOptionPane.OK_OPTION) return;

		File isoDir = null;
		if(!isoOnly) {
			JFileChooser fc = new JFileChooser();
			fc.setMultiSelectionEnabled(false);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogTitle("Choose ISO Output Folder...");
			fc.setFileHidingEnabled(true);
			fc.setApproveButtonText(Messages.get("SelectFolder"));
			int result = fc.showOpenDialog(app.getMainFrame());

			if(result != JFileChooser.APPROVE_OPTION) {
				return;
			}

			isoDir = fc.getSelectedFile();
			if(isoDir.isFile()) isoDir = isoDir.getParentFile();
			File isoFile = new File(isoDir.getAbsolutePath(), projectFile.getParentFile().getName() + "_DVD" + ".iso");
			log.debug("ISO file: " + isoFile.getAbsolutePath());

			if(isoFile.exists()) {
				Object[] options = {Messages.get("Replace"), Messages.get("Cancel")};
				int answer = JOptionPane.showOptionDialog(app.getMainFrame(), Messages.get("CompileISOExists"), Messages.get("Warning"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				if(answer != 0) return;
			}
		}

		DvdBurner.showBurnDialog(project, isoDir, isoOnly, burnImmediate);
	}

	public final void exportPages() {
		showExportDialog(1);
	}

	public final void showExportDialog(int type) {
		ShareDialog2 dlg = app.getExporter().createShareDialog(app.getMainFrame());
		dlg.selectShareOption(type);
		dlg.setVisible(true);

		dlg.buildDocument().perform();
		dlg.dispose();
	}

	// Returns OK if either there is nothing to save or if we can perform the follow-up action
	private int openProjectDialogCheck(String prompt) {
		int result = JOptionPane.OK_OPTION;
		if(projectFile != null) {
			if (dirty) {
				result = JOptionPane.showConfirmDialog(app.getMainFrame(), prompt, projectFile.getParentFile().getName(), JOptionPane.OK_CANCEL_OPTION);
				if(result == JOptionPane.OK_OPTION) {
					ActionFactory.getAction(SaveAction.class).perform();
				}
			}
		}
		return result;
	}

	public final void reloadIfChanged(String oldTitle) {
		long now = new Date().getTime();
		if ((now - 1500) > lastReloadTime) {
			lastReloadTime = now;
			if(openProject(new File(oldTitle)))
				app.getNavigator().getTree().setSelectionRow(1);
		}
	}

	public final synchronized void copyObjectsToClipboard() {
		for(int i=0; i<clipboardObjects.size(); i++) {
			((Item)clipboardObjects.get(i)).release();
		}
		clipboardObjects.clear();

		ArrayList selected = app.getCanvas().getSelectedObjects();
		// if text is in the process of editing, we won't execute the regular copy
		for(int i=0; i<selected.size(); i++) {
			Item item = (Item) selected.get(i);
			if(item instanceof TextObject && ((TextObject)item).isEditing()) {
				((TextObject)item).getEditor().copy();
				selected.clear();
				app.refresh();
				return;
			}
		}

		for(int i=0; i<selected.size(); i++) {
			Item item = (Item)selected.get(i);
			if(item instanceof ImageObject) {
				ImageObject imgObj = (ImageObject)item;
				if(imgObj.hasSwapImage) {
					imgObj.copySwapImage();
				}
			}
			clipboardObjects.add(copyObject(item, null));
		}
		selected.clear();

		// Set the system clipboard to contain something different from before.
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		DataFlavor[] flavors = clip.getContents(null).getTransferDataFlavors();
		if (flavors.length > 0) {
			StringSelection sel = new StringSelection(Messages.get("AppName") + " Page Object");
			clip.setContents(sel, sel);
		}
		app.refresh();
	}

	public final void pasteObjects(boolean useCurrent) {
		ProjNodeTransferable pntn = app.getNavigator().getSelectedNode();
		if(pntn == null) return;
		Page parent = pntn.getNode();
		if (parent == null) return;
		Item newItem;
		AddEdit addEdit = null;
		// for a Category, we need to use the selected section
		if (parent instanceof Category) {
			parent = PageCanvas.getSelectedSection((Category)parent);
		}
		// Create the new items.
		for(int i=0; i<clipboardObjects.size(); i++) {
			Item item = (Item) clipboardObjects.get(i);
			newItem = copyObject(item, parent);
			if(newItem != null) {
				if(useCurrent) {
					Point pt = newItem.getLocation();
					pt.translate(10, 10);
					newItem.setLocation(pt);
				}
				parent.addItem(newItem);
				try{
					newItem.load(app.getCanvas());
				}catch(Throwable t){
					ErrorReporter.report(t, "An error was encountered while pasting object(s) on to page.");
					if(addEdit != null)
						dirty = true;
					break;
				}
				app.getCanvas().toggleSelection(newItem, (i != 0));
				parent.changed = true;
				if (addEdit == null) {
					addEdit = new AddEdit(parent, newItem);
				}
				else {
					addEdit.addItem(newItem);
				}
			}
			dirty = true;
		}

		if(addEdit != null) {
			app.getEditSupport().postEdit(addEdit);
		}

		app.getCanvas().setPage(parent);
	}

	public final void mirrorPage() {
		Page2 sourcePage = (Page2)app.getCanvas().getCurrentPage();
		if(sourcePage == null) return;

		Page2 mirrorPage = duplicatePage(sourcePage);
		if(mirrorPage != null) {
			// mirror the objects
			List objects = mirrorPage.items;
			AttributesEdit mirrorEdit = null;
			if(objects != null) {
				Iterator iter = objects.iterator();
				while(iter.hasNext()) {
					Item item = (Item)iter.next();
					if(mirrorEdit == null) {
						mirrorEdit = new AttributesEdit(item, "Mirror");
					}
					else {
						mirrorEdit.addItem(item);
					}

					mirrorObject(item, mirrorEdit);
				}
			}
			if (mirrorEdit != null)
				app.getUndoSupport().postEdit(mirrorEdit);
			app.refreshLayout();
			mirrorPage.changed = true;
			app.getCanvas().setPage(mirrorPage);
		}
	}

	public final Page2 duplicatePage(Page2 p) {
		Page2 newPage;
		if(p == null) {
			p = (Page2)app.getCanvas().getCurrentPage();
		}

		app.getPalette().saveSelectedThumbnail();

		newPage = p.deepCopy(); // perform a deep copy on the page item
		List objects = newPage.items;

		// Copy all files associated with objects
		if(objects != null) {
			Iterator iter = objects.iterator();
			while(iter.hasNext()) {
				Item item = (Item)iter.next();
				try {
					if(item instanceof ImageObject || item instanceof TextObject) {
						projectStorage.copyObjectFiles(item, project);
					}
					else if(item instanceof GroupObject) {
						projectStorage.copyObjectFiles((GroupObject)item, project);
					}
				}
				catch(Exception ex) {
					ErrorReporter.report(ex);
				}
			}
		}

		app.refreshLayout();
		newPage.changed = true;

		// Add the new page after the current one.
		Page oldParent_ = p.getParent();
		int current_S = app.getPalette().getList().getSelectedIndex();
		int insert = ProjectFiles.indexOfPage(oldParent_, current_S);
		oldParent_.insertChild(newPage, ++insert);
		newPage.setParent(oldParent_);

		String newId = project.newPageId();
		newPage.setProperty("id", newId);
		project.registerId(newId);
		app.getPalette().getList().removeListSelectionListener(app.getPalette().getSelectionListener());
		app.getPalette().insertPage(newPage, ++current_S);

		// Switch to the new page.
		app.getPalette().getList().setSelectedIndex(current_S);
		Rectangle bounds = app.getPalette().getList().getCellBounds(current_S, current_S);
		app.getPalette().getList().scrollRectToVisible(bounds);
		app.getUndoManager().discardAllEdits();

		// Fix the toolbar buttons.
		app.validateState();

		app.getCanvas().setPage(newPage);

		app.getPalette().getList().addListSelectionListener(app.getPalette().getSelectionListener());
		return newPage;
	}

	public final void reassignPageIds(Page oldParent) {
		if (oldParent!=null){
			Iterator iter = oldParent.children.iterator();
			while(iter.hasNext()) {
				Page next = (Page)iter.next();
				if(next instanceof Category) {
					reassignPageIds(next);
				} else {
					String newId = project.newPageId();
					String pageToFind = next.getProperty("id");
					log.info("Changing page id for: " + next.getName() + " from: " + pageToFind + " to: " + newId);
					replaceLinkTargets(project, pageToFind, newId);
					next.setProperty("id", newId);
					project.getIds().remove(pageToFind);
					project.registerId(newId);
					app.refreshLayout();
				}
			}
		}
	}

	private void mirrorObject(Item item, AttributesEdit mirrorEdit) {
		Rectangle bounds = item.getBounds();
		bounds.x = PageLayout.scaledWidth - (bounds.x + bounds.width);
		item.setBounds(bounds);

		item.setRotation(-item.getIntProperty("rotation")); // set the rotation to its opposite value
		if(item instanceof GroupObject) {
			GroupObject gobj = (GroupObject)item;
			List children = gobj.members;
			Object child[] = children.toArray();
			for(int i=0; i<child.length; i++) {
				mirrorEdit.addItem((Item) child[i]);
				mirrorObject((Item) child[i], mirrorEdit);
			}
		}
	}

	public final boolean swapObjectType() {
		Page p = app.getCanvas().getCurrentPage();
		Item item = app.getCanvas().getSelectedObject();
		if(item != null) {
			item.setSelected(false);
			item.release();
			Item newItem = null;
			// Check the type of object, and handle accordingly
			if(item instanceof ImageObject) {
				newItem = new EmbellishObject(p);
				item.copyPropertiesTo(newItem);
				newItem.removeProperty((Object)"dropShadow");
				newItem.removeProperty((Object)"shadow");
				newItem.removeProperty((Object)"shadowred");
				newItem.removeProperty((Object)"shadowgreen");
				newItem.removeProperty((Object)"shadowblue");
				newItem.removeProperty((Object)"offsetx");
				newItem.removeProperty((Object)"offsety");
				newItem.removeProperty((Object)"shadowopacity");
				newItem.removeProperty((Object)"blur");
				newItem.removeProperty((Object)"matte");
				newItem.removeProperty((Object)"mattered");
				newItem.removeProperty((Object)"mattegreen");
				newItem.removeProperty((Object)"matteblue");
				newItem.removeProperty((Object)"mattewidth");
				newItem.removeProperty((Object)"SubImage");
				newItem.removeProperty((Object)"sX");
				newItem.removeProperty((Object)"sY");
				newItem.removeProperty((Object)"sW");
				newItem.removeProperty((Object)"sH");
			}
			else if(item instanceof EmbellishObject) {
				newItem = new ImageObject(p);
				item.copyPropertiesTo(newItem);
				newItem.removeProperty((Object)"flip");
				newItem.removeProperty((Object)"mirror");
			}

			// Replace the original
			if(newItem != null) {
				List layerItems = p.items;
				int index = layerItems.indexOf(item);
				layerItems.remove(index);
				layerItems.add(index, newItem);
			}
		}
		app.getCanvas().render();
		app.relayout();
		return true;
	}

	public final void refreshAll() {
		refreshCanvas();
	}

	public final void resetCanvas() {
		app.getCanvas().resetObjects();
		app.relayout();
		app.getCanvas().render();
	}

	public void checkForUpdates() {
		try {
			String version;
			URL url = new URL(Messages.get("VersionURL"));
			InputStream is = url.openStream();
			byte[] buffer = new byte[3];
			try {
				is.read(buffer);
			} finally {
				is.close();
			}
			version = new String(buffer);
			String thisVersion = Messages.get("CurrentVersion");
			if(Integer.parseInt(version) > Integer.parseInt(thisVersion)) {
				Object[] options = { Messages.get("Continue") };
				JOptionPane.showOptionDialog(app.getMainFrame(), Messages.get("UpdateAvailable"), Messages.get("AppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
				BrowserLauncher.open(Messages.get("MemoryMixerDownloads"));
			}
			else {
				JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("UpToDate"), Messages.get("AppName"), JOptionPane.INFORMATION_MESSAGE);
			}
		} catch(Exception e) {
			ErrorReporter.log(e);
			JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("NoUpdateFound"), Messages.get("AppName"), JOptionPane.WARNING_MESSAGE);
		}
	}

	public static void openUserGuide() {
		// build a full path to the user guide
		String path = Messages.get("DocsDir") + File.separator + Messages.get("UserGuideFile");
		File file = new File(path);
		if(file.exists()) {
			FileLauncher.open(file.getAbsolutePath());
		}
	}

	public final void registerOnline() {
		RegisterDialog regDlg = app.getExporter().createRegisterDialog(app.getMainFrame(), "MMRegister.png", Messages.get("Register"), Messages.get("Cancel"));
		regDlg.setVisible(true);
		regDlg.dispose();

		if(regDlg.confirmed) {
			String params = "";
			try {
				String appName = Messages.get("AppName");
				Preferences sPrefs = Preferences.systemRoot();
				Preferences prefs = sPrefs.node("com/gallarel/" + appName);
				String user = prefs.get("User", "first last");
				String[] names = user.split(" ");
				String zip = prefs.get("Zip", "00000");
				String key = prefs.get("Key", "000000000000000000000000");
				params = "?last_name=" + URLEncoder.encode(names[1], "UTF-8") + "&first_name=" + URLEncoder.encode(names[0], "UTF-8") + "&zip=" + URLEncoder.encode(zip, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8");
			} catch(UnsupportedEncodingException e) {
				ErrorReporter.log(e);
			}
			BrowserLauncher.open(Messages.get("MemoryMixerDotcom") + Messages.get("MMixerRegister") + params);
		}
	}

	public static void openWebsite() {
		BrowserLauncher.open(Messages.get("MemoryMixerDotcom"));
	}

	public final void showProjectFolderDialog() {
		if(Preferences2.getInstance().lastBrowseDir == null) {
			Preferences2.getInstance().lastBrowseDir = ProjectFiles.getProjectsDir();
		}

		ProjectBrowser chooser = new ProjectBrowser(app.getMainFrame(), projectStorage, app);
		app.getCanvas().setSelectedObject((Item)null);
		chooser.setLocationRelativeTo(app.getMainFrame());
		chooser.directory = Preferences2.getInstance().lastBrowseDir;
		chooser.setVisible(true);
		Preferences2.getInstance().lastBrowseDir = chooser.directory;
		if(chooser.changed) dirty = true;
		app.getCanvas().render();
	}

	public final boolean openProject(File file) {
		boolean ret = false;
		while(AppContext.instance == null) {
			try {
				Thread.sleep(200L);
			}
			catch(InterruptedException ex) {
			}
		}

		app.saveProject();
		Window[] windows = app.getMainFrame().getOwnedWindows();

		if(windows != null)
			for(int i = 0; i < windows.length; i++) {
				if(windows[i].isShowing()) {
					JOptionPane.showMessageDialog(windows[i], Messages.get("CloseDlgsMsg"), "", JOptionPane.INFORMATION_MESSAGE);
					return false;
				}
			}
		if(ActionFactory.getAction(CloseAction.class).perform() != JOptionPane.CANCEL_OPTION) {
			app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Make sure the project file is writable.
			if(file.exists() && !file.canWrite()) {
				JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("ProjFileLocked"), Messages.get("PBErrorTitle"), JOptionPane.PLAIN_MESSAGE);
			}

			// Check for crash.
			File fil = new File(file.getParentFile(), "_tmp");
			File bak;
			if(fil.exists() && (bak = new File(fil, file.getName())).exists()) {
				log.debug("Project crash file exists!");
				JLabel label = new JLabel(MessageFormat.format(Messages.get("OpeningUnsavedProject"), file.getParentFile().getName(), Messages.get("AppName")));
				label.setPreferredSize(new Dimension(480, 100));
				// Pop a dialog asking user what they want to do.
				String[] options = { Messages.get("Keep"), Messages.get("Discard") };
				int res = JOptionPane.showOptionDialog(app.getMainFrame(), label, file.getParentFile().getName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				if(res == JOptionPane.YES_OPTION) {
					// Back up the original project file and use the unsaved one.
					File keep = new File(file.getAbsolutePath());
					File old = new File(keep.getParentFile(), "_" + keep.getName());
					if(old.exists()) old.delete();
					if(file.renameTo(old) && bak.renameTo(keep)) {
						file = keep;
					}
				}
			}

			boolean loaded = true;
			try {
				projectFile = file;
				project = ProjectFiles.loadProject(projectFile);

				String mbLite = project.getProperty("MBLite");
				if(mbLite != null) {
					return false;
				}
				dirty = false;

				projectStorage = project.files;
				if(!projectStorage.exists()) {
					JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("NoProjectFolderWarn"), Messages.get("MainWindowName"), JOptionPane.ERROR_MESSAGE);
					this.closeProject();
					return false;
				}

				if(project.getBooleanProperty("square")) {
					PageLayout.setSizeMode(1);
				} else if (project.getBooleanProperty("portrait")) {
					PageLayout.setSizeMode(2);
				} else {
					PageLayout.setSizeMode(0);
				}

				// Make sure the list is at the correct aspect.
				app.getPalette().getList().setFixedCellWidth(PageLayout.thumbHeight);
				project.setName(project.getProperty("title"));
				DefaultMutableTreeNode root = new DefaultMutableTreeNode(new ProjNodeTransferable(project));
				app.getNavigator().setListening(false);
				app.getNavigator().clear();
				app.getNavigator().setRoot(root);
				addPagesToTree(project, null);
				app.getNavigator().setListening(true);
				app.getNavigator().getTree().expandRow(0);
				ret = true;
				app.getCanvas().clear();
				app.getCanvas().resetView();
				ZoomMenuAction zaction = (ZoomMenuAction)ActionFactory.getAction(ZoomMenuAction.class);
				if (!zaction.getSelectedZoom().equals("1.0")) zaction.selectZoom("1.0");
				Page2.releaseRenderer();

				// Set the default page of the project.
				Page selPage = (Page)project.children.get(0);
				selectPage(selPage);

				RulerPanel rp = app.getPageView(0);
				if (rp != null)
					rp.setLength(PageLayout.scaledWidth);
				rp = app.getPageView(1);
				if (rp != null)
					rp.setLength(600);
				app.getUndoManager().discardAllEdits();
				app.getCanvas().setPage(selPage);
				// Fix the toolbar buttons.
				app.validateState();
				app.getNavigator().getTree().setSelectionRow(1);
				app.refresh();

				app.getMainFrame().requestFocus();
				app.getSettings().setSectionView(app.getCanvas().getCurrentPage());
				app.getController().refresh();
				if(!app.isCanvasMaximized() && !app.isCanvasMaximized()) {
					app.getLayoutState().reset();
					// the opened album's page in its frame
					app.setMenuEnabled(false);
				}

				// To get Recent Show in File Menu
				Preferences2.getInstance().put("Recent", file.getPath());
				app.getFileMenu().removeAll();
				app.updateMenus();
				app.getMainFrame().setTitle(
						MessageFormat.format(Messages.get("MainWindowName"), Messages.get("AppName"), Messages.get("BuilderVersion")) + " - " +
						FileUtils.stripExtension(projectFile.getName()));

				app.getPageList().exportTo(project, projectFile);
				app.getPageList().add(project);

				if(dirty) {
					ActionFactory.getAction(SaveAction.class).perform();
				}

			} catch(Exception e) {
				loaded = false;
				// ProjectFiles.loadProject passes JDOM errors on undeclared
				Throwable cause = e instanceof JDOMException ? e.getCause() : null;
				if(cause instanceof EOFException) {
					ErrorReporter.showError(Messages.get("ProjectOpenError"), app.getMainFrame());
				}
				else if (cause != null) {
					// this captures stuff like an empty root element in the project file
					ErrorReporter.report(e.getCause(), app.getMainFrame());
				} else {
					ErrorReporter.report(e, app.getMainFrame());
				}
			}

			if(loaded) {
				String restore = projectStorage.getBaseDir() + File.separator + "Restore";
				if(restore != null) FileUtils.copyToFolder(projectFile, restore);
				PrintSetupDialog.invalidatePageFormat(true);
				((MainWindow) app).fireEvent(EventType.OPENED);
			}
			app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		}
		AppUtil.loadFonts();
		return ret;
	}

	private void addPagesToTree(Page node, DefaultMutableTreeNode parent) {
		Iterator pg = node.children.iterator();
		while(pg.hasNext()) {
			Page nextNode = (Page)pg.next();
			if (nextNode instanceof Category) {
				DefaultMutableTreeNode current = app.getNavigator().addNode(parent, new ProjNodeTransferable(nextNode), true);
				addPagesToTree(nextNode, current);
			}
		}
	}

	public final void refreshCanvas() {
		app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(app.getCanvas().refreshObjects()) {
			dirty = true;
		}
		app.relayout();
		app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		app.getCanvas().setCursor(Cursor.getDefaultCursor());
	}

	public final void deselectAll() {
		ArrayList selected = app.getCanvas().getSelectedObjects();

		if(!selected.isEmpty()) {
			for(int i = selected.size() - 1; i >= 0; i--) {
				Item obj = (Item) selected.get(i);
				obj.setSelected(false);
				obj.setLocked(true);
			}
		}

		dirty = true;
		app.relayout();
		app.getCanvas().render();
	}

	public final void unlockPageObjects() {
		Page p = app.getCanvas().getCurrentPage();
		if(p != null) {
			List objects = p.items;
			if(objects != null) {
				Iterator iter = objects.iterator();
				Item object = null;
				while(iter.hasNext()) {
					object = (Item) iter.next();
					object.setLocked(false);
				}
			}
		}

		dirty = true;
	}

	public final void editObjectLater(Item item) {
		if(item != null) {
			SwingUtilities.invokeLater(new ObjectDispatcher(this, item));
		}
	}

	public final boolean nudgeSelection(int keyCode) {
		int step = 1;
		if(PageCanvas.snapToGrid) {
			step = PageCanvas.gridSize;
		}
		Rectangle delta = new Rectangle();
		// arrow keys: left, up, right, down
		switch(keyCode) {
		case 37:
			delta.x = -step;
			break;
		case 38:
			delta.y = -step;
			break;
		case 39:
			delta.x = step;
			break;
		case 40:
			delta.y = step;
			break;
		default:
			break;
		}
		app.getCanvas().update(null, new TransformEvent(delta, TransformType.MOVE));
		return false;
	}

	public final void restoreFromHistory() {
		if(project != null) {
			app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			app.getUndoManager().discardAllEdits();
			app.validateState();
			app.getCanvas().clear();
			app.getCanvas().setPage((Page) null);
			app.getCanvas().setRootPage((Page) null);
			app.getNavigator().setRoot((DefaultMutableTreeNode) null);
			app.getNavigator().clear();
			app.getStatusLabel().setText("");
			projectStorage.delete();
			app.getPageList().setMode(0);
			project.release(project);
			app.getMainFrame().setCursor(Cursor.getDefaultCursor());
			project = null;
			projectStorage = null;
			dirty = false;
			FrameworkCleanup.reset();
		}
		JFileChooser fc = new JFileChooser(Preferences2.getInstance().lastDirectory);
		fc.setFileHidingEnabled(true);
		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new ExtensionFileFilter(Messages.get("proj_nodot_ext"), Messages.get("ProjFileDesc")));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setApproveButtonText("Select Album");
		if(fc.showOpenDialog(app.getCanvas()) == JFileChooser.APPROVE_OPTION) {
			File albumDir = fc.getSelectedFile();
			File albumFile = new File(albumDir, albumDir.getName() + Messages.get("project_ext"));
			if(albumFile.exists() && albumFile.isFile()) {
				Preferences2.getInstance().lastDirectory = albumDir.getParentFile().getPath();
				String restoreDir = albumDir.getAbsolutePath() + File.separator + "Restore";
				RestoreDialog dlg = new RestoreDialog();
				dlg.setLocationRelativeTo(app.getMainFrame());
				dlg.setRestoreDir(restoreDir);
				dlg.setVisible(true);
				if(dlg.approved) {
					File restored = dlg.getSelectedFile();
					if(albumFile.exists()) {
						FileUtils.copyFile(restored, albumFile);
						openProject(albumFile);
					}
				}
			}
		}
	}

	public final void exportProject() {
		int result = 0;
		if(dirty && (result = JOptionPane.showConfirmDialog(app.getMainFrame(), Messages.get("SaveCompile"), projectFile.getName(), JOptionPane.YES_NO_CANCEL_OPTION)) == JOptionPane.YES_OPTION) {
			ActionFactory.getAction(SaveAction.class).perform();
		}
		if(result != JOptionPane.CANCEL_OPTION && result != JOptionPane.CLOSED_OPTION) {
			ProjectExporter exporter = new ProjectExporter(app.getMainFrame(), project);
			exporter.export();
		}
	}

	public final void showErrorLog() {
		ProjNodeTransferable pntn = app.getNavigator().getSelectedNode();
		if(pntn != null) {
			Page section = pntn.getNode();
			if(section instanceof Category) {
				section = PageCanvas.getSelectedSection((Category)section);
			}
			app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			FixReport report = section.getErrorReport();
			app.getMainFrame().setCursor(Cursor.getDefaultCursor());

			StringBuffer buffer = new StringBuffer("");
			buffer.append("<html><title>" + "Album Error Report" + "</title>");
			buffer.append("<body>");
			if(report != null) {
				buffer.append(report.toHtml());
			}
			else {
				buffer.append(Messages.get("No_Page_Error"));
			}
			buffer.append("</body></html>");

			ReportDialog dlg = new ReportDialog(app.getMainFrame());
			dlg.setHtml(buffer.toString());
			dlg.setTitle("Page Error Log");
			dlg.setLocationRelativeTo(app.getMainFrame());
			dlg.setVisible(true);
		}
	}

	public final void toggleLockSelected() {
		TreePath path = app.getNavigator().getTree().getSelectionPath();
		if(path == null) return;
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		ProjNodeTransferable pnode = (ProjNodeTransferable)treeNode.getUserObject();
		if(pnode == null) return;
		Page cat = pnode.getNode();
		if(cat instanceof Category) cat = PageCanvas.getSelectedSection((Category)cat);
		if(cat.isLocked()) {
			Vector msg = collectMissingFonts(cat, null);
			if(msg != null) {
				StringBuffer msgBuff = new StringBuffer();
				for(int i = 0; i < msg.size(); i++) {
					if(msgBuff.length() > 0) {
						msgBuff.append(", ");
					}
					msgBuff.append(msg.get(i));
				}
				int result = JOptionPane.showConfirmDialog(app.getMainFrame(), AppUtil.fillPlaceholder(Messages.get("Unlock_MissingFontsMsg"), msgBuff.toString()), "", JOptionPane.YES_NO_OPTION);
				if(result == JOptionPane.NO_OPTION) return;
			}
			app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			cat.setLocked(false);
			cat.setMarked(false);
			AppContext.instance.refreshLayout();
			app.getCanvas().render();
			app.getMainFrame().setCursor(Cursor.getDefaultCursor());
		}
		else {
			app.getPalette().saveSelectedThumbnail();
			cat.setLocked(true);
			cat.setMarked(false);
			AppContext.instance.refreshLayout();
			app.getCanvas().setSelectedObject((Item)null);
			app.relayout();
			app.getCanvas().render();
		}
		app.getSettings().setSectionView(cat);
	}

	public final void setTrimMode(String command) {
		String trimName = command.substring(command.lastIndexOf('.') + 1);
		String title = "";
		String message = "";
		int mode = 0;
		if(trimName.equals("Large")) {
			mode = 1;
			title = Messages.get("Item_Trim_LargeBook");
			message = Messages.get("BookTrimMsg");
		}
		else if(trimName.equals("Small")) {
			mode = 2;
			title = Messages.get("Item_Trim_SmallBook");
			message = Messages.get("BookTrimMsg");
		}
		else if(trimName.equals("8x10")) {
			mode = 5;
			title = Messages.get("Item_Trim_8x10");
			message = Messages.get("PrintTrimMsg");
		}
		else if(trimName.equals("5x7")) {
			mode = 6;
			title = Messages.get("Item_Trim_5x7");
			message = Messages.get("PrintTrimMsg");
		}
		else if(trimName.equals("4x6")) {
			mode = 7;
			title = Messages.get("Item_Trim_4x6");
			message = Messages.get("PrintTrimMsg");
		}
		else if(trimName.equals("1x2")) {
			mode = 10;
		}
		else if(trimName.equals("A4")) {
			mode = 8;
			title = Messages.get("Item_Trim_A4");
			message = Messages.get("PrintTrimMsg");
		}
		else if(trimName.equals("TV")) {
			mode = 9;
			title = Messages.get("Item_Trim_TVSafeArea");
			message = Messages.get("DVDTrimMsg");
		}
		else if(trimName.equals("Remove")) {
			mode = 0;
		}
		// choosing the active trim again turns it off
		if(PageCanvas.shapeType == mode) {
			mode = 0;
		}
		((MainWindow) app).updateTrimMenu(mode, command);
		PageCanvas.shapeType = mode;
		app.getCanvas().render();
		PopupMessage popup = PopupMessage.getInstance("TrimPopupMessageKey");
		if(mode != 0) {
			popup.setText(title);
			popup.setContent(new MessagePanel(message));
			if(!popup.isShowing()) {
				Point canvasPos = app.getCanvas().getLocationOnScreen();
				popup.setLocation(new Point(canvasPos.x + PageLayout.scaledWidth, canvasPos.y + 20));
				popup.setSize(new Dimension(350, 250));
				popup.setVisible(true);
			}
		}
		else if(popup.isShowing()) {
			popup.setVisible(false);
		}
	}

	public static boolean hasLockedPages(Page node) {
		if(node instanceof Page2) {
			return node.isLocked();
		}
		boolean found = false;
		Iterator iter = node.children.iterator();
		while(iter.hasNext() && !found) {
			Page child = (Page)iter.next();
			if(!(child instanceof Page2) && !child.isLocked()) {
				found = hasLockedPages(child);
				continue;
			}
			found = child.isLocked();
		}
		return found;
	}

	public final void lockSelected() {
		ProjNodeTransferable pntn = app.getNavigator().getSelectedNode();
		if(pntn != null) {
			Page node = pntn.getNode();
			node.setLocked(true);
			lockChildren(node);

			dirty = true;
			app.getNavigator().getTree().repaint();
			app.refresh();
		}
	}

	private void lockChildren(Page cat) {
		Iterator pages = cat.children.iterator();
		Page page;

		while(pages.hasNext()) {
			page = (Page)pages.next();
			if(page.isEnabled()) {
				page.setLocked(true);
			}

			if(!(page instanceof Page2)) {
				lockChildren(page);
			}
		}
	}

	public final void groupSelectedObjects() {
		Page cat = app.getCanvas().getCurrentPage();
		if(cat == null) return;

		ArrayList selection = app.getCanvas().getSelectedObjects();
		if(selection == null || selection.size() < 2) return;

		GroupObject groupObj = new GroupObject(cat);

		List catItems = cat.items;
		int index = catItems.indexOf(selection.get(selection.size() - 1));
		index = index - selection.size() + 1;

		GroupEdit groupEdit = new GroupEdit(cat, groupObj, selection.toArray());
		app.getEditSupport().postEdit(groupEdit);

		for(int i = 0; i < selection.size(); i++) {
			groupObj.add((Item)selection.get(i));
		}
		selection.clear();

		cat.insertItem(groupObj, index);
		try {
			groupObj.load((JPanel) app.getCanvas());
		}catch(Throwable t) {
			ErrorReporter.report(t, "There was an error while grouping the selected objects.");
		}
		app.getCanvas().setSelectedObject(groupObj);
		app.getSettings().setDocument(groupObj);
		app.refreshLayout();
		app.getCanvas().setPage(cat);
	}

	public final void ungroupSelectedObjects() {
		Page cat = app.getCanvas().getCurrentPage();
		if(cat == null) return;
		ArrayList selection = app.getCanvas().getSelectedObjects();
		if(selection == null) return;
		for(int j = 0; j < selection.size(); j++) {
			Item item = (Item) selection.get(j);
			if(item instanceof GroupObject) {
				GroupObject groupObj = (GroupObject)item;
				List children = groupObj.members;
				Object[] child = children.toArray();
				GroupEdit groupEdit = new GroupEdit(cat, groupObj);
				app.getEditSupport().postEdit(groupEdit);
				for(int i = 0; i < child.length; i++) {
					groupObj.removeChild((Item)child[i]);
					((Item)child[i]).setSelected(true);
				}
				children.clear();
				groupObj.release();
				int index = cat.items.indexOf(groupObj);
				cat.removeItemAt(index);
			}
		}
		selection.clear();

		app.refreshLayout();
		app.getCanvas().setPage(cat);
	}

	public static void applyDefaultShadow(Item item) {
		String opacityKey = "shadowopacity";
		String blurKey = "blur";
		String colorKey = "shadow";
		String offsetXKey = "offsetx";
		String offsetYKey = "offsety";
		Point offset = new Point(3, 4);
		if(item instanceof TextObject) {
			opacityKey = "textshadowopacity";
			colorKey = "textshadowcolor";
			offsetXKey = "textoffsetx";
			offsetYKey = "textoffsety";
			offset.setLocation(1, 2);
		}
		else if(item instanceof EmbellishObject) {
			opacityKey = "embellshadowopacity";
			blurKey = "embellshadowblur";
			colorKey = "embellshadowcolor";
			offsetXKey = "embellshadowoffsetx";
			offsetYKey = "embellshadowoffsety";
		}
		else if(item instanceof ShapeObject) {
			opacityKey = "shapeshadowopacity";
			blurKey = "shapeshadowblur";
			colorKey = "shapeshadowcolor";
			offsetXKey = "shapeshadowoffsetx";
			offsetYKey = "shapeshadowoffsety";
		}
		// the user's last shadow settings are stored in the preferences
		String value = Preferences2.getInstance().get(offsetXKey);
		if(value != null) {
			offset.x = Integer.valueOf(value);
		}
		value = Preferences2.getInstance().get(offsetYKey);
		if(value != null) {
			offset.y = Integer.valueOf(value);
		}
		Color color = Color.black;
		value = Preferences2.getInstance().get(colorKey);
		if(value != null) {
			color = new Color(Integer.valueOf(value).intValue());
		}
		float opacity = 0.65F;
		value = Preferences2.getInstance().get(opacityKey);
		if(value != null) {
			opacity = Integer.valueOf(value).intValue() / 100.0F;
		}
		float blur = 7.0F;
		value = Preferences2.getInstance().get(blurKey);
		if(value != null) {
			blur = Float.valueOf(value);
		}
		item.setProperty("offsetx", offset.x);
		item.setProperty("offsety", offset.y);
		item.setProperty("shadowred", color.getRed());
		item.setProperty("shadowgreen", color.getGreen());
		item.setProperty("shadowblue", color.getBlue());
		item.setProperty("shadowopacity", opacity);
		item.setProperty("shadow", true);
		if(!(item instanceof TextObject)) {
			item.setProperty("blur", blur / 100.0F);
		}
		if(item instanceof ImageObject) {
			item.setProperty("dropShadow", true);
		}
	}

	private Item copyObject(Item item, Page page) {
		Item copy = null;
		if(item != null) {
			try {
				Constructor constructor = item.getClass().getConstructor(Page.class);
				copy = (Item) constructor.newInstance(page);
			}
			catch(Exception ex) {
				ErrorReporter.report(ex);
			}
			if(copy != null) {
				item.copyPropertiesTo(copy);
				String filename = item.getProperty("fileName");
				if(filename != null) {
					File file;
					if(item instanceof TextObject && item.usesTempFile) {
						file = new File(projectStorage.getTempDir(), filename);
					}
					else {
						file = new File(projectStorage.getObjectsDir(), filename);
					}
					File newFile = new File(FileUtils.uniqueFilePath(projectStorage.getObjectsDir(), FileUtils.getExtension(filename)));
					if(file.exists()) {
						if(item instanceof ImageObject) {
							ImageObject imgObj = (ImageObject)item;
							// wait until the image has finished loading
							if(imgObj.loader != null && imgObj.loader.isRunning()) {
								try {
									imgObj.loader.waitFor();
								}
								catch(InterruptedException ex) {
								}
							}
							String imageName = item.getProperty("fileName");
							File source = new File(projectStorage.getObjectsDir(), imageName);
							File dest = new File(FileUtils.uniqueFilePath(projectStorage.getObjectsDir(), FileUtils.getExtension(imageName)));
							String newFileName = null;
							try {
								newFileName = ThumbnailCache.createPngThumbnail(source.getAbsolutePath(), dest.getAbsolutePath());
								copy.setProperty("fileName", newFileName);
							}
							catch(Throwable t) {
								ErrorReporter.report(t, "There was an error copying the selected page object(s) to the clipboard.");
							}
							copy.setProperty("sX", ((ImageObject)item).subX);
							copy.setProperty("sY", ((ImageObject)item).subY);
							copy.setProperty("sW", ((ImageObject)item).subWidth);
							copy.setProperty("sH", ((ImageObject)item).subHeight);
							((ImageObject)copy).subX = ((ImageObject)item).subX;
							((ImageObject)copy).subY = ((ImageObject)item).subY;
							((ImageObject)copy).subWidth = ((ImageObject)item).subWidth;
							((ImageObject)copy).subHeight = ((ImageObject)item).subHeight;
							String hiresName = imgObj.getProperty("hiresFileName");
							if(hiresName != null && newFileName != null) {
								copyImageToAlbum(new File(projectStorage.getObjectsDir(), hiresName), newFileName, new Item[] {copy});
							}
						}
						else {
							FileUtils.copyFile(file, newFile);
							copy.setProperty("fileName", newFile.getName());
						}
					}
				}
				else if(item instanceof GroupObject) {
					GroupObject gobj = (GroupObject)item;
					Object[] child = gobj.members.toArray();
					for(int i = 0; i < child.length; i++) {
						Item childCopy = copyObject((Item)child[i], page);
						((GroupObject)copy).members.add(childCopy);
					}
				}
			}
		}
		return copy;
	}

	public final void applyShadows(Class type, Page section, Color color, Point offset, boolean enabled, float blur, float opacity) {
		if(!section.isLocked()) {
			Iterator iter = section.items.iterator();
			while(iter.hasNext()) {
				Item object = (Item) iter.next();
				if(type != null && !type.isInstance(object) || object instanceof BackgroundObject || object.getBooleanProperty("themeElement")) continue;
				object.setProperty("dropShadow", enabled);
				object.setProperty("shadow", enabled);
				object.setProperty("shadowred", color.getRed());
				object.setProperty("shadowgreen", color.getGreen());
				object.setProperty("shadowblue", color.getBlue());
				object.setProperty("shadowopacity", opacity);
				object.setProperty("blur", blur);
				object.setProperty("offsetx", offset.x);
				object.setProperty("offsety", offset.y);
				object.setUpToDate(false);
				section.changed = true;
			}
		}

		Iterator iter = section.children.iterator();
		// Iterate through children
		while(iter.hasNext()) {
			applyShadows(type, (Page)iter.next(), color, offset, enabled, blur, opacity);
		}

		dirty = true;
		app.getCanvas().render();
	}

	public final void applyMattes(Page section, Color color, int width, boolean enabled) {
		Iterator iter = section.items.iterator();
		while(iter.hasNext()) {
			Item object = (Item) iter.next();
			if(object instanceof ImageObject) {
				object.setProperty("matte", enabled);
				object.setProperty("mattered", color.getRed());
				object.setProperty("mattegreen", color.getGreen());
				object.setProperty("matteblue", color.getBlue());
				object.setProperty("mattewidth", width);
				object.release();
			}
		}
		section.changed = true;
		dirty = true;
	}

	public final void removeAllShadows() {
		removeShadowsOfType((Class) null);
	}

	public final void removeShadowsOfType(Class type) {
		ArrayList sel = app.getCanvas().getSelectedObjects();
		String objPlural = Messages.get("Objects_low");

		if(type != null) {
			if(type == ShapeObject.class) {
				objPlural = Messages.get("ShapeObs");
			}
			else if(type == EmbellishObject.class) {
				objPlural = Messages.get("EmbellishObs");
			}
			else if(type == TextObject.class) {
				objPlural = Messages.get("TextObs");
			}
			else if(type == ImageObject.class) {
				objPlural = Messages.get("ImageObs");
			}
		}

		String promptMsg = null;
		if(sel.size() > 0) {
			promptMsg = AppUtil.fillPlaceholders(Messages.get("RemoveSelectedShadows"), objPlural, objPlural);
		}
		else {
			promptMsg = AppUtil.fillPlaceholder(Messages.get("RemoveAllShadows"), objPlural);
		}

		Object[] options = {Messages.get("Selected"), Messages.get("ThisPage"), Messages.get("AllPages")};
		String optionPolled = MessageFormat.format(promptMsg, options);

		Object[] choices;
		if(sel.size() > 0) {
			choices = new String[4];
		}
		else {
			choices = new String[3];
		}
		choices[0] = options[2];
		choices[1] = options[1];
		choices[2] = options[0];
		choices[choices.length - 1] = Messages.get("Cancel");
		int response = JOptionPane.showOptionDialog(app.getMainFrame(), optionPolled, "",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[choices.length - 1]);

		if(response == choices.length - 1 || response < 0) return;
		Page2 section = (Page2)app.getCanvas().getCurrentPage();

		if(response == 0) { //All Pages
			// Drill down from the top of the tree and apply to all pages
			removeShadowsRecursive(section.getParent(), type);
			app.getPalette().showSectionDialog(section.getParent());
		}
		else if(response == 1) {
			// This Page
			removeShadowsRecursive(section, type);
		}
		else if(response == 2) {
			// Only the selected objects
			for(int i = 0; i < sel.size(); i++) {
				Item item = (Item) sel.get(i);
				if(type == null || type.isInstance(item)) {
					removeShadow(item);
					section.changed = true;
				}
			}
			app.getCanvas().render();
		}
		app.refreshLayout();
	}

	private void removeShadowsRecursive(Page section, Class type) {
		List objects = section.items;
		Iterator iter = objects.iterator();
		Item object;

		while(iter.hasNext()) {
			object = (Item) iter.next();
			if(type != null && !type.isInstance(object)) continue;
			removeShadow(object);
			section.changed = true;
		}

		iter = section.children.iterator();
		// Iterate through children
		while(iter.hasNext()) {
			removeShadowsRecursive((Page)iter.next(), type);
		}

		dirty = true;
		app.getCanvas().render();
	}

	private static void removeShadow(Item object) {
		object.setProperty("shadow", false);
		if(object instanceof ImageObject) {
			object.setProperty("dropShadow", false);
			if(((ImageObject)object).shadowImage != null) {
				((ImageObject)object).setShadowEnabled(false);
			}
		}
		else if(object instanceof EmbellishObject) {
			object.setProperty("dropShadow", false);
			if(((EmbellishObject)object).shadowImage != null) {
				((EmbellishObject)object).setShadowEnabled(false);
			}
		}
	}

	public final void removeAllMattes() {
		ArrayList sel = app.getCanvas().getSelectedObjects();
		String promptMsg = null;

		if(sel.size() > 0) {
			promptMsg = Messages.get("RemoveSelectedMats");
		}
		else {
			promptMsg = Messages.get("RemoveAllMats");
		}

		Object[] options = {Messages.get("Selected"), Messages.get("ThisPage"), Messages.get("AllPages")};
		String optionPolled = MessageFormat.format(promptMsg, options);

		Object[] choices;
		if(sel.size() > 0) {
			choices = new String[4];
		}
		else {
			choices = new String[3];
		}
		choices[0] = options[2];
		choices[1] = options[1];
		choices[2] = options[0];
		choices[choices.length - 1] = Messages.get("Cancel");

		int response = JOptionPane.showOptionDialog(app.getMainFrame(), optionPolled, "",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[choices.length - 1]);
		if(response == choices.length - 1 || response < 0) return;
		Page2 section = (Page2)app.getCanvas().getCurrentPage();

		if(response == 0) { //All Pages
			// Drill down from the top of the tree and apply to all pages
			removeMattesRecursive(section.getParent());
			app.getPalette().showSectionDialog(section.getParent());
		}
		else if(response == 1) {
			// This Page
			removeMattesRecursive(section);
		}
		else if(response == 2) {
			// Only the selected objects
			for(int i = 0; i < sel.size(); i++) {
				Item item = (Item) sel.get(i);
				if(item instanceof ImageObject && item.getProperty("matte") != null) {
					((ImageObject)item).setMatteEnabled(false);
					Rectangle bounds = item.getBounds();
					((ImageObject)item).resizeImage(bounds.width, bounds.height);
					section.changed = true;
				}
			}
			app.getCanvas().render();
		}
		app.refreshLayout();
	}

	private void removeMattesRecursive(Page section) {
		List objects = section.items;
		Iterator iter = objects.iterator();
		Item object = null;

		while(iter.hasNext()) {
			object = (Item) iter.next();
			if(object instanceof ImageObject && object.getProperty("matte") != null) {
				((ImageObject)object).setMatteEnabled(false);
				Rectangle bounds = object.getBounds();
				((ImageObject)object).resizeImage(bounds.width, bounds.height);
				section.changed = true;
			}
		}

		iter = section.children.iterator();
		// Iterate through children
		while(iter.hasNext()) {
			removeMattesRecursive((Page)iter.next());
		}

		dirty = true;
		app.getCanvas().render();
	}

	private void replaceLinkTargets(Page section, String oldID, String newID) {
		List objects = section.items;
		Iterator iter = objects.iterator();
		Item object = null;

		while(iter.hasNext()) {
			object = (Item) iter.next();
			if(object instanceof LinkItem) {
				int type = object.getIntProperty("type");
				// type 2 is a link to a page
				if(type == 2 && oldID.equals(object.getProperty("link"))) {
					object.setProperty("link", newID);
					log.info("Changing link on: " + section.getName() + " from: " + oldID + " to: " + newID);
				}
			}
			else if(object instanceof GroupObject) {
				replaceGroupedLinkTargets(object, oldID, newID);
			}
		}
		iter = section.children.iterator();
		while(iter.hasNext()) {
			replaceLinkTargets((Page)iter.next(), oldID, newID);
		}
	}

	private void replaceGroupedLinkTargets(Item item, String oldID, String newID) {
		if(item instanceof GroupObject) {
			GroupObject gobj = (GroupObject)item;
			List children = gobj.members;
			Object child[] = children.toArray();
			for(int i=0; i<child.length; i++) {
				Item link = (Item)child[i];
				if(link instanceof LinkItem) {
					int type = link.getIntProperty("type");
					if(type == 2 && oldID.equals(link.getProperty("link"))) {
						link.setProperty("link", newID);
						log.info("Changing grouped link on: " + item.getPage().getName() + " from: " + oldID + " to: " + newID);
					}
				}
				else if(link instanceof GroupObject) {
					replaceGroupedLinkTargets(link, oldID, newID);
				}
			}
		}
	}

	private void deleteLinksToPages(Page section) {
		Iterator iter = section.children.iterator();
		Page page;
		// Iterate through children
		while(iter.hasNext()) {
			page = (Page)iter.next();
			if(page.isEnabled() && page instanceof Page2) {
				deleteLinksTo(project, page.getProperty("id"));
			}
		}
	}

	private void deleteLinksTo(Page section, String id) {
		List objects = section.items;
		Item object = null;

		for(int i = objects.size() - 1; i >= 0; i--) {
			object = (Item)objects.get(i);
			if(object instanceof LinkItem &&
					object.getIntProperty("type") == 2) {
				if(id.equals(object.getProperty("link"))) {
					section.removeItem(i);
				}
			}
		}

		Iterator iter = section.children.iterator();
		Page curr = null;
		// Iterate through children
		while(iter.hasNext()) {
			curr = (Page)iter.next();
			if(curr.isEnabled())
				deleteLinksTo(curr, id);
		}
	}

	public final void showFindReplace() {
		FindReplaceDialog dlg = new FindReplaceDialog(app.getMainFrame());
		dlg.setVisible(true);
		if(!dlg.cancelled) {
			Page root = ((ProjNodeTransferable)app.getNavigator().getRoot().getUserObject()).getNode();
			boolean done = findAndReplace(dlg, root);
			app.getCanvas().render();
			if(done) {
				JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("FindReplaceDoneMsg"), Messages.get("FindReplaceTitle"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	private boolean findAndReplace(FindReplaceDialog dlg, Page section) {
		boolean cont = true;
		if(!section.isLocked()) {
			Iterator items = section.items.iterator();
			while(items.hasNext() && cont) {
				Item item = (Item) items.next();
				String filename;
				if(item instanceof TextObject && (filename = item.getProperty("fileName")) != null) {
					try {
						File textFile;
						if(item.usesTempFile) {
							textFile = new File(projectStorage.getTempDir(), filename);
						}
						else {
							textFile = new File(projectStorage.getObjectsDir(), filename);
						}
						SAXBuilder builder = new SAXBuilder();
						builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
						builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						FileInputStream in = new FileInputStream(textFile);
						Document doc;
						try {
							doc = builder.build(in);
						} finally {
							in.close();
						}
						dlg.setTitle("Searching: " + section.getName());

						int results = dlg.search(section, doc.getRootElement());

						// do we need to break out of this?
						if(dlg.cancelled)
							cont = false;

						if(results == 1) {
							// changes were made, need to store and update
							File imgFile = item.getTempTextFile();
							XMLOutputter xmlout = new XMLOutputter(" ", true);
							FileOutputStream fs = new FileOutputStream(imgFile);
							try {
								xmlout.output(doc, fs);
							} finally {
								fs.close();
							}

							item.usesTempFile = true;
							item.setUpToDate(false);
							dirty = true;
							section.changed = true;
						}
					}
					catch(IOException ex) {
						ErrorReporter.report(ex, Messages.get("StyleReadError") + section.getName(), app.getMainFrame());
					}
					catch(JDOMException ex) {
						ErrorReporter.report(ex, Messages.get("StyleReadError") + section.getName(), app.getMainFrame());
					}
				}
			}

			// Update the page image
			if(section instanceof Page2 && section.changed) {
				String pagePath = projectStorage.getObjectsDir();
				File pagePicture = new File(FileUtils.uniqueFilePath(pagePath, "b.png"));
				section.setProperty("pageimage", pagePicture.getName());

				app.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				((Page2)section).renderImage(pagePicture.getAbsolutePath(), false);
				app.getMainFrame().setCursor(Cursor.getDefaultCursor());

				((Page2)section).changed = false;
			}
		}
		Iterator children = section.children.iterator();
		while(children.hasNext() && cont) {
			cont = findAndReplace(dlg, (Page)children.next());
		}
		return cont;
	}

	/**
	 * Create an incremental numerical page name
	 * @param cat The Category containing page
	 */
	public static String nextPageName(Page cat) {
		Iterator iter = cat.children.iterator();
		Page child;
		String name;
		int lastSection = 0;
		int space;

		while(iter.hasNext()) {
			child = (Page)iter.next();
			if(child instanceof Page2) {
				name = child.getName();
				space = name.lastIndexOf(' ');
				if(space > 0) {
					try {
						lastSection = Math.max(Integer.valueOf(name.substring(space + 1)).intValue(), lastSection);
					}
					catch(NumberFormatException ex) {
						ErrorReporter.log(ex);
					}
				}
			}
		}

		return Messages.get("Page") + " " + ++lastSection;
	}

	/** The next page of the page strip; after a section's last page, the next section (nextPage). */
	public final void selectNextPage() {
		JList pages = app.getPalette().getList();
		int next = pages.getSelectedIndex() + 1;
		if(next < pages.getModel().getSize()) {
			pages.setSelectedIndex(next);
			pages.ensureIndexIsVisible(next);
		}
		else {
			nextPage();
		}
	}

	public final void nextPage() {
		TreePath path = app.getNavigator().getTree().getSelectionPath();
		DefaultMutableTreeNode next = null;
		if(path != null) {
			TreeNode cur = (TreeNode) path.getLastPathComponent();
			next = (DefaultMutableTreeNode)growNextNode(cur);
		}
		else {
			path = app.getNavigator().getTree().getPathForRow(0);
			next = (DefaultMutableTreeNode) path.getLastPathComponent();
		}
		if(next == null) {
			// no pages are present, just return
			return;
		}
		DefaultMutableTreeNode origin = next;

		Page cat = ((ProjNodeTransferable)next.getUserObject()).getNode();

		while(next != null && (cat.isLocked() || !cat.isEnabled() ||
				!ContentsView.isSelectable(next))) {
			next = (DefaultMutableTreeNode)growNextNode(next);
			if(next != null)
				cat = ((ProjNodeTransferable) next.getUserObject()).getNode();
			if(next == origin) {
				next = null;
				JOptionPane.showMessageDialog(app.getMainFrame(), Messages.get("EverythingsLocked"), "", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		if (next!=null)
			app.getNavigator().getTree().setSelectionPath(new TreePath(next.getPath()));
	}

	private TreeNode growNextNode(TreeNode node) {
		TreeNode next;
		next = ((DefaultMutableTreeNode)node).getNextNode();
		if(next == null) {
			// wrap around to the first row
			TreePath treePath = app.getNavigator().getTree().getPathForRow(0);
			next = (TreeNode)treePath.getLastPathComponent();
		}
		return next;
	}

	public final TextObject createTextObject(Page2 page, Item objRef, String newText) {
		Rectangle rect = objRef.getBounds();
		TextObject newTextObj = new TextObject(objRef.getPage());
		if(rect.y + rect.height + 21 > 600) {
			rect.y -= 21;
		}
		newTextObj.setBounds(new Rectangle(rect.x, rect.y + rect.height, rect.width, 30));

		try {
			File textFile = new File(FileUtils.uniqueFilePath(projectStorage.getObjectsDir(), ".srw"));
			XMLOutputter xmlout = new XMLOutputter(" ", true);

			// Use the last text style settings for the new text
			String defaultFontName = null;
			String defaultFontSize = null;
			String defaultFontStyle = null;
			int defaultFontAlignment = 0;
			String strAlign = null;
			String strUline = "";
			Color defaultFontColor = Color.black;

			defaultFontName = Preferences2.getInstance().get("fontName");
			if(defaultFontName == null) defaultFontName = "Serif";
			defaultFontSize = Preferences2.getInstance().get("fontSize");
			if(defaultFontSize == null) defaultFontSize = "14";
			defaultFontStyle = Preferences2.getInstance().get("fontStyle");
			if(defaultFontStyle == null) {
				defaultFontStyle = "0";
			}else{
				int style = Integer.valueOf(defaultFontStyle);
				// bit 4 marks underlined text
				if((style & 4) > 0) {
					strUline = "\" underline=\"true";
					style &= ~4;
				}
				defaultFontStyle = String.valueOf(style);
			}

			String defaultFontAlignmentStr = Preferences2.getInstance().get("fontAlignment");
			if(defaultFontAlignmentStr == null) {
				strAlign = "CENTER"; // default alignment if state is NULL
			} else {
				defaultFontAlignment = Integer.valueOf(defaultFontAlignmentStr).intValue();
				if(defaultFontAlignment == 0)
					strAlign = "CENTER";
				else if(defaultFontAlignment == 4)
					strAlign = "RIGHT";
				else
					strAlign = "LEFT";
			}

			String fontColorStr = Preferences2.getInstance().get("fontColor");
			if(fontColorStr != null) defaultFontColor = new Color(Integer.valueOf(fontColorStr).intValue());

			byte [] startString = ("<document>" +
					"<paragraph align=\"" + strAlign + "\">" +
					"<content fontsize=\"" + defaultFontSize + "\" fontstyle=\"" + defaultFontStyle + strUline +
					"\" colorRed=\"" + defaultFontColor.getRed() +
					"\" colorGreen=\"" + defaultFontColor.getGreen() +
					"\" colorBlue=\"" + defaultFontColor.getBlue() +
					"\" fontname=\"" + defaultFontName + "\">").getBytes();

			byte [] endString = "</content></paragraph></document>".getBytes();
			FileOutputStream fs = new FileOutputStream(textFile);
			try {
				fs.write(startString, 0, startString.length);
				xmlout.output(newText, fs);
				fs.write(endString, 0, endString.length);
			} finally {
				fs.close();
			}
			newTextObj.setProperty("fileName", textFile.getName());

			page.addItem(newTextObj);
		}
		catch(Exception ex) {
			ErrorReporter.report(ex);
		}
		return newTextObj;
	}

	public final void growTextObjects() {
		ProjNodeTransferable pntn = app.getNavigator().getSelectedNode();
		if(pntn == null) return;
		Page parent = pntn.getNode();

		// for a Category, we need to use the selected section
		if (parent instanceof Category) {
			parent = PageCanvas.getSelectedSection((Category)parent);
		}
		List items = parent.items;
		Item item;

		Iterator iter = items.iterator();
		while(iter.hasNext()) {
			item = (Item)iter.next();
			if(item instanceof TextObject) {
				((TextObject)item).fitToText();
			}
		}
	}

	public final void openObjectFile() {
		Item object = app.getCanvas().getSelectedObject();

		if(object != null) {
			String filename = object.getProperty("fileName");
			if(object instanceof TextObject) {
				filename = object.getProperty("textImageFile");
			}
			if(filename != null && filename.length() > 0) {
				String objPath = projectStorage.getObjectsDir();
				FileLauncher.open(objPath + File.separator + filename);
			}
		}
	}

	public final void showVideoReport() {
		Vector items = new Vector();
		collectVideoReport(project, items);

		// Convert the strings into HTML
		StringBuffer buffer = new StringBuffer("");
		buffer.append("<html><title>" + "Project Video Report" + "</title>");
		buffer.append("<body>");

		for(int i = 0; i < items.size(); i++) {
			String msg = (String)items.get(i);
			buffer.append(msg + "<br>");
		}

		buffer.append("</body></html>");
		ReportDialog dlg = new ReportDialog(app.getMainFrame());
		dlg.setHtml(buffer.toString());
		dlg.setLocationRelativeTo(app.getMainFrame());
		dlg.setTitle("Album Video Report");
		dlg.setVisible(true);
	}

	private void collectVideoReport(Page cat, Vector items) {
		// Check the page for movies
		collectLinks(cat, items);

		// Check the children for movies
		Iterator iter = cat.children.iterator();
		Page category = null;
		while(iter.hasNext()) {
			category = (Page)iter.next();
			if(category.isEnabled()) {
				if(category instanceof Page2) {
					collectLinks(category, items);
				}
				else {
					collectVideoReport(category, items);
				}
			}
		}
	}

	private static void collectLinks(Page cat, Vector items) {
		Item object;
		List objects = cat.items;
		Iterator iter = objects.iterator();
		while(iter.hasNext()) {
			object = (Item) iter.next();
			if(object instanceof LinkItem) {
				int type = object.getIntProperty("type");
				// type 5 is a link to a movie
				if(type == 5) {
					String filename = object.getProperty("fileName");
					items.addElement("Link on: " + cat.getName() + " to " + filename);
				}
			}
			else if(object instanceof MovieObject) {
				String filename = object.getProperty("fileName");
				items.addElement("Movie on: " + cat.getName() + " - " + filename);
			}
		}
	}

	public final void showObjectInfo() {
		Item item = app.getCanvas().getSelectedObject();
		if(item == null) {
			Page cat = app.getCanvas().getCurrentPage();
			if(cat != null) {
				item = cat.getBackgroundItem();
			}
		}
		if(item == null) return;

		if(item instanceof ImageObject ||
				item instanceof EmbellishObject ||
				item instanceof BackgroundObject) {
			String props = "Embellishment";
			if(item instanceof ImageObject) {
				props = "Image";
			}
			else if(item instanceof BackgroundObject) {
				props = "Background";
			}

			String objectsPath = projectStorage.getObjectsDir();

			String hiresFile = item.getProperty("originalFile");
			String lowresFile = item.getProperty("fileName");
			String hiresName = item.getProperty("hiresFileName");
			String hiresRes = "??";
			String lowresRes = "??";
			String hiresSize = "??";
			String lowresSize = "??";
			Rectangle size = new Rectangle();
			Point res = new Point();

			if(hiresName != null) {
				try {
					MovieUtils.readImageInfo(objectsPath + File.separator + hiresName, size, res);
					hiresSize = "Original size = " + size.width + "x" + size.height;
					hiresRes = "Resolution: " + res.x + "x" + res.y;
				}
				catch(Exception ex) {
					ErrorReporter.log(ex);
				}
			}

			if(lowresFile != null) {
				String fileName = objectsPath + File.separator + lowresFile;
				try {
					MovieUtils.readImageInfo(fileName, size, res);
					lowresSize = "New size = " + size.width + "x" + size.height;
					lowresRes = "New: " + res.x + "x" + res.y;
				}
				catch(Exception ex) {
					ErrorReporter.log(ex);
				}
			}

			if (hiresFile != null && lowresFile != null) {
				JOptionPane.showMessageDialog(app.getMainFrame(), "Original file = " + hiresFile + "\n" +
						"Local filename = " + lowresFile + "\n" +
						"HiRes filename = " + hiresName + "\n" +
						hiresSize + ",  " + lowresSize + "\n" +
						hiresRes + ",  " + lowresRes, props, JOptionPane.INFORMATION_MESSAGE);
			} else if (hiresFile == null){
				if (lowresFile != null) {
					JOptionPane.showMessageDialog(app.getMainFrame(), "Object filename = " + lowresFile + "\n" +
							"HiRes filename = " + hiresName + "\n" + lowresSize + "\n" +
							lowresRes, props, JOptionPane.INFORMATION_MESSAGE);
				}
			} else {
				JOptionPane.showMessageDialog(app.getMainFrame(), "Original file = " + hiresFile + "\n" +
						hiresSize + "\n" + hiresRes, props, JOptionPane.INFORMATION_MESSAGE);
			}
		}
		else if(item instanceof TextObject) {
			String filename = item.getProperty("fileName");
			String imgFile = item.getProperty("textImageFile");
			if(filename == null || imgFile == null) {
				if(filename != null) {
					JOptionPane.showMessageDialog(app.getMainFrame(), "Text file = " + filename, "Text", JOptionPane.INFORMATION_MESSAGE);
				}
				return;
			}
			String originalSize = "??";
			String imageRes = "??";
			Rectangle size = new Rectangle();
			Point res = new Point();
			String textImgFile = projectStorage.getObjectsDir() + File.separator + imgFile;
			try {
				MovieUtils.readImageInfo(textImgFile, size, res);
				originalSize = "Original size = " + size.width + "x" + size.height;
				imageRes = "Resolution: " + res.x + "x" + res.y;
			}
			catch(Exception ex) {
				ErrorReporter.log(ex);
			}
			JOptionPane.showMessageDialog(app.getMainFrame(), "Text file = " + filename + "\n" +
					"Text fill image = " + imgFile + "\n" +
					originalSize + "\n" +
					imageRes, "Text", JOptionPane.INFORMATION_MESSAGE);
		}
		else if (item instanceof ShapeObject){
			String filename = item.getProperty("fileName");

			if(filename != null) {
				String originalSize = "??";
				String imageRes = "??";
				Rectangle size = new Rectangle();
				Point res = new Point();
				String shapeImageFile = projectStorage.getObjectsDir() + File.separator + filename;
				try {
					MovieUtils.readImageInfo(shapeImageFile, size, res);
					originalSize = "Original size = " + size.width + "x" + size.height;
					imageRes = "Resolution: " + res.x + "x" + res.y;
				}
				catch(Exception ex) {
					ErrorReporter.log(ex);
				}
				JOptionPane.showMessageDialog(app.getMainFrame(), "Object filename = " + filename + "\n" +
						originalSize + "\n" +
						imageRes, "Shape", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	public final void rebuildCanvas() {
		app.getCanvas().rebuild();
		app.relayout();
		app.getCanvas().render();
	}

	public final List getPageObjects() {
		ProjNodeTransferable pntn = app.getNavigator().getSelectedNode();
		if (pntn != null) {
			Page parent = pntn.getNode();
			// for a Category, we need to use the selected section
			if (parent instanceof Category) {
				parent = PageCanvas.getSelectedSection((Category)parent);
			}
			if (parent != null) {
				Category category = (Category) parent.getParent();
				return (category.children);
			}
		}
		return null;
	}

	public final void copyImageToAlbum(File imageFile, String newFileName, Item[] objects) {
		HiresCopyTask copyTask = new HiresCopyTask(this, imageFile, objects);
		copyTask.start();
	}

	public final Album getProject() {
		return project;
	}

	public final void setProjectStorage(ProjectFiles files) {
		projectStorage = files;
	}

	public final void deselectCurrentSlide() {
		int index = app.getPalette().getList().getSelectedIndex();
		app.getPalette().getList().removeSelectionInterval(index, index);
	}

	public final FrameworkCleanup getHistory() {
		return history;
	}

	public void handleOSXRequest(OSXAdapter.OSX_REQUEST_TYPE reqtype, File file) {
		switch(reqtype) {
		case QUIT:
			this.saveProject();
			return;
		case ABOUT:
			this.showStartupDialog();
			return;
		case PREFS:
			this.showUpgradeDialog();
			return;
		case OPEN:
			this.openProject(file);
			break;
		default:
			break;
		}
	}
}

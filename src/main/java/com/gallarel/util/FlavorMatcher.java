package com.gallarel.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

import com.gallarel.c.undo.PropertyEdit;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.Item;

/**
 * The page canvas's drop and paste handler. It takes picture files (each becomes a picture on the
 * page, or fills an empty picture it is dropped on), sound files (the page's background sound),
 * pictures from the clipboard, and file lists given as text.
 */
public class FlavorMatcher extends TransferHandler {

	/** The flavors taken, best first. */
	private static final DataFlavor[] FLAVORS = { DataFlavor.javaFileListFlavor,
			DataFlavor.imageFlavor, DataFlavor.stringFlavor };

	private static final List<String> IMAGE_TYPES = Arrays.asList(AppUtil.splitList(
			"jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa"));

	private static final List<String> SOUND_TYPES = Arrays.asList(AppUtil.splitList(
			"au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp"));

	public FlavorMatcher() {
	}

	/** The best of the offered flavors that can be imported, or null. */
	public static DataFlavor selectFlavor(DataFlavor[] flavors) {
		for (DataFlavor wanted : FLAVORS) {
			for (DataFlavor offered : flavors) {
				if (wanted.equals(offered)) {
					return wanted;
				}
			}
		}
		return null;
	}

	@Override
	public boolean canImport(JComponent component, DataFlavor[] flavors) {
		return selectFlavor(flavors) != null;
	}

	/** A paste: imports into the current page of the canvas. */
	@Override
	public boolean importData(JComponent component, Transferable data) {
		return importAt(window().getCanvas(), data, null);
	}

	/**
	 * Imports the data onto the canvas's page; new pictures are centered on the point (page
	 * units) when one is given.
	 */
	public boolean importAt(PageCanvas canvas, Transferable data, Point point) {
		boolean imported = false;
		try {
			for (File file : files(data)) {
				String ext = FileUtils.getExtension(file.getName()).toLowerCase();
				if (IMAGE_TYPES.contains(ext)) {
					imported |= addPicture(canvas, file, point);
				} else if (SOUND_TYPES.contains(ext)) {
					window().getProjectState().setBackgroundSound(file);
					imported = true;
				}
			}
			if (!imported && selectFlavor(data.getTransferDataFlavors()) == DataFlavor.imageFlavor) {
				File file = saveClipboardImage((Image) data.getTransferData(DataFlavor.imageFlavor));
				imported = addPicture(canvas, file, point);
				file.delete();
			}
		} catch (UnsupportedFlavorException e) {
			ErrorReporter.log(e);
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
		return imported;
	}

	/** Fills the (empty) picture item with the first picture of the data. */
	public boolean importToItem(PageCanvas canvas, Item item, Transferable data) {
		try {
			for (File file : files(data)) {
				if (IMAGE_TYPES.contains(FileUtils.getExtension(file.getName()).toLowerCase())) {
					String name = copyToAlbum(file);
					if (name == null) {
						return false;
					}
					window().getUndoSupport().postEdit(
							new PropertyEdit(item, "Add Photo", "fileName", (String) null));
					item.setProperty("fileName", name);
					item.setProperty("originalFile", file.getAbsolutePath());
					window().getProjectState().copyImageToAlbum(file, name, new Item[] { item });
					item.load(canvas);
					return true;
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e, "An error was encountered while copying the image to the album object folder.");
		}
		return false;
	}

	private static ProjectWindow window() {
		return AppContext.app;
	}

	// Adds a picture object for the file to the current page; it is left selected.
	private boolean addPicture(PageCanvas canvas, File file, Point point) {
		String name = copyToAlbum(file);
		if (name == null) {
			return false;
		}
		ProjectController controller = window().getProjectState();
		controller.pasteImageFile(new File(objectsDir(), name));
		List<Item> selection = canvas.getSelection();
		if (selection.isEmpty()) {
			return false;
		}
		Item item = selection.get(0);
		item.setProperty("originalFile", file.getAbsolutePath());
		controller.copyImageToAlbum(file, name, new Item[] { item });
		if (point != null) {
			Rectangle bounds = item.getBounds();
			bounds.x = point.x - bounds.width / 2;
			bounds.y = point.y - bounds.height / 2;
			item.setBounds(bounds);
		}
		canvas.render();
		return true;
	}

	// Writes the display copy of the picture into the album's objects folder; its name or null.
	private static String copyToAlbum(File file) {
		File dest = new File(FileUtils.uniqueFilePath(objectsDir(),
				FileUtils.getExtension(file.getName())));
		return ThumbnailCache.createPngThumbnail(file.getAbsolutePath(), dest.getAbsolutePath());
	}

	private static String objectsDir() {
		return window().getProjectState().getProject().files.getObjectsDir();
	}

	// The files of a file list, or of a text holding one path or file URI a line.
	private static List<File> files(Transferable data) throws IOException, UnsupportedFlavorException {
		List<File> result = new ArrayList<File>();
		if (data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			for (Object o : (List<?>) data.getTransferData(DataFlavor.javaFileListFlavor)) {
				result.add((File) o);
			}
		} else if (data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			String text = (String) data.getTransferData(DataFlavor.stringFlavor);
			for (String line : text.split("[\r\n]+")) {
				line = line.trim();
				File f = null;
				if (line.startsWith("file:")) {
					try {
						f = new File(new URI(line));
					} catch (Exception e) {
						f = null;
					}
				} else if (line.length() > 0) {
					f = new File(line);
				}
				if (f != null && f.isFile()) {
					result.add(f);
				}
			}
		}
		return result;
	}

	// Saves a picture from the clipboard as a temporary PNG file.
	private static File saveClipboardImage(Image image) throws IOException {
		BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = buffered.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		File file = File.createTempFile("clipboard", ".png");
		ImageIO.write(buffered, "png", file);
		return file;
	}
}

package com.gallarel.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * One picture (or page index) shown in a chooser, list or table: its path, icons, the component
 * showing it, its state flags and the quarter turns it is to be rotated by.
 */
public class ImageEntry implements Comparable {

	private String path;
	private boolean directory;
	private ImageIcon icon;
	private ImageIcon thumbnail;
	private Image image;
	private Component component;
	private Object data;
	private int rotation;
	private boolean selected;
	private boolean failed;
	private boolean loaded;
	private boolean loading;
	private boolean current;

	/** The path of the picture; for page entries the page index as text. */
	public ImageEntry(String path) {
		setPath(path);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
		this.directory = path != null && new File(path).isDirectory();
	}

	public String getName() {
		return path;
	}

	/** The page index of a page entry (the text it was made with). */
	public String getIndex() {
		return path;
	}

	public boolean isDirectory() {
		return directory;
	}

	public boolean isFolder() {
		return directory;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public ImageIcon getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(ImageIcon thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Image getImage() {
		return image;
	}

	/** Sets the loaded image, which also becomes the icon; a non-null image ends loading. */
	public void setImage(Image image) {
		this.image = image;
		if (image != null) {
			this.icon = new ImageIcon(image);
			this.loading = false;
			this.loaded = true;
		}
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** Quarter turns to the right, 0 to 3. */
	public int getRotation() {
		return rotation;
	}

	/** Adds a quarter turn to the right; a kept icon is turned with it. */
	public void updateImage() {
		rotation = (rotation + 1) % 4;
		if (icon != null && icon.getImage() instanceof BufferedImage) {
			icon = new ImageIcon(BrowseActionListener.rotate((BufferedImage) icon.getImage(),
					BrowseActionListener.ROTATE_RIGHT));
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Folders and pictures that failed to load cannot be selected. */
	public boolean isDisabled() {
		return failed || directory;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** True while the picture is still loading; the loading icon is shown then. */
	public boolean isPlaceholder() {
		return loading;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	/** Orders by path. */
	public int compareTo(Object o) {
		String other = ((ImageEntry) o).path;
		if (path == null) {
			return other == null ? 0 : -1;
		}
		return other == null ? 1 : path.compareTo(other);
	}
}

/*
 * When the action fires, the photo list is restricted to a fixed set of image file extensions. The
 * file chooser's current directory is then saved as the image folder, both in the preferences
 * field and under the key "ImageDir". Finally that folder is loaded into the list.
 */
package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.gallarel.util.AppUtil;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.Preferences2;

final class ImageDirAction extends AbstractAction {
	private PhotoGalleryPanel owner;

	ImageDirAction(PhotoGalleryPanel owner) {
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.photoList.setFileFilter(new ExtensionFileFilter(AppUtil.splitList("jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa")));
		Preferences2.getInstance().imageDir = this.owner.fileChooser.getCurrentDirectory().getAbsolutePath();
		Preferences2.getInstance().put("ImageDir", Preferences2.getInstance().imageDir);
		this.owner.photoList.loadFolder(Preferences2.getInstance().imageDir);
	}
}

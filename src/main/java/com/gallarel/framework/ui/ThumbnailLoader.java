package com.gallarel.framework.ui;

import java.awt.Container;
import java.awt.Point;
import java.io.File;
import java.util.Set;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ExtensionFileFilter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ImageEntry;

/**
 * An object to reload images in a thread. You should call cancel() to stop the
 * thumbnail rendering gracefully.
 * 
 */
final class ThumbnailLoader extends Thread {

	private File folder;
	private String[] fileNames;

	/**
	 * Is this task cancelled if true, thumbnails will be returned
	 * as empty or partially set.
	 */
	private volatile boolean cancelled;

	final PhotoList owner;
	
	/**
	 * A path that is not a directory is replaced by its parent and then normalized. The names are
	 * listed here, at construction, not when run.
	 */
	public ThumbnailLoader(PhotoList owner, String path) {
		this.owner = owner;
		this.folder = new File(path);
		
		if(!folder.isDirectory()) {
			this.folder = folder.getParentFile();
		}
		
		this.folder = FileUtils.normalize(folder);
		// File.list returns null when the folder cannot be listed; run then adds nothing and fires
		// nothing.
		this.fileNames = this.folder.list();
		cancelled = false;
		this.owner.folderPath = this.folder.getName();
	}
	
	@Override
	public final void run() {
		if (fileNames != null) {
			// do thumbnails
			int j = 0;
			
			// clear old model
			owner.listModel.clear();
			
			if(PhotoList.LOG.isDebugEnabled()) {
				PhotoList.LOG.debug("number of files in folder " + fileNames.length);
			}
			
			// First pass: fill the model, stopping if cancelled.
			for (int i = 0; i < fileNames.length && !cancelled; i++) {
				// The extension comes from the lower-cased name, so filter sets are matched
				// against lower case.
				String ext = FileUtils.getExtension(fileNames[i].toLowerCase());
				Set fil = null;
				if(owner.fileFilter!=null) {
					// honour selected filter
					ExtensionFileFilter filter =  (ExtensionFileFilter) owner.fileFilter;
					fil = filter.getExtensions();
				}

				// Names without an extension, or starting with a dot, are skipped.
				if (ext.length() > 0 &&!fileNames[i].startsWith(".")) {
					// we have a candidate file. I will add it and worry about thumbnails later.
					File imgPath = new File(folder, fileNames[i]);
					final ImageEntry oie = new ImageEntry(imgPath.getAbsolutePath());
					if(fil!=null) {
						// we have filters!!!!!
						if(fil.contains(ext)) {
							owner.listModel.addElement(oie);
						}
					} else {
						// no filter, so add anyway
						owner.listModel.addElement(oie);
					}
				}
			}

			// reset the view position
			Container port = owner.getParent();
			if(port instanceof JViewport) {
				JViewport vp = (JViewport) port;
				// Scroll back to the top after the list is replaced.
				vp.setViewPosition(new Point(0, 0));
			}
			
			if (!cancelled) {
				// start loading thumbnails
				long t0, t1;
				t0 = System.currentTimeMillis();
				final int cnt = owner.listModel.getSize();
				// Second pass: thumbnails in model order. cnt is fixed before the loop, and the
				// loop stops on cancel.
				for (j = 0; j < cnt && !cancelled; j++) {
					Object object = null;
					try {
						object = owner.listModel.getElementAt(j);
					} catch(Throwable t) {
						ErrorReporter.report(t);
					}
					if (object != null && object instanceof ImageEntry) {

						final ImageEntry oie = (ImageEntry) object;
						// thumbnail now
						try {
							// thumbnails images are always 128 x 128
							oie.setThumbnail(ThumbnailCache.getImageIcon(oie.getPath(),
									128, 128, AppContext.current.isCacheEnabled()));
							// A null thumbnail is treated as a failure.
							if((oie.getThumbnail())==null) {
								// something is wrong here
								oie.setFailed(true);
								oie.setLoaded(false);
							}
							owner.listModel.fireChangedAt(j);
							// The count is the number of entries done so far; it is 1 after the
							// first.
							fireThumbnailReady(j+1);
						} catch (Throwable tt) {
							final int jj = j;
							final ImageEntry thr = oie; 
							// on failure set error flag
							thr.setFailed(true);
							thr.setLoaded(false);
							owner.listModel.fireChangedAt(jj);
						}
					}
				}
				t1 = System.currentTimeMillis();

				if(PhotoList.LOG.isDebugEnabled()) {
					PhotoList.LOG.debug("Thumbnail process took [" + (t1 - t0)
							+ "] ms total");
				}
			}

			// if we have no entries, then we need to tell as well
			if(j==0) {
				// j stays 0 when the model is empty or cancel came before any thumbnail, so
				// listeners still get one notice with count 0.
				fireThumbnailReady(j);
			}
		}

		// release the reference held by the list
		owner.owner = null;
	}

	private void fireThumbnailReady(int count) {
		ThumbnailReadyTask doWork = new ThumbnailReadyTask(this, count);
		// Posted to the event queue, so listeners run on the Swing thread.
		SwingUtilities.invokeLater(doWork);
	}

	/**
	 * Cancel a running cacher
	 */
	public final void cancel() {
		// Checked between files in both passes; an item already in progress still finishes.
		this.cancelled = true;
	}
}

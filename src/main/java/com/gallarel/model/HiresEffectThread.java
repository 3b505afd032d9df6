/*
 * Applies queued stacks of image effects to a page's high-resolution image on a background worker
 * thread. queueEffects stores a copy of each stack under the list's lock and starts a new worker
 * when none is alive or the current one has found the queue empty. run loads the image once, then
 * drains the queue, applying each stack's effects in order and storing the result. An empty stack
 * instead writes the current file name to the page's "hiresFileName" attribute. save sets that
 * name and shows a progress dialog while a worker is running.
 */
package com.gallarel.model;

import com.gallarel.dialogs.ProgressDialog;
import com.gallarel.model.effects.FilterDispatcher;
import com.gallarel.util.ErrorReporter;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * A Thread to run one or more image modification effects on the hires image
 */
public final class HiresEffectThread implements Runnable {
	/**
	 * Replaced on every restart, so isRunning and awaitCompletion only see the latest worker.
	 */
	Thread worker;

	private String hiresFileName;

	private boolean replaceFileName;

	/** Set by the worker, under the queue's lock, once it found the queue empty and is ending. */
	private boolean ending;
	
	/** a progress dialog */
	ProgressDialog progress;
	
	/** image object we are modifying */
	private ImageObject page;

	private List queuedEffects;
	
	public HiresEffectThread(ImageObject p) {
		page = p;
		Item.logger.debug("ModifyHiresImageThread created.");
		queuedEffects = Collections.synchronizedList(new ArrayList());
		replaceFileName = false;
	}
	
	public final void save(String targetFile) {
		if(isRunning()) {
			progress = new ProgressDialog(new RenderWaiter(this),"Saving page updates. Just a moment...","Rendering");
			progress.start();
		}
		hiresFileName = targetFile;
	}
	
	public final void queueEffects(Stack effectStack, boolean replaceFileName) {
		synchronized(queuedEffects) {
			queuedEffects.add(effectStack.clone());
			// The flag is sticky: once any caller asks for it, it stays true until the worker
			// stores an image and consumes it.
			this.replaceFileName = this.replaceFileName || replaceFileName;
			// Testing ending under the same lock covers a worker that has already seen an empty
			// queue but is still alive. Without it, the new stack would sit unprocessed.
			if(!isRunning() || ending) {
				ending = false;
				worker = new Thread(this);
				worker.start();
			}
		}
	}
	
	private boolean hasMoreEffects() {
		synchronized (queuedEffects) {
			// ending is written under the list's lock so that queueEffects reads a value
			// consistent with the list contents.
			ending = queuedEffects.isEmpty();
			return !ending;
		}
	}
	
	public final boolean isRunning() {
		if(worker == null)
			return false;
		return worker.isAlive();
	}
	
	public final void awaitCompletion() throws InterruptedException {
		if(worker != null) worker.join();
	}
	
	/**
	 * Applies the queued effects to the hires image
	 */
	public final void run() {
		BufferedImage dstImg;
				
		Item.logger.debug("ModifyHiresImageThread started.");
		// A name set by save before the worker reaches this point wins over the page attribute.
		if (hiresFileName == null) {
			hiresFileName = page.getString("hiresFileName");
		}
		
		Item.logger.debug("Loading hires image: " + hiresFileName);
		try {
			dstImg = page.readImage(hiresFileName);
		} catch (Throwable t) {
			ErrorReporter.reportThrowable(t);
			return;
		}
		Item.logger.debug("Hires image size: " + dstImg.getWidth() + "x" + dstImg.getHeight());
		
		Item.logger.debug("Checking for effects...");
		while (hasMoreEffects()) {
			synchronized (queuedEffects) {
				Iterator q = queuedEffects.iterator();
				// iterate through effects
				while (q.hasNext()) {
					Stack effectsToApply = (Stack) q.next();
					if (effectsToApply.size() > 0) {
						String tmpFilename = null;
						for (Iterator i = effectsToApply.iterator(); i
								.hasNext();) {
							EffectRecord image = (EffectRecord) i
									.next();
							Item.logger.debug("Applying effect: " + image.code);
							dstImg = FilterDispatcher.applyToImage(dstImg, image.code);
							Item.logger.debug("Effect applied: " + image.code);
						}

						// rename hires file if effects have been applied
						tmpFilename = page.storeImage(dstImg);
						// Only the first image stored after a request replaces the name, because
						// the flag is cleared here.
						if (replaceFileName) {
							hiresFileName = tmpFilename;
							replaceFileName = false;
						}

					} else {
						// An empty stack acts as a marker to persist the current name on the page.
						Item.logger.debug("Saving HIRESFILENAME property: " + this.hiresFileName);
						page.removeAttribute("hiresFileName");
						page.setString("hiresFileName", this.hiresFileName);
					}
					
					// Removal goes through the iterator while the lock is held, so queueEffects
					// blocks until the whole batch is processed.
					q.remove();
				}
			}
		}
		
	}
}

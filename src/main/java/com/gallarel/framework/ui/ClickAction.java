package com.gallarel.framework.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import com.gallarel.actions.ActionFactory;
import com.gallarel.editor.actions.OpenFileAction;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ImageEntry;

/**
 * ClickAction opens the clicked list entry in a background task.
 * 
 */
final class ClickAction extends BackgroundTask {

	/**
	 * Mouse event given by Swing.
	 */
	private MouseEvent event;
	
	/**
	 * The double click opener generating this action.
	 */
	private DoubleClickOpener listener;
	
	/**
	 * Create a new single threaded action.
	 */
	ClickAction(DoubleClickOpener listener, Component source, MouseEvent event) {
		super(source);
		this.listener = listener;
		this.event = event;
	}

	@Override
	protected final void doInBackground() {
		Point clickPoint = event.getPoint();
		// The clicked point is mapped to a row of the owning list.
		int clickedIndex = listener.owner.locationToIndex(clickPoint);

		// The list model is expected to hold ImageEntry items.
		ImageEntry selectedObject = (ImageEntry) listener.owner.listModel.get(clickedIndex);

		// Files open through OpenFileAction; folders reload the owner list instead.
		if (!selectedObject.isFolder()) {
			// The returned action is not used.
			ActionFactory.getAction(OpenFileAction.class);
			OpenFileAction.open(null, selectedObject.getPath());
		} else {
			listener.owner.reload();
		}
	}

	/**
	 * Nothing to do when finished.
	 */
	@Override
	protected final void onFinished() {
	}
}

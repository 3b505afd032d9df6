package com.gallarel.framework;

import com.gallarel.util.AbstractTask;

import java.awt.Cursor;

/**
 * Worker that re-renders the marked page previews of a PreviewRebuildDialog in the background and
 * hides the dialog when done.
 */
final class PreviewRebuildWorker extends AbstractTask
{
	private PreviewRebuildDialog dialog;

	PreviewRebuildWorker(PreviewRebuildDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final Object compute()
	{
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		return dialog.rebuildPreviews();
	}

	@Override
	public final void finish()
	{
		dialog.setCursor(Cursor.getDefaultCursor());
		dialog.worker = null;
		dialog.setVisible(false);
	}
}

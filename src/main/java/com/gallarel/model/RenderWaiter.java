/*
 * Blocks until a HiresEffectThread's worker ends, waking each second to append a dot to the
 * progress title. Once the title passes 19 characters it resets to "Rendering": after 11 dots the
 * title reaches 20 characters and resets on the next tick. An interrupt ends the wait quietly.
 */
package com.gallarel.model;

import com.gallarel.util.Callback;

final class RenderWaiter implements Callback {
	private HiresEffectThread renderJob;

	RenderWaiter(HiresEffectThread job) {
		this.renderJob = job;
	}

	@Override
	public final void perform() {
		try {
			while (renderJob.worker.isAlive()) {
				renderJob.worker.join(1000);
				if (renderJob.progress.getTitle().length() > 19) {
					renderJob.progress.setTitle("Rendering");
				} else {
					renderJob.progress.setTitle(renderJob.progress.getTitle() + ".");
				}
			}
		} catch (InterruptedException ie) {
			// Nothing to do
		}
	}

}

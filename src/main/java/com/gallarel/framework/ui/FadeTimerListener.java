/*
 * Drives a half-second fade-in on the owner's timer: on each tick frameOffset and textAlpha rise
 * linearly from 0, then are pinned at 1, the owner's animTimer is stopped and the owner repaints.
 */
package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FadeTimerListener implements ActionListener {
	private long startTime;
	private AlbumSelector3D owner;

	@Override
	public final void actionPerformed(ActionEvent e) {
		// A startTime of 0 means no tick has run yet, so timing starts at the first tick rather
		// than at construction; 250 ms later the offset is 0.5.
		if (this.startTime == 0)
			this.startTime = System.currentTimeMillis();
		this.owner.frameOffset = ((float)(System.currentTimeMillis()-this.startTime))/500.0f;
		this.owner.textAlpha = this.owner.frameOffset;
		if (this.owner.frameOffset>1.0f) {
			this.owner.frameOffset = 1.0f;
			this.owner.textAlpha = 1.0f;
			this.owner.animTimer.stop();
		}
		this.owner.repaint();
	}
	
	FadeTimerListener(AlbumSelector3D owner) {
		this.owner = owner;
		this.startTime = 0;
		owner.frameOffset = 0.0f;
		owner.textAlpha = 0.0f;
	}
}

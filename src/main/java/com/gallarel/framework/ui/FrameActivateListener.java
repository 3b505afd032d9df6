/*
 * Brings the internal frame of the ImagePreview that fired the action to the front and selects it;
 * a vetoed selection goes to ErrorReporter.
 */
package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

import com.gallarel.util.ErrorReporter;

final class FrameActivateListener implements ActionListener {

	FrameActivateListener(final WindowMenu menu) {

	}

	public final void actionPerformed(final ActionEvent event) {

		// The source must be an ImagePreview, or the cast fails.
		final ImagePreview imgPreview = (ImagePreview) event.getSource();
		final JInternalFrame frame = imgPreview.getFrame();

		frame.moveToFront();

		try {

			frame.setSelected(true);

		} catch (PropertyVetoException e) {
			ErrorReporter.report(e);
		}

	}

}

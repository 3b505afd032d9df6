/*
 * Keeps the output page's wizard data in step with its directory chooser, storing the page's
 * computed output folder under OutputDir on selected-file and directory changes.
 */
package com.gallarel.export.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

final class OutputDirListener implements PropertyChangeListener {
	// Private Fields (2)
	private boolean ignoreNext;

	private OutputLocationPage page;

	// Constructors (1)
	OutputDirListener(OutputLocationPage page) {
		this.page = page;
		ignoreNext = false;
	}

	// Public Instance Methods (1)
	public final void propertyChange(PropertyChangeEvent pce) {
		if (pce.getPropertyName()
				.contentEquals("SelectedFileChangedProperty")) {

			// Selected-file events are handled and skipped in turn, so an event raised by
			// setSelectedFile below is not handled again.
			if (!ignoreNext) {
				ignoreNext = true;

				File f = (File) pce.getNewValue();
				page.chooser.setSelectedFile(f);

				page.putWizardData("OutputDir", page.getOutputFile());
			} else {
				ignoreNext = false;
			}
		} else if (pce.getPropertyName().contentEquals("directoryChanged")) {
			page.putWizardData("OutputDir", page.getOutputFile());
		}
	}

}

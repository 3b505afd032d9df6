/*
 * Background task that runs an ErrorCheckDialog's album validation and shows the result as an HTML
 * report. doInBackground primes the dialog's progress bar, walks the album through checkItems and
 * hides the dialog. It then builds a page with a success line when no required fix was found, each
 * collected FixReport, and the fonts seen. onFinished restores the cursor and clears the dialog's
 * checkTask.
 */
package com.gallarel.util;

import com.gallarel.dialogs.ReportDialog;
import com.gallarel.model.TextObject;

import java.awt.Cursor;

final class AlbumCheckTask extends AbstractTask {
	
	private ErrorCheckDialog dialog;

	AlbumCheckTask(ErrorCheckDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final Object doInBackground() {
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ErrorCheckDialog checker = dialog;
		StringBuffer errorReport = new StringBuffer("");
		checker.progressBar.setMaximum(checker.maxProgress);
		checker.progress = 1;
		// Cleared before the walk, so the font list read afterwards holds only entries added
		// during this check.
		TextObject.fontFamilies.clear();
		checker.checkItems(checker.album);
		checker.setVisible(false);
		errorReport.append("<html><title>Album Report</title>");
		errorReport.append("<body>");
		if (checker.requiredFixFound == false) {
			errorReport.append("<FONT SIZE=+2><B>Congratulations!</B></FONT> Your album"
							+ " has no required fixes.<br><br>");
		}
		if (checker.problems.size() > 0) {
			errorReport.append("<i>Please carefully review this report"
					+ " for possible album problems.</i><br><br>");
			for (int i = 0; i < checker.problems.size(); i++) {
				FixReport fixReport = (FixReport) checker.problems.get(i);
				errorReport.append(fixReport.toHtml());
			}
		}
		int iMax = TextObject.fontFamilies.size();
		if (iMax > 0) {
			errorReport.append("<font color=#003400><b><u>Fonts used in this album:</u></b>"
							+ "</font><br>");
			// The first name is written alone and later ones are each prefixed by ", ", so [A, B]
			// becomes "A, B".
			errorReport.append(TextObject.fontFamilies.get(0).toString());
			for (int i = 1; i < iMax; i++) {
				errorReport.append(", ");
				errorReport.append(TextObject.fontFamilies.get(i).toString());
			}
		}
		errorReport.append("</body></html>");
		ReportDialog reportDialog = new ReportDialog(checker.owner);
		reportDialog.setContent(errorReport.toString());
		reportDialog.setTitle("Album Error Log");
		reportDialog.showDialog();
		return null;
	}


	@Override
	public final void onFinished() {
		dialog.setCursor(Cursor.getDefaultCursor());
		dialog.checkTask = null;
	}
}

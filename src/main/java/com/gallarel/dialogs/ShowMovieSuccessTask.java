/*
 * Runnable that shows an information box centred on the output dialog, with the success message
 * and the output file's absolute path on the next line.
 */
package com.gallarel.dialogs;

import com.gallarel.util.Messages;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

final class ShowMovieSuccessTask implements Runnable {
	private File file;
	private MovieOutputDialog dialog;
	
	ShowMovieSuccessTask(MovieOutputDialog target, File result) {
		dialog = target;				
		file = result;
	}
	
	public final void run() {
		// The icon is found through the system class loader, and showMessageDialog blocks until
		// the box is dismissed.
		JOptionPane.showMessageDialog(dialog,
			Messages.get("MovieSuccess") + "\n" + file.getAbsolutePath(), 
			Messages.get("MovieSuccessTitle"), JOptionPane.INFORMATION_MESSAGE,
			new ImageIcon(ClassLoader.getSystemResource("images/dlg/movie_success.png")));
	}
}

/*
 * Abstract Swing panel that loads a themed set of navigation button icons from the project's
 * navigation folder, paints the base image as its background and turns button clicks into calls on
 * the PreviewPanel it was built for. The constructor loads every icon first and only then calls
 * the subclass's buildLayout, so a subclass can assign the icon fields to the button fields there.
 * When the folder is missing, all icons stay null but buildLayout still runs. actionPerformed
 * matches the event source against the button fields by reference and makes one PreviewPanel call
 * per click. The toggle buttons first swap between a regular and an alternate icon triple based on
 * the window's current flag.
 */
package com.gallarel.preview;

import com.gallarel.model.Album;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.ErrorReporter;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/** Superclass for preview panels holding the navigator
 **/

public abstract class NavigationPanel extends JPanel implements ActionListener {

	/**
	 * Taken from base.png; stays null when the navigation folder is missing, and then
	 * paintComponent draws nothing.
	 */
	Image backgroundImage;

	/**
	 * Icons come in numbered triples; in the toggle handlers, suffix 1 is the normal icon and
	 * suffixes 2 and 3 are the rollover and pressed icons, in an order that differs per button.
	 * Each field is null when the navigation folder does not exist.
	 */
	public ImageIcon backIcon1;
	public ImageIcon backIcon2;
	public ImageIcon backIcon3;

	public ImageIcon baseIcon;

	public ImageIcon exitIcon1;
	public ImageIcon exitIcon2;
	public ImageIcon exitIcon3;

	public ImageIcon forwardIcon1;
	public ImageIcon forwardIcon2;
	public ImageIcon forwardIcon3;

	public ImageIcon playIcon1;
	public ImageIcon playIcon2;
	public ImageIcon playIcon3;
	public ImageIcon playAltIcon1;
	public ImageIcon playAltIcon2;
	public ImageIcon playAltIcon3;

	public ImageIcon helpIcon1;
	public ImageIcon helpIcon2;
	public ImageIcon helpIcon3;

	public ImageIcon histBackIcon1;
	public ImageIcon histBackIcon2;
	public ImageIcon histBackIcon3;

	public ImageIcon histForwardIcon1;
	public ImageIcon histForwardIcon2;
	public ImageIcon histForwardIcon3;

	public ImageIcon hotspotIcon1;
	public ImageIcon hotspotIcon2;
	public ImageIcon hotspotIcon3;
	public ImageIcon hotspotAltIcon1;
	public ImageIcon hotspotAltIcon2;
	public ImageIcon hotspotAltIcon3;

	public ImageIcon menuIcon1;
	public ImageIcon menuIcon2;
	public ImageIcon menuIcon3;

	public ImageIcon musicIcon1;
	public ImageIcon musicIcon2;
	public ImageIcon musicIcon3;
	public ImageIcon musicAltIcon1;
	public ImageIcon musicAltIcon2;
	public ImageIcon musicAltIcon3;

	public ImageIcon settingsIcon1;
	public ImageIcon settingsIcon2;
	public ImageIcon settingsIcon3;

	public ImageIcon volUpIcon1;
	public ImageIcon volUpIcon2;
	public ImageIcon volUpIcon3;
	public ImageIcon volDownIcon1;
	public ImageIcon volDownIcon2;
	public ImageIcon volDownIcon3;

	/**
	 * Created by field initializers, which run before the constructor body, so they already exist
	 * when buildLayout is called. actionPerformed identifies them by object identity.
	 */
	public JButton menuButton = new JButton();
	public JButton helpButton = new JButton();
	public JButton hotspotButton = new JButton();
	public JButton backButton = new JButton();
	public JButton forwardButton = new JButton();
	public JButton histBackButton = new JButton();
	public JButton histForwardButton = new JButton();
	public JButton musicButton = new JButton();
	public JButton volUpButton = new JButton();
	public JButton volDownButton = new JButton();
	public JButton settingsButton = new JButton();
	public JButton exitButton = new JButton();
	public JButton playButton = new JButton();

	public PreviewPanel mainWindow;
	/**
	 * Must be assigned before any loadIcon call, which is why it is set first in the constructor.
	 */
	private Toolkit toolkit;

	public NavigationPanel(PreviewPanel window) {
		mainWindow = window;
		toolkit = Toolkit.getDefaultToolkit();
		// Requires a non-null window whose project is already set; the navigation folder path is
		// derived from that album.
		Album book = mainWindow.project;
		ProjectFiles resources = new ProjectFiles(book);
		File buttonDir = null;

		String navFolder = resources.getNavigationDir();

		buttonDir = new File(navFolder);

		// A missing folder is flagged by nulling buttonDir, which skips every icon load below.
		if (!buttonDir.exists()) {
			buttonDir = null;
		}

		if (buttonDir != null) {
			// The separator is appended once so each name below can be concatenated directly,
			// giving for example folder + separator + "back1.png".
			String path2 = buttonDir.getPath() + File.separator;
			backIcon1 = loadIcon(path2 + "back1.png");
			backIcon2 = loadIcon(path2 + "back2.png");
			backIcon3 = loadIcon(path2 + "back3.png");

			baseIcon = loadIcon(path2 + "base.png");
			// Done right after base.png is loaded; if loadIcon returned null, setBackgroundImage
			// catches the resulting exception and the background stays unset.
			setBackgroundImage(baseIcon);

			exitIcon1 = loadIcon(path2 + "exit1.png");
			exitIcon2 = loadIcon(path2 + "exit2.png");
			exitIcon3 = loadIcon(path2 + "exit3.png");

			forwardIcon1 = loadIcon(path2 + "fwd1.png");
			forwardIcon2 = loadIcon(path2 + "fwd2.png");
			forwardIcon3 = loadIcon(path2 + "fwd3.png");

			playIcon1 = loadIcon(path2 + "play1.png");
			playIcon2 = loadIcon(path2 + "play2.png");
			playIcon3 = loadIcon(path2 + "play3.png");
			playAltIcon1 = loadIcon(path2 + "play1b.png");
			playAltIcon2 = loadIcon(path2 + "play2b.png");
			playAltIcon3 = loadIcon(path2 + "play3b.png");

			helpIcon1 = loadIcon(path2 + "help1.png");
			helpIcon2 = loadIcon(path2 + "help2.png");
			helpIcon3 = loadIcon(path2 + "help3.png");

			histBackIcon1 = loadIcon(path2 + "histback1.png");
			histBackIcon2 = loadIcon(path2 + "histback2.png");
			histBackIcon3 = loadIcon(path2 + "histback3.png");

			histForwardIcon1 = loadIcon(path2 + "histfwd1.png");
			histForwardIcon2 = loadIcon(path2 + "histfwd2.png");
			histForwardIcon3 = loadIcon(path2 + "histfwd3.png");

			hotspotIcon1 = loadIcon(path2 + "hotspot1.png");
			hotspotIcon2 = loadIcon(path2 + "hotspot2.png");
			hotspotIcon3 = loadIcon(path2 + "hotspot3.png");
			hotspotAltIcon1 = loadIcon(path2 + "hotspot1b.png");
			hotspotAltIcon2 = loadIcon(path2 + "hotspot2b.png");
			hotspotAltIcon3 = loadIcon(path2 + "hotspot3b.png");

			menuIcon1 = loadIcon(path2 + "menu1.png");
			menuIcon2 = loadIcon(path2 + "menu2.png");
			menuIcon3 = loadIcon(path2 + "menu3.png");

			musicIcon1 = loadIcon(path2 + "music1.png");
			musicIcon2 = loadIcon(path2 + "music2.png");
			musicIcon3 = loadIcon(path2 + "music3.png");
			musicAltIcon1 = loadIcon(path2 + "music1b.png");
			musicAltIcon2 = loadIcon(path2 + "music2b.png");
			musicAltIcon3 = loadIcon(path2 + "music3b.png");

			settingsIcon1 = loadIcon(path2 + "settings1.png");
			settingsIcon2 = loadIcon(path2 + "settings2.png");
			settingsIcon3 = loadIcon(path2 + "settings3.png");

			volUpIcon1 = loadIcon(path2 + "volup1.png");
			volUpIcon2 = loadIcon(path2 + "volup2.png");
			volUpIcon3 = loadIcon(path2 + "volup3.png");
			volDownIcon1 = loadIcon(path2 + "voldwn1.png");
			volDownIcon2 = loadIcon(path2 + "voldwn2.png");
			volDownIcon3 = loadIcon(path2 + "voldwn3.png");
		}

		// Layout errors are only printed, so the constructor always completes, even if the panel
		// is only partly built.
		try {
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null only if creating the icon throws, after reporting the path. Toolkit.getImage
	 * does not check the file up front, so an unreadable file can still yield an ImageIcon whose
	 * image never loaded.
	 */
	private ImageIcon loadIcon(String filePath) {
		ImageIcon icon = null;
		try {
			icon = new ImageIcon(toolkit.getImage(filePath));
		} catch (Exception ex) {
			ErrorReporter.report(ex, "Missing or corrupt Navigation icon:\n"
					+ filePath);
		}
		return icon;
	}

	/**
	 * Accepts null, because icons are null when the folder was missing. Flushing drops the image's
	 * cached pixel data.
	 */
	public static void flushIcon(ImageIcon i) {
		if (i != null) {
			i.getImage().flush();
		}
	}

	/**
	 * Does not call super.paintComponent, so no background fill is done here. The image is drawn
	 * unscaled at the panel's top-left corner.
	 */
	@Override
	public void paintComponent(Graphics g) {
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, 0, 0, null);
		}
	}

	// sets the background image to the supplied ImageIcon
	private void setBackgroundImage(ImageIcon icon) {
		// A null icon throws here and is reported, leaving the previous backgroundImage in place.
		try {
			backgroundImage = icon.getImage();
		} catch (Exception ex) {
			ErrorReporter.report(ex);
			// problems getting the image - not crucial, so simply skip.
		}
	}

	// ----------------------------------------------------------------------------------------
	// abstract methods
	// ----------------------------------------------------------------------------------------

	protected abstract void buildLayout();

	// ----------------------------------------------------------------------------------------
	// listeners
	// ----------------------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each branch returns, so one click triggers at most one action; sources that match no
		// button are ignored.
		Object source = e.getSource();
		// exit
		if (source == exitButton) {
			mainWindow.exit();
			return;
		}
		// select page
		if (source == menuButton) {
			mainWindow.choosePage();
			return;
		}
		// help
		if (source == helpButton) {
			PreviewPanel.openHelp();
			return;
		}
		// toggle hotspot mode
		if (source == hotspotButton) {
			// The icon set is chosen from mainWindow.flipped as it stands before toggleMute is
			// called. When it is true, the regular hotspot triple is set; otherwise the alternate
			// triple is set.
			if (mainWindow.flipped) {
				hotspotButton.setIcon(hotspotIcon1);
				hotspotButton.setRolloverIcon(hotspotIcon2);
				hotspotButton.setPressedIcon(hotspotIcon3);
			} else {
				hotspotButton.setIcon(hotspotAltIcon1);
				hotspotButton.setRolloverIcon(hotspotAltIcon2);
				hotspotButton.setPressedIcon(hotspotAltIcon3);
			}
			mainWindow.toggleMute();
			return;
		}
		// back
		if (source == backButton) {
			mainWindow.previousPage();
			return;
		}
		// fwd
		if (source == forwardButton) {
			mainWindow.nextPage();
			return;
		}
		// toggle autoplay
		if (source == playButton) {
			// When the timer is off, the alternate play icons are shown and autoplay starts with
			// the window's slideDuration. For this button, suffix 2 is the pressed icon and suffix
			// 3 is the rollover icon.
			if (!mainWindow.timerActive) {
				playButton.setIcon(playAltIcon1);
				playButton.setPressedIcon(playAltIcon2);
				playButton.setRolloverIcon(playAltIcon3);
				// start the timer and turn on auto play
				mainWindow.startTimer(mainWindow.slideDuration);
			} else {
				// stop the timer and turn off auto play
				playButton.setIcon(playIcon1);
				playButton.setPressedIcon(playIcon2);
				playButton.setRolloverIcon(playIcon3);
				mainWindow.stopTimer();
			}
			return;
		}
		// history back
		if (source == histBackButton) {
			mainWindow.goBack();
			return;
		}
		// history fwd
		if (source == histForwardButton) {
			mainWindow.goForward();
			return;
		}
		// show Settings panel
		if (source == settingsButton) {
			mainWindow.showSettings();
			return;
		}
		// pause/unpause audio (music)
		if (source == musicButton) {
			// The icons follow mainWindow.paused as read before togglePause: paused shows the
			// regular music triple, and playing shows the alternate one.
			if (mainWindow.paused) {
				musicButton.setIcon(musicIcon1);
				musicButton.setRolloverIcon(musicIcon2);
				musicButton.setPressedIcon(musicIcon3);
			} else {
				musicButton.setIcon(musicAltIcon1);
				musicButton.setRolloverIcon(musicAltIcon2);
				musicButton.setPressedIcon(musicAltIcon3);
			}
			mainWindow.togglePause();
			return;
		}
		// increase Volume music
		if (source == volUpButton) {
			mainWindow.increaseVolume();
			return;
		}
		// decrease Volume music
		if (source == volDownButton) {
			mainWindow.decreaseVolume();
			return;
		}
	}
}

/*
 * Starts the full-screen viewer in one fixed sequence: log4j setup through configureLogging, the
 * UI theme and system look and feel, a splash screen, QuickTime initialisation on a helper thread,
 * an optional resolution change, then reflective construction of the viewer panel inside an
 * undecorated black frame and opening of the project named by the arguments. The static
 * splashScreen reports each step and is dropped once startup ends. The process exits when no
 * arguments are given, the splash image fails to load, QuickTime is not initialised or the viewer
 * class cannot be built.
 */
package com.gallarel.framework;

import com.gallarel.framework.ui.ReloadOwner;
import com.gallarel.editor2.DisplayHelper;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.InitQuicktime;
import com.gallarel.util.Messages;
import com.gallarel.util.MovieUtils;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.swing.SwingModule;

/**
 * This class is responsible for launching and configuring the viewer
 * application.
 */
public final class ViewerLauncher
{

	/**
	 * Set from the splash image during startup and back to null once the viewer has opened, or
	 * failed to open, its project.
	 */
	public static ReloadOwner splashScreen;

	/**
	 * Holds the reflectively built viewer; it must also be a JPanel, since it is added to
	 * mainWindow through a cast.
	 */
	public static EditorHost currentViewer;

	// the main window
	public static JFrame mainWindow;

	/**
	 * Instantiate and open a new viewer with the specified book.
	 */
	public static void startViewer(String viewerClass, String[] arguments)
	{
		ErrorReporter.setEnabled(true);

		// initialize logging
		String level = System.getProperty("logger.level", "ERROR");

		// Only the exact value ERROR picks the error configuration; anything else, such as DEBUG
		// or lowercase error, picks the debug one.
		if (level.equals("ERROR"))
		{
			configureLogging(0);
		}
		else
		{
			configureLogging(1);
		}

		try
		{
			ResourceInjector.addModule(new SwingModule());
			ResourceInjector.get().load(
					ClassLoader.getSystemResourceAsStream("com/gallarel/res/ui.theme"));

			UIManager
					.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex.toString());
		}

		// Without arguments there is no project to open, so the process exits before any splash
		// appears.
		if (arguments.length == 0)
		{
			JOptionPane
					.showMessageDialog(
							null,
							Messages
									.getString("NoMVProject"), "", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ 
			System.exit(-1);
		}
		BufferedImage splashImage = null;
		// load splash screen image
		try
		{
			splashImage = ThumbnailCache
					.loadImageFromUrl(ClassLoader
							.getSystemResource("images/book/ViewerSplash.jpg")); //$NON-NLS-1$
			splashScreen = ReloadOwner.fromImage(splashImage);
		}
		catch (Throwable th)
		{
			ErrorReporter
					.report(th,
							"Error loading splash screen image. The viewer application cannot continue."); //$NON-NLS-1$
			System.exit(-1);
		}

		// The progress bar sits 29 px from the left and 50 px above the bottom, 61 px narrower
		// than the window and 16 px high: a 500x300 splash gives (29, 250, 439, 16).
		splashScreen.setProgressBounds(new Rectangle(29, splashScreen
				.getWindow().getHeight()
				- 50, splashScreen.getWindow().getWidth() - 61, 16));
		splashScreen.setProgress(7);
		splashScreen
				.setStatusText(Messages.getString("FB_P_StartintUp")); //$NON-NLS-1$

		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException ex2)
		{
		}

		String init = arguments[0];
		// on Mac the first two arguments are joined with a space
		if (AppUtil.isMac() && arguments.length > 1)
		{
			init = arguments[0] + " " + arguments[1];
		}

		mainWindow = new JFrame();

		mainWindow.getContentPane().setBackground(Color.BLACK);

		mainWindow.setUndecorated(true);

		mainWindow.setLayout(null);

		BufferedImage icon;
		try
		{
			icon = ThumbnailCache.readImageFromUrlScaled(ClassLoader.getSystemResource("images/book/iconforpc.png"), 2, false);
			mainWindow.setIconImage(icon);
		}
		catch (Throwable e)
		{
			ErrorReporter.warn("Unable to load icon for viewer window");
			ErrorReporter.warn(e);
		}

		splashScreen
				.setStatusText(Messages.getString("FB_P_QuickTime")); //$NON-NLS-1$

		// The join waits at most a minute; if the thread is still running then,
		// InitQuicktime.initialized is read as it stands, and unless it is set the viewer exits.
		Thread thread = new Thread(
				new ViewerQuicktimeTask());
		thread.start();

		try
		{
			thread.join(60 * 1000); // one minute timeout
		}
		catch (InterruptedException e2)
		{
		}

		if (!InitQuicktime.initialized)
		{
			String appname = Messages.getString("AppName");//$NON-NLS-1$
			String error = MessageFormat.format(Messages
					.getString("ErrorQTInit"), appname, appname, Messages //$NON-NLS-1$ 
					.getString("ContactTechSupport"));//$NON-NLS-1$
			ErrorReporter.showError(splashScreen.getWindow(), error, Messages
					.getString("ErrorQTInitTitle")); //$NON-NLS-1$
			System.exit(-1);
		}

		MovieUtils.init();

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();

		// Both stay 0 unless a mode is chosen; any error inside the try leaves them 0, so the
		// display is not changed.
		int newScreenWidth = 0;
		int newScreenHeight = 0;
		try
		{
			boolean res800x600 = false;
			boolean res1024x768 = false;

			splashScreen
					.setStatusText(Messages
							.getString("FB_P_Display"));

			DisplayMode dm[] = gd.getDisplayModes();

			for (int i = 0; i < dm.length && !(res800x600 && res1024x768); i++)
			{
				if (dm[i].getWidth() == 800 && dm[i].getHeight() == 600)
				{
					res800x600 = true;
				}
				else if (dm[i].getWidth() == 1024 && dm[i].getHeight() == 768)
				{
					res1024x768 = true;
				}
			}

			DisplayMode curDisplayMode = gd.getDisplayMode();
			// A current width of 800 offers neither mode and a width of 1024 offers only 800x600;
			// other widths keep what the scan found.
			if (curDisplayMode.getWidth() == 800)
			{
				res800x600 = false;
				res1024x768 = false;
			}
			if (curDisplayMode.getWidth() == 1024)
			{
				res1024x768 = false;
			}

			// The no-change label is always first, so the dialog appears only when at least one
			// mode was added, and its default button is the last label added.
			Vector options = new Vector();
			String dontChange = Messages
							.getString("Screen_DontChange"); //$NON-NLS-1$

			options.add(dontChange);

			if (res800x600)
			{
				options.add(Messages
						.getString("Screen_FullScreen")); //$NON-NLS-1$

			}

			if (res1024x768)
			{
				options.add(Messages
						.getString("Screen_1024x768")); //$NON-NLS-1$

			}

			// Response stays 0, the no-change label, when no dialog is shown; closing the dialog
			// returns -1, which also keeps the no-change label.
			int response = 0;

			if (options.size() > 1)
			{
				Object[] array = options.toArray();

				response = JOptionPane
						.showOptionDialog(
								splashScreen.getWindow(),

								Messages
										.getString("ChangeResolutionMsg"), //$NON-NLS-1$
								"", JOptionPane.DEFAULT_OPTION, //$NON-NLS-1$
								JOptionPane.QUESTION_MESSAGE, null, array,
								array[array.length - 1]);
			}

			if (response >= 0)
			{
				dontChange = (String) options.get(response);
			}

			// dontChange now holds the chosen label; only the two mode labels set a new size.
			if (dontChange
					.equals(Messages.getString("Screen_FullScreen"))) //$NON-NLS-1$
			{
				newScreenWidth = 800;
				newScreenHeight = 600;
			}
			else if (dontChange
					.equals(Messages
							.getString("Screen_1024x768"))) //$NON-NLS-1$
			{
				newScreenWidth = 1024;
				newScreenHeight = 768;
			}
		}
		catch (Throwable e)
		{
		}

		// The answer is kept in result and acted on only after the viewer has opened its project.
		int result = JOptionPane
				.showConfirmDialog(
						splashScreen.getWindow(),
						MessageFormat
								.format(
										Messages
												.getString("AutoRunAsk"), Messages.getString("AppName")), //$NON-NLS-1$ //$NON-NLS-2$
						"", JOptionPane.YES_NO_OPTION); //$NON-NLS-1$

		splashScreen
				.setStatusText(Messages
						.getString("FB_P_Fullscreen")); //$NON-NLS-1$
		if (newScreenWidth != 0 && newScreenHeight != 0)
		{
			DisplayHelper.setResolution(newScreenWidth, newScreenHeight);
			// count starts at 1 and count++ < 20 fails at 20, so the loop sleeps at most 19 times,
			// about 1.9 s, stopping early once the width has shrunk to the target.
			int count = 1;
			int width = gd.getDefaultConfiguration().getBounds().width;

			// wait up to about two seconds for the screen to take the new size
			while (width > newScreenWidth && count++ < 20)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (Exception ex3)
				{
				}
				width = gd.getDefaultConfiguration().getBounds().width;
			}

			splashScreen.setLocation((newScreenWidth - splashScreen
					.getWindow().getWidth()) / 2,
					(newScreenHeight - splashScreen.getWindow()
							.getHeight()) / 2);
		}

		// Bounds are read after any resolution change, so the frame covers the whole default
		// screen at its current size.
		mainWindow.setBounds(gd.getDefaultConfiguration().getBounds());

		mainWindow.setVisible(true);

		splashScreen.getWindow().setVisible(true);

		splashScreen.close();

		splashScreen
				.setStatusText(Messages
						.getString("FB_P_Viewer")); //$NON-NLS-1$

		Class target;
		try
		{
			// The class needs a public no-argument constructor and must be both an EditorHost and
			// a JPanel; any failure, including a failed cast, is reported and ends the process.
			target = Class.forName(viewerClass);

			Constructor ct = target.getConstructor(new Class[] {});
			currentViewer = (EditorHost) ct
					.newInstance(new Object[] {});

			mainWindow.add((JPanel) currentViewer);

		}
		catch (Exception ex4)
		{
			ErrorReporter.report(ex4);
			System.exit(-1);
		}

		splashScreen
				.setStatusText(Messages
						.getString("FB_P_Opening")); //$NON-NLS-1$

		// When the project does not open, the splash is removed and the viewer refreshed, and
		// startup ends without saveState, focus handling or the AutoRun answer.
		if (!currentViewer.isOpen(init))
		{
			// turn off the splash screen
			splashScreen.setVisible(false);
			splashScreen.finalize();
			splashScreen = null;

			currentViewer.refresh();
			return;
		}

		// Project name, title and year are drawn 15 px apart at y 40, 55 and 70.
		String projectname = currentViewer.getProject().getProperty("projectname");
		splashScreen.drawText(projectname, 30, 40);

		String title = currentViewer.getProject().getProperty("title");
		splashScreen.drawText(title, 30, 55);

		String year = currentViewer.getProject().getProperty("year");
		splashScreen.drawText(year, 30, 70);

		splashScreen
				.setStatusText(Messages
						.getString("FB_P_Finishing")); //$NON-NLS-1$

		try
		{
			Thread.sleep(1000);
		}
		catch (Exception ex6)
		{
		}

		currentViewer.saveState();

		// turn off the splash screen
		splashScreen.setVisible(false);
		splashScreen.finalize();
		splashScreen = null;

		((JPanel) currentViewer).setFocusable(true);
		((JPanel) currentViewer).requestFocus(false);
		currentViewer.getFrame().setFocusable(true);
		currentViewer.getFrame().requestFocus();

		// A Yes to the AutoRun question refreshes the viewer's frame.
		if (result == JOptionPane.YES_OPTION)
		{
			currentViewer.getFrame().refresh();
		}
	}

	/**
	 * Loads a log4j properties file from the system class path, its name taken from Messages: the
	 * debug file for level 1, the error file otherwise. A missing resource throws
	 * FileNotFoundException, which, like any other load failure, falls back to log4j's basic
	 * console configuration and is reported; the stream is closed in every case.
	 */
	private static void configureLogging(int loggerlevel)
	{
		String sname;
		Properties props = new Properties();
		ClassLoader cl = ClassLoader.getSystemClassLoader();
		InputStream is = null;

		try
		{
			if (loggerlevel == 1)
			{
				// read the logger configuration (debug) file
				sname = Messages
						.getString("file.config.debug"); //$NON-NLS-1$
				is = cl
						.getResourceAsStream(sname);
			}
			else
			{
				sname = Messages
						.getString("file.config.error"); //$NON-NLS-1$
				is = cl
						.getResourceAsStream(sname);
			}

			if (is == null)
			{
				if (loggerlevel == 1)
				{
					throw new FileNotFoundException(
							"Could not load configuration file: log4j.debug.properties");
				}
				else
				{
					throw new FileNotFoundException(
							"Could not load configuration file: log4j.error.properties");
				}
			}
			props.load(is);

			// Resetting first removes appenders from any earlier configuration, so they are not
			// kept alongside the new ones.
			LogManager.resetConfiguration();
			PropertyConfigurator.configure(props);
		}
		catch (Throwable th)
		{
			BasicConfigurator.configure();
			ErrorReporter.report(th);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}

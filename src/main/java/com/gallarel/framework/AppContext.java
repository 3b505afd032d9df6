package com.gallarel.framework;

import com.gallarel.dialogs.DialogFactory;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.ui.ReloadOwner;
import com.gallarel.framework.ui.RulerPanel;
import com.gallarel.model.Item;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.swing.SwingModule;

/**
 * Starts the editor and holds the references through which the rest of the program reaches the
 * main window. All the window names below stand for the one window made by start; the other
 * methods here are further names of ProjectWindow methods, each passing on to it.
 */
public abstract class AppContext extends JFrame implements ProjectWindow
{
	/** The main window, under each of the names the code reads. */
	public static MainWindow instance, INSTANCE, app, window, mainWindow, projectWindow, settings,
			current, mainFrame, store;

	/** The controller of the main window's album. */
	public static ProjectController projectController;

	/** The start-up splash, closed once the window shows. */
	public static ReloadOwner splash;

	/** 0 for normal (error) logging, 1 for debug logging. */
	public static int loggingLevel;

	/** How images are loaded; set around thumbnail loading. */
	public static int loadMode = 1;

	/** Layout mode of the dialogs. */
	public static int uiMode;

	private static boolean themeLoaded;

	protected AppContext()
	{
		super();
	}

	/**
	 * Starts the program: logging from the system property logger.level, the Fuse themes, the
	 * look and feel and a splash, then makes the program's window (class appClass) on the event
	 * thread and hands the arguments to the start path (an album path as argv[0] opens it,
	 * otherwise the starting-point dialog shows).
	 */
	public static void start(final String appClass, String[] argv)
	{
		ErrorReporter.setEnabled(true);
		setLoggingLevel("ERROR".equals(System.getProperty("logger.level", "ERROR")) ? 0 : 1);

		try
		{
			// the Swing module is added once per run, also when start is called again
			if (!themeLoaded)
			{
				ResourceInjector.addModule(new SwingModule());
				themeLoaded = true;
			}
			ResourceInjector.get().load(
					ClassLoader.getSystemResourceAsStream("com/gallarel/res/ui.theme"));
			ResourceInjector.get("images").load(
					ClassLoader.getSystemResourceAsStream("com/gallarel/res/ui.theme"));
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex.toString());
		}

		BufferedImage splashImage = null;
		try
		{
			splashImage = ThumbnailCache.loadImageFromUrl(ClassLoader
					.getSystemResource("images/Splash.jpg"));
		}
		catch (Throwable th)
		{
			ErrorReporter.warn(th);
		}
		if (splashImage == null)
		{
			splashImage = new BufferedImage(400, 250, BufferedImage.TYPE_INT_RGB);
			Graphics g = splashImage.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 400, 250);
			g.setColor(Color.DARK_GRAY);
			g.drawString(Messages.getString("AppName"), 30, 40);
			g.dispose();
		}
		splash = ReloadOwner.fromImage(splashImage);
		splash.setStatusText(Messages.getString("FB_P_StartintUp"));

		final Object[] made = new Object[1];
		Runnable build = new Runnable()
		{
			public void run()
			{
				try
				{
					made[0] = Class.forName(appClass).getConstructor(new Class[] {})
							.newInstance(new Object[] {});
				}
				catch (Exception ex)
				{
					ErrorReporter.report(ex);
				}
			}
		};
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				build.run();
			}
			else
			{
				SwingUtilities.invokeAndWait(build);
			}
		}
		catch (InterruptedException ex)
		{
			ErrorReporter.report(ex);
		}
		catch (InvocationTargetException ex)
		{
			ErrorReporter.report(ex);
		}

		if (made[0] != null)
		{
			SwingUtilities.invokeLater(new RestartRunnable(argv));
		}
	}

	/**
	 * Makes w the main window under all its names.
	 */
	static void setWindow(MainWindow w)
	{
		instance = INSTANCE = app = window = mainWindow = projectWindow = settings = current = mainFrame = store = w;
		projectController = w.project;
	}

	/**
	 * Opens an album handed over while the program runs (second start, Mac Open).
	 */
	public static void openFile(final File file)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				window.getProjectState().openProject(file);
			}
		});
	}

	/**
	 * Sets the logging level: 1 loads the debug log4j configuration, anything else the error one
	 * (Messages file.config.debug / file.config.error). A missing file falls back to log4j's
	 * console set-up.
	 */
	public static void setLoggingLevel(int level)
	{
		loggingLevel = level;
		try
		{
			String name = Messages.getString(level == 1 ? "file.config.debug" : "file.config.error");
			InputStream is = ClassLoader.getSystemClassLoader().getResourceAsStream(name);
			if (is == null)
			{
				throw new java.io.FileNotFoundException("Could not load configuration file: " + name);
			}
			Properties props = new Properties();
			props.load(is);
			is.close();
			LogManager.resetConfiguration();
			PropertyConfigurator.configure(props);
		}
		catch (Throwable th)
		{
			BasicConfigurator.configure();
			ErrorReporter.report(th);
		}
	}

	public static void setLoadMode(int mode)
	{
		loadMode = mode;
	}

	/** Whether the thumbnail cache is used. */
	public abstract boolean isCacheEnabled();

	/** The window's undo manager, which also takes posted edits. */
	public abstract MainWindow.UndoHistory getUndoManager();

	// further names of the ProjectWindow methods

	public ProjectController getProjectController()
	{
		return getProjectState();
	}

	public ProjectController getProject()
	{
		return getProjectState();
	}

	public ProjectController getProjectInfo()
	{
		return getProjectState();
	}

	public ProjectController getAlbum()
	{
		return getProjectState();
	}

	public ProjectController getSession()
	{
		return getProjectState();
	}

	public ProjectController getCurrentAlbum()
	{
		return getProjectState();
	}

	public ProjectController getStyleCopier()
	{
		return getProjectState();
	}

	public JFrame getMainWindow()
	{
		return getMainFrame();
	}

	public JFrame getFrame()
	{
		return getMainFrame();
	}

	public JFrame getFocusTarget()
	{
		return getMainFrame();
	}

	public JFrame getDialogOwner()
	{
		return getMainFrame();
	}

	public JFrame getActiveWindow()
	{
		return getMainFrame();
	}

	/** The window's content pane: the root of its contents, inside the window's layered pane. */
	public java.awt.Container getRootComponent()
	{
		return getMainFrame().getContentPane();
	}

	public PageCanvas getDocument()
	{
		return getCanvas();
	}

	public PageCanvas getEditor()
	{
		return getCanvas();
	}

	public PageCanvas getRenderer()
	{
		return getCanvas();
	}

	public PageCanvas getWorkspace()
	{
		return getCanvas();
	}

	public PageCanvas getPageEditor()
	{
		return getCanvas();
	}

	public PageCanvas getPageView()
	{
		return getCanvas();
	}

	public RulerPanel getRuler(int orientation)
	{
		return getPageView(orientation);
	}

	public WorkspaceView getEditors()
	{
		return getSettings();
	}

	public WorkspaceView getPropertiesPanel()
	{
		return getSettings();
	}

	public PageTableOps getPageLayout()
	{
		return getPalette();
	}

	public PageTableOps getPageBrowser()
	{
		return getPalette();
	}

	public PageTableOps getPageStrip()
	{
		return getPalette();
	}

	public AlbumWindow getMainView()
	{
		return getNavigator();
	}

	public AlbumWindow getAlbumView()
	{
		return getNavigator();
	}

	public DialogFactory getDialogs()
	{
		return getExporter();
	}

	public DialogFactory getDialogFactory()
	{
		return getExporter();
	}

	public ComponentFactory getComponentFactory()
	{
		return getCollectionModel();
	}

	public ComponentFactory getPainterFactory()
	{
		return getCollectionModel();
	}

	public JLabel getStatusBar()
	{
		return getStatusLabel();
	}

	public void refreshViews()
	{
		refresh();
	}

	public void updateUi()
	{
		refresh();
	}

	public void updateDisplay()
	{
		refresh();
	}

	/** Marks the open album as changed. */
	public void markModified()
	{
		ProjectController pc = getProjectState();
		if (pc != null)
		{
			pc.dirty = true;
		}
	}

	public void markDirty()
	{
		markModified();
	}

	public void documentChanged()
	{
		markModified();
	}

	public void save()
	{
		markModified();
	}

	public void saveSettings()
	{
		markModified();
	}

	public boolean isModified()
	{
		return isDirty();
	}

	/** While a task runs no warnings are shown. */
	public boolean isQuiet()
	{
		return isBusy();
	}

	/**
	 * Whether the window only shows albums. The editor never is: its preview (PreviewDialog) asks
	 * about auto-run and closes on Escape. The thumbnail cache has its own isCacheEnabled.
	 */
	public boolean isReadOnly()
	{
		return false;
	}

	public boolean isThumbnailCacheEnabled()
	{
		return isCacheEnabled();
	}

	public boolean isDeveloperMode()
	{
		return loggingLevel == 1;
	}

	/**
	 * Puts a moved or resized rectangle on the grid (PageCanvas.gridSize): its left and top edges
	 * go to the nearest grid lines. A move (the size of a selected object) keeps its size; a
	 * resize also puts its right and bottom edges on the nearest grid lines, one step at least.
	 */
	public void showPosition(Rectangle r)
	{
		int g = PageCanvas.gridSize;
		boolean move = false;
		for (Object o : getCanvas().getSelectedObjects())
			move |= ((Item) o).getBounds().getSize().equals(r.getSize());
		int right = Math.round((r.x + r.width) / (float) g) * g;
		int bottom = Math.round((r.y + r.height) / (float) g) * g;
		r.x = Math.round(r.x / (float) g) * g;
		r.y = Math.round(r.y / (float) g) * g;
		if (!move)
			r.setSize(Math.max(g, right - r.x), Math.max(g, bottom - r.y));
	}
}

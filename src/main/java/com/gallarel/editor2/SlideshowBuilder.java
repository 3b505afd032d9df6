package com.gallarel.editor2;

import com.gallarel.dialogs.ProgressListener;
import com.gallarel.model.Album;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.AppUtil;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Makes a slideshow movie of an album: every enabled page is rendered to a frame at the size the
 * output target needs, the movie rendering executable (ffmpeg) turns the frames into a movie that
 * shows each page for the album's slide duration, and exportMovie converts that movie into the
 * chosen output format (9 DV, 10 computer, 11 web, 12 iPod).
 */
public class SlideshowBuilder {

	static Logger logger = Logger.getLogger(SlideshowBuilder.class);

	/** Receives the progress of the build; may be null. */
	ProgressListener progress;

	private Album album;
	private OutputTarget target;
	private File outputFile;
	/** Length of the built movie in seconds. */
	private int duration;

	public SlideshowBuilder(Album album, ProgressListener progress, OutputTarget target) {
		this.album = album;
		this.progress = progress;
		this.target = target;
	}

	/**
	 * True when the movie rendering executable is installed.
	 */
	public static boolean isAvailable() {
		return new File(getEncoder()).exists();
	}

	/** Path of ffmpeg: in the application bundle on Mac, in the CD tools folder elsewhere. */
	private static String getEncoder() {
		if (AppUtil.isMac()) {
			String bundle = AppUtil.getAppBundleName();
			if (bundle == null) {
				bundle = Messages.get("AppName") + ".app";
			}
			return bundle + "/Contents/Resources/ffmpeg";
		}
		File toolsDir = new File(Messages.get("CDRToolsDir"));
		return new File(toolsDir, AppUtil.isWindows() ? "ffmpeg.exe" : "ffmpeg").getAbsolutePath();
	}

	/**
	 * Renders the pages and builds the movie. The overall progress reaches renderEnd when every
	 * page is rendered and buildEnd when the movie is written.
	 */
	public void buildMovie(int renderEnd, int buildEnd) {
		int width = target == OutputTarget.WEB ? 320 : target == OutputTarget.DV ? 720 : 640;
		int height = target == OutputTarget.WEB ? 240 : 480;
		int slideMillis = 5000;
		if (album.getProperty("preview.SlideDuration") != null) {
			slideMillis = album.getIntProperty("preview.SlideDuration");
		}

		File workDir = new File(album.projectFiles.getTempDir(), "movie");
		if (workDir.exists()) {
			FileUtils.deleteRecursively(workDir);
		}
		workDir.mkdirs();

		List pages = new ArrayList();
		collectPages(album, pages);
		if (pages.isEmpty()) {
			throw new IllegalStateException("The album has no pages to put in a movie.");
		}

		// render every page to a numbered frame
		setTask(Messages.get("MovieRenderingPagesMsg"));
		PageCanvas renderer = new PageCanvas();
		renderer.exporting = true;
		for (int i = 0; i < pages.size(); i++) {
			BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = frame.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			// the page keeps its shape, centred on the white frame
			int pageWidth = Math.min(width, Math.round(height * PageLayout.scaledWidth / 600f));
			int pageHeight = Math.min(height, Math.round(width * 600f / PageLayout.scaledWidth));
			g.translate((width - pageWidth) / 2, (height - pageHeight) / 2);
			g.setClip(0, 0, pageWidth, pageHeight);
			renderer.setCurrentPage((Page2) pages.get(i));
			renderer.renderPage(g, (Page2) pages.get(i), null);
			g.dispose();
			ThumbnailCache.writeJpegWithQuality(frame,
					new File(workDir, "frame" + String.format("%04d", i) + ".jpg").getAbsolutePath(), 0.95f);
			frame.flush();
			setProgress((i + 1) * 100 / pages.size(), renderEnd * (i + 1) / pages.size());
		}
		renderer.clearPage();
		renderer.disposeBuffer();

		// one frame per page, each held for the slide duration
		setTask(Messages.get("MovieBuildingMsg"));
		outputFile = new File(workDir, "slideshow.mov");
		double seconds = slideMillis / 1000.0;
		duration = (int) Math.round(pages.size() * seconds);
		run(new String[] { getEncoder(), "-y", "-framerate", "1000/" + slideMillis,
				"-i", new File(workDir, "frame%04d.jpg").getAbsolutePath(),
				"-r", "30", "-pix_fmt", "yuv420p", "-c:v", "mpeg4", "-q:v", "2",
				outputFile.getAbsolutePath() });
		setProgress(100, buildEnd);
	}

	/** The enabled pages of the album in show order. */
	private static void collectPages(Page page, List pages) {
		for (Iterator it = page.children.iterator(); it.hasNext();) {
			Page p = (Page) it.next();
			if (p.isEnabled()) {
				if (p instanceof Category) {
					collectPages(p, pages);
				}
				if (p instanceof Page2) {
					pages.add(p);
				}
			}
		}
	}

	/**
	 * Converts the built movie into the format of the given output type and writes it to
	 * outputPath plus the type's extension (".dv" for DV, ".mov" otherwise). The overall progress
	 * reaches overallEnd when done.
	 */
	public File exportMovie(File movie, String outputPath, int type, int overallEnd) {
		setTask(Messages.get("MovieExportingMsg"));
		File result = new File(outputPath + (type == 9 ? ".dv" : ".mov"));
		String[] format;
		switch (type) {
			case 9:
				format = new String[] { "-target", "ntsc-dv" };
				break;
			case 11:
				format = new String[] { "-s", "320x240", "-c:v", "mpeg4", "-b:v", "500k" };
				break;
			case 12:
				format = new String[] { "-s", "320x240", "-c:v", "mpeg4", "-b:v", "768k" };
				break;
			default:
				format = new String[] { "-s", "640x480", "-c:v", "mpeg4", "-q:v", "3" };
				break;
		}
		String[] command = new String[5 + format.length];
		command[0] = getEncoder();
		command[1] = "-y";
		command[2] = "-i";
		command[3] = movie.getAbsolutePath();
		System.arraycopy(format, 0, command, 4, format.length);
		command[command.length - 1] = result.getAbsolutePath();
		run(command);
		setProgress(100, overallEnd);
		return result;
	}

	public File getOutputFile() {
		return outputFile;
	}

	/** Length of the built movie in seconds. */
	public int getDuration() {
		return duration;
	}

	/** Runs the encoder; a failure is raised as an UncheckedIOException. */
	private static void run(String[] command) {
		logger.debug("Running " + String.join(" ", command));
		try {
			ProcessBuilder builder = new ProcessBuilder(command);
			builder.redirectErrorStream(true);
			Process process = builder.start();
			try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = output.readLine()) != null) {
					logger.debug(line);
				}
				int exit = process.waitFor();
				if (exit != 0) {
					throw new IOException("Movie encoding failed (exit code " + exit + ")");
				}
			} finally {
				process.destroy();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new UncheckedIOException(new InterruptedIOException("Movie encoding interrupted"));
		}
	}

	private void setTask(String task) {
		if (progress != null) {
			progress.setCurrentTask(task);
		}
	}

	private void setProgress(int percent, int overall) {
		if (progress != null) {
			progress.setProgress(percent);
			progress.setOverallProgress(overall);
		}
	}
}

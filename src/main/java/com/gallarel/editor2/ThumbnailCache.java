package com.gallarel.editor2;

import com.gallarel.framework.AppContext;
import com.gallarel.util.BrowseActionListener;
import com.gallarel.util.Messages;
import com.gallarel.util.FileUtils;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Preferences2;
import com.gallarel.util.AppUtil;
import com.gallarel.util.PageLayout;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.graphics.GraphicsUtilities;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import quicktime.app.view.GraphicsImporterDrawer;
import quicktime.app.view.QTImageProducer;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsImporter;

/**
 *
 * This class provides basic thumbnail and rotation functions and uses a persistent cache of thumbnails. <br> <br>
 *
 * On each usage of the cache, current thumbnail MTime and URI is compared to the config data in the .png file.
 * If differences are detected, the thumbnail is regenerated.
 * <br> <br>
 *
 * The cachable images are saved in PNG format, which allows optional image metadata containing configuration information.
 *
 */
public class ThumbnailCache {

	private static Logger log = Logger.getLogger(ThumbnailCache.class);

	static {
		// Static initializers run in textual order, so this runs before the digest is created.
		new ThumbnailSetup();
	}

	// for thumbnail reader
	private static File cacheDir = null;
	private static MessageDigest digest;

	static {
		try {
			// If MD5 is unavailable the error is reported and digest stays null.
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Reads the image file in the indicated path using QuickTime and returns it as a BufferedImage.
	 *
	 * @param imgPath - Full path to the image file
	 * @param imgType - Not used, the image is always read as TYPE_INT_ARGB
	 * @return - BufferedImage with the image
	 */
	public static synchronized BufferedImage readImage(String imgPath, int imgType) {
		return renderWithQuickTime(new File(imgPath), BufferedImage.TYPE_INT_ARGB, false);
	}

	/**
	 * Reads the image file in the indicated path and returns it as a scaled BufferedImage.
	 * Last resort to QuickTime if errors occur.
	 *
	 * @param imgPath The Full path to the image file.
	 * @param imgType The Image type
	 * @param keepAspectRatio Keep image aspect ratio.
	 * @return Image with the scaled image
	 */
	public static synchronized BufferedImage readImageScaled(String imgPath, int imgType, boolean keepAspectRatio) {

		File imgFileToRead = new File(imgPath);
		BufferedImage tempImg = null;

		try {
			tempImg = loadImageFromFile(imgFileToRead);

		} catch (IOException ex) {
			ErrorReporter.log(ex);
		}

		BufferedImage bufImg = null;
		if (tempImg != null) {
			// TYPE_CUSTOM is redrawn into the requested type; otherwise the decoded type is kept
			// and imgType follows it, so aspect scaling produces the same type.
			if (tempImg.getType() == BufferedImage.TYPE_CUSTOM) {
				bufImg = new BufferedImage(tempImg.getWidth(), tempImg.getHeight(), imgType);
				Graphics2D g = bufImg.createGraphics();
				g.drawImage(tempImg, 0, 0, tempImg.getWidth(), tempImg.getHeight(), null);
				g.dispose();
			} else {
				bufImg = tempImg;
				imgType = tempImg.getType();
			}

			if (keepAspectRatio) {
				bufImg = scaleBufferedImageAspect(imgType, bufImg);
			}

		} else {
			// A null result from ImageIO, whether no reader or a logged read error, falls back to
			// QuickTime.
			bufImg = renderWithQuickTime(imgFileToRead, imgType, keepAspectRatio);
		}

		return bufImg;
	}

	/**
	 * Scales the image down to fit within 900 pixels when it is larger.
	 */
	private static BufferedImage scaleBufferedImageAspect(int imgType, BufferedImage img) {
		Dimension imgSize = new Dimension(img.getWidth(), img.getHeight());
		float imgScale = fitScale(imgSize.width, imgSize.height);
		BufferedImage scaledImg;

		if (imgScale < 1) {
			imgSize.width = (int) (imgSize.width * imgScale);
			imgSize.height = (int) (imgSize.height * imgScale);
			BufferedImage thumb = GraphicsUtilities.createThumbnail(img, imgSize.width, imgSize.height);
			scaledImg = new BufferedImage(imgSize.width, imgSize.height, imgType);
			Graphics2D g = scaledImg.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.drawImage(thumb, 0, 0, null);
			g.dispose();
		} else {
			scaledImg = img;
		}

		return scaledImg;
	}

	public static synchronized BufferedImage readImageFromUrlScaled(URL url, int imgType, boolean keepAspectRatio)
			throws URISyntaxException {

		BufferedImage tempImg = null;

		try {
			tempImg = loadImageFromUrl(url);

		} catch (Exception ex) {
			// loadImageFromUrl passes read errors on without declaring them
			if (!(ex instanceof IOException)) {
				// Exceptions other than IOException propagate unchanged. This compiles without
				// declaring Exception because the try body declares no checked exceptions, so the
				// rethrow can only carry unchecked ones or the undeclared IOException.
				throw ex;
			}
			ErrorReporter.log(ex);
		}

		BufferedImage bufImg;
		if (tempImg != null) {
			if (tempImg.getType() == BufferedImage.TYPE_CUSTOM) {
				bufImg = new BufferedImage(tempImg.getWidth(), tempImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = bufImg.createGraphics();
				g.drawImage(tempImg, 0, 0, tempImg.getWidth(), tempImg.getHeight(), null);
				g.dispose();
			} else {
				bufImg = tempImg;
			}

		} else {
			bufImg = renderWithQuickTime(new File(new URI(url.toString())), BufferedImage.TYPE_INT_ARGB, false);
		}

		return bufImg;

	}

	public static BufferedImage loadImageFromFile(File imagefile) throws MalformedURLException {
		return loadImageFromUrl(imagefile.toURI().toURL());
	}

	public static BufferedImage loadImageFromUrl(URL url) {
		try {
			BufferedImage bufferedImage = null;

			String formatName = FileUtils.getExtension(url.toString());
			// Thumbnail files are named after their source plus ".thumb", so the format comes from
			// the inner extension: "photo.jpg.thumb" gives "jpg".
			if (formatName.equals("thumb")) {
				String originalfilename = FileUtils.removeExtension(url.toString());
				formatName = FileUtils.getExtension(originalfilename);
			}
			// The reader is chosen by file suffix only; when none matches, null is returned.
			Iterator<ImageReader> itr = ImageIO.getImageReadersBySuffix(formatName);
			if (itr.hasNext()) {
				if (log.isDebugEnabled()) log.debug("Using image io to load image " + url.toExternalForm());
				ImageReader reader = itr.next();
				try (InputStream in = url.openStream();
						ImageInputStream iis = ImageIO.createImageInputStream(in)) {
					reader.setInput(iis, true);
					bufferedImage = reader.read(0);
					iis.flush();
				}
			}
			return bufferedImage;
		} catch (IOException e) {
			// read errors are passed on undeclared to the caller
			throw sneakyThrow(e);
		}

	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Saves the indicated image in JPEG format to disk in the indicate path
	 *
	 * @param bufferedImage The BufferedImage object to save as JPEG
	 * @param savePath Full path to save the image on disk
	 */
	public static synchronized void saveAsJpeg(BufferedImage bufferedImage, String savePath) {
		try {

			/* Copy into an RGB image before writing JPEG */
			BufferedImage bufferedJpegImage = new BufferedImage(bufferedImage.getWidth(),
					bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = (Graphics2D) bufferedJpegImage.getGraphics();
			g.drawImage(bufferedImage, 0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(), null);
			g.dispose();

			/* Write the image */
			ImageIO.write(bufferedJpegImage, "jpg", new File(savePath));

		} catch (java.io.IOException io) {
			ErrorReporter.report(io);
		}
	}

	public static synchronized void writeJpeg(BufferedImage bufferedImage, String savePath) {
		writeJpegWithQuality(bufferedImage, savePath, 1);
	}

	/**
	 * Copying into TYPE_INT_RGB drops any alpha channel, which the JPEG output cannot keep.
	 */
	public static synchronized void writeJpegWithQuality(BufferedImage bufferedImage, String savePath, float quality) {
		/* Copy into an RGB image before writing JPEG */
		BufferedImage bufferedJpegImage = new BufferedImage(bufferedImage.getWidth(),
				bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) bufferedJpegImage.getGraphics();
		g.drawImage(bufferedImage, 0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(), null);
		g.dispose();

		try {

			Iterator<ImageWriter> writers = ImageIO.getImageWritersBySuffix("jpg");
			// This exception is not caught by the IOException handler and reaches the caller.
			if (writers.hasNext() == false)
				throw new IllegalStateException("No writers for jpg");

			ImageWriter writer = writers.next();
			ImageWriteParam param = writer.getDefaultWriteParam();

			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// ImageWriteParam accepts qualities from 0 to 1; writeJpeg uses 1.
			param.setCompressionQuality(quality);

			IIOImage iioImage = new IIOImage(bufferedJpegImage, null, null);

			ImageOutputStream ios = ImageIO.createImageOutputStream(new File(savePath));
			try {
				writer.setOutput(ios);
				writer.write(null, iioImage, param);
			} finally {
				writer.dispose();
				ios.close();
			}

		} catch (IOException io) {
			ErrorReporter.report(io);
		}

	}

	public static synchronized void saveThumbnailPng(BufferedImage bufferedImage, String savePath) {
		// The copy has no alpha channel, so the PNG is written opaque.
		BufferedImage bufferedPngImage = new BufferedImage(bufferedImage.getWidth(),
				bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) bufferedPngImage.getGraphics();
		g.drawImage(bufferedImage, 0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(), null);
		g.dispose();

		writePng(bufferedPngImage, savePath);
	}

	public static synchronized void writePng(BufferedImage bufferedImage, String savePath) {
		try {
			ImageIO.write(bufferedImage, "png", new File(savePath));
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 *
	 * Read image bytes using QuickTime
	 *
	 */
	private static BufferedImage renderWithQuickTime(File imgFileToRead, int imgType, boolean keepAspectRatio) {
		/* Read the image using QuickTime */
		Image resizedImg = null;
		BufferedImage bufImg;

		QTFile qTFileToRead = new QTFile(imgFileToRead);
		GraphicsImporter qImporter = null;

		qImporter = new GraphicsImporter(qTFileToRead);
		GraphicsImporterDrawer grDrawer = new GraphicsImporterDrawer(qImporter);
		QDRect qdrect = grDrawer.getDisplayBounds();

		Dimension imgSize = new Dimension(qdrect.getWidth(), qdrect.getHeight());

		if (keepAspectRatio) {
			float imgScale = fitScale(imgSize.width, imgSize.height);
			if (imgScale < 1) {
				imgSize.width = (int) (imgSize.width * imgScale);
				imgSize.height = (int) (imgSize.height * imgScale);
			}
		}

		QTImageProducer qtImgProd = new QTImageProducer(grDrawer, imgSize);
		resizedImg = Toolkit.getDefaultToolkit().createImage(qtImgProd);

		if (resizedImg != null) {
			bufImg = new BufferedImage(resizedImg.getWidth(null), resizedImg.getHeight(null), imgType);
			Graphics2D g = bufImg.createGraphics();
			g.drawImage(resizedImg, 0, 0, imgSize.width, imgSize.height, null);
			g.dispose();
		} else {
			bufImg = null;
		}

		qImporter.disposeQTObject();

		return bufImg;

	}


	/**
	 * Never enlarges; the smaller of the two ratios keeps the aspect. Example: 1800x1200 gives
	 * 0.5, so 900x600; 800x600 gives 1.
	 */
	private static float fitScale(int w, int h) {

		float scalew = 1;
		float scaleh = 1;

		if (w > 900) {
			scalew = 900F / w;
		}

		if (h > 900) {
			scaleh = 900F / h;
		}

		float scale = Math.min(1, Math.min(scalew, scaleh));

		return scale;
	}

	/**
	 * Reads the source image scaled to fit within 900 pixels and saves it as PNG
	 * under the destination name with a .png extension.
	 *
	 * @return the name of the written file, or null if the source could not be read
	 */
	public static String createPngThumbnail(String strSource, String strDestination) {

		BufferedImage bufferedImage = null;
		String file = null;
		bufferedImage = readImageScaled(strSource, BufferedImage.TYPE_INT_ARGB_PRE, true);

		if (bufferedImage == null)
			return null;

		// The destination extension is replaced, so "out/a.jpg" becomes "out/a.png", and only the
		// name "a.png" is returned; when "out/a.png" exists already, a numbered free name is used.
		strDestination = FileUtils.removeExtension(strDestination);
		strDestination += ".png";
		strDestination = FileUtils.uniqueFilePath(new File(strDestination).getParent(), new File(strDestination).getName());

		writePng(bufferedImage, strDestination);
		bufferedImage.flush();

		File formattedThumb = new File(strDestination);
		file = formattedThumb.getName();

		return file;

	}

	/**
	 * Copies an image file unchanged to strDestination; when that file already exists a numbered
	 * name in the same folder is used instead.
	 *
	 * @return the name of the written file, or null if the copy failed
	 */
	public static String copyImage(String strSource, String strDestination) {
		File target = new File(strDestination);
		if (target.exists()) {
			target = new File(FileUtils.uniqueFilePath(target.getParent(), target.getName()));
		}
		if (!FileUtils.copyFile(new File(strSource), target)) {
			return null;
		}
		return target.getName();
	}

	/**
	 * This method will rotate an image based on its direction. The result is saved as PNG.
	 *
	 * @param strSource path of the source image
	 * @param strDestination destination path, its extension is replaced by .png (numbered when taken)
	 * @param imgType rotation type, 20 or 21
	 * @param direction number of quarter turns
	 * @param keepAspectRatio scale the image to fit within 900 pixels
	 * @return the name of the written file, or null if the source could not be read
	 */
	public static String createRotatedThumbnail(String strSource, String strDestination, int imgType, int direction, boolean keepAspectRatio) {

		BufferedImage bufferedImage = null;

		bufferedImage = readImageScaled(strSource, BufferedImage.TYPE_INT_ARGB, keepAspectRatio);

		if (bufferedImage == null)
			return null;

		// Directions wrap modulo 4, so 5 acts as 1. A negative value keeps its sign, matches no
		// branch and the image is written unrotated.
		direction = direction % 4;
		// Rotation 20 is applied for (20, 1) and (21, 3), rotation 21 for (20, 3) and (21, 1), and
		// direction 2 applies rotation 20 twice. Direction 0 leaves the image as is.
		if (imgType == 20 && direction == 1 || imgType == 21
				&& direction == 3) {
			BufferedImage tmp = bufferedImage;
			bufferedImage = BrowseActionListener.rotate(tmp, 20);
			tmp.flush();
		} else if (direction == 2) {
			BufferedImage tmp = bufferedImage;
			tmp = BrowseActionListener.rotate(bufferedImage, 20);
			bufferedImage.flush();
			bufferedImage = BrowseActionListener.rotate(tmp, 20);
			tmp.flush();
		} else if (imgType == 20 && direction == 3
				|| imgType == 21 && direction == 1) {
			BufferedImage tmp = bufferedImage;
			bufferedImage = BrowseActionListener.rotate(tmp, 21);
			tmp.flush();
		}

		strDestination = FileUtils.removeExtension(strDestination);
		strDestination += ".png";
		strDestination = FileUtils.uniqueFilePath(new File(strDestination).getParent(), new File(strDestination).getName());
		writePng(bufferedImage, strDestination);
		bufferedImage.flush();

		File formattedThumb = new File(strDestination);
		strDestination = formattedThumb.getName();

		return strDestination;
	}

	public static String createRotatedThumbnailDefault(String strSource, String strDestination, int rotateValue,
			int direction) {
		// Always uses rotation type 21 and the 900-pixel fit.
		return createRotatedThumbnail(strSource, strDestination, 21, direction, true);
	}

	/**
	 * Returns the size of the image, read with ImageIO or else with QuickTime, or null if unknown.
	 */
	public static Dimension getImageSize(String imgFile) {

		Dimension imgSize = null;

		String formatName = FileUtils.getExtension(imgFile);
		if (formatName.equals("thumb")) {
			String originalfilename = FileUtils.removeExtension(imgFile);
			formatName = FileUtils.getExtension(originalfilename);
		}
		Iterator<ImageReader> iter = ImageIO.getImageReadersBySuffix(formatName);

		if (iter.hasNext()) {

			ImageReader reader = iter.next();

			try (ImageInputStream imageInputStream = ImageIO.createImageInputStream(new File(imgFile))) {
				reader.setInput(imageInputStream);

				int width = reader.getWidth(0);
				int height = reader.getHeight(0);

				// A zero or negative size counts as unknown and falls through to QuickTime when it
				// is available.
				if ((width > 0) && (height > 0)) {
					imgSize = new Dimension(width, height);
				}
				imageInputStream.flush();

			} catch (IOException e) {
				log.error("ImageIO failed, try QuickTime", e);
			}

		}

		if (imgSize == null && AppUtil.hasQuickTime() == true) {
			/* Fall back to QuickTime */

			QTFile qTFileToRead = new QTFile(imgFile);
			GraphicsImporter qImporter = new GraphicsImporter(qTFileToRead);
			GraphicsImporterDrawer grDrawer = new GraphicsImporterDrawer(qImporter);
			QDRect quartzImgDimn = grDrawer.getDisplayBounds();
			double w = quartzImgDimn.getWidth();
			double h = quartzImgDimn.getHeight();
			imgSize = new Dimension((int) w, (int) h);
			qImporter.disposeQTObject();
		}

		return imgSize;
	}



	public static ImageIcon getImageIcon(String imgPath, int pixWidth, int pixHeigth, boolean keepAspectRatio) throws IOException {

		BufferedImage img = null;
		ImageIcon icon = null;

		if (keepAspectRatio) {
			// this method forces the use of preset thumbnail sizes of 128x128 and 256x256 pixels .
			if ((pixWidth <= 128) && (pixHeigth <= 128)) {
				img = getCachedThumbnail(imgPath, 128);

			} else {
				img = getCachedThumbnail(imgPath, 256);
			}
			// A cached thumbnail larger than the request is scaled down again.
			if ((img != null) && ((img.getWidth() > pixWidth) || (img.getHeight() > pixHeigth))) {
				// scale cached thumb to required size if still needed
				img = scaleImage(img, pixWidth, pixHeigth, true);
			}

		} else {
			// Without aspect keeping, the persistent cache is bypassed.
			img = loadRegionThumbnail(imgPath, pixWidth, pixHeigth, null);
		}

		if (img != null) {

			icon = new ImageIcon(img);

		}

		return icon;
	}



	public static BufferedImage getCachedThumbnail(String imgPath, int pixSize) throws IOException {

		BufferedImage img = null;
		File thumb = null;
		File originalfile = new File(imgPath);

		File root = null;
		// Any size other than 256 is stored under "normal", although the image is generated at the
		// requested size.
		if (pixSize == 256) root = new File(getCacheDir(), "large");
		else root = new File(getCacheDir(), "normal");

		// thumb = file in the cache named by the MD5 hash of the original's URI
		digest.update(originalfile.toURI().toString().getBytes());
		byte[] md5hash = digest.digest();
		thumb = new File(root, toHexString(md5hash) + ".png");

		// use the cached thumbnail when it is still current
		if (AppContext.instance.isThumbnailCacheEnabled()) {
			try {
				if (isThumbnailCurrent(originalfile, thumb)) {
					// The source reference is swapped for the cache file on purpose. The equality
					// checks below use it to tell a cache hit (read the PNG as is, write nothing)
					// from a freshly generated thumbnail.
					originalfile = thumb;
				}
			} catch (Exception e) {
				ErrorReporter.log(e);
			}

		}

		if (!originalfile.equals(thumb)) {
			img = ThumbnailCache.loadThumbnail(originalfile.getAbsolutePath(), pixSize, pixSize);
		} else {
			img = ImageIO.read(originalfile);
		}

		if (AppContext.instance.isThumbnailCacheEnabled()) {
			// Only a freshly generated thumbnail is written; the modification time and URI
			// recorded are those of the source.
			if ((originalfile.equals(thumb)) == false && img != null) {
				try {
					/* Write file with metadata */
					long mtime = originalfile.lastModified();
					URI u = originalfile.toURI();
					Iterator<ImageWriter> itr = ImageIO.getImageWritersByFormatName("png");
					ImageWriter wrtr = itr.next();
					ImageTypeSpecifier t = ImageTypeSpecifier.createFromRenderedImage(img);
					IIOMetadata iioMetaData = wrtr.getDefaultImageMetadata(t, null);
					String nativeFormat = iioMetaData.getNativeMetadataFormatName();
					Node native_node = iioMetaData.getAsTree(nativeFormat);
					IIOMetadataNode mj_node = new IIOMetadataNode("tEXt");
					native_node.appendChild(mj_node);
					IIOMetadataNode mj_entry = new IIOMetadataNode("tEXtEntry");
					mj_entry.setAttribute("keyword", "Software");
					mj_entry.setAttribute("value", Messages.getString("AppName"));
					mj_node.appendChild(mj_entry);
					mj_entry = new IIOMetadataNode("tEXtEntry");
					// The keywords "Thumb::MTime" and "Thumb::URI" must match the ones
					// isThumbnailCurrent looks for, or every lookup is treated as stale and the
					// thumbnail is regenerated each time.
					mj_entry.setAttribute("keyword", "Thumb::MTime");
					mj_entry.setAttribute("value", Long.toString(mtime));
					mj_node.appendChild(mj_entry);
					mj_entry = new IIOMetadataNode("tEXtEntry");
					mj_entry.setAttribute("keyword", "Thumb::URI");
					mj_entry.setAttribute("value", u.toString());
					mj_node.appendChild(mj_entry);
					// Building the tree alone changes nothing; the tEXt entries reach the written
					// file only through this merge.
					iioMetaData.mergeTree(iioMetaData.getNativeMetadataFormatName(), native_node);
					// The PNG is written under a temporary name in the same directory and then
					// renamed, so the final name appears only after writing has finished.
					File temp = new File(root, "temp" + Runtime.getRuntime().hashCode() + ".png");
					ImageOutputStream output_stream_2 = ImageIO.createImageOutputStream(temp);
					try {
						wrtr.setOutput(output_stream_2);
						wrtr.write(null, new IIOImage(img, null, iioMetaData), null);
					} finally {
						output_stream_2.close();
						wrtr.dispose();
					}

					temp.renameTo(thumb);

				} catch (Exception ex) {
					ErrorReporter.log(ex);
				}
			}
		}

		return img;
	}

	public static BufferedImage scaleImage(BufferedImage img, int pixWidth, int pixHeight, boolean keepAspect) {

		int imageHeight = img.getHeight();
		int imageWidth = img.getWidth();

		if (log.isDebugEnabled()) {
			log.debug("Image width: " + imageWidth + " height: " + imageHeight);
			log.debug("Requested width: " + pixWidth + " height: " + pixHeight);
		}
		int dW = pixWidth;
		int dH = pixHeight;

		BufferedImage bufImg = null;

		// The width is tried first, then the height if the width-based height overflows. Example:
		// 800x600 into 256x256 gives 256x192; 600x800 gives dH 341, so the result is 192x256.
		// Neither side goes below 5.
		if (keepAspect) {
			// resize image to specified size
			double aspectRatio = (double) imageHeight / imageWidth;

			dH = (int) (pixWidth * aspectRatio);

			// minimum size
			if (dH < 5)
				dH = 5;

			if (dH > pixHeight) {
				dW = (int) (pixHeight / aspectRatio);

				// minimum size
				dW = dW < 5 ? 5 : dW;
				dH = pixHeight;
			}

		}
		// createThumbnail is used only when the target is smaller in both directions; any
		// enlargement is drawn directly.
		if (dW >= imageWidth || dH >= imageHeight) {
			// Draw directly unless the target is smaller in both directions

			if (img.getType() != BufferedImage.TYPE_CUSTOM) {
				bufImg = new BufferedImage(dW, dH, img.getType());
			} else {
				bufImg = new BufferedImage(dW, dH, BufferedImage.TYPE_INT_ARGB_PRE);
			}
			Graphics2D g = bufImg.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			g.drawImage(img, 0, 0, dW, dH, null);
			g.dispose();
		} else {
			// resize preserving image colors
			bufImg = GraphicsUtilities.createThumbnail(img, dW, dH);
		}

		return bufImg;
	}



	public static BufferedImage loadThumbnail(String imgFile, int dW, int dH) {
		return ThumbnailCache.loadRegionThumbnail(imgFile, dW, dH, null);
	}


	public static BufferedImage loadRegionThumbnail(String imgPath, int dW, int dH, Rectangle imgRegion) {

		BufferedImage img = null;
		File imgFile = new File(imgPath);
		ImageInputStream iis = null;

		try {

			String formatName = FileUtils.getExtension(imgFile.getName());
			if (formatName.equals("thumb")) {
				String originalfilename = FileUtils.removeExtension(imgFile.getName());
				formatName = FileUtils.getExtension(originalfilename);
			}
			Iterator<ImageReader> itr = ImageIO.getImageReadersBySuffix(formatName);

			if (itr.hasNext()) {
				ImageReader reader = itr.next();
				iis = ImageIO.createImageInputStream(imgFile);
				reader.setInput(iis, true);

				int imgWidth;
				int imgHeigth;
				int targetW;
				int targetH;
				double aspectRatio;

				// With a region, target sizes come from the region and only that region is
				// decoded; a null region means the whole image.
				if (imgRegion != null) {
					imgWidth = imgRegion.width;
				} else {
					imgWidth = reader.getWidth(0);
				}
				if (imgRegion != null) {
					imgHeigth = imgRegion.height;
				} else {
					imgHeigth = reader.getHeight(0);
				}

				// Only an image larger than the request in at least one direction is scaled;
				// otherwise every pixel is read with step 1.
				if ((imgHeigth - dH) > 0 || (imgWidth - dW) > 0) {
					aspectRatio = (double) imgHeigth / imgWidth;
					targetH = (int) (dW * aspectRatio);

					// minimum size
					targetH = targetH < 1 ? 1 : targetH;
					targetW = dW;

					if (targetH > dH) {
						targetW = (int) (dH / aspectRatio);

						// minimum size
						targetW = targetW < 1 ? 1 : targetW;
						targetH = dH;
					}
				} else {
					// No scaling needed
					targetW = imgWidth;
					targetH = imgHeigth;
				}

				// Subsampling steps are whole numbers, so the decoded image is at least the target
				// size. Example: 4000x3000 into 256x256 gives target 256x192 and steps 15 and 15,
				// so the read yields 267x200 and the final scaleImage call brings it to 256x192.
				int wScale = (int) ((float) imgWidth / targetW);
				int hScale = (int) ((float) imgHeigth / targetH);

				// Coarser subsampling when the scale equals the full size
				if (hScale == imgHeigth)
					hScale /= 8;
				if (wScale == imgWidth)
					wScale /= 4;

				// Scale is never smaller than 1
				hScale = hScale > 0 ? hScale : 1;
				wScale = wScale > 0 ? wScale : 1;

				if (log.isDebugEnabled()) {
					log.debug("Image width: " + reader.getWidth(0));
					log.debug("Image height: " + reader.getHeight(0));
					log.debug("Requested width: " + dW);
					log.debug("Requested height: " + dH);
					log.debug("Sub region: " + imgRegion);
					log.debug("dW: " + targetW + " dH: " + targetH);
					log.debug("wScale: " + wScale + " hScale: " + hScale);
				}

				ImageReadParam param = new ImageReadParam();
				param.setSourceSubsampling(wScale, hScale, 0, 0);
				param.setSourceRegion(imgRegion);

				img = reader.read(0, param);
				iis.flush();
				iis.close();
				iis = null;

				// A TYPE_CUSTOM result is redrawn into a standard type, since BufferedImage cannot
				// be constructed with TYPE_CUSTOM and scaleImage copies the source type.
				if (img.getType() == BufferedImage.TYPE_CUSTOM) {
					BufferedImage bufImg = new BufferedImage(img.getWidth(), img.getHeight(),
							BufferedImage.TYPE_INT_ARGB_PRE);
					Graphics2D g = bufImg.createGraphics();
					g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
					g.drawImage(img, 0, 0, img.getWidth(), img.getHeight(), null);
					g.dispose();
					img = bufImg;
				}

			}
		} catch (IOException e) {
			ErrorReporter.log(e);
		} finally {
			if (iis != null) {
				try {
					iis.close();
				} catch (IOException e) {
					ErrorReporter.log(e);
				}
			}
		}

		// Reached when ImageIO has no reader for the suffix or the read failed. Example: a
		// 1024x768 image with a 128x128 request gives scale 0.125, so QuickTime renders 128x96.
		if (img == null) {
			Dimension size = getImageSize(imgPath);
			float scale = (float) Math.max(dH, dW) / Math.max(size.height, size.width);

			/* Fall back to QuickTime */
			log.debug("Getting thumbnail with QT: " + imgFile.getName() + ", at: " + scale);

			Image resizedImg = null;
			BufferedImage bufImg = null;

			QTFile qTFileToRead = new QTFile(imgFile);
			GraphicsImporter qImporter = null;

			qImporter = new GraphicsImporter(qTFileToRead);
			GraphicsImporterDrawer grDrawer = new GraphicsImporterDrawer(qImporter);
			QDRect qdrect = grDrawer.getDisplayBounds();

			Dimension imgSize = new Dimension(qdrect.getWidth(), qdrect.getHeight());
			if (scale < 1) {
				imgSize.width = (int) (imgSize.width * scale);
				imgSize.height = (int) (imgSize.height * scale);
			}

			QTImageProducer qtImgProd = new QTImageProducer(grDrawer, imgSize);
			resizedImg = Toolkit.getDefaultToolkit().createImage(qtImgProd);

			if (resizedImg != null) {
				bufImg = new BufferedImage(resizedImg.getWidth(null), resizedImg.getHeight(null),
						BufferedImage.TYPE_INT_RGB);
				Graphics2D g = bufImg.createGraphics();
				g.drawImage(resizedImg, 0, 0, imgSize.width, imgSize.height, null);
				g.dispose();
			} else {
				bufImg = null;
			}

			qImporter.disposeQTObject();

			img = bufImg;
		}

		// scale down if still larger than requested
		if (img != null) {
			// Whichever decoder was used, the returned image never exceeds dW by dH.
			if (img.getWidth() > dW || img.getHeight() > dH) {
				img = scaleImage(img, dW, dH, true);
			}
		}

		return img;

	}





	public static void saveThumbnail(String filename, BufferedImage picture) throws IOException {

		String formatName;
		File fileName;

		// "a.jpg.thumb" is overwritten in place as JPEG; "a.jpg" is written to "a.jpg.thumb".
		// Formats other than JPEG, PNG and GIF write nothing and raise no error.
		if (filename.endsWith(".thumb")) {
			String originalfileName = filename.substring(0, filename.lastIndexOf('.'));
			String originalExt = FileUtils.getFileName(originalfileName);
			formatName = FileUtils.getExtension(originalExt);
			// write thumbnail over existing file
			fileName = new File(filename);
		} else {
			String fileExt = FileUtils.getFileName(filename);
			formatName = FileUtils.getExtension(fileExt);
			// write thumbnail over extending filename
			fileName = new File(filename + ".thumb");
		}
		if ((formatName.compareToIgnoreCase("jpg") == 0) || (formatName.compareToIgnoreCase("jpeg") == 0)) {

			/* Create a new JPEG file */
			ImageIO.write(picture, "jpg", fileName);

		} else if (formatName.compareToIgnoreCase("png") == 0) {

			/* Create a new PNG file */
			ImageIO.write(picture, "png", fileName);


		} else if (formatName.compareToIgnoreCase("gif") == 0) {

			ImageIO.write(picture, "gif", fileName);
		}

	}

	// ________________________ helper methods for thumbnail cache ___________________________________


	private static String toHexString(byte[] bytes) {
		/* Converts a byte array to hex string */
		StringBuffer sb = new StringBuffer();
		// Each byte becomes two hex digits with a leading zero, so 0x0A gives "0A" and an MD5 hash
		// 32 characters.
		for (int i = 0; i < bytes.length; i++) {
			if ((bytes[i] & 0xff) < 0x10) sb.append("0");
			sb.append(Long.toString(bytes[i] & 0xff, 16));
		}
		return sb.toString().toUpperCase();
	}

	private static boolean isThumbnailCurrent(File original, File thumbnail) throws IOException {
		/* Reads thumbnail metadata and compares to the current original file parameters */
		String fileMtime = null;
		String fileURI = null;

		if (!thumbnail.exists()) return false;

		ImageInputStream iis = ImageIO.createImageInputStream(thumbnail);
		try {
			Iterator<ImageReader> itr = ImageIO.getImageReadersBySuffix("png");
			ImageReader reader = itr.next();
			reader.setInput(iis, true);

			IIOMetadata iioMetaData = reader.getImageMetadata(0);
			IIOMetadataNode native_node = (IIOMetadataNode) iioMetaData.getAsTree(iioMetaData
					.getNativeMetadataFormatName());

			NodeList nodes = native_node.getElementsByTagName("tEXtEntry");
			for (int i = 0; i < nodes.getLength(); i++) {
				IIOMetadataNode node = (IIOMetadataNode) nodes.item(i);

				if (node.getAttribute("keyword").equals("Thumb::MTime")) {
					fileMtime = node.getAttribute("value");
				}
				if (node.getAttribute("keyword").equals("Thumb::URI")) {
					fileURI = node.getAttribute("value");
				}
			}
		} finally {
			iis.close();
		}
		// A PNG lacking either entry, such as one written by other software, counts as stale and
		// is regenerated.
		if (fileMtime == null || fileURI == null) return false;

		String currentMtime = Long.toString(original.lastModified());
		URI currentURI = original.toURI();
		// Both values are compared as exact strings, so any change to the source's modification
		// time invalidates the thumbnail.
		boolean write = (currentURI.toString().equals(fileURI) && currentMtime.equals(fileMtime));

		return write;
	}

	public static File getCacheDir() {
		if (cacheDir == null) {
			String cacheDirPath = null;

			// Cache dir may have been set in preferences
			if (Preferences2.getInstance() != null)
				cacheDirPath = Preferences2.getInstance().get("CacheDir");

			if (cacheDirPath == null)
				cacheDirPath = System.getProperty("user.home") + File.separator + ".thumbnails";

			setCacheDir(cacheDirPath);
		}

		return cacheDir;
	}

	public static void setCacheDir(String newCacheDir) {
		cacheDir = new File(newCacheDir);
		if (cacheDir.exists() == false) {

			// mkdir creates only the last directory level; if that fails, the cache moves to
			// ".thumbnails" in the home directory.
			if ((cacheDir.mkdir()) == false) {
				cacheDir = new File(System.getProperty("user.home"), ".thumbnails");
				if (cacheDir.exists() == false) {
					cacheDir.mkdir();
				}
			}
		}

		if (log.isDebugEnabled())
			log.debug("Cache directory: " + cacheDir.getAbsolutePath());

		// Store the cache dir in preferences
		if (Preferences2.getInstance() != null)
			Preferences2.getInstance().put("CacheDir", cacheDir.getAbsolutePath());

		// getCachedThumbnail writes into these two subdirectories and expects them to exist.
		File normal = new File(cacheDir, "normal");
		if (normal.exists() == false)
			normal.mkdir();

		File large = new File(cacheDir, "large");
		if (large.exists() == false)
			large.mkdir();

	}

	/**
	 * Returns the display scale for the current page size mode,
	 * 1 if the mode is not known.
	 */
	public static float scaleForDisplay(int widgetWidth) {
		float scale = 1;

		// Size modes other than 0, 1 and 2 give scale 1.
		switch (PageLayout.getSizeMode()) {
		case 0:
			scale = PageLayout.scaledWidth / 3300f;
			break;

		case 1:
			scale = PageLayout.scaledWidth / 3600f;
			break;

		case 2:
			scale = PageLayout.scaledWidth / 2550f;
			break;
		}

		return scale;
	}

	/**
	 * Finds the part of the content that fits the aspect ratio of the given Rectangle (fitIn).
	 * Content smaller than fitIn is centered.
	 *
	 * @param fitIn The rectangle or viewport to fit into
	 * @param contentScale The size of the content
	 */
	public static Rectangle fitRectangle(Rectangle fitIn, Dimension contentScale) {

		Rectangle bestPossibleFit = new Rectangle();

		int leftOver = 0;
		int wLeftOver = 0;

		float fitInRatio = (float) (fitIn.height) / fitIn.width;
		float contentRatio = (float) (contentScale.height) / contentScale.width;

		// Rows cut from content taller than the view's ratio. Example: a 400x300 view and
		// 1000x1000 content give 250, so the fit is x 0, y 125, 1000x750.
		leftOver = Math.max(0, contentScale.height - Math.round(contentScale.width * fitInRatio));

		if (log.isDebugEnabled()) {
			log.debug("View width:" + fitIn.width + ", View height:" + fitIn.height);
			log.debug("imgage width:" + contentScale.width + ", imgage height:" + contentScale.height + ", image aspect=" + contentRatio);
		}

		if (contentScale.width < fitIn.width && contentScale.height < fitIn.height) {
			bestPossibleFit.x = (int) ((fitIn.width - contentScale.width) / 2);
			bestPossibleFit.y = (int) ((fitIn.height - contentScale.height) / 2);
			bestPossibleFit.width = contentScale.width;
			bestPossibleFit.height = contentScale.height;
		} else {
			int fitInRight = Math.round(contentRatio * fitIn.width);  // content height at the view's width
			if (fitInRight < fitIn.height) {
				leftOver = 0;
				// Columns cut from content wider than the view's ratio. Example: a 400x300 view
				// and 2000x1000 content give 667, so the fit is x 333, y 0, 1333x1000.
				wLeftOver = contentScale.width - Math.round(contentScale.height / fitInRatio); // width outside row
			}
		}

		// insert edges

		if (leftOver == 0 && wLeftOver == 0) {
			bestPossibleFit.x = 0;
			bestPossibleFit.y = 0;
			bestPossibleFit.width = contentScale.width;
			bestPossibleFit.height = contentScale.height;
		} else {
			bestPossibleFit.x = wLeftOver / 2;
			bestPossibleFit.y = leftOver / 2;
			bestPossibleFit.width = (int) (contentScale.width - wLeftOver);
			bestPossibleFit.height = (int) (contentScale.height - leftOver);
		}
		log.debug("Best fit rectangle:" + bestPossibleFit);

		return bestPossibleFit;

	}

}

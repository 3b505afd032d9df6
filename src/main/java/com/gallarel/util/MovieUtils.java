package com.gallarel.util;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NodeList;

import quicktime.QTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.Media;

/**
 * Movie and image helpers: checks that a movie's tracks can be decoded, reads a movie file's data
 * rate, stores video clips for an album and reads an image's size and resolution.
 */
public final class MovieUtils {

	private MovieUtils() {
	}

	/** Makes sure the QuickTime session is started before movies are used. */
	public static void init() {
		InitQuicktime.init();
	}

	/** True when the media of every track of the movie can be read. */
	public static boolean isComponentAvailable(Movie movie) {
		return getMissingComponentName(movie) == null;
	}

	/** Names the first track whose media cannot be read ("Track 2"), or null when all can. */
	public static String getMissingComponentName(Movie movie) {
		int count = movie.getTrackCount();
		for (int i = 1; i <= count; i++) {
			try {
				Track track = movie.getIndTrack(i);
				Media.getTrackMedia(track).getSampleDescription(1).getDataFormat();
			} catch (QTException e) {
				return "Track " + i;
			}
		}
		return null;
	}

	/**
	 * The data rate of a QuickTime or MPEG-4 movie file in kilobytes per second (file size over the
	 * duration in its movie header), or 0 when the duration cannot be read.
	 */
	public static float getDataRate(String path) {
		File file = new File(path);
		double seconds = readDuration(file);
		if (seconds <= 0) {
			return 0;
		}
		return (float) (file.length() / 1024.0 / seconds);
	}

	/**
	 * Stores the clip as a QuickTime movie at dest. MPEG-4 and QuickTime files share one container
	 * format, so the data is copied as it is.
	 */
	public static boolean convertMovie(File source, File dest) {
		return FileUtils.copyFile(source, dest);
	}

	/**
	 * Stores the clip at dest for playback from the album. The QuickTime stand-in has no encoder,
	 * so the clip cannot be recompressed and is stored as convertMovie does.
	 */
	public static boolean compressMovie(File source, File dest) {
		return convertMovie(source, dest);
	}

	/**
	 * Reads the pixel size of an image into size (width, height) and its resolution in dots per
	 * inch into res (x, y); images without a stored resolution count as 72 dpi.
	 */
	public static void readImageInfo(String path, Rectangle size, Point res) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(new File(path));
		if (in == null) {
			throw new IOException("Cannot read " + path);
		}
		try {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				throw new IOException("Unknown image format: " + path);
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				size.setBounds(0, 0, reader.getWidth(0), reader.getHeight(0));
				res.x = 72;
				res.y = 72;
				IIOMetadata meta = reader.getImageMetadata(0);
				if (meta != null && meta.isStandardMetadataFormatSupported()) {
					IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_1.0");
					res.x = dpi(root, "HorizontalPixelSize", res.x);
					res.y = dpi(root, "VerticalPixelSize", res.y);
				}
			} finally {
				reader.dispose();
			}
		} finally {
			in.close();
		}
	}

	// the standard metadata gives millimetres per pixel
	private static int dpi(IIOMetadataNode root, String name, int fallback) {
		NodeList nodes = root.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return fallback;
		}
		try {
			float mm = Float.parseFloat(((IIOMetadataNode) nodes.item(0)).getAttribute("value"));
			return mm > 0 ? Math.round(25.4f / mm) : fallback;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	// Duration in seconds from the 'mvhd' atom inside the 'moov' atom, or 0.
	private static double readDuration(File file) {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				long end = findAtom(in, "moov", file.length());
				if (end < 0 || findAtom(in, "mvhd", end) < 0) {
					return 0;
				}
				int version = in.readUnsignedByte();
				skip(in, 3 + (version == 1 ? 16 : 8));
				long scale = in.readInt() & 0xffffffffL;
				long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
				return scale > 0 ? (double) duration / scale : 0;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return 0;
		}
	}

	// Reads atom headers up to limit bytes; leaves the stream at the body of the named atom and
	// returns its body length, or -1 when it is not found.
	private static long findAtom(DataInputStream in, String type, long limit) throws IOException {
		long read = 0;
		while (read + 8 <= limit) {
			long size;
			String name;
			try {
				size = in.readInt() & 0xffffffffL;
				byte[] t = new byte[4];
				in.readFully(t);
				name = new String(t, "ISO-8859-1");
			} catch (EOFException e) {
				return -1;
			}
			long header = 8;
			if (size == 1) {
				size = in.readLong();
				header = 16;
			} else if (size == 0) {
				size = limit - read;
			}
			if (size < header) {
				return -1;
			}
			if (name.equals(type)) {
				return size - header;
			}
			skip(in, size - header);
			read += size;
		}
		return -1;
	}

	private static void skip(InputStream in, long n) throws IOException {
		while (n > 0) {
			long s = in.skip(n);
			if (s <= 0) {
				throw new EOFException();
			}
			n -= s;
		}
	}
}

package com.gallarel.model;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JPanel;

import org.jdesktop.swingx.graphics.GraphicsUtilities;
import org.jdom.Element;

import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.preview.MovieManager;
import com.gallarel.util.FixReport;
import com.gallarel.util.PageLayout;

/**
 * Manages a background object on the page, be it a solid
 * color or an image. All the methods for toElement, attach, reset,
 * validate, etc. work the same as with other objects.
 * The way this object goes about setting the actual background
 * and buffering it is via the paint() and render() methods.
 */
public class BackgroundObject extends Item
{
	/** The image to render as the background, if applicable */
	private BufferedImage backgroundImage = null;

	/** The opacity of the background, from 0 to 1 */
	public float opacity = 1.0f;

	/** The image load mode */
	private int loadMode = 2;

	/**
	 * Constructor
	 * @param containingPage the page this item lives on
	 */
	public BackgroundObject(Page containingPage)
	{
		/* pass the argument to the parent class */
		super(containingPage);
	}

	/**
	 * Set the page canvas parent. This is normally all that
	 * gets called to ensure the image is loaded from disk and
	 * placed in a buffer for rendering
	 * @param parent the page this belongs to
	 */
	@Override
	public final void attach(JPanel parent)
	{
		/* save the page canvas parent */
		canvas = (PageCanvas)parent;

		/* if we're already loaded into memory skip it */
		if (loaded) return;

		/* fetch buffer opacity */
		opacity = (float)getDouble("imageopacity");

		/* if it wasn't set the opacity value should just be 1 (fully opaque) */
		if (getString("imageopacity") == null) opacity = 1.0f;

		/* if this is a solid color (type 1) there is no image involved */
		int bkgndType;
		// Opacity is read before this check because the colour fill in paint and render also uses
		// it. The returns below that give up on the image leave loaded false, so a later attach
		// tries again.
		if ((bkgndType = this.getInt("type")) == 1)
		{
			/* just pull the color from the attributes, no image */
			loaded = true;
			// The colour is not cached here; paint and render read type and fillColor afresh on
			// every call.
			return;
		}

		/* get the project elements to find read-only and/or temp dirs */
		ProjectFiles pf = ProjectFiles.findProject(page).files;

		/* get the files directory or temp directory */
		String objFilesDir =
			(useTempDir) ? pf.getTempDir() : pf.getObjectsDir();

		/* try to retrieve the filename */
		String fileName = getString("fileName");
		
		/* if the filename is unknown don't continue */
		if (fileName == null || fileName.length() == 0) return;

		/* create a file object with the image file name */
		File imageFile = new File(objFilesDir, fileName);

		/* if the image file itself doesn't even exist, don't continue */
		if (!imageFile.exists()) return;

		/* make sure any previous background buffer has been flushed */
		backgroundImage = null;

		/* get the image */
		backgroundImage = ThumbnailCache.readImageScaled(imageFile.getAbsolutePath(),
														 loadMode, false);

		/* we loaded the image in correctly so let's flag it */
		loaded = true;
	}

	/**
	 * Render the XML for this item
	 * @param forCopy if true, then we're using this for a copy
	 *        and paste. A background is not copied to another
	 *        page, so this returns nothing (null). If false
	 *        the normal element is returned
	 */
	@Override
	public final Element toElement(boolean forCopy)
	{
		/* for a copy we're not relevant */
		if (forCopy) return (null);

		/* otherwise return the normal results */
		return (super.getElement("background"));
	}

	/**
	 * Paints to the screen the image which was loaded into
	 * memory
	 * @param gc the Graphics2D context to paint onto
	 */
	@Override
	public final void paint(Graphics gc)
	{
		/* cast the graphics object in to a Graphics2D object */
		Graphics2D gc2D = (Graphics2D)gc;

		/* check for a solid color background (type 1) */
		if ((int)this.getInt("type") == 1)
		{
			/* determine the alpha transparency to use */
			int alphaValue = (int)(255 * opacity);

			/* retrieve the color set as the background */
			Color bColor = new Color(getInt("fillColor"));

			/* create a new color with the same RGB values and the opacity */
			Color newColor = new Color(bColor.getRed(),
									   bColor.getGreen(),
									   bColor.getBlue(),
									   alphaValue);

			/* save the existing paint color for later */
			Color oldGCColor = gc2D.getColor();

			/* set the color as the new background */
			gc2D.setColor(newColor);

			/* now fill in the background on the GC passed in */
			gc2D.fillRect(0, 0, PageLayout.scaledWidth, 600);

			/* now return the drawing color to its previous setting */
			gc2D.setColor(oldGCColor);

			/* just return, the background now has a color */
			return;
		}

		/* if the background image is available */
		if (backgroundImage != null)
		{
			/* create a Composite with which to set the opacity
			   if that is set to anything other than 100 */
			Composite oldComposite = null;

			/* see if this value is set */
			if (opacity >= 0.0f && opacity < 1.0f)
			{
				/* save the old composite value */
				oldComposite = gc2D.getComposite();

				/* set the background image to the opacity percent */
				gc2D.setComposite(AlphaComposite.getInstance(
								AlphaComposite.SRC_OVER, opacity));
			}

			/* create the boundary rectangle within which to render it */
			Rectangle boundaryRect = new Rectangle(0, 0,
											PageLayout.scaledWidth,
											600);

			/* inflate or shrink, as applicable by the steps */
			int sX = this.getInt("sX");
			int sY = this.getInt("sY");
			int sW = this.getInt("sW");
			int sH = this.getInt("sH");

			/* the values are negative if we are shrinking the image */
			boundaryRect.x += sX;
			boundaryRect.y += sY;
			// The offsets move and resize the drawing area relative to the page. sX = -10 with sW
			// = 20 starts it 10 pixels left of the page edge and ends it 10 past the right edge.
			boundaryRect.width += sW;
			boundaryRect.height += sH;

			/* set the quality of the graphic */
			if (smooth)
			{
				/* create a rendering hints object */
				RenderingHints renderHints =
					new RenderingHints(RenderingHints.KEY_ANTIALIASING,
									   RenderingHints.VALUE_ANTIALIAS_ON);

				/* put in a command that the rendering be of higher quality */
				renderHints.put(RenderingHints.KEY_INTERPOLATION,
								RenderingHints.VALUE_INTERPOLATION_BICUBIC);

				/* new one that designates the rendering as high quality */
				renderHints.put(RenderingHints.KEY_RENDERING,
								RenderingHints.VALUE_RENDER_QUALITY);

				/* set the rendering hints */
				gc2D.setRenderingHints(renderHints);
			}

			/* see if this page is flagged for tiling */
			if (this.getBoolean("tileBackground") == true)
			{
				/* we're going to tile, so set up a texture paint */
				Rectangle tileRect = null;

				/* attempt to get the original backdrop size */
				Dimension oSize = null;

				/* attempt to get the size */
				try  {
					/* get the high res filename, for which the size can be found */
					String hiresFileName = this.getString("hiresFileName");

					/* get the project files object */
					ProjectFiles pf = ProjectFiles.findProject(page).files;

					/* get the object files directory */
					String objFilesDir = pf.getObjectsDir();

					/* get the image size for this page */
					oSize = ThumbnailCache.getImageSize(objFilesDir +
							File.separator + hiresFileName);
				}
				catch (Exception ex1)  {
					/* oSize will just be null so no action on this fail */
				}

				/* create non-rendered dimensions for the image */
				Dimension idim = new Dimension(this.backgroundImage.getWidth(),
						this.backgroundImage.getHeight());

				/* should we scale up to original or scale down to fit? */
				if (oSize != null && oSize.width > idim.width)
				{
					/* the image needs to fill the page boundary from origin */

					/* create a rectangle to represent the page size */
					Dimension pageDim = PageLayout.getPageSize();

					/* create a rectangle using this as a size */
					Rectangle pageRect = new Rectangle(pageDim.width,
													   pageDim.height);

					/* produce a fit within those dimensions */
					Rectangle idimRect = this.computeTileRect(oSize.width, oSize.height, pageRect);

					/* get the scale factor for hi-res image */
					float scaleFactor = ThumbnailCache.scaleForDisplay(0);

					/* adjust the rectangle accordingly */
					idimRect.width = Math.round(idimRect.width * scaleFactor);
					// This branch runs only when the hi-res file is wider than the loaded buffer.
					// The tile is sized from the hi-res dimensions against the full page size,
					// then brought to display units by the scale factor.
					idimRect.height = Math.round(idimRect.height * scaleFactor);
					// Position is truncated while size is rounded. With a factor of 0.5, a width
					// of 301 becomes 151 but an x of 5 becomes 2.
					idimRect.x = (int)(idimRect.x * scaleFactor);
					idimRect.y = (int)(idimRect.y * scaleFactor);

					/* designate it the area for tiling */
					tileRect = idimRect;
				}
				else
				{
					/* we will need to compute the size to fit the boundary rect */
					tileRect = this.computeTileRect(this.backgroundImage.getWidth(),
												    this.backgroundImage.getHeight(),
												    boundaryRect);
				}

				/* set the background paint which tiles the image on the canvas */
				gc2D.setPaint(new TexturePaint(this.backgroundImage,
											   tileRect));

				/* indicate to the logger the image size we're tiling */
				log.debug("Tile bkgnd: " + this.backgroundImage.getWidth()
						+ "x" + this.backgroundImage.getHeight());

				/* tile it in the region */
				gc2D.fill(boundaryRect);
			}
			else
			{
				/* fit the image into the rectangle by the ratios specified */
				Rectangle imageRect = this.fitCentered(this.backgroundImage,
						boundaryRect.width, boundaryRect.height);

				/* reset those coordinates to be offset by the boundary rect */
				imageRect.x += boundaryRect.x;
				// fitCentered places its rectangle relative to its own origin, so the sX and sY
				// shift is added here. render needs no such shift because its bounds start at 0,0
				// and carry no offsets.
				imageRect.y += boundaryRect.y;

				/* draw the image with the Graphics 2D context passed in */
				gc2D.drawImage(backgroundImage,
							   imageRect.x,
							   imageRect.y,
							   imageRect.width,
							   imageRect.height,
							   null);
			}

			/* reset the composite if opacity was set */
			if (oldComposite != null)
			{
				/* replace the old composite with the new object */
				gc2D.setComposite((Composite)oldComposite);
			}
		}
	}

	/**
	 * Returns a rectangle which sits centered in the output
	 * rectangle and is scaled to the output rectangle, yet
	 * preserves the ratio of height to width of the image
	 * being scaled as well.
	 * @param image the image to scale
	 * @param oWidth output width
	 * @param oHeight output height
	 * @return rectangle suggesting how to best fit this image
	 */
	private static Rectangle fitCentered(BufferedImage image,
										 int oWidth,
										 int oHeight)
	{
		/* create a rectangle with the width and height intact */
		Rectangle resultRect = new Rectangle(oWidth, oHeight);

		/* get image dimensions */
		int imgWidth = image.getWidth();
		// The result always covers the whole output area. One side matches it and the other is
		// equal or larger, so drawing past the edges crops the image instead of leaving bars. The
		// clamp below can stretch the width by a pixel when rounding falls short.
		int imgHeight = image.getHeight();

		/* get the source height : width ratio */
		float ratio = (float)imgHeight / imgWidth;

		/* see if the ratio adjusted height is less than oHeight */
		if (Math.round(ratio * oWidth) < oHeight)
		{
			/* calculate the new width and leave height intact */
			resultRect.width = Math.round(oHeight / ratio);

			/* keep it from being under oWidth, it can't be bigger than containing */
			if (resultRect.width < oWidth)
			{
				/* reset to original value */
				resultRect.width = oWidth;	
			}
		}
		else
		{
			/* calculate the new height as a scale of oWidth */
			resultRect.height = Math.round(ratio * oWidth);
		}

		/* adjust for centering the x, y positions */
		resultRect.x = (oWidth - resultRect.width) / 2;
		// These offsets are zero or negative, which centres the overflow. With an 800x600 output
		// and a 1000x500 image the ratio is 0.5, and 400 < 600. The width becomes 1200, x becomes
		// -200 and y stays 0.
		resultRect.y = (oHeight - resultRect.height) / 2;

		/* return it */
		return (resultRect);
	}

	/**
	 * Get the texture rectangle for tiling into a boundary
	 * rectangle. The result violates aspect ratio for neither
	 * the image nor the boundary rectangle
	 * @param imageWidth the original image width
	 * @param imageHeight the original image height
	 * @param boundaryRect the boundary to fit
	 * @return a rectangle suitable for TexturePaint
	 */
	private static Rectangle computeTileRect(int imageWidth, int imageHeight,
										Rectangle boundaryRect)
	{
		/* image larger than boundary rectangle? */
		int deltaWidth = (int)imageWidth - boundaryRect.width;
		// A positive delta on either side means the image is scaled down to fit inside the
		// boundary, keeping its ratio. A 1600x800 image in an 800x600 boundary gets a height of
		// 400 at full width, so the tile sits at y + 100.
		int deltaHeight = (int)imageHeight - boundaryRect.height;

		/* results variables */
		int oWidth = 0, oHeight = 0;

		/* if image is larger in any dimension, scale it down */
		if (deltaHeight > 0 || deltaWidth > 0)
		{
			/* get the source aspect ratio for the image */
			double aspectRatio = (double)imageHeight / (double)imageWidth;

			/* create value based on this aspect ratio to boundary width */
			oHeight = (int)(boundaryRect.width * aspectRatio);

			/* default width to boundary rectangle width */
			oWidth = boundaryRect.width;

			/* height was too large? */
			if (oHeight > boundaryRect.height)
			{
				/* create var based on aspect ratio to boundary height */
				oWidth = (int)(boundaryRect.height / aspectRatio);

				/* set height to full boundary height */
				oHeight = boundaryRect.height;
			}
		}
		else
		{
			/* get the page size */
			Dimension oSize = PageLayout.getPageSize();

			/* calculate delta percents */
			float wDelta = (float)boundaryRect.getWidth() / ((float)oSize.width /
							imageWidth);
			// An image no larger than the boundary keeps its share of the page: each side is the
			// boundary side times the image side over the page side. If the page were 800x600, a
			// 400x300 boundary with a 200x100 image would give a 100x50 tile.
			float hDelta = (float)boundaryRect.getHeight() / ((float)oSize.height /
							imageHeight);

			/* set values based on these */
			oWidth = Math.round(wDelta);
			// Rounding instead of truncating turns a 99.6 result into 100 rather than 99.
			oHeight = Math.round(hDelta);
		}

		/* return new rectangle matching the best fit */
		return (new Rectangle(boundaryRect.x +
				((boundaryRect.width - oWidth) / 2),
				boundaryRect.y +
				((boundaryRect.height - oHeight) / 2),
				oWidth, oHeight));
	}

	/**
	 * This class does't do containment testing, so this is
	 * a NOP that returns false
	 * @param point a point to test
	 * @return false
	 */
	@Override
	public final boolean contains(Point point)
	{
		/* return false to indicate this isn't a meaningful request */
		return (false);
	}

	/**
	 * Highlighting does not apply to a background, so this
	 * is a no-op
	 */
	@Override
	public final void setSelected(boolean highlight)
	{
		/* this is a no-op for the background type objects */
	}

	/**
	 * Position information is irrelevant for this item, so this
	 * is a no-op
	 * @param boundary the boundary rectangle in question
	 */
	/** Tiles the background image over the page instead of fitting it. */
	public final void setTiled(boolean tiled)
	{
		setBoolean("tileBackground", tiled);
		reset();
	}

	/** The page whose album holds this background's files. */
	public final Page getAlias()
	{
		return page;
	}

	@Override
	public final void setBounds(Rectangle boundary)
	{
		/* no action; with a background there is no sizing or location */
	}

	/**
	 * Does nothing, this should be the 0 depth element and this can't
	 * be changed
	 * @param depth the new depth in the z order
	 */
	@Override
	public final void setDepth(int depth)
	{
		/* no action; the depth of a background is not changed */
	}

	/**
	 * Release the background image buffer and reset the loaded
	 * flag to false
	 */
	@Override
	public final void reset()
	{
		/* flush the memory for the background image */
		this.backgroundImage = null;

		/* indicate that when attached we should re-set from disk */
		this.loaded = false;

		/* if we have an alias for this file, reset the alias */
		String origFileName = this.getString("originalFile");

		/* was one retrieved? */
		if (origFileName != null)
		{
			/* now know the filename, so update the alias */
			ProjectFiles.putAlias(origFileName,
								  this.getString("fileName"),
								  this.getString("hiresFileName"));
		}
	}

	/**
	 * Validate to insure that the files attached to this object
	 * are accounted for, valid file names, valid format, etc.
	 */
	@Override
	public final boolean validate(FixReport fixReport)
	{
		/* the status to return */
		boolean status = true;

		/* get the filename and orig name for background */
		String filename = this.getString("fileName");
		// With no file name there is nothing to check and the result stays true. The original name
		// only labels the report and stays empty when absent.
		String originalFilename = this.getString("originalFile");

		/* the original file name, used in the report */
		String name =  "";

		/* if there is an original name, just take the file.getName() as name */
		if (originalFilename != null)
		{
			/* create a file object from this path */
			File ofile = new File(originalFilename);

			/* extract the file name */
			name = ofile.getName();
		}

		/* can only validate when a filename exists */
		if (filename != null)
		{
			/* get the project files */
			ProjectFiles pf = ProjectFiles.findProject(page).files;

			/* build the full path of the file */
			String fullPath = pf.getObjectsDir() + File.separator + filename;

			/* see if the file exists */
			if (!MovieManager.fileExists(fullPath))
			{
				/* create the fix report */
				fixReport.addRequiredFix("Background: " +
						name + " (" + filename + ")<br>" +
						"<font color=\"red\">" +
						"File is missing from the project folder.</font>");

				/* mark failed */
				status = false;
			}

			/* if it exists but is not the right format, also report */
			else if (MovieManager.isSupportedMedia(fullPath) == false)
			{
				/* create the fix report */
				fixReport.addRequiredFix("Background: " +
						name + " (" + filename + ")<br>" +
						"<font color=\"red\">" +
						"Format is unreadable or corrupted.</font>");

				/* mark failed */
				status = false;
			}
		}

		/* return the status of this object's validation */
		return (status);
	}
	/**
	 * Returns a readable toString for this background object
	 * @return readable toString value
	 */
	@Override
	public String toString()
	{
		/* new, empty string buffer */
		StringBuffer sb = new StringBuffer("");

		/* get the bounds of this item */
		Rectangle bounds = getBounds();

		/* output the contents */
		sb.append("Background Object\n");
		sb.append("Original File is " + getString("fileName") + "\n");
		sb.append("Boundary Rectangle is " + bounds.toString() + "\n");

		/* return the result */
		return (sb.toString());
	}

	/**
	 * Render is called to create a high resolution image at the
	 * same aspect ratio as the image on the screen. Separating
	 * paint and render in this fashion is necessary because
	 * some of the actual hi-res pictures are HUGE in memory and
	 * represent a serious memory resource, and would cause the
	 * buffered nature of the screen display to be slow if it had
	 * to be drawn and cache'd in the background all the time.
	 * @param gc buffer to render to
	 */
	@Override
	public final void print(Graphics gc)
	{
		/* cast the graphics object to Graphics2D */
		Graphics2D gc2D = (Graphics2D)gc;

		/* get the boundary of this page's background */
		Rectangle bounds = new Rectangle(0, 0, gc2D.getClipBounds().width,
				gc2D.getClipBounds().height);

		/* This is a solid color background (type 1), handled easily */
		if (this.getInt("type") == 1)
		{
			/* determine the alpha transparency to use */
			int alphaValue = (int)(255 * this.opacity);

			/* retrieve the color set as the background */
			Color bColor = new Color(this.getInt("fillColor"));

			/* create a new color with the same RGB values and the opacity */
			Color newColor = new Color(bColor.getRed(),
									   bColor.getGreen(),
									   bColor.getBlue(),
									   alphaValue);

			/* save the existing paint color for later */
			Color oldGCColor = gc2D.getColor();

			/* set the color as the new background */
			gc2D.setColor(newColor);

			/* now fill in the background on the GC passed in */
			gc2D.fillRect(0, 0, bounds.width, bounds.height);

			/* now return the drawing color to its previous setting */
			gc2D.setColor(oldGCColor);
		}
		else
		{
			/* content type is an image */
			BufferedImage img = loadImage(this.getString("hiresFileName"));

			/* if we received null it's likely a coding error */
			if (img == null)
			{
				/* throw a runtime exception so someone looks into it */
				throw new RuntimeException("A problem was encountered while trying " +
						"to render background object with filename\n\t" +
						this.getString("hiresFileName") + "\nThe rendering process cannot " +
						"continue.");
			}

			/* create a Composite with which to set the opacity
			   if that is set to anything other than 100 */
			Composite oldComposite = null;

			/* see if this value is set */
			if (this.opacity >= 0.0f && this.opacity < 1.0f)
			{
				/* save the old composite value */
				oldComposite = gc2D.getComposite();

				/* set the background image to the opacity percent */
				gc2D.setComposite(AlphaComposite.getInstance(
								AlphaComposite.SRC_OVER, this.opacity));

				/* an image without an alpha channel is copied into a
				   translucent one before the composite is applied */
				if (!img.getColorModel().hasAlpha())
				{
					/* create a translucent image from the device config */
					BufferedImage img2 = gc2D.getDeviceConfiguration().createCompatibleImage(
										 img.getWidth(), img.getHeight(), Transparency.TRANSLUCENT);

					/* write into it the contents of the image from the get graphics */
					Graphics gc3 = img2.getGraphics();
					// The AlphaComposite set on gc2D does not affect this copy, because gc3 is a
					// separate context. The pixels arrive unchanged and only gain an alpha
					// channel.
					gc3.drawImage(img, 0, 0, null);
					// gc3 is disposed at once because it is created on each call and never reused.
					gc3.dispose();

					/* now use the translucent copy */
					img = img2;
				}
			}

			/* set the quality of the graphic */

			/* create a rendering hints object */
			RenderingHints renderHints =
				new RenderingHints(RenderingHints.KEY_ANTIALIASING,
								   RenderingHints.VALUE_ANTIALIAS_ON);

			/* put in a command that the rendering be of higher quality */
			renderHints.put(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BICUBIC);

			/* new one that designates the rendering as high quality */
			renderHints.put(RenderingHints.KEY_RENDERING,
							RenderingHints.VALUE_RENDER_QUALITY);

			/* set the rendering hints */
			gc2D.setRenderingHints(renderHints);

			/* see if this page is flagged for tiling */
			if (this.getBoolean("tileBackground") == true)
			{
				/* we're going to tile, so set up a texture paint */
				Rectangle tileRect = null;

				/* create a compatible image for the given graphics configuration */
				BufferedImage cImage = GraphicsUtilities.toCompatibleImage(img);

				/* get the src image w x h */
				int sWidth = cImage.getWidth();
				// Both the size and the texture come from the compatible copy, which has the same
				// dimensions as img.
				int sHeight = cImage.getHeight();

				/* determine the tile rectangle for this canvas */
				tileRect = this.computeTileRect(sWidth, sHeight, bounds);

				/* set the background paint which tiles the image on the canvas */
				gc2D.setPaint(new TexturePaint(cImage, tileRect));

				/* indicate to the logger the image size we're tiling */
				log.debug("Tiling bkgnd: " + img.getWidth()
						+ "x" + img.getHeight() + " into: " + tileRect);

				/* tile it in the region */
				gc2D.fill(bounds);
			}
			else
			{
				/* fit the image into the rectangle by the ratios specified */
				Rectangle imageRect = this.fitCentered(img, bounds.width, bounds.height);

				/* draw the image with the Graphics 2D context passed in */
				gc2D.drawImage(img, imageRect.x, imageRect.y, imageRect.width,
							   imageRect.height, null);
			}

			/* reset the composite if opacity was set */
			if (oldComposite != null)
			{
				/* replace the old composite with the new object */
				gc2D.setComposite((Composite)oldComposite);
			}

			/* flush the image's resources */
			img.flush();
		}

		/* is there anything to print on the finish for this page? */
		if (this.getString("pageHResFinish") != null)
		{
			/* print the hi-res finish image if it loads */
			BufferedImage finishImg;
			// The finish is drawn last, over either kind of background and after the composite was
			// restored, so background opacity does not apply to it. Unlike the background image, a
			// finish that fails to load is skipped without an error.
			if ((finishImg = this.loadImage(this.getString("pageHResFinish"))) != null)
			{
				/* indicate to the logger */
				this.log.debug("Printing finish...");

				/* paint the finish on the graphics object */
				gc2D.drawImage(finishImg, null, null);

				/* release all image resources */
				finishImg.flush();
			}

		}
	}
}

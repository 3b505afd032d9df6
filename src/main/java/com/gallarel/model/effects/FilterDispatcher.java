/*
 * Maps an integer effect code to one of the filters in this package and runs it on an image.
 * applyToHolder replaces the image stored in an ImageObject, while applyToImage returns the result
 * and also forwards codes 20 and 21 to BrowseActionListener.transform. The sepia, blue and red
 * palette filters (codes 15, 16 and 17) keep their colour table in a static field that their
 * constructor sets. For that reason, each of those cases constructs an instance before calling the
 * static method.
 */
package com.gallarel.model.effects;

import com.gallarel.model.ImageObject;
import com.gallarel.util.BrowseActionListener;

import java.awt.image.BufferedImage;

public final class FilterDispatcher
{
	/**
	 * Codes 1 to 17 select a filter; any other code leaves mod null, so the holder keeps its
	 * current image.
	 */
	static public void applyToHolder(ImageObject holder, int code)
	{
		BufferedImage mod = null;
		switch (code)
		{
			case 1:
			{
				SharpenFilter sharp = new SharpenFilter();
				mod = sharp.sharpen(holder.image);
				break;
			}
			case 2:
			{
				BlurFilter blur = new BlurFilter();
				mod = blur.blur(holder.image);
				break;
			}
			case 3:
			{
				OverlayFilter ov = new OverlayFilter();
				mod = ov.apply(holder.image);
				break;
			}
			case 4:
			{
				new BlackWhiteFilter();
				mod = BlackWhiteFilter.apply(holder.image);
				break;
			}
			case 5:
			{
				GammaFilter gamma = new GammaFilter();
				mod = gamma.gamma(holder.image);
				break;
			}
			case 6:
			{
				InvertFilter iv = new InvertFilter();
				mod = iv.apply(holder.image);
				break;
			}
			case 7:
			{
				EmbossFilter embose = new EmbossFilter();
				mod = embose.emboss(holder.image);
				break;
			}
			case 8:
			{
				new LookupFilter();
				mod = LookupFilter.apply(holder.image);
				break;
			}
			case 9:
			{
				new GrayscaleFilter();
				mod = GrayscaleFilter.grayscale(holder.image);
				break;
			}
			case 10:
			{
				PolarWarpFilter warp = new PolarWarpFilter();
				mod = warp.warp(holder.image);
				break;
			}
			case 11:
			{
				ScratchFilter scratch = new ScratchFilter();
				mod = scratch.scratch(holder.image);
				break;
			}
			case 12:
			{
				new SpotFilter();
				mod = SpotFilter.apply(holder.image);
				break;
			}
			case 13:
			{
				new TintFilter();
				mod = TintFilter.apply(holder.image);
				break;
			}
			case 14:
			{
				new VignetteFilter();
				mod = VignetteFilter.vignette(holder.image);
				// The vignette result is TYPE_INT_ARGB with alpha taken from a mask, so the holder
				// is marked as no longer opaque.
				holder.opaque = false;
				break;
			}
			case 15:
			{
				new SepiaFilter();
				mod = SepiaFilter.applySepia(holder.image);
				break;
			}
			case 16:
			{
				// Construction fills the static palette that applyPalette reads, so this must come
				// before the static call.
				new BluePaletteFilter();
				mod = BluePaletteFilter.applyPalette(holder.image);
				break;
			}
			case 17:
			{
				new RedPaletteFilter();
				mod = RedPaletteFilter.applyPalette(holder.image);
				break;
			}
		}
		// Only a produced result replaces the stored image.
		if (mod != null)
		{
			holder.image = null;
			holder.image = mod;
		}
	}

	static public BufferedImage applyToImage(BufferedImage image, int code)
	{
		BufferedImage mod;
		// Starting from the input means an unknown code returns the same image object instead of
		// null.
		mod = image;
		switch (code)
		{
			case 1:
			{
				SharpenFilter sharp = new SharpenFilter();
				mod = sharp.sharpen(image);
				break;
			}
			case 2:
			{
				BlurFilter blur = new BlurFilter();
				mod = blur.blur(image);
				break;
			}
			case 3:
			{
				OverlayFilter ov = new OverlayFilter();
				mod = ov.apply(image);
				break;
			}
			case 4:
			{
				new BlackWhiteFilter();
				mod = BlackWhiteFilter.apply(image);
				break;
			}
			case 5:
			{
				GammaFilter gamma = new GammaFilter();
				mod = gamma.gamma(image);
				break;
			}
			case 6:
			{
				InvertFilter iv = new InvertFilter();
				mod = iv.apply(image);
				break;
			}
			case 7:
			{
				EmbossFilter embose = new EmbossFilter();
				mod = embose.emboss(image);
				break;
			}
			case 8:
			{
				new LookupFilter();
				mod = LookupFilter.apply(image);
				break;
			}
			case 9:
			{
				new GrayscaleFilter();
				mod = GrayscaleFilter.grayscale(image);
				break;
			}
			case 10:
			{
				PolarWarpFilter warp = new PolarWarpFilter();
				mod = warp.warp(image);
				break;
			}
			case 11:
			{
				ScratchFilter scratch = new ScratchFilter();
				mod = scratch.scratch(image);
				break;
			}
			case 12:
			{
				new SpotFilter();
				mod = SpotFilter.apply(image);
				break;
			}
			case 13:
			{
				new TintFilter();
				mod = TintFilter.apply(image);
				break;
			}
			case 14:
			{
				new VignetteFilter();
				// Unlike applyToHolder, no opacity flag is updated here; the caller gets the ARGB
				// result as it is.
				mod = VignetteFilter.vignette(image);
				break;
			}
			case 15:
			{
				new SepiaFilter();
				mod = SepiaFilter.applySepia(image);
				break;
			}
			case 16:
			{
				new BluePaletteFilter();
				mod = BluePaletteFilter.applyPalette(image);
				break;
			}
			case 17:
			{
				new RedPaletteFilter();
				mod = RedPaletteFilter.applyPalette(image);
				break;
			}
			case 20:
				// Codes 20 and 21 pass their own code on to BrowseActionListener.transform.
				mod = BrowseActionListener.transform(image, 20);
				break;
			case 21:
				mod = BrowseActionListener.transform(image, 21);
				break;
		}
		return mod;
	}
}

/*
 * Swing label that paints its own text with a soft blurred shadow and does not use JLabel's
 * painting. Colours are set by setTextColor and setShadowColor or injected at construction. Both
 * must be non-null before painting.
 */
package com.gallarel.framework.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JLabel;

import org.jdesktop.fuse.ResourceInjector;

public final class ShadowLabel extends JLabel {

	private Color textColor;
	private Color shadowColor;

	public ShadowLabel(final String s) {
		super(s);
		ResourceInjector.get().inject(this);
	}

	public final void setTextColor(final Color color) {
		this.textColor = color;
	}

	public final void setShadowColor(final Color color) {
		this.shadowColor = color;
	}

	@Override
	protected final void paintComponent(final Graphics graphics) {
		final Graphics2D graphics2D = (Graphics2D) graphics;
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		final Map map;
		// Adds the desktop's font rendering hints when the toolkit provides them.
		if ((map = (Map) defaultToolkit.getDesktopProperty("awt.font.desktophints")) != null) {
			graphics2D.addRenderingHints(map);
		}
		final float opacity = 0.8f;
		final int radius = 3;
		final Graphics2D graphics2D2 = graphics2D;
		final ShadowLabel shadowLabel = this;
		final float shadowOpacity = opacity;
		final int shadowRadius = radius;
		// The current composite is kept so its alpha can scale the shadow and so it can be
		// restored at the end. Only a SRC_OVER composite contributes alpha.
		final Composite composite = graphics2D2.getComposite();
		float baseAlpha = 1.0f;
		if (composite instanceof AlphaComposite && ((AlphaComposite) composite).getRule() == 3) {
			baseAlpha = ((AlphaComposite) composite).getAlpha();
		}
		graphics2D2.setFont(shadowLabel.getFont());
		final FontMetrics fontMetrics = graphics2D2.getFontMetrics();
		final int ascent = fontMetrics.getAscent();
		// Half the space below the ascent, used to lower the shadow block.
		final int halfDescent = (fontMetrics.getHeight() - ascent) / 2;
		graphics2D2.setColor(shadowLabel.shadowColor);
		// The origin moves by the left inset plus radius−1 across and by 2 + halfDescent − radius
		// down. The translate is undone at the end.
		final double dx = shadowLabel.getInsets().left + radius - 1;
		final double dy = 2.0 + halfDescent - radius;
		graphics2D2.translate(dx, dy);
		// blur the shadow by drawing the text at every offset within the radius
		for (int i = -radius; i <= radius; ++i) {
			for (int j = -radius; j <= radius; ++j) {
				final double distanceSq = i * i + j * j;
				float alpha = shadowOpacity;
				if (distanceSq > 0.0) {
					alpha = (float) (1.0 / (distanceSq * shadowRadius * shadowOpacity));
				}
				final float scaledAlpha = alpha * baseAlpha;
				float clampedAlpha = scaledAlpha;
				if (scaledAlpha > 1.0f) {
					clampedAlpha = 1.0f;
				}
				graphics2D2.setComposite(AlphaComposite.getInstance(3, clampedAlpha));
				// Shadow offsets run from 0 to 6, so the centre draw sits at (3, 3+ascent), the
				// same spot as the main text.
				graphics2D2.drawString(shadowLabel.getText(), i + shadowRadius, j + shadowRadius + ascent);
			}
		}

		// The caller's composite is restored before the solid text is drawn over the shadow.
		graphics2D2.setComposite(composite);
		graphics2D2.setColor(this.textColor);
		graphics2D2.drawString(this.getText(), radius, radius + ascent);
		graphics2D.translate(-dx, -dy);
	}
}

/*
 * Gives JXButtons hover and press feedback by changing their background painters on mouse events.
 * Entering, or releasing over the button, shows an inner glow, a brighter gloss and the hover
 * foreground colour. Exiting removes area effects and restores the dimmer gloss and normal
 * foreground, and pressing shows an inner shadow. Disabled buttons are left alone. Each handler
 * needs the button's background painter to be a CompoundPainter with a RectanglePainter first and
 * a GlossPainter second; otherwise the casts fail.
 */
package com.gallarel.editor;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.effects.AreaEffect;
import org.jdesktop.swingx.painter.effects.InnerGlowPathEffect;
import org.jdesktop.swingx.painter.effects.InnerShadowPathEffect;

final class ButtonHighlightListener extends MouseAdapter
{
	/**
	 * These effect instances are shared by every button this listener is attached to.
	 */
	private InnerGlowPathEffect		glowEffect		= new InnerGlowPathEffect();
	private InnerShadowPathEffect	shadowEffect	= new InnerShadowPathEffect();
	/**
	 * An empty array clears the rectangle's area effects.
	 */
	private AreaEffect[]			noEffects		= new AreaEffect[0];
	/**
	 * White at 40% alpha for the hover gloss; the normal and pressed states use 20%.
	 */
	private Color					highlightPaint	= new Color (1.0F, 1.0F, 1.0F, 0.4F);
	private Color					normalPaint		= new Color (1.0F, 1.0F, 1.0F, 0.2F);

	@Override
	public final void mouseEntered (MouseEvent e)
	{//mouseEntered
		JXButton button = (JXButton) e.getSource ();

		if (button.isEnabled () == true)
		{
			CompoundPainter p = (CompoundPainter) button.getBackgroundPainter ();
			RectanglePainter r = (RectanglePainter) p.getPainters () [0];
			r.setAreaEffects (glowEffect);
			GlossPainter g = (GlossPainter) p.getPainters () [1];
			g.setPaint (highlightPaint);
			// Colours come from the shared PanelPainters instance, so every button uses the same
			// pair.
			button.setForeground (PanelPainters.getInstance ().buttonOverForeground);
			button.repaint ();
		}
	}//mouseEntered

	@Override
	public final void mouseExited (MouseEvent e)
	{//mouseExited
		JXButton button = (JXButton) e.getSource ();

		if (button.isEnabled () == true)
		{
			CompoundPainter p = (CompoundPainter) button.getBackgroundPainter ();
			RectanglePainter r = (RectanglePainter) p.getPainters () [0];
			r.setAreaEffects (noEffects);
			GlossPainter g = (GlossPainter) p.getPainters () [1];
			g.setPaint (normalPaint);
			button.setForeground (PanelPainters.getInstance ().buttonForeground);
			button.repaint ();
		}
	}//mouseExited

	@Override
	public final void mousePressed (MouseEvent e)
	{//mousePressed
		JXButton button = (JXButton) e.getSource ();

		if (button.isEnabled () == true)
		{
			CompoundPainter p = (CompoundPainter) button.getBackgroundPainter ();
			RectanglePainter r = (RectanglePainter) p.getPainters () [0];
			r.setAreaEffects (shadowEffect);
			GlossPainter g = (GlossPainter) p.getPainters () [1];
			g.setPaint (normalPaint);
			button.setForeground (PanelPainters.getInstance ().buttonForeground);
			button.repaint ();
		}
	}//mousePressed

	@Override
	public final void mouseReleased (MouseEvent e)
	{//mouseReleased
		JXButton button = (JXButton) e.getSource ();

		// A release outside the button changes nothing; the button returns to the hover look only
		// when the pointer is still over it.
		if (button.contains (e.getPoint ()) == true && button.isEnabled () == true)
		{
			CompoundPainter p = (CompoundPainter) button.getBackgroundPainter ();
			RectanglePainter r = (RectanglePainter) p.getPainters () [0];
			r.setAreaEffects (glowEffect);
			GlossPainter g = (GlossPainter) p.getPainters () [1];
			g.setPaint (highlightPaint);
			button.setForeground (PanelPainters.getInstance ().buttonOverForeground);
			button.repaint ();
		}
	}//mouseReleased
}

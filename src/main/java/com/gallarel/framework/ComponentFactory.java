/*
 * Declares the factory methods for the program's painters, rounded panels, buttons and slider
 * labels. Each default method forwards its arguments unchanged to one abstract method, so an
 * implementation only has to supply the abstract ones, and every alias then follows it.
 */
package com.gallarel.framework;

import java.awt.Font;
import java.awt.Paint;

import javax.swing.JSlider;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractPainter;

/**
 * Makes the painters, panels and buttons of the program's look (implemented by
 * editor.PanelPainters). The default methods are further names callers use for the same jobs.
 */
public interface ComponentFactory
{
	public AbstractPainter createGradientBackground(int height);

	public AbstractPainter createPanelBorderPainter();

	public AbstractPainter createButtonPainter();

	public AbstractPainter createControlPanelPainter(int height);

	public AbstractPainter createRoundedPainter(boolean roundRect, int roundness, Paint fillPaint,
			Paint borderPaint, float borderWidth);

	public JXPanel createRoundedPanel(boolean roundRect, int roundness, Paint fillPaint,
			Paint borderPaint, float borderWidth);

	public AbstractPainter createGlossButtonPainter(int height, int arc);

	public JXButton createButton(String title);

	public void setSliderLabels(JSlider slider, Font labelFont, int k);

	public default AbstractPainter createPainter(int height)
	{
		return createGradientBackground(height);
	}

	public default AbstractPainter getPainter(int height)
	{
		return createGradientBackground(height);
	}

	public default AbstractPainter createPanelPainter()
	{
		return createPanelBorderPainter();
	}

	/**
	 * Overload by argument count: the no-argument createButtonPainter is abstract and returns the
	 * plain button painter, while this two-int form returns the gloss painter for the given height
	 * and arc.
	 */
	public default AbstractPainter createButtonPainter(int height, int arc)
	{
		return createGlossButtonPainter(height, arc);
	}

	/**
	 * Passes all five arguments in the same order, so it gives exactly the createRoundedPainter
	 * result.
	 */
	public default AbstractPainter createBackgroundPainter(boolean roundRect, int roundness,
			Paint fillPaint, Paint borderPaint, float borderWidth)
	{
		return createRoundedPainter(roundRect, roundness, fillPaint, borderPaint, borderWidth);
	}

	public default JXPanel createPanel(boolean roundRect, int roundness, Paint fillPaint,
			Paint borderPaint, float borderWidth)
	{
		return createRoundedPanel(roundRect, roundness, fillPaint, borderPaint, borderWidth);
	}

	/**
	 * Gives the same panel as createPanel; a popup looks different only if an implementation
	 * overrides this default.
	 */
	public default JXPanel createPopupPanel(boolean roundRect, int roundness, Paint fillPaint,
			Paint borderPaint, float borderWidth)
	{
		return createRoundedPanel(roundRect, roundness, fillPaint, borderPaint, borderWidth);
	}
}

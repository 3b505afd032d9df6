package com.gallarel.util;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * The color chooser tab of the user's own (favorite) colors: shows a FavoriteColorChooser and adds
 * colors to it.
 */
public class CustomColorPanel extends AbstractColorChooserPanel {

	private final FavoriteColorChooser favorites = new FavoriteColorChooser();

	public CustomColorPanel() {
	}

	/** Adds the color to the favorite colors. */
	public void setCustomColor(Color color) {
		favorites.addFavoriteColor(color);
	}

	@Override
	public void installChooserPanel(JColorChooser chooser) {
		super.installChooserPanel(chooser);
		favorites.installChooserPanel(chooser);
	}

	@Override
	public void uninstallChooserPanel(JColorChooser chooser) {
		favorites.uninstallChooserPanel(chooser);
		super.uninstallChooserPanel(chooser);
	}

	@Override
	protected void buildChooser() {
		setLayout(new BorderLayout());
		add(favorites, BorderLayout.CENTER);
	}

	@Override
	public void updateChooser() {
	}

	@Override
	public String getDisplayName() {
		return favorites.getDisplayName();
	}

	@Override
	public Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon() {
		return null;
	}
}

package com.gallarel.preview;

/**
 * Shared instance of the toolbar builder that builds the standard (default)
 * toolbar.
 */
public final class DefaultToolbarBuilder implements ToolbarBuilder {

	/** The singleton instance */
	private static DefaultToolbarBuilder instance = new DefaultToolbarBuilder();

	/**
	 * Get the instance of the singleton.
	 * 
	 * @return The toolbar builder singleton
	 */
	public static DefaultToolbarBuilder getInstance() {
		// Created once when the class loads; every caller shares it.
		return instance;
	}
	

	/**
	 * Create an instance of the standard toolbar panel (containing push
	 * buttons with controls). This toolbar overlays the content panel.
	 * 
	 * @param parent The page navigator
	 * @return A new ToolbarPanel
	 */
	public final NavigationPanel createToolbar(PreviewPanel parent) {
		// Each call builds a new toolbar.
		return new ToolbarPanel(parent);
	}
}

package com.gallarel.preview;

/**
 * Factory for the toolbar panels that are overlaid on the preview panel.
 * Implementations return a NavigationPanel subclass.
 */
public interface ToolbarBuilder {

	/**
	 * Create a new toolbar panel (overlaid on the content panel) that provides
	 * the end-user controls for interacting with the content.
	 * 
	 * @param parent The page navigator
	 * @return An instance of a NavigationPanel derivation
	 */
	NavigationPanel createToolbar(PreviewPanel parent);
}

package com.gallarel.editor.dnd;

/**
 * The drag glass pane installed on a window by a photo list drag; see GlassPane.
 */
public class PrintRunner extends GlassPane {
}

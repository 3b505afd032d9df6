package com.gallarel.dialogs;

/**
 * For inclusion on the AWT Event queue; causes a
 * repaint of the picture widget
 */
final class RepaintTask implements Runnable {
    private ShapePreviewPanel widget;

    RepaintTask(ShapePreviewPanel c) {
        this.widget = c;
    }

    /**
     * Only requests a repaint, so posting this repeatedly is harmless because Swing merges pending
     * repaints.
     */
    public final void run() {
        widget.repaint();
    }
}

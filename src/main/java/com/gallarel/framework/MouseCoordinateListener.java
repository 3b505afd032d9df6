/*
 * Shows the mouse position as X and Y in the main window's status label while the pointer moves.
 */
package com.gallarel.framework;

import com.gallarel.util.PageLayout;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public final class MouseCoordinateListener extends MouseMotionAdapter
{
    private MainWindow window;
    public MouseCoordinateListener(MainWindow window)
    {
            super();
            this.window = window;
    }

    @Override
    public final void mouseMoved(MouseEvent evt)
    {
        // Only points up to PageLayout.scaledWidth across and 600 down update the label. Outside
        // that area, the label keeps its last value.
        if(evt.getX() <= PageLayout.scaledWidth && evt.getY() <= 600)
        window.statusLabel.setText("X:" + evt.getX() + ", " + "Y:" + evt.getY());
    }
}

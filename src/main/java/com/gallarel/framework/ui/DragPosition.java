/*
 * Observable holder for a drag start point. Every change, set or clear, notifies the observers.
 */
package com.gallarel.framework.ui;

import java.util.Observable;

public final class DragPosition extends Observable {
    /**
     * Integer.MIN_VALUE in both fields means no position is set.
     */
    int startX = Integer.MIN_VALUE;
    int startY = Integer.MIN_VALUE;

    public final void setPosition(final int x, final int y, final boolean b) {
        startX = x;
        startY = y;
        setChanged();
        notifyObservers();
    }

    public final void clear() {
        startX = Integer.MIN_VALUE;
        startY = Integer.MIN_VALUE;
        setChanged();
        notifyObservers();
    }
}

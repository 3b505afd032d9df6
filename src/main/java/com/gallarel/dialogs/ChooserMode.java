package com.gallarel.dialogs;

/**
 * Chooser mode
 */
public enum ChooserMode {
    /**
     * Select a Photo
     */
    CHOOSEPHOTO,
    /**
     * Select an Album
     */
    CHOOSEALBUM,
}

/*
 * Orders File objects by name alone, ignoring case, so "b.jpg" sorts before "C.jpg"; a non-File
 * argument throws ClassCastException.
 */
package com.gallarel.dialogs;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
    FileNameComparator(ProjectSettingsDialog projectSettingsDialog) {
    }

    public final int compare(Object obj1, Object obj2) {
        return ((File)obj1).getName().compareToIgnoreCase(((File)obj2).getName());
    }
}

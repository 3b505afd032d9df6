/*
 * Pairs a file extension with its display label; toString returns the label, so any component that
 * renders items through toString shows the label.
 */
package com.gallarel.dialogs;

final class ExtensionEntry {
    private String extension;
    private String label;
    
    public ExtensionEntry(DvdBurner owner, String extension, String label) {
        this.extension = extension;
        this.label = label;
    }
    
    public final String getExtension() {
        return extension;
    }
    
    public final String getLabel() {
        return label;
    }
    
    public final String toString() {
        return label;
    }
}

package com.gallarel.dialogs;

/*
 * The class that represents an item
 * in a choice list.
 */
final class ChoiceItem {

    private String key;
    private String displayName;

    /**
     * The burner is not stored; only key and display name are kept.
     */
    public ChoiceItem(CDBurner burner, String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Lists show the display name, while getKey gives the stored value.
     */
    public final String toString() {
        return this.displayName;
    }

}

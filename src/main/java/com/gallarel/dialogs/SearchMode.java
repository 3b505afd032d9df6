package com.gallarel.dialogs;

/**
 * Modes of a find/replace operation.
 */

enum SearchMode {
    /**
     * The constant names are lowercase, so valueOf needs the exact lowercase spelling.
     */
    none, findNext, replaceAll, replace, replaceAndFind 
}

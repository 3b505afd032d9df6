/*
 * Enumerates three output targets: DV, COMPUTER and WEB.
 */
package com.gallarel.editor2;

public enum OutputTarget {
    DV,
    COMPUTER,
    WEB
}

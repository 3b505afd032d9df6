package com.gallarel.editor2;

/**
 * How the page canvas is sized: VARIABLE fits the page to the window, FIXED keeps the current scale.
 */
public enum ZoomMode {
	VARIABLE,
	FIXED
}

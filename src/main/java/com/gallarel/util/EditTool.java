/*
 * Lists the editing tools: MOVE, RESIZE, SUCKUP and ROTATE.
 */
package com.gallarel.util;

public enum EditTool {
	MOVE, RESIZE, SUCKUP, ROTATE
}

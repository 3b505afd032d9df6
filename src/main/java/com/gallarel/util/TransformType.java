package com.gallarel.util;

/**
 * Another name for the editing tools of EditTool, for transforms sent as a TransformEvent.
 */
public final class TransformType {

	public static final EditTool MOVE = EditTool.MOVE;
	public static final EditTool RESIZE = EditTool.RESIZE;
	public static final EditTool SUCKUP = EditTool.SUCKUP;
	public static final EditTool ROTATE = EditTool.ROTATE;

	private TransformType() {
	}
}

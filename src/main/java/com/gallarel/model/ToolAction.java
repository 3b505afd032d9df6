package com.gallarel.model;

/**
 * An effect step (EffectRecord) recorded by the picture viewer under this name; the code is the
 * step's effect code (20 and 21 turn the picture a quarter left or right).
 */
public class ToolAction extends EffectRecord {

	public ToolAction(int code) {
		super(code);
	}
}

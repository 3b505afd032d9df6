/*
 * Records where one item of the 3D album selector is placed and orders items by depth, so sorting
 * a list of them yields ascending depth. Alpha is not stored but is computed from the owner's
 * current fade state on each call.
 */
package com.gallarel.framework.ui;

final class DropCandidate implements Comparable {
	private AlbumSelector3D owner;
	private int index;
	private double x;
	private double y;
	private int width;
	private int layer;
	private double depth;
	
	DropCandidate(AlbumSelector3D owner, int index, double x, double y, int width, int layer, double alpha, double depth) {
		this.owner = owner;
		this.index = index;
		this.x = x;
		this.y = y;
		this.width = width;
		this.layer = layer;
		this.depth = depth;
	}
	
	/**
	 * Casts its argument, so comparing with any other type throws ClassCastException; equal depths
	 * return 0.
	 */
	public final int compareTo(Object dc) {
		double dcDepth = ((DropCandidate)dc).depth;
	      if (this.depth < dcDepth)
	        return -1;
	      if (this.depth > dcDepth)
	        return 1;
	      return 0;
	}
	
	@SuppressWarnings("synthetic-access")
	public final double getAlpha() {
		// With frameOffset 1.0, scale 1.0 and depth 0.5 this gives 1.0 - 0.2*0.5 = 0.9; a negative
		// result is clamped to 0.
		double value = this.owner.frameOffset - 0.2*(1.0-this.depth*owner.scale);
		if (value<0.0) 
			value = 0.0;
		return value;
	}
	
	public final int getLayer() {
		return this.layer;
	}
	
	public final int getIndex() {
		return this.index;
	}
	
	public final int getWidth() {
		return this.width;
	}
	
	public final double getX() {
		return this.x;
	}
	
	public final double getY() {
		return this.y;
	}
	

}

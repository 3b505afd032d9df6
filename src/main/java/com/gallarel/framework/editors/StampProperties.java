/*
 * Stamp listener that reads and writes a stamp's display properties, exposes opacity read-only,
 * and binds to an Item that can later be tested for attachment.
 */
package com.gallarel.framework.editors;

import com.gallarel.model.Item;

import java.awt.Color;

public interface StampProperties extends StampListener {
	public int getRotation();

	public void setRotation(int i);

	public boolean isMirror();

	public void setMirror(boolean b);

	public boolean isFlip();

	public void setFlip(boolean b);

	public boolean isLocked();

	public void setLocked(boolean b);

	public String getName();

	public void setName(String text);

	public String getLabel();

	public void setLabel(String value);

	public Color getColor();

	public void setColor(Color value);

	public float getOpacity();

	public void attachStamp(Item stamp);

	public boolean isAttachedTo(Item stamp);

}

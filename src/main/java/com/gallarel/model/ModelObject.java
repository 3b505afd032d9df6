package com.gallarel.model;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Common base of pages and page items: a table of named string properties with typed accessors,
 * and the modified flag. Values are kept as strings so they go to and from the album XML as is.
 */
public abstract class ModelObject {

	/** Property name to string value. A missing key reads as null, 0 or false. */
	public Hashtable attributes = new Hashtable();

	/** Set when the object changed since it was last saved. */
	public boolean modified;

	// ---- reading ----

	public String getString(String key) {
		return key == null ? null : (String) attributes.get(key);
	}

	public final String getProperty(String key) {
		return getString(key);
	}

	public final String getAttribute(String key) {
		return getString(key);
	}

	public final String getStringProperty(String key) {
		return getString(key);
	}

	public final String getValue(String key) {
		return getString(key);
	}

	public final boolean hasAttribute(String key) {
		return getString(key) != null;
	}

	public final boolean hasProperty(String key) {
		return getString(key) != null;
	}

	/** The value as a double, 0 when missing or not a number. */
	public final double getDouble(String key) {
		String v = getString(key);
		if (v == null)
			return 0;
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public final double getDoubleProperty(String key) {
		return getDouble(key);
	}

	public final double getNumericProperty(String key) {
		return getDouble(key);
	}

	public final double getNumberProperty(String key) {
		return getDouble(key);
	}

	public final float getFloat(String key) {
		return (float) getDouble(key);
	}

	/** The value as an int, 0 when missing; a decimal value is truncated. */
	public final int getInt(String key) {
		String v = getString(key);
		if (v == null)
			return 0;
		v = v.trim();
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(v);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	public final int getIntProperty(String key) {
		return getInt(key);
	}

	public final int getIntAttribute(String key) {
		return getInt(key);
	}

	/** True only for a stored "true" (any case). */
	public final boolean getBoolean(String key) {
		return "true".equalsIgnoreCase(getString(key));
	}

	public final boolean getBooleanProperty(String key) {
		return getBoolean(key);
	}

	public final boolean getBooleanAttribute(String key) {
		return getBoolean(key);
	}

	public final boolean getBooleanValue(String key) {
		return getBoolean(key);
	}

	public final boolean getFlag(String key) {
		return getBoolean(key);
	}

	public final boolean hasFlag(String key) {
		return getBoolean(key);
	}

	public final Enumeration propertyNames() {
		return attributes.keys();
	}

	// ---- writing ----

	/** Stores the value; null removes the property. */
	public void setString(String key, String value) {
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
	}

	public final void setProperty(String key, String value) {
		setString(key, value);
	}

	public final void setAttribute(String key, String value) {
		setString(key, value);
	}

	public final void setInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	public final void setProperty(String key, int value) {
		setInt(key, value);
	}

	public final void setIntProperty(String key, int value) {
		setInt(key, value);
	}

	public final void setIntAttribute(String key, int value) {
		setInt(key, value);
	}

	public final void setAttribute(String key, int value) {
		setInt(key, value);
	}

	public final void setDouble(String key, double value) {
		setString(key, Double.toString(value));
	}

	public final void setProperty(String key, double value) {
		setDouble(key, value);
	}

	public final void setFloat(String key, float value) {
		setString(key, Float.toString(value));
	}

	public final void setProperty(String key, float value) {
		setFloat(key, value);
	}

	public final void setFloatProperty(String key, float value) {
		setFloat(key, value);
	}

	public final void putDouble(String key, double value) {
		setDouble(key, value);
	}

	public final void setBoolean(String key, boolean value) {
		setString(key, value ? "true" : "false");
	}

	public final void setProperty(String key, boolean value) {
		setBoolean(key, value);
	}

	public final void setBooleanProperty(String key, boolean value) {
		setBoolean(key, value);
	}

	public final void setBooleanAttribute(String key, boolean value) {
		setBoolean(key, value);
	}

	public final void putBoolean(String key, boolean value) {
		setBoolean(key, value);
	}

	/** A set flag is stored as "true"; a cleared flag is removed. */
	public final void setFlag(String key, boolean value) {
		if (value)
			setBoolean(key, true);
		else
			attributes.remove(key);
	}

	// ---- removing ----

	public final Object remove(Object key) {
		return key == null ? null : attributes.remove(key);
	}

	public final void removeProperty(String key) {
		remove(key);
	}

	public final void removeProperty(Object key) {
		remove(key);
	}

	public final void removeAttribute(String key) {
		remove(key);
	}

	public final void removeSetting(String key) {
		remove(key);
	}

	public final void resetProperty(String key) {
		remove(key);
	}

	public final void clearProperties() {
		attributes.clear();
	}

	/** Copies every property onto the target, replacing values it already has. */
	public final void copyPropertiesTo(ModelObject target) {
		Enumeration e = attributes.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			target.attributes.put(key, attributes.get(key));
		}
	}
}

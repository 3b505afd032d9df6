/*
 * Lists export targets; each ordinal is sent to the order page as prod.
 */
package com.gallarel.editor2;

public enum ExportType {
	JPEG, GREETINGCARD, PHOTOBOOK, CALENDAR, PRINTSERVICE;
	
	public static ExportType[] copyValues() {
	    return (ExportType[])values().clone();
	}
}

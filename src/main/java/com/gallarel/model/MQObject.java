package com.gallarel.model;

/**
 * Marks a page object that plays media on the page (a video): it must stay inside the area where
 * media can play.
 */
public interface MQObject {
}

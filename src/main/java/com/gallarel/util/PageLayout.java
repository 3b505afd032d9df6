package com.gallarel.util;

import java.awt.Color;
import java.awt.Dimension;

/*
 *  Work class to handle different page layouts.
 * This holds the scale for scaling images from non-standard dpi.
 *
 */
public final class PageLayout {


    private PageLayout() {
    }


    //scale for things like scaling images taken from one size and placed into a different size
    private static double scale = 1.2941176470588235294d;
    /**
     * 600 * 1.2941 rounds to 776, the same width setSizeMode(0) gives.
     */
    public static int scaledWidth = (int) Math.round(600 * PageLayout.scale);

    public static int thumbHeight = 68;
    public static int thumbWidth = 60;

    //0=landscape, 1=square, 2=portrait
    private static int sizeMode;

    //resolution in dots per inch
    private static int dpi;


    static {
        new Color(0xffffff);
        new Color(233, 237, 199);
        sizeMode = 0;
        dpi = 300;
    }


    public static int getSizeMode() {
        return sizeMode;
    }

    //set the size mode.
    public static void setSizeMode(int sizeMode) {

        // Any mode other than 1 or 2 is treated as 0.
        if (sizeMode == 1) {
            PageLayout.sizeMode = 1;
            PageLayout.scaledWidth = 600;
            PageLayout.thumbHeight = 53;
            PageLayout.thumbWidth = 45;

            PageLayout.scale = 1d;
            return;
        }

        if (sizeMode == 2) {
            PageLayout.scale = 0.7727272727272727d;
            PageLayout.sizeMode = 2;

            PageLayout.scaledWidth = (int) Math.round(600 * PageLayout.scale);
            PageLayout.thumbHeight = 42;
            PageLayout.thumbWidth = 34;
            return;
        }
        //otherwise default to 0
        PageLayout.scale = 1.2941176470588235294d;
        PageLayout.sizeMode = 0;
        PageLayout.scaledWidth = (int) Math.round(600 * PageLayout.scale);
        PageLayout.thumbHeight = 68;
        PageLayout.thumbWidth = 60;


    }

    public static int getDpi() {
        return dpi;
    }

    public static void setDpi(int dpi) {
        PageLayout.dpi = dpi;
    }


    public static double getScale() {
        return scale;
    }

    /**
     * Sizes are fixed at 300 dpi and do not read the dpi field. sizeMode only ever holds 0, 1 or
     * 2, so default is never reached.
     */
    public static Dimension getPageSize() {
        //page size in pixels at 300 dpi

        Dimension d = new Dimension(0, 0);
        switch (PageLayout.sizeMode) {
            case 1:
                d.setSize(3600, 3600); //large square
                break;
            case 2:
                d.setSize(2550, 3300); //normal portrait 8.5 x 11 at 300 dpi= 2550 x 3300  (currently is letter size)
                break;
            //normal landscape
            case 0:
                d.setSize(3300, 2550);//currently is letter size
            default:
                break;

        }

        return d;
    }

    /** The same as getSizeMode: 0 landscape, 1 square, 2 portrait. */
    public static int getOrientation() {
        return sizeMode;
    }

    /** The same as getSizeMode: 0 landscape, 1 square, 2 portrait. */
    public static int getLayoutType() {
        return sizeMode;
    }

    /** Page width over page height (the page is 600 high). */
    public static double getAspectRatio() {
        return scaledWidth / 600.0;
    }
}

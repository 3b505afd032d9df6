/*
 * Builds, once when the class loads, the data flavors used to transfer model objects by reference
 * within one JVM; each flavor names its model class by its fully qualified name.
 */
package com.gallarel.util;

import java.awt.datatransfer.DataFlavor;

public final class DataFlavors {

    //used for transferring embellish objects
    public static DataFlavor embellishFlavor = null;
    //used for transferring a shape class
    public static DataFlavor shapeFlavor = null;
    public static DataFlavor pageTemplateFlavor = null;
    public static DataFlavor stampFlavor = null;


    static {
        try {
            embellishFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=com.gallarel.model.EmbellishObject");
            shapeFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=com.gallarel.model.ShapeObject");
            //this just defines the flavor (it is not used)
            new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=com.gallarel.model.BackgroundObject");
            pageTemplateFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=com.gallarel.model.PageTemplate");
            stampFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=com.gallarel.model.StampObject");
        } catch (ClassNotFoundException e) {

            // If a named class cannot be loaded, that flavor and every flavor after it stay null,
            // so users of these fields must cope with null.
            ErrorReporter.report(e);
        }
    }


}

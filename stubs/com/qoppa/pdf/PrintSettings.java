// Stand-in for Qoppa jPDFPrint (commercial, not served by any registry): how PDF pages are laid on the paper.
package com.qoppa.pdf;

public class PrintSettings {
    public boolean autoRotate;
    public boolean shrinkToMargins;
    public boolean expandToMargins;
    public boolean centerInPage;
    public boolean forceUserMargins;
    public boolean forceUserPageFormat;

    public PrintSettings(boolean autoRotate, boolean shrinkToMargins, boolean expandToMargins, boolean centerInPage) {
        this.autoRotate = autoRotate;
        this.shrinkToMargins = shrinkToMargins;
        this.expandToMargins = expandToMargins;
        this.centerInPage = centerInPage;
    }

    public void setForceUserMargins(boolean force) {
        forceUserMargins = force;
    }

    public void setForceUserPageFormat(boolean force) {
        forceUserPageFormat = force;
    }
}

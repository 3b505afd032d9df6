// Stand-in for Qoppa jPDFPrint (commercial, not served by any registry): a PDF loading or printing failure.
package com.qoppa.pdf;

public class PDFException extends Exception {
    public PDFException(String message) {
        super(message);
    }

    public PDFException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for Qoppa jPDFPrint (commercial, not served by any registry): prints a PDF file.
// Loads the file with Apache PDFBox and hands its pages to the printer job through PDFBox's
// printing classes, laid out by the PrintSettings.
package com.qoppa.pdfPrint;

import com.qoppa.pdf.PDFException;
import com.qoppa.pdf.PrintSettings;
import java.awt.print.Book;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.Orientation;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.printing.PDFPrintable;
import org.apache.pdfbox.printing.Scaling;
import org.apache.pdfbox.util.Version;

public class PDFPrint {
    private final PDDocument document;
    private PrintSettings settings = new PrintSettings(true, false, false, true);

    /** @param password the password of an encrypted file (a String), or null */
    public PDFPrint(String file, Object password) throws PDFException {
        try {
            document = password instanceof String
                    ? PDDocument.load(new File(file), (String) password)
                    : PDDocument.load(new File(file));
        } catch (IOException e) {
            throw new PDFException("Cannot load " + file + ": " + e.getMessage(), e);
        }
    }

    public static String getVersion() {
        String version = Version.getVersion();
        return "PDFBox " + (version == null ? "(unknown version)" : version);
    }

    public void setPrintSettings(PrintSettings settings) {
        this.settings = settings;
    }

    /** The document's pages for the job (which the caller then prints). */
    public Pageable getPageable(PrinterJob job) throws PDFException {
        if (document.getNumberOfPages() == 0) {
            throw new PDFException("The document has no pages");
        }
        PrintSettings s = settings;
        Orientation orientation = s.autoRotate ? Orientation.AUTO : Orientation.PORTRAIT;
        PDFPageable pageable = new PDFPageable(document, orientation, false, 0, s.centerInPage);
        if (!s.shrinkToMargins && !s.expandToMargins) {
            return pageable;
        }
        Scaling scaling = !s.expandToMargins ? Scaling.SHRINK_TO_FIT
                : !s.shrinkToMargins ? Scaling.STRETCH_TO_FIT : Scaling.SCALE_TO_FIT;
        Book book = new Book();
        PDFPrintable printable = new PDFPrintable(document, scaling, false, 0, s.centerInPage);
        for (int i = 0; i < pageable.getNumberOfPages(); i++) {
            book.append(printable, pageable.getPageFormat(i));
        }
        return book;
    }
}

package com.gallarel.dialogs;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.qoppa.pdf.PDFException;
import com.qoppa.pdf.PrintSettings;
import com.qoppa.pdfPrint.PDFPrint;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.editor2.RenderException;
import com.gallarel.editor2.ThumbnailCache;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.model.Item;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * PDF rendering and printing thread.
 */
final class PrintRunner extends BackgroundTask {

	/** The main window. */
	private ProjectWindow mainWindow = null;
	
	/** The album. */
	private PageCanvas album = null;
	
	
	/** True if main window is set.  */
	private boolean hasMainWindow = false;
	
	/** The progress dialog. */
	ProgressDialog2 progressDialog;
	
	/** The pdf document. */
	private Document pdfDocument;
	
	/** The pdf writer. */
	private PdfWriter pdfWriter;
	
	/** The pdf file. */
	private File pdfFile;
		
	/** The header icon. */
	@InjectedResource(key="Header_printer")
	private ImageIcon headerIcon;

	private PrintSetupDialog printDialog;
		
	/**
	 * Instantiates a new print runner.
	 *
	 * @param dialog            The dialog that owns this thread.
	 * @param c the component
	 */
	public PrintRunner(PrintSetupDialog dialog, Component c) {
		super(c);
		
		printDialog = dialog;
		
		// If there is a parent application frame,
		// then initialize the related objects...
		if (AppContext.mainWindow != null) {
		
			// get a reference to the main window
			this.mainWindow = AppContext.mainWindow;
				
			// get a reference to the swing album
			this.album = this.mainWindow.getCanvas();
			
			hasMainWindow = true;
		}
		
		// load resources
		ResourceInjector.get("images").inject(this);
	}
		
	/* (non-Javadoc)
	 * @see com.gallarel.util.BackgroundTask#doInBackground()
	 */
	@Override
	protected final void doInBackground() {
		
		// The constructor sets this flag only when a main window exists, so without one nothing is
		// rendered or printed.
		if (!hasMainWindow) {
			return;
		}
		
		PrintSetupDialog.LOG.debug("Creating print progress dialog...");
		
		String albumName = FileUtils.getBaseName(mainWindow.getProjectState().projectFile.getName());
		
		final String desc = "This can be a lengthy process depending on the number of " +
				"elements on each page and the number of pages to render. Please be patient.";
		
		DialogHeader header = new DialogHeader(
				"Rendering Album - " + albumName,
				desc,
				this.headerIcon);
		
		this.progressDialog = new ProgressDialog2(mainWindow.getMainFrame(),
				Messages.getString("AppName"), header, true);
		this.progressDialog.addListener(new ProcessStopListener(this));
									
		// This method runs off the event thread, so the dialog is shown through the Swing queue.
		SwingUtilities.invokeLater(new ShowDialogTask(this));
				
		
		// Discard all pending album undo/redo actions before printing.
		this.mainWindow.getUndoManager().discardAllEdits();

		//  Relayout the album
		this.mainWindow.relayout();
		
		//  unselect any selected album object(s)
		this.album.selectOnly((Item)null);
		
		// Flush any editing in progress
		this.mainWindow.flush();
		

		// ==================================================
		this.progressDialog.showStatus("- Preparing album pages to render...", "Rendering ");
				
		// Undo history, layout, selection and pending edits are all settled above, so pages render
		// in their current state.
		int totalObjectCount = 0;
		
		int selectedPageCount[];
		
		// Calculate total object count of the selected pages
		selectedPageCount = 
			this.printDialog.previewPanel.getSelectedPages();
		
		PrintSetupDialog.LOG.debug("Number of selected pages " + selectedPageCount.length);

        for (int slot = 0; slot < selectedPageCount.length; slot++) {
        	
        	this.progressDialog.showStatus("- Preparing page "
        			+ selectedPageCount[slot], "Rendering ");
        			
			// Selected page numbers are 1-based, while getSection takes a 0-based index.
			Page p = album.getSection(selectedPageCount[slot] - 1);
        	
			Page2 section = (Page2) p;
			
			Page2 page = (Page2) p;
			
			// increase object count
			totalObjectCount += p.items.size();
		}
        
        PrintSetupDialog.LOG.debug("Total object count: " + totalObjectCount);
        
        this.progressDialog.setOverallProgress(totalObjectCount);
				
        this.progressDialog.setOverallMaximum(selectedPageCount.length);
        // ==================================================
        
        // calculate page image size
        float imageArea[] = this.printDialog.getImageSize();
                                
        // inches to pixels
        imageArea[0] = imageArea[0] * PageLayout.getDpi();
        // Converts the image area from inches to pixels at the layout DPI. For example, 4 x 3
        // inches at 300 dpi gives 1200 x 900 pixels.
        imageArea[1] = imageArea[1] * (float) PageLayout.getDpi();
        
        PrintSetupDialog.LOG.debug("Image area width: " + imageArea[0] + " height: " + imageArea[1]);
                
        
        // calculate scale ratio
        double scaleRatio = imageArea[0] / imageArea[1];
        
        // get size for page image
        Dimension size = getPageImageSize(scaleRatio, imageArea);
        
        PrintSetupDialog.LOG.debug("Page image width: " + size.width);
        PrintSetupDialog.LOG.debug("Page image height: " + size.height);
        		
		//calculate total printed pages
		int imageCount = this.printDialog.getImageCount();
		                
		// The float cast keeps the division from truncating before ceil. For example, 7 pages at 4
		// per sheet gives ceil(1.75) = 2 sheets.
		int printedPageCount = (int) Math.ceil(
				(float) this.printDialog.previewPanel.getSelectedCount() / imageCount);
		
        PrintSetupDialog.LOG.debug("Total printed pages: " + printedPageCount);
        
		// initialize a pdf page
		Rectangle pageSize = new Rectangle(
				0, 0, (float) PrintSetupDialog.pageFormat.getWidth(),
				(float) PrintSetupDialog.pageFormat.getHeight());
		
		PrintSetupDialog.LOG.debug("Pdf page size: " + pageSize);

		// calculate page margins
		float left = this.printDialog.toThousandths(this.printDialog.getMargin(SwingConstants.LEFT));
		float right = this.printDialog.toThousandths(this.printDialog.getMargin(SwingConstants.RIGHT));
		float top = this.printDialog.toThousandths(this.printDialog.getMargin(SwingConstants.TOP));
		float bottom = this.printDialog.toThousandths(this.printDialog.getMargin(SwingConstants.BOTTOM));
		
		//create new pdf document
		this.pdfDocument = new Document(pageSize, left, right, top, bottom);
		
		// generate a temp file where to store the pdf
		this.pdfFile = new File(FileUtils.createTempFileName(FileUtils.getTempDirectory(), ".pdf"));
		
		// make sure that this file gets deleted on exit
		this.pdfFile.deleteOnExit();
		
		// If the writer cannot be created, the run ends before the document is opened, and nothing
		// is printed.
		try {
			
			this.pdfWriter = PdfWriter.getInstance(
					pdfDocument, new FileOutputStream(this.pdfFile));
			
		} catch (Throwable e) {
			
			ErrorReporter.showError(e, "Unable to create print document." +
					"The print process cannot continue.");
			
			return;
		}
				
		this.pdfDocument.open();
		
		// count images per row
		int imagesPerRow = this.printDialog.countImagesFit(
				SwingConstants.HORIZONTAL);
		
        PrintSetupDialog.LOG.debug("Images per row: " + imagesPerRow);
				
		float rowShiftOffset = 0;
		
		// A shorter last row is centered on the page. For example, with a page 612 wide, 2 images
		// 200 wide and spacing 10, the row is 410 wide and the offset is (612 - 410) / 2 = 101.
		if (this.printDialog.lastRowCount() < imagesPerRow) {
			
			if (isFlowLayout() || isCenteredHorizontally()) {
				
				int lastRowCount = this.printDialog.lastRowCount();
				
				float[] currentImageSize = this.printDialog.getImageSize();
				
				PrintSetupDialog.LOG.debug("image width " + currentImageSize[0]);
				
				float lastRowWidth = this.printDialog.toThousandths(
						currentImageSize[0]) * lastRowCount + 
						getSpacing(SwingConstants.HORIZONTAL) * (lastRowCount - 1);
				
				PrintSetupDialog.LOG.debug("last row width " + lastRowWidth);
				
				rowShiftOffset = (pageSize.width() - lastRowWidth) / 2f;

			} 
		}
		
		PrintSetupDialog.LOG.debug("x shift for last row " + rowShiftOffset);
					
		
		selectedPageCount = 
			this.printDialog.previewPanel.getSelectedPages();
        
		//render document pages
		for (int totalPages = 0; totalPages < printedPageCount; totalPages++) {
			
			if (progressDialog.isCancelled()) {
				break;
			}
						
			// The first sheet is the page opened by open(), so only later sheets need newPage().
			if (totalPages > 0) {
				
				// Create a new page, the current one should be filled.
				this.pdfDocument.newPage();
			}
			
			// get pdf content for writing page image(s)
			PdfContentByte cb = pdfWriter.getDirectContent();
			
			// This is the index of the first selected page on this sheet. For example, sheet 2
			// with 4 images per sheet starts at index 8.
			int pageCounter = totalPages * imageCount;
			
			// render page images...
			for (int componentCounter = pageCounter; componentCounter < 
				pageCounter + imageCount && componentCounter < 
				selectedPageCount.length; componentCounter ++) {
				
				if (progressDialog.isCancelled()) {
					break;
				}
												
				// create new bufferedImage
				BufferedImage img = new BufferedImage(
						size.width, size.height, BufferedImage.TYPE_INT_RGB);
				
				// get a reference to its graphics
				Graphics2D g2d = (Graphics2D) img.createGraphics();
				
				// TYPE_INT_RGB pixels start black, so the page background is painted white first.
				g2d.setColor(java.awt.Color.white);
				
				g2d.fillRect(0, 0, size.width, size.height);
				
				g2d.setClip(0, 0, size.width, size.height);
				
				boolean failed = false;
				
				Page2 p = album.getSection(selectedPageCount[componentCounter] - 1); 

				// update the status
				this.progressDialog.setStatusMessage(
						"Rendering " + p.getName() + "...");

				try {
	        		
	        		// Render a page in paint dialog
	        		album.renderPage(g2d, ((Page2)p), this.progressDialog);
	        		
	        	} catch (RenderException ex) {
	        		
	        		// The message "canceled" marks a user stop rather than an error, so no error
	        		// is reported.
	        		if (ex.getMessage().equals("canceled")) {
	        			g2d.dispose();
	        			img.flush();
	        			break;
	        		}
	        		
	        		ErrorReporter.showError(ex, "Render Error");
	        		
	        		// Other render errors are reported and the loop goes on; failed keeps this
	        		// image off the sheet.
	        		failed = true;
	        		
	        	} catch (OutOfMemoryError ex) {
	        		
	        		ErrorReporter.showError(ex, Messages.getString("MsgPrintMemoryLow"));
	        	
	        		g2d.dispose();
	    			img.flush();
	    			break;
	    			
				} catch (Throwable ex) {
					
					ErrorReporter.showError(ex, "Render Error");
					
					g2d.dispose();
				    img.flush();
				    break;
				}
				
				g2d.dispose();
				
				// check if operation was cancelled
				if (this.progressDialog.isCancelled()) {
					img.flush();
					break;
				}
				
                PrintSetupDialog.LOG.debug(" - Done rendering page " + p.getName());
				
				this.progressDialog.setStatusMessage("Done.\n");
			
				// update the package progress
				int currProgress = this.progressDialog.getOverallProgress();
				
				this.progressDialog.setCurrentMaximum(++currProgress);
							
				// save buffered image into a temporary JPEG
				this.progressDialog.setStatusMessage(
						"Saving " + p.getName() + " as temporary JPEG image...\n");

				// Render page image...
				if (!failed) {
					
					// The page render is fitted or cropped into an image exactly the size of one
					// printed cell.
					BufferedImage scaled = new BufferedImage(
							(int) imageArea[0], (int) imageArea[1], BufferedImage.TYPE_INT_RGB);
					
					// get a reference to its graphics
					g2d = (Graphics2D) scaled.createGraphics();
					
					g2d.setColor(java.awt.Color.white);
					
					g2d.fillRect(0, 0, scaled.getWidth(), scaled.getHeight());
					
					// calculate scale ratio
			        scaleRatio = imageArea[0] / imageArea[1];
			        
			        
			        // get size for crop rect
			        java.awt.Rectangle imageRect = getImageBounds(scaleRatio, imageArea, size);
			        
					PrintSetupDialog.LOG.debug("Checking if cropping is enabled...");
					
					// When cropped, the oversized render is cut to its centered cell-sized part.
					// Otherwise the whole render is drawn at the centering offset.
					if (this.printDialog.isCropped()) {				
						
						PrintSetupDialog.LOG.debug("Image is cropped...");
						
						// get clipping rect for the page image
						PrintSetupDialog.LOG.debug("sub rect: " + imageRect);
						
						// draw clipped image
						g2d.drawImage(img.getSubimage(imageRect.x, imageRect.y, 
								imageRect.width, imageRect.height), null, null);					
						
					} else {
						PrintSetupDialog.LOG.debug("Image is not cropped...");
						PrintSetupDialog.LOG.debug("Image print bounds: " + imageRect);
						
						g2d.drawImage(img, imageRect.x, imageRect.y, null);
					}
					
					img.flush(); // dispose of memory
					
					g2d.dispose();
					
					img = scaled;
					
					// save this image...
					File tempPdfFile = new File(FileUtils.createTempFileName(
							FileUtils.getTempDirectory(),
							".jpg"));
					
					ThumbnailCache.saveAsJpeg(img,
							tempPdfFile.getAbsolutePath());
				
					
					// create a new pdf image
					this.progressDialog.setStatusMessage(
							"Adding " + p.getName() + " JPEG as new page in print document...\n");
									
					try {
						
						Image pdfImage = Image.getInstance(tempPdfFile.toURI().toURL());

						
						// This converts pixels to PDF points at 72 per inch. At 300 dpi the scale
						// is 0.24, so 1200 px becomes 288 pt (4 inches); scalePercent expects a
						// percentage.
						float scale = 72 / (float) PageLayout.getDpi();
						
						PrintSetupDialog.LOG.debug("Scale factor: " + scale);

						pdfImage.scalePercent(100 * scale);
						
						PrintSetupDialog.LOG.debug("pdfImage scaled width: " + pdfImage.scaledWidth());
						
						PrintSetupDialog.LOG.debug("pdfImage scaled height: " + pdfImage.scaledHeight());
						
						// set pdf image position
						if (imageCount == 1) {
							
							float x = pdfDocument.leftMargin();
							// PDF y grows upward from the bottom, so the top margin and image
							// height are subtracted from the page height.
							float y = pageSize.height() - (pdfDocument.topMargin() +
									pdfImage.scaledHeight());
							
							if (isFlowLayout()) {
								
								// Flow layout centers a single image on both axes.
								x = (pageSize.width() - pdfImage.scaledWidth()) / 2;
								
								y = (pageSize.height() - pdfImage.scaledHeight()) / 2 ;
								
							} else if (isCenteredVertically()) {
								
								y = (pageSize.height() - pdfImage.scaledHeight()) / 2 ;
								
								x = this.printDialog.toThousandths(this.printDialog.toSpinnerFloat(
										(Integer)this.printDialog.leftMarginSpinner.getValue()));
								
							} else if (isCenteredHorizontally()) {
								
								x = (pageSize.width() - pdfImage.scaledWidth()) / 2;
								
								y = pageSize.height() - (this.printDialog.toThousandths(this.printDialog.toSpinnerFloat(
										(Integer) this.printDialog.topMarginSpinner.getValue())) + 
										pdfImage.scaledHeight());
							}
							
                            PrintSetupDialog.LOG.debug("pdf image x = " + x + " y = " + y);

							pdfImage.setAbsolutePosition(x, y);
							
						} else {
							
							// This is the position within the sheet, laid out row by row. For
							// example, with 3 per row, idx 4 gives row 1 and col 1.
							int idx = componentCounter - imageCount * totalPages;
							
                            PrintSetupDialog.LOG.debug("idx = " + idx);
							
							int row = idx / imagesPerRow ;
							
                            PrintSetupDialog.LOG.debug("row = " + row);

							// calculate column
							int col = idx - row * imagesPerRow;
							
                            PrintSetupDialog.LOG.debug("col = " + col);
							
							float x = pdfDocument.leftMargin();
							
							if (isCenteredVertically()) {
								
								x = this.printDialog.toThousandths(
										this.printDialog.toSpinnerFloat(
												(Integer) this.printDialog.leftMarginSpinner.getValue()));
							}
							
							// calculate x position
							if (col > 0) {
							
								x += (pdfImage.scaledWidth() * col) + 
									getSpacing(SwingConstants.HORIZONTAL) * col;
							}
							
							// check if last row is incomplete
							// and if we need to be plus/minus center it out
							// use rowShiftOffset to calculate the correct position
							if (row  + 1 == printDialog.rowCount() && rowShiftOffset > 0) {
								
								x += rowShiftOffset - pdfDocument.leftMargin();
											
							} else {
								
								// check if we need to be plus/minus center images
								if (isFlowLayout() || isCenteredHorizontally()) {
									
									float xShiftForRow = getRowXshift(
											pageSize, this.pdfDocument);
											
									x += xShiftForRow;
								}
							}
							
							// Rows stack downward from the top, again measured from the bottom
							// edge of the page.
							float y = pageSize.height() - (pdfImage.scaledHeight() + 
								(isCenteredHorizontally()?
									this.printDialog.toThousandths(this.printDialog.toSpinnerFloat(
										(Integer) this.printDialog.topMarginSpinner.getValue())) :
										pdfDocument.topMargin()));
							
							if (row > 0) {
								
								y -= pdfImage.scaledHeight() * row + 
								getSpacing(SwingConstants.VERTICAL) * row;
							}
							
							if (isFlowLayout() || isCenteredVertically()) {
								
								float yShiftForRow = getRowYShift(
										pageSize, this.pdfDocument);
												
								y -= yShiftForRow;
							}				
							
                            PrintSetupDialog.LOG.debug("x = " + x + " y = " + y);

							pdfImage.setAbsolutePosition(x, y);
						}
						
						cb.addImage(pdfImage);
						
						// The temporary JPEG is no longer needed once the image is added.
						tempPdfFile.delete(); // delete temporary file
						
					} catch (Throwable e) {
						
						// Any failure while placing an image closes the document and ends the run
						// without printing.
						ErrorReporter.showException(e);
						
						img.flush();

						this.pdfDocument.close();
						
						this.pdfDocument = null;
						
						return;
					}
					
					img.flush(); // dispose of memory
					
				}
				
			}
						
			// check if operation was cancelled
			if (this.progressDialog.isCancelled()) {
				// A cancel closes the document and skips sending it to the printer.
				this.pdfDocument.close();
				this.pdfDocument = null;
				return;
			}
            
           
		}
		
		// all done, now we can close the pdf document
		this.pdfDocument.close();
		
		// free memory
		this.pdfDocument = null;
		
		// A cancel skips sending the document to the printer.
		if (this.progressDialog.isCancelled()) {
			return;
		}
		

		// The closed PDF file, not the document object, is what gets printed.
		this.progressDialog.showStatus("Sending document to printer...", "");
		this.progressDialog.setDetailsVisible(true);
		PDFPrint pdfPrint;

		try {
			
			
			pdfPrint = new PDFPrint(this.pdfFile.getAbsolutePath(), null);
			
			// set pdf print settings
			PrintSettings printSettings = new PrintSettings(
					true, false, false, isFlowLayout());
			
            PrintSetupDialog.LOG.debug("jPDFPrint version: " + PDFPrint.getVersion());
            
			// The setters are looked up by name at runtime. If one is missing, the PDFException is
			// caught below and reported as a failed print.
			if ((PDFPrint.getVersion()).contains("1.70")) {

				// force user margins when running jPDFPrint 1.70
				try {

					Class<?> cls = printSettings.getClass();
					Method method = cls.getMethod("setForceUserMargins", boolean.class);
					method.invoke(printSettings, Boolean.TRUE);

				} catch (Throwable ex) {
					throw new PDFException("Unable to properly set pdf page margins.");
				}
			}

			if ((PDFPrint.getVersion()).contains("2.10")) {
				// force user page format when running jPDFPrint 2.10

				try {

					Class<?> cls = printSettings.getClass();
					Method method = cls.getMethod("setForceUserPageFormat", boolean.class);
					method.invoke(printSettings, Boolean.TRUE);

				} catch (Throwable ex) {
					throw new PDFException("Unable to properly set pdf page format.");
				}
			}

			pdfPrint.setPrintSettings(printSettings);
						
			// set page format
			PrintSetupDialog.printerJob.setPageable(pdfPrint.getPageable(
					PrintSetupDialog.printerJob));
			
			PrintSetupDialog.printerJob.print();
			
		} catch (Throwable e) {
			
			ErrorReporter.showMessage( "Unable to send " +
				"pdf file " + this.pdfFile.getAbsolutePath() +
				" to printer. Print job failed. " + e.getMessage());
		}
    	
		// update the progress 
		this.progressDialog.setDetailsVisible(false);
		// Filling the bar marks the run as finished, even after a print error.
		this.progressDialog.setCurrentProgress(this.progressDialog.getCurrentMaximum());	
		
	}
	
	/**
	 * Gets the size of the rendered page image.
	 *
	 * @param scaleRatio the width to height ratio of the image area
	 * @param imageArea the image area width and height
	 * @return the page image size
	 */
	private Dimension getPageImageSize(double scaleRatio, float[] imageArea) {
		
		// The render size fits inside the cell when uncropped and covers it when cropped. For
		// example, for a 1200x900 cell with page aspect 1.5, uncropped gives 1200x800 and cropped
		// gives 1350x900. Layout type 1 uses squares.
		Dimension size = new Dimension();
		
		// With layout type 1 the side of the square is taken from one axis of the image area.
		if (PageLayout.getLayoutType() == 1) {
			
			if (scaleRatio <= PageLayout.getAspectRatio()) {
				
				if (!this.printDialog.isCropped()) {
					size.setSize(imageArea[0], imageArea[0]);
				} else {
					size.setSize(imageArea[1], imageArea[1]);
				}
				
			} else if (!this.printDialog.isCropped()) {
				size.setSize(imageArea[1], imageArea[1]);
			} else {
				size.setSize(imageArea[0], imageArea[0]);
			}
			
		} else if (scaleRatio <= PageLayout.getAspectRatio()) {
			
			if (this.printDialog.isCropped()) {
				size.setSize(imageArea[1] * PageLayout.getAspectRatio(), imageArea[1]);
			} else {
				size.setSize(imageArea[0], imageArea[0] / PageLayout.getAspectRatio());
			}
			
		} else if (!this.printDialog.isCropped()) {
			size.setSize(imageArea[1] * PageLayout.getAspectRatio(), imageArea[1]);
		} else {
			size.setSize(imageArea[0], imageArea[0] / PageLayout.getAspectRatio());
		}
		
		return size;
	}
	
	/**
	 * Gets the bounds of the page image inside the printed image.
	 *
	 * @param scaleRatio the width to height ratio of the image area
	 * @param imageArea the image area width and height
	 * @param size the page image size
	 * @return the crop rectangle when cropping, else the print bounds
	 */
	private java.awt.Rectangle getImageBounds(double scaleRatio, float[] imageArea, Dimension size) {
		
		// Offsets use integer division. Continuing the example, uncropped 1200x800 in 1200x900
		// gives y = 50, and cropped 1350x900 gives x = 75.
		java.awt.Rectangle bounds = new java.awt.Rectangle();
		
		if (!this.printDialog.isCropped()) {
			
			bounds.width = size.width;
			bounds.height = size.height;
			
			if (scaleRatio <= PageLayout.getAspectRatio()) {
				bounds.x = 0;
				bounds.y = ((int) imageArea[1] - size.height) / 2;
			} else {
				bounds.x = ((int) imageArea[0] - size.width) / 2;
				bounds.y = 0;
			}
			
		} else {
			
			bounds.width = (int) imageArea[0];
			bounds.height = (int) imageArea[1];
			
			if (scaleRatio <= PageLayout.getAspectRatio()) {
				bounds.x = (size.width - (int) imageArea[0]) / 2;
				bounds.y = 0;
			} else {
				bounds.x = 0;
				bounds.y = (size.height - (int) imageArea[1]) / 2;
			}
		}
		
		return bounds;
	}
	
	/**
	 * Gets the horizontal shift that centers a full row of images.
	 *
	 * @param pageSize the pdf page size
	 * @param document the pdf document
	 * @return the x shift for a row
	 */
	private float getRowXshift(Rectangle pageSize, Document document) {
		
		// The shift is relative to the left margin, because callers start x at that margin.
		int imagesPerRow = this.printDialog.countImagesFit(SwingConstants.HORIZONTAL);
		
		PrintSetupDialog.LOG.debug("Images per row: " + imagesPerRow);
		
		float[] imageSize = this.printDialog.getImageSize();
		
		PrintSetupDialog.LOG.debug("image width " + imageSize[0]);
		
		float rowWidth = this.printDialog.toThousandths(imageSize[0]) * imagesPerRow +
				getSpacing(SwingConstants.HORIZONTAL) * (imagesPerRow - 1);
		
		PrintSetupDialog.LOG.debug("row width " + rowWidth);
		
		// For example, with page width 612, row 410 and margin 36, the shift is 101 - 36 = 65.
		float xShift = (pageSize.width() - rowWidth) / 2f - document.leftMargin();
		
		PrintSetupDialog.LOG.debug("x shift for row " + xShift);
		
		return xShift;
	}
	
	/**
	 * Gets the vertical shift that centers all rows of images.
	 *
	 * @param pageSize the pdf page size
	 * @param document the pdf document
	 * @return the y shift
	 */
	private float getRowYShift(Rectangle pageSize, Document document) {
		
		// The shift is relative to the top margin, because callers start y below that margin.
		int rowCount = this.printDialog.rowCount();
		
		PrintSetupDialog.LOG.debug("Number of rows: " + rowCount);
		
		float[] imageSize = this.printDialog.getImageSize();
		
		PrintSetupDialog.LOG.debug("image height " + imageSize[1]);
		
		float rowHeight = this.printDialog.toThousandths(imageSize[1]) * rowCount +
				getSpacing(SwingConstants.VERTICAL) * (rowCount - 1);
		
		PrintSetupDialog.LOG.debug("row height " + rowHeight);
		
		float yShift = (pageSize.height() - rowHeight) / 2f - document.topMargin();
		
		PrintSetupDialog.LOG.debug("y shift " + yShift);
		
		return yShift;
	}
	
	/**
	 * Checks if is flow layout.
	 *
	 * @return true, if is flow layout
	 */
	private boolean isFlowLayout() {
	
		// Index 0 of the layout combo is the flow layout.
		if (this.printDialog.layoutCombo.getSelectedIndex() == 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks if is centered vertically.
	 *
	 * @return true, if is centered vertically
	 */
	private boolean isCenteredVertically() {
		
		if (this.printDialog.layoutCombo.getSelectedItem() ==
			Messages.getString("dialog.print.center.vertical")) {
			return true;
		}		
		
		return false;
	}
	
	/**
	 * Checks if is centered horizontally.
	 *
	 * @return true, if is centered horizontally
	 */
	private boolean isCenteredHorizontally() {
		
		if (this.printDialog.layoutCombo.getSelectedItem() ==
			Messages.getString("dialog.print.center.horizontal")) {
			return true;
		}		
		
		return false;
	}		
	
       	
	/* (non-Javadoc)
	 * @see com.gallarel.util.BackgroundTask#onFinished()
	 */
	@Override
	protected final void onFinished() {
		
		if (this.progressDialog != null) {
			this.progressDialog.dispose();
			this.progressDialog = null;
		}

		// The canvas is refreshed once the run ends.
		if (this.mainWindow != null) {
			this.mainWindow.getCanvas().refresh();
		}
		
	}
		
	/**
	 * Gets the spacing.
	 *
	 * @param orientation the orientation
	 * @return the spacing
	 */
	private float getSpacing(int orientation) {
	
		if (orientation == SwingConstants.HORIZONTAL) {
		
			float spacing = 0f;
			
			// A disabled spinner counts as zero spacing.
			if (this.printDialog.horizontalSpacingSpinner.isEnabled()) {
				
				spacing = this.printDialog.toThousandths(
						(Float)this.printDialog.horizontalSpacingSpinner.getValue());
			}
			
            PrintSetupDialog.LOG.debug("Horizontal spacing: " + spacing);
						
			return spacing;
		}
		
		float spacing = 0f;
		
		if (this.printDialog.verticalSpacingSpinner.isEnabled()) {
			spacing = this.printDialog.toThousandths(
					(Float)this.printDialog.verticalSpacingSpinner.getValue());
		}
		
        PrintSetupDialog.LOG.debug("Vertical spacing: " + spacing);
        
		return spacing;
	}
}

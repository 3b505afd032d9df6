/*
 * Exports the album's pages as JPEG images, rendering each page on a background task at a size
 * scaled by the chosen quality while a progress dialog shows status. JPEG exports keep the files
 * in the output directory, optionally packed into one zip. Other export types first fetch a job id
 * and SFTP credentials from the web service. They then render and upload page thumbnails, open a
 * browser at the order page, render and queue each high-res page for upload, and wait for the
 * uploader. The cancelled flag stops the loops. onFinished reports success before cleanup disposes
 * the dialog and detaches the upload listener.
 */
package com.gallarel.editor2;

import com.jscape.inet.ssh.util.SshParameters;
import com.gallarel.dialogs.DialogHeader;
import com.gallarel.dialogs.ProgressDialog2;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ProjectController;
import com.gallarel.framework.ProjectWindow;
import com.gallarel.framework.ui.FrameworkCleanup;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.net.Cookie;
import com.gallarel.net.SessionCookieHandler;
import com.gallarel.net.UploadState;
import com.gallarel.net.Uploader;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

public class AlbumExporter extends BackgroundTask {
	private ExportType exportType;
	private File outputDir;
	ProgressDialog2 progressDialog;
	private boolean zipEnabled;
	private File zipFile;
	private String url;
	/**
	 * One entry per exported page: a 1-based canvas section index, or -1 for a blank page. Null
	 * means every project page is exported in project order.
	 */
	private int[] pageOrder;
	/**
	 * Set to 300 in the private constructor and multiplied into the page size in doInBackground;
	 * the value 50 selects the plain JPEG writer in renderPages.
	 */
	private int quality; //dots-per-inch
	/**
	 * Passed to the JPEG writer for any quality other than 50; stays 0 when the options carry no
	 * Compression entry.
	 */
	private float compression;
	private ProjectWindow appContext;
	private ProjectController album;
	/**
	 * Raw export settings read by key; each value must have the type it is cast to (Boolean flags,
	 * Integer quality and spine colour, int[] page order).
	 */
	private Map options;
	/**
	 * Thumbnail files written before upload; cleared once the thumbnail batch upload has
	 * completed.
	 */
	private ArrayList thumbnailFiles;
	/**
	 * Polled by the thumbnail and render loops; volatile so that a write from another thread is
	 * seen by those loops.
	 */
	volatile boolean cancelled = false;
	/**
	 * Set true when rendering starts and false on any render, zip or close failure; onFinished
	 * shows the JPEG success message only while it is still true.
	 */
	boolean exportSucceeded;
	/**
	 * Null until fetchJobData succeeds; doInBackground stops before any upload if it is still
	 * null.
	 */
	private String jobId;
	Uploader uploader;
    SftpUploadListener uploadListener;
	/**
	 * Built by fetchJobData from the host, user name and password lines of the job response, then
	 * used to open the uploader.
	 */
	private SshParameters sshParameters;
	
    /**
     * Header icons chosen by export type in doInBackground; they are filled in from the images
     * resource set by the constructor.
     */
    @InjectedResource(key="Header_image")
    private ImageIcon jpegHeaderImage;
    @InjectedResource(key="Header_book")
    private ImageIcon photobookHeaderImage;
    @InjectedResource(key="Header_card")
    private ImageIcon cardHeaderImage;
    @InjectedResource(key="Header_proPrint")
    private ImageIcon proPrintHeaderImage;
    @InjectedResource(key="Header_calendar")
    private ImageIcon calendarHeaderImage;
    
    @InjectedResource(key="Header_jpegSucess")
    private ImageIcon successIcon;

	static Logger log = Logger.getLogger(AlbumExporter.class);
	
	/**
	 * Needs AppContext.mainWindow to be set, because both the window and its project controller
	 * are read from it here.
	 */
	private AlbumExporter(Component parent, File outputDir, boolean zipEnabled,
		String url, ExportType exportType) {
		super(parent);
		this.outputDir = outputDir;
		this.zipEnabled = zipEnabled;
		this.url = url;
		quality = 300;
		this.exportType = exportType;
		appContext = AppContext.mainWindow;
		album = AppContext.mainWindow.getProjectController();
		thumbnailFiles = new ArrayList();
		// Inject resources into this object
        ResourceInjector.get("images").inject(this);
	}

	/**
	 * Unboxes the zip and Quality entries, so both must be present; Compression is optional and
	 * PageOrder may be null to export all pages.
	 */
	public AlbumExporter(Component parent, Map options) {
		this(parent, (File)options.get("OutputDir"),
				((Boolean)options.get("zip")).booleanValue(),
				(String)options.get("URL"),
				(ExportType)options.get("ExportType"));
		pageOrder = (int[])options.get("PageOrder");
		quality = ((Integer)options.get("Quality"));
		if(options.get("Compression") != null) {
			compression = ((Float)options.get("Compression"));
		}
		this.options = options;
	}
	
	@Override
	protected final void doInBackground() {
		int highResPageWidth=0, highResPageHeight=0, thumbnnailWidth=0, thumbnnailHeight=0;
		switch(PageLayout.getSizeMode()) {
		case 0:
			highResPageWidth = 11 * quality;
			highResPageHeight = Math.round((float)8.5 * quality);
			thumbnnailWidth = 200;
			thumbnnailHeight = 150;
			break;
		case 1:
			highResPageHeight = highResPageWidth = 12 * quality;
			thumbnnailWidth = 200;
			thumbnnailHeight = 200;
			break;
		case 2:
			highResPageWidth = Math.round((float)8.5 * quality);
			highResPageHeight = 11 * quality;
			thumbnnailWidth = 150;
			thumbnnailHeight = 200;
			break;
		default:
			break;
		}
		// Counts progress units: one per element on a Page2 and one per blank (-1) entry; this
		// total becomes the render progress maximum.
		List pages = getPageList();
		int totalElementCount=0;
		for(Object o:pages) {
			if(o instanceof Page2) {
				Page page = (Page2)o;
				totalElementCount += page.elements.size();
			} else if(o instanceof Integer) {
				totalElementCount++;
			}
		}
		String albumName = FileUtils.removeExtension(album.projectFile.getName());
		ImageIcon headerIcon = null;
		switch(exportType) {
		case JPEG:
			headerIcon = jpegHeaderImage;
			break;
		case PHOTOBOOK:
			headerIcon = photobookHeaderImage;
			break;
		case GREETINGCARD:
			headerIcon = cardHeaderImage;
			break;
		case CALENDAR:
			headerIcon = calendarHeaderImage;
			break;
		default:
			headerIcon = proPrintHeaderImage;
			break;
		}
		DialogHeader header = new DialogHeader("Exporting Album - "+albumName, "This can be a lengthy process depending on the number of elements on each page and the number of pages to render. Please be patient.",
				headerIcon);
		progressDialog = new ProgressDialog2(appContext.getMainFrame(), Messages.getString("AppName"), header, true);
		progressDialog.addListener(new StopHandler(this));
	    // Only showing the dialog is posted to the event thread; the export work below continues
	    // on this background thread.
	    SwingUtilities.invokeLater(new ShowWindowTask(this));
	    
	    if(exportType != ExportType.JPEG) {
	    	//upload stuff
		    try {
		    	// Installs a session cookie handler only once, so the session cookie set by the
		    	// job request can later be read by findSessionId.
		    	if(java.net.CookieHandler.getDefault() == null) {
					SessionCookieHandler manager = new SessionCookieHandler();
					java.net.CookieHandler.setDefault(manager);
				}
			    jobId = fetchJobData();
		    } catch (UnknownHostException ex) {
		    	ErrorReporter.report(ex, "There was a problem contacting the print services website. It may be that you are not connected to the internet" +
		    			" or the upload service is not available. If your internet connection is active, try uploading again later.");
			} catch (Throwable t) {
				ErrorReporter.report(t);
			}
			// A failed job request has already been reported, so the export ends here without
			// rendering anything.
			if(jobId == null) {
				return;
			}
		    // The uploader is created once and reused; the listener attached here is removed again
		    // in cleanup.
		    if(uploader == null) {
		    	uploader = new Uploader(sshParameters);
				uploader.open();

				uploadListener = new SftpUploadListener(this);
	            uploader.addListener(uploadListener);
		    }
		    // Thumbnails must be uploaded before any high-res page; a failure or cancellation
		    // during that step ends the export.
		    boolean thumbnailsUploaded = uploadThumbnails(pages, thumbnnailWidth, thumbnnailHeight, albumName);
		    if(!thumbnailsUploaded) {
		    	return;
		    }
		    // Expected number of high-res uploads, one per page, matching the single-file uploads
		    // queued in renderPages.
		    uploader.setUploadCount(pages.size());
	    } else {
	    	progressDialog.setOverallMaximum(pages.size());
	    }
	    
	    log.debug("Starting hi-res rendering process...");
		renderPages(totalElementCount, pages, highResPageWidth, highResPageHeight, albumName);
		// Blocks until the queued page uploads complete; an interrupt returns without closing the
		// uploader.
		if(exportType != ExportType.JPEG) {
		    //wait for the high-res pages to be uploaded
		    try {
				uploader.waitForCompletion();
				uploader.close();
			} catch (InterruptedException e) {
				return;
			}
	    }
	}
	
	@Override
	protected final void onFinished() {
		if (!cancelled) {
			if(exportType == ExportType.JPEG) {
				if(exportSucceeded) {
					JOptionPane.showMessageDialog(appContext.getMainFrame(), Messages.getString("AlbumExportSuccessMsg")+" "+outputDir.getAbsolutePath(), Messages.getString("Success"),
					   	 JOptionPane.INFORMATION_MESSAGE, successIcon);	
				}
			} else {
				if(uploader != null && uploader.getState() == UploadState.IDLE) {
					//no error
					JOptionPane.showMessageDialog(appContext.getMainFrame(), Messages.getString("AlbumUploadSuccessMsg"), Messages.getString("AlbumUploadTitle"),
					       JOptionPane.INFORMATION_MESSAGE, successIcon);
	   
				}
			}
		}
		cleanup();
	}

	/**
	 * Maps each 1-based pageOrder entry to canvas section index minus one (entry 3 gives section
	 * 2) and keeps -1 as an Integer marker for a blank page. On an exception the error is reported
	 * and the list built so far is returned, or null if none was created.
	 */
	private List getPageList() {
		List pages=null;
		try {
			if (pageOrder == null) {
				pages = album.getPageObjects();
			} else {
				pages = new ArrayList();
				
				for (int i = 0; i < pageOrder.length; i++) {
					if (pageOrder[i] != -1) {
						pages.add(appContext.getCanvas().getSection(pageOrder[i] - 1));
					} else {
						pages.add(Integer.valueOf(pageOrder[i]));
					}
				}
			}
		} catch(Exception e) {
			ErrorReporter.report(e);
		}
		return pages;
	}
	
	/**
	 * Writes one thumbnail per page into outputDir, uploads them in a single batch and waits for
	 * it. Returns false on a load failure, cancellation or connection error. On success it builds
	 * the order page URL with session id, job id and product code, then opens it in a browser.
	 */
	private boolean uploadThumbnails(List pages, int width, int height, String albumName) {
		log.debug("Starting thumbnail creation/upload...");
		progressDialog.setCurrentTask("Creating page thumbails...");
		progressDialog.setStatusMessage("Preparing page thumbnails print services website...\n");
		progressDialog.setOverallProgress(pages.size());
		ProjectFiles projectFiles = AppContext.mainWindow.getProjectController().project.files;
		BufferedImage image;
		for (int i=0; i<pages.size() && !cancelled; i++) {
			Object o = pages.get(i);
			File uploadFile = null;
			if(o instanceof Page2) {
				Page2 page = (Page2)o;
				// The page image file is named by the page's pageimage property and lives in the
				// project objects directory.
				uploadFile = new File(projectFiles.getObjectsDir(), page.getProperty("pageimage"));
				try {
					image = ThumbnailCache.loadThumbnail(uploadFile.getAbsolutePath(), width, height);
				} catch (Exception e) {
					//Log exception
					ErrorReporter.report(e);
					// cleanup nulls the dialog and listener, so a later cleanup call only
					// refreshes the window instead of disposing them twice.
					cleanup();
					return false;
				}
			} else {
				image = createBlankImage(width, height);
			}
			// A null thumbnail is skipped, so thumbnailFiles can hold fewer files than there are
			// pages.
			if(image != null) {
				String destFileName = getPageFileName(albumName, i, true);
				File destFile = new File(outputDir, destFileName);
				log.debug("Writing out thumbnail: "+destFile.getAbsolutePath());
				progressDialog.setStatusMessage("Writing out thumbnail: "+destFile.getName()+"\n");
				ThumbnailCache.saveAsJpeg(image, destFile.getAbsolutePath());
				thumbnailFiles.add(destFile);
			}
			//Progress
			progressDialog.setCurrentProgress(i);
		}
		progressDialog.setCurrentProgress(pages.size());
		Vector file_names = new Vector();
		for(Iterator i=thumbnailFiles.iterator(); i.hasNext();) {
			File f = (File)i.next();
			file_names.add(f.getName());
		}
		//upload basically
		progressDialog.showOverallStatus("Uploading page thumbnail images...", "");
		progressDialog.setOverallMaximum(thumbnailFiles.size());
		progressDialog.setCurrentMaximum(0);
		// The whole thumbnail batch is queued by the single upload call below, and the count of
		// one matches that call.
		uploader.setUploadCount(1);
		uploader.upload(file_names.elements(), jobId, outputDir);
		//wait for uploads to complete
		try {
			log.debug("waiting till thumbnails are uploaded...");
			uploader.waitForCompletion();
		} catch(InterruptedException e) {
			// ignored
		}
		// An interrupted wait is ignored above; only cancellation or a connection error state
		// decides failure here.
		if(cancelled || uploader.getState()==UploadState.CONNECTION_ERROR) {
			return false;
		}
		//success - clear the list and continue on to high-res
		thumbnailFiles.clear();
		log.debug("Finished thumbnail creation/upload...");
		progressDialog.setStatusMessage("Thumbnail creation/upload...Done\n");
		progressDialog.showOverallStatus("", "Uploading: ");
		
		//now open browser to selection page
		//with extra param for # of pages etc
		log.debug("Upload was OK, open browser...");
		String sessionURL = url;
		sessionURL = sessionURL.concat("?PHPSESSID="+findSessionId());
		sessionURL = sessionURL.concat("&jobid="+jobId);
		// prod is the ExportType ordinal, so reordering the enum constants changes the value sent
		// to the order page.
		sessionURL = sessionURL.concat("&prod="+exportType.ordinal());
		
		// With a photo cover (PhotoRadioButton true), two pages are subtracted, so 24 pages sends
		// pages=22. The spine text, spine colour and spine text colour then come from the options.
		// Without a cover, both colours are sent as white.
		if(exportType == ExportType.PHOTOBOOK) {

	        boolean cover;
			Boolean b = (Boolean)options.get("PhotoRadioButton");
			cover = b.booleanValue();
			if(cover) {
				sessionURL = sessionURL.concat("&cover=p");		
			} else {
			    sessionURL = sessionURL.concat("&cover=n");			        	
			}
			int numberOfPage;
			if (!cover) {
			    numberOfPage = pages.size();
			} else {
			    numberOfPage = pages.size() - 2;
			}
			sessionURL = sessionURL.concat("&pages="+numberOfPage);

			String spineColor;
			if(cover) {
	            boolean noText = ((Boolean)options.get("NoSpineText")).booleanValue();
	            if (!noText) {
	            	String bookSpine = (String)options.get("SpineText");
    	            try {
    	                sessionURL = sessionURL.concat("&spinetext="+URLEncoder.encode(bookSpine, "UTF-8"));
    	            } catch (UnsupportedEncodingException ex) {
    	            	log.error(ex);
    	            }
            	}
				Object o = options.get("SpineColor");
				int col = -1;
				if (o != null ) {
					col = ((Integer)o).intValue();
				}
				// toHexString of a packed ARGB int, so opaque white is FFFFFFFF, and a missing
				// SpineColor, left at -1, yields that same value.
				spineColor = Integer.toHexString(col);
				sessionURL = sessionURL.concat("&spinecolor="+spineColor.toUpperCase());
				
				boolean whiteText = ((Boolean)options.get("SpineWhiteText")).booleanValue();
				int textCol = Color.WHITE.getRGB();
				if (!whiteText) {
					textCol = Color.BLACK.getRGB();
				}
				spineColor = Integer.toHexString(textCol);
				sessionURL = sessionURL.concat("&spinetextcolor="+spineColor.toUpperCase());
			} else {
    			spineColor = Integer.toHexString(Color.WHITE.getRGB());
    			sessionURL = sessionURL.concat("&spinecolor="+spineColor.toUpperCase());
    			
    			int textColor = Color.WHITE.getRGB();
    			spineColor = Integer.toHexString(textColor);
    			sessionURL = sessionURL.concat("&spinetextcolor="+spineColor.toUpperCase());
			}
			
		} else if(exportType == ExportType.CALENDAR) {
			sessionURL = sessionURL.concat("&pages="+pages.size());
			
			int pagesPerMonth=2;
			// Calendar_1PageOption set sends one page per month; otherwise two are sent.
			boolean onePagePerCalendar = ((Boolean)options.get("Calendar_1PageOption")).booleanValue();
			if(onePagePerCalendar) {
				pagesPerMonth = 1;
			}
			sessionURL = sessionURL.concat("&pagespermonth="+pagesPerMonth);
		}
		// Adds the app name taken from the web service host, the same parameter sent with the job
		// request.
		sessionURL += "&"+getAppParam();
		log.debug("sessionURL= "+sessionURL);
		UrlLauncher.openUrl(sessionURL);
		progressDialog.setCurrentMaximum(0);
		return true;
	}

	/**
	 * Renders each page into a fresh white image and writes it as a JPEG in outputDir. A JPEG
	 * export then only updates progress; other types queue the file for upload. With zip enabled,
	 * each file is copied into <album>.zip and the loose file deleted. Cancellation, out-of-memory
	 * or an unexpected error stops the loop; other render errors skip only that page's file.
	 */
	private void renderPages(int totalElementCount, List pages, int width, int height, String albumName) {
		BufferedImage image;
		ZipOutputStream out = null;
		// If the zip cannot be created, the dialog is hidden, the error is shown and no page is
		// rendered.
		if(zipEnabled) {
			zipFile = new File(outputDir, albumName+".zip");
			try {
				out = new ZipOutputStream(new FileOutputStream(zipFile));
				out.setLevel(Deflater.BEST_COMPRESSION);
			} catch(IOException e) {
				if(progressDialog.isVisible()) {
					progressDialog.setVisible(false);
				}
				String msg = "Unable to create the album zip file: "+zipFile.getAbsolutePath()+
					"\nPlease make sure that you can write to the selected directory.";
				ErrorReporter.showError(msg, appContext.getMainFrame());
				return;
			}
		}
		Graphics2D g;
		progressDialog.setCurrentProgress(0);
		progressDialog.setOverallProgress(totalElementCount);
		exportSucceeded = true;
		for (int i=0; i<pages.size() && !cancelled; i++) {
			FrameworkCleanup.release();
			boolean errorRendering = false;
			image = createBlankImage(width, height);
			g = image.createGraphics();
			g.setClip(0, 0, width, height);
			Object o = pages.get(i);

			String fileName = null;
			if(o instanceof Page2) {
				Page2 page = (Page2)o;
				try {
					appContext.getCanvas().renderPage(g, page, progressDialog);
					// On the last page the current bar is forced to the full element count.
					if(i+1 == pages.size()) {
						progressDialog.setCurrentProgress(totalElementCount);
					}
				    // Padding depends on i, while the number comes from the page title. For album
				    // Trip, i=4 and title Page 5, the name is Trip-005.jpg; i from 9 to 98 gets
				    // -0.
				    if(exportType == ExportType.JPEG) {
				    	String base = albumName;
				    	if(i >= 0 && i <= 8) {
				    		base = base.concat("-00");
				    	} else if(i >= 9 && i <= 98) {
				    		base = base.concat("-0");
				    	} else {
				    		base = base.concat("-");
				    	}
				    	String pageTitle = page.getTitle();
						//hack - remove 'page' string
						if(pageTitle.startsWith("Page")) {
							// Drops the first five characters, the word Page and the character
							// after it, so a title Page 12 yields 12.
							pageTitle = pageTitle.substring(5);
						}
						fileName = base.concat(pageTitle + ".jpg");
				    }
				} catch (RenderException e) {
					exportSucceeded = false;
					// A RenderException whose message is canceled stops the loop without writing
					// the page; any other message only skips this page.
					if(e.getMessage().equals("canceled")) {
						//user canceled export
						g.dispose();
						image.flush();
						break;
					} else {
						ErrorReporter.report(e, "Render page error", appContext.getMainFrame());
						errorRendering = true;
					}
				} catch(OutOfMemoryError e) {
					exportSucceeded = false;
					ErrorReporter.report(e, Messages.getString("MsgExportMemoryLow"), appContext.getMainFrame());
					g.dispose();
					image.flush();
					break;
				} catch(Throwable t) {
					exportSucceeded = false;
					ErrorReporter.report(t, "Exporting pages as images error", appContext.getMainFrame());
					g.dispose();
					image.flush();
					break;
				}
			}
			g.dispose();
			// Blank entries and rendered pages reach here; any page that got no title-based JPEG
			// name falls back to getPageFileName.
			if(!errorRendering) {
				if(fileName == null) {
					fileName = getPageFileName(albumName, i, false);
				}
				File file = new File(outputDir, fileName);
				// Quality 50 uses the default JPEG writer; every other quality is written with the
				// stored compression value.
				if(quality == 50) {
				    log.debug("Writing out compressed image: "+file.getAbsolutePath());
					ThumbnailCache.saveAsJpeg(image, file.getAbsolutePath());
				} else {
					log.debug("Writing out image: "+file.getAbsolutePath());
                	ThumbnailCache.writeJpegWithQuality(image, file.getAbsolutePath(), compression);
				}
				//upload now
				if(exportType == ExportType.JPEG) {
                	// For JPEG exports the current maximum is set to one more than the dialog's
                	// overall progress value after each written page.
                	int num = progressDialog.getOverallProgress();
                	progressDialog.setCurrentMaximum(++num);
                	progressDialog.setStatusMessage("Rendered Page "+(i+1)+"\n");
				} else {
					// Each page is queued as its own single-file upload under the same job id
					// while rendering continues with the next page.
					Vector file_names = new Vector(1);
					file_names.add(file.getName());
					log.debug("Adding "+file.getName()+ " to upload queue...");
			    	uploader.upload(file_names.elements(), jobId, outputDir);
			    	log.debug("Added "+file.getName()+ " to queue.");
				}
				// The entry is named after the file, and the loose file is deleted only after its
				// copy into the zip succeeds.
				if(zipEnabled) {
					//copy page into the zip
					try {
						FileInputStream in = new FileInputStream(file);
						try {
							out.putNextEntry(new ZipEntry(file.getName()));
							ProjectFiles.copyStream(in, out);
							out.closeEntry();
						} finally {
							in.close();
						}
						file.delete();
					} catch(Exception e) {
						exportSucceeded = false;
						ErrorReporter.report(e, progressDialog);
		            }
				}
			}
			image.flush();
		}
		// Closing the stream finishes the zip; a failure here marks the export as failed.
		if(zipEnabled) {
			try {
				out.flush();
				out.close();
			} catch(IOException e) {
				exportSucceeded = false;
				ErrorReporter.report(e);
			}
		}
	}
	
	/**
	 * Returns the value of the first cookie named PHPSESSID in the default handler, or null if
	 * there is none. The cast assumes the handler is the SessionCookieHandler installed in
	 * doInBackground.
	 */
	private static String findSessionId() {
		log.debug("Looking for existing session cookie...");
		SessionCookieHandler h = (SessionCookieHandler)CookieHandler.getDefault();
		for(Iterator i=h.getCookies().iterator();i.hasNext();) {
			Cookie c = (Cookie)i.next();
			if(c.getName().compareTo("PHPSESSID") == 0) {
				log.debug("Found session cookie");
				return c.getValue();
			}
		}
		return null;
	}
	
	/**
	 * Takes the host's first dot-separated label, so a host a.b.c gives app=a; a host without a
	 * dot makes substring throw.
	 */
	private static String getAppParam() {
		String host = Messages.getString("webservice.host");
		String app = host.substring(0, host.indexOf('.'));
		return "app="+app;
	}
	
	/**
	 * Requests the job endpoint over HTTPS and expects at least four lines: job id, SFTP host,
	 * user name and password, which become sshParameters. Any failure while reading those lines is
	 * rethrown as UnknownHostException, so doInBackground shows its connection message.
	 */
	private String fetchJobData() throws IOException {
		String url = "https://";
		url += Messages.getString("webservice.host");
		url += Messages.getString("webservice.jobid");
		url = url.concat("?"+getAppParam());
		String result = readUrlContent(url);
		String[] vals = result.split("\n");
		log.debug("Job data received (" + vals.length + " lines)");
		try {
			String jobId = vals[0];
			String host = vals[1];
			String username = vals[2];
			String pass = vals[3];
			sshParameters = new SshParameters(host, username, pass);
			return jobId;
		} catch(Throwable t) {
			jobId = null;
			throw new UnknownHostException();
		}
	}
	
	/**
	 * Reads the whole response body line by line with the platform default charset, ending each
	 * line with a newline; the reader is closed even if reading fails.
	 */
	private static String readUrlContent(String path)
			throws IOException {
		StringBuffer buf = new StringBuffer();
		URL url = new URL(path);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoInput(true);
		
		String line = null;

		BufferedReader r = new BufferedReader(new InputStreamReader(con
				.getInputStream()));

		try {
			while ((line = r.readLine()) != null) {
				buf.append(line + "\n");
			}
		} finally {
			r.close();
		}
		return buf.toString();
	}
	
	/**
	 * Photobooks and calendars use index i when the first page is a cover (PhotoRadioButton or
	 * Calendar_2PageOption), else i+1. Index 0 is named -Front and, with a cover, the last
	 * pageOrder position -Back, which needs a non-null pageOrder. Other indices pad to three
	 * digits (index 7 gives -007). Other types use i+1 the same way (i=9 gives -010).
	 */
	private String getPageFileName(String albumName, int i, boolean thumbnail) {
		String base=albumName;
		if(exportType == ExportType.PHOTOBOOK || exportType == ExportType.CALENDAR) {
			int index=0;
			boolean firstPage = false;
			if(exportType == ExportType.PHOTOBOOK) {
				Boolean b = (Boolean)options.get("PhotoRadioButton");
				firstPage = b.booleanValue();
			} else {
				firstPage = ((Boolean)options.get("Calendar_2PageOption")).booleanValue();
			}
			if(firstPage) {
				index = i;
			} else {
				index = i+1;
			}
			if(index == 0) {
				//front
				base = base.concat("-Front");
				if(thumbnail) {
					base = base.concat("_thumb.jpg");
				} else {
					base = base.concat(".jpg");
				}
				return base;
			} else if(firstPage && index == (pageOrder.length-1)) {
				//photobook back
				base = base.concat("-Back");
				if(thumbnail) {
					base = base.concat("_thumb.jpg");
				} else {
					base = base.concat(".jpg");
				}
				return base;
			}
			if(index >= 1 && index <= 9) {
		        base = base.concat("-00");
		    } else if(index >= 10 && index <= 99) {
		        base = base.concat("-0"); 
		    } else {
		        base = base.concat("-");
		    }
		    base = base.concat(String.valueOf(index));
	    } else {
	    	if(i >= 0 && i<=8) {
	            base = base.concat("-00");
	        } else if(i >= 9 && i <=98) {
	            base = base.concat("-0"); 
	        } else {
	            base = base.concat("-");
	        }
	        base = base.concat(String.valueOf(i+1));
	    }
		if(thumbnail) {
			base = base.concat("_thumb.jpg");
		} else {
			base = base.concat(".jpg");
		}
		return base;
	}
	
    /**
     * Creates an image compatible with the default screen configuration and fills it opaque white;
     * used for blank pages, blank thumbnails and every render canvas.
     */
    private static BufferedImage createBlankImage(int width, int height) {
    	BufferedImage image;
        Graphics2D g;
    	image = GraphicsUtilities.createCompatibleImage(width, height);
        g = image.createGraphics();
        g.setPaint(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
	}
    
    /**
     * Disposes the dialog, detaches the upload listener and refreshes the window and canvas;
     * nulling both fields lets it run more than once safely.
     */
    private void cleanup() {
		if(progressDialog != null) {
			progressDialog.dispose();
			progressDialog = null;
		}
	    if(uploadListener != null) {
	    	uploader.removeListener(uploadListener);
	    	uploadListener = null;
	    }
		appContext.refresh();
		appContext.getCanvas().refresh();
	}

}

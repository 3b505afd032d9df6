/*
 * Turns an album into a DVD-Video disc or, when no burner search is requested, into a DVD ISO
 * image file, by running external command-line tools one after another from a background task.
 * run() builds a slideshow movie with SlideshowBuilder, re-encodes it to NTSC DVD MPEG with
 * ffmpeg, lays out a DVD folder with dvdauthor and packs it into an ISO with mkisofs. In burn mode
 * it then writes that image with cdrecord on Windows or hdiutil elsewhere. ProcessRunner is handed
 * this object and an action number, and accept decodes tool output lines by that number into
 * values on the shared ProgressListener. Steps that need the user run on the Swing event thread
 * through invokeAndWait, so the task waits for each answer, and a cancel from the dialog kills the
 * running process and sets a flag that run checks after each blocking stage.
 */
package com.gallarel.dialogs;

import com.gallarel.editor2.OutputTarget;
import com.gallarel.editor2.SlideshowBuilder;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Album;
import com.gallarel.net.CancelEvent;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;
import com.gallarel.util.ProcessRunner;
import com.gallarel.util.ValueCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import quicktime.std.StdQTException;

/**
 * Serves as the background task (run), the tool-output callback (accept) and the cancel listener
 * (onSelect) for one burn or image job.
 */
public class DvdBurner implements ItemSelectionListener, ValueCallback, Runnable {

	/**
	 * Starts as the album folder; run replaces it with the authored DVD folder before createIso,
	 * which uses it both as the image input and for the volume name.
	 */
	private File sourceFile;
	
    /**
     * Either a folder that receives the generated ISO or, if its name ends in .iso, the ISO file
     * itself.
     */
    private File outputDir;
    
    /**
     * Folder named by the CDRToolsDir message key, holding the Windows .exe tools; Mac tool paths
     * come from the app bundle instead.
     */
    private File cdrToolsDir;
    
    private File isoFile;
    
    /**
     * Image size parsed from mkisofs output in accept action 1; only the Windows burn uses it, as
     * the progress maximum and to size progressStep. Stays 0 if no size line was parsed.
     */
    private int isoExtents;
    
    /**
     * Has two uses: on Windows, the overall-progress increment added per cdrecord track line; in
     * the hdiutil burn, the base overall value that burn percentages are added to.
     */
    private int progressStep;
    
    /**
     * Drive chosen for burning; the burn steps in run only happen when this is non-null after the
     * search.
     */
    private ExtensionEntry drive;
    
    /**
     * Set only by probeBurner; run probes the selected drive right before the Windows burn so this
     * flag matches that drive.
     */
    private boolean burnFree = false;
    
    /**
     * True selects the full burn path in run; false only builds the ISO image.
     */
    private boolean searchBurners;
    
    private boolean chapterMarks = true;
    
    /**
     * Progress sink shared by every stage and by accept; the constructor also registers this
     * object on it for cancel events.
     */
    ProgressListener progress;
    
    private Album album;
    
    /**
     * Movie duration from SlideshowBuilder, used as the current-progress maximum while ffmpeg
     * encodes.
     */
    private int movieLength = 0;
    
    private File movieFile;
    
    /**
     * Written by onSelect and read by run, which can be on different threads; volatile makes the
     * write visible at run's next check.
     */
    private volatile boolean cancelled = false;
    
    private static Logger log = Logger.getLogger(DvdBurner.class);
    
    private DvdBurner(File source, File outDir, Album album, boolean searchBurners, boolean chapterMarks, ProgressListener listener) {
        this.album = album;
        this.searchBurners = searchBurners;
        this.chapterMarks = chapterMarks;
        progress = listener;
        // Registers for the dialog's cancel events, which arrive in onSelect.
        progress.addListener(this);
        sourceFile = source;
        log.debug(sourceFile.getAbsolutePath());
        outputDir = outDir;
        log.debug(outputDir.getAbsolutePath());
        // Example: source /pics/holiday/trip with outDir /out gives /out/holiday_DVD.iso, named
        // after the album folder's parent; an outDir such as /out/my.iso is used as is.
        if (outDir.getName().endsWith(".iso")) {
            isoFile = outDir;
        } else {
            isoFile = new File(outputDir, sourceFile.getParentFile().getName() + "_DVD.iso");
        }
        log.debug(isoFile.getAbsolutePath());
        // Creates the image's folder up front so mkisofs has somewhere to write.
        isoFile.getParentFile().mkdirs();
        cdrToolsDir = new File(Messages.get("CDRToolsDir"));
        log.debug(cdrToolsDir.getAbsolutePath());
        isoExtents = 0;
        progressStep = 0;
    }
    
    /** Shows the progress dialog and starts burning the album to disc or creating an iso image.*/  
    public static void showBurnDialog(Album album, File output, boolean search, boolean setChapterPoints) {
        File source = new File(album.folder.getPath());
        DialogHeader header = new DialogHeader(Messages.get("DVDBurner.Header.Title"), search ? Messages.get("DVDBurner.Header") : Messages.get("DVDBurner.Header.iso"), 
                new ImageIcon(ClassLoader.getSystemResource("images/dlg/dvd.png")));
        ProgressDialog2 dialog = new ProgressDialog2(AppContext.app.getMainFrame(), 
                    Messages.get("AppName"), header, false);
        // Burn mode, and calls without an output, keep the album folder as target, so the image
        // lands inside it, e.g. /pics/holiday/trip/holiday_DVD.iso.
        File target = source;
        if (!search && output != null) {
            target = output;
        }
        DvdBurner burner = new DvdBurner(source, target, album, search, setChapterPoints, dialog);
        // The bridge gets the burner as its task and is started before the dialog is shown.
        WindowTaskBridge thread = new WindowTaskBridge(AppContext.app.getMainFrame(), burner, dialog);
        thread.start();
        dialog.setVisible(true);
    }
    
    /** Checks whether required command-line tools for creating DVDs are installed
     *  
     */
    public static boolean toolsInstalled(boolean needBurner) {
        boolean status = false;
        // On Mac the three tools must sit in the bundle's Contents/Resources; needBurner is not
        // consulted there, since burning goes through hdiutil.
        if (System.getProperty("os.name").startsWith("Mac")) {
            String appName = AppUtil.getAppBundleName();
            // Falls back to AppName plus .app when the bundle name is not known.
            if (appName == null) {
                appName = Messages.get("AppName") + ".app";
            }            
            String ffmpeg = appName + "/Contents/Resources/ffmpeg";  
            File ffmpegFile = new File(ffmpeg);            
            if (ffmpegFile.exists()) {
                String dvdauthor = appName + "/Contents/Resources/dvdauthor";
                File dvdAuthor = new File(dvdauthor);
                if (dvdAuthor.exists()) {
                    String mkisofs = appName + "/Contents/Resources/mkisofs";
                    File mkisofsFile = new File(mkisofs);
                    if (mkisofsFile.exists()) {
                        status = true;
                    }
                }                
            }
        } else {
            File cdrToolsDir = new File(Messages.get("CDRToolsDir"));
            String ffmpeg = cdrToolsDir.getAbsolutePath() + File.separator + "ffmpeg.exe";  
            File ffmpegFile = new File(ffmpeg);            
            if (ffmpegFile.exists()) {
                String dvdauthor = cdrToolsDir.getAbsolutePath() + File.separator + "dvdauthor.exe";
                File dvdAuthor = new File(dvdauthor);
                if (dvdAuthor.exists()) {
                    String mkisofs = cdrToolsDir.getAbsolutePath() + File.separator + "mkisofs.exe";
                    File mkisofsFile = new File(mkisofs);
                    if (mkisofsFile.exists()) {
                        String cdrecord = cdrToolsDir.getAbsolutePath() + File.separator + "cdrecord.exe";
                        File cdrecordFile = new File(cdrecord);
                        // cdrecord only counts when needBurner is true; an image-only check passes
                        // with ffmpeg, dvdauthor and mkisofs alone.
                        if (!needBurner || (needBurner && cdrecordFile.exists())) {
                            status = true;
                        }
                    }
                }                
            }
        }
        return status;
    }
    
    /** Searches for CD recorders and returns a list of them.*/
    private ArrayList findWindowsBurners() {
        ArrayList devices = new ArrayList();
        ArrayList args = new ArrayList();
        args.add("\"" + cdrToolsDir.getAbsolutePath() + File.separator + "cdrecord.exe" + "\"");
        args.add("-scanbus");
        StringBuffer response = new StringBuffer();
        ProcessRunner.run((String[])args.toArray(new String[args.size()]), response, progress, null, 0, false);
        if (response.length() > 0) {       
            try {
                BufferedReader in = new BufferedReader(new StringReader(response.toString()));
                String line;
                while ((line = in.readLine()) != null) {
                    // Only scanbus lines ending in Removable CD-ROM are treated as drives.
                    if (line.endsWith("Removable CD-ROM")) {
                        boolean done = false;
                        String extension = null;
                        int counter = 0;
                        String vendor = null;
                        String model = null;
                        // Splitting on single quotes gives token 0 the address text, 1 the vendor,
                        // 2 the gap between the vendor and model quotes (ignored), and 3 the
                        // model; parsing stops after token 3.
                        StringTokenizer tokenizer = new StringTokenizer(line, "'");
                        while (tokenizer.hasMoreTokens() && !done) {
                            String token = tokenizer.nextToken().trim();
                            switch(counter) {
                                case 0:
                                    // Keeps the text up to one character past the last comma, e.g.
                                    // the token "0,1,0  1)" has its last comma at index 3, so
                                    // substring(0, 5) gives "0,1,0".
                                    extension = token.substring(0, token.lastIndexOf(",") + 2);
                                    break;
                                case 1:
                                    vendor = token.toUpperCase();
                                    break;
                                case 3:
                                    model = token.toUpperCase();
                                    // A drive is listed only if its cdrecord -checkdrive probe
                                    // exits with 0.
                                    if (probeBurner(extension)) {
                                        String brand = vendor + " " + model;
                                        if (log.isDebugEnabled()) {
                                            log.debug("Found recorder: " + brand);
                                            // burnFree is cleared at the start of each probe, so
                                            // it describes the drive probed last.
                                            log.debug("Device supports burnfree: " + burnFree);
                                        }
                                        devices.add(new ExtensionEntry(this, extension, brand));
                                    }
                                    done = true;
                                    break;
                            }
                            counter++;
                        }                        
                    }
                }
                in.close();
            } catch (IOException e) {
                log.error(e);
            }
        }
        return devices;
    }
    
    /** Probes specified device for information about burning capabilities.*/
    private boolean probeBurner(String extension) {        
        // Returns false only when cdrecord exits non-zero; the flag is set when any reply line
        // starts with burnfree.
        boolean status = true;
        burnFree = false;
        ArrayList args = new ArrayList();
        args.add("\"" + cdrToolsDir.getAbsolutePath() + File.separator + "cdrecord.exe" + "\"");
        args.add("dev=" + extension);
        args.add("-checkdrive");
        args.add("driveropts=help");
        StringBuffer response = new StringBuffer();
        int retval;
        if ((retval = ProcessRunner.run((String[])args.toArray(new String[args.size()]), response, progress, null, 0, false)) != 0) {
            status = false;
        } else {
            try {
                BufferedReader in = new BufferedReader(new StringReader(response.toString()));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("Device seems") && line.indexOf("DVD") > 0) {
                        
                    } else {
                        if (line.startsWith("burnfree")) {
                            burnFree = true;
                            break;
                        }
                    }
                }
                in.close();
            } catch (IOException e) {
                log.error(e);
            }    
        }
        return status;
    }
    
    /**
     * Runs hdiutil burn -list and reads lines in pairs: a line containing via gives the display
     * name, the text before the space preceding via (e.g. "DRIVE X via USB" gives "DRIVE X"), and
     * the next line, trimmed, is the device id.
     */
    private ArrayList findMacBurners() {
        ArrayList burners = new ArrayList();
        ArrayList args = new ArrayList();
        args.add("hdiutil");
        args.add("burn");
        args.add("-list");
        StringBuffer response = new StringBuffer();
        ProcessRunner.run((String[])args.toArray(new String[args.size()]), response, progress, null, 0, false);
        if (response.length() > 0) {
            try {
                BufferedReader in = new BufferedReader(new StringReader(response.toString()));
                String line;
                while ((line = in.readLine()) != null) {
                    // The no-drives message ends the scan with an empty list.
                    if (line.equalsIgnoreCase("hdiutil: burn: no DVD drives present")) {
                        break;
                    }
                    String name = "";
                    int via;                    
                    if ((via = (line = line.trim()).indexOf("via")) != -1) {
                        name = line.substring(0, via - 1);
                        line = in.readLine();
                        String device = line.trim();
                        if (log.isDebugEnabled()) {
                            log.debug("Device name: " + name);
                            log.debug("Device id: " + device);
                        }
                        // The device id becomes the entry's extension and the name its label; the
                        // burn passes the extension to hdiutil -device, while the tray eject in
                        // run passes the label to drutil.
                        burners.add(new ExtensionEntry(this, device, name));
                    }
                }
            } catch (IOException e) {
                log.error(e);
            }
        }
        return burners;
    }
    
    /** Sets the drive to burn to.
     *  
     */
    public final void setDrive(ExtensionEntry selection) {
        drive = selection;
    }
    
    /**
     * Overall progress uses a fixed 0..100 scale: burn mode marks 45 after the movie, 60 after
     * encoding, 70 after the ISO and 100 on success; image mode marks 70 after the movie and 95
     * after encoding.
     */
    public void run() {
        progress.setOverallMaximum(100);
        if (searchBurners) {
            log.debug("Setting indeterminate progress...");
            // look for burners
            progress.setIndeterminate(true);
            progress.setStatusMessage(Messages.get("LookingForBurners"));
            progress.setCurrentTask(Messages.get("LookingForBurners"));
            ArrayList devices;
            // Any OS whose name does not start with Win uses the hdiutil scan.
            if (System.getProperty("os.name").startsWith("Win")) {
                devices = findWindowsBurners();
            } else {
                devices = findMacBurners();
            }
            // A cancel during the scan ends the task with no further dialog.
            if (cancelled) return;
            // With no devices, drive stays null after the notice, so every burn step below is
            // skipped.
            if (devices.size() == 0) {
                // if none found notify user
                try {
                    SwingUtilities.invokeAndWait(new NoBurnersNotifier(this));
                } catch (Exception e) {
                    log.error(e);
                }
            } else if (devices.size() > 1) {
                // if more than one allow user to choose
                try {
                    // Blocks this task until the selection task finishes on the event thread;
                    // burning continues only if drive is non-null afterwards.
                    SwingUtilities.invokeAndWait(new BurnerSelectionTask(this, devices));
                } catch (Exception e) {
                    log.error(e);
                }
            } else {
                // A single device is used without asking.
                drive = (com.gallarel.dialogs.ExtensionEntry)devices.get(0);
            }
            log.debug("Unsetting indeterminate progress...");
            progress.setIndeterminate(false);
            progress.setStatusMessage(Messages.get("DoneWReturn"));
            if (drive != null) {
                // position tray for disc insertion
            	DvdBurner burner = this;
                
    			ArrayList commandQueue = new ArrayList();
            	StringBuffer response = new StringBuffer();
                // Windows ejects with cdrecord addressed by the drive's extension; elsewhere
                // drutil is given the drive's label.
                if (System.getProperty("os.name").startsWith("Win")) {
                    commandQueue.add("\"" + burner.cdrToolsDir.getAbsolutePath() + File.separator + "cdrecord.exe" + "\"");
                    commandQueue.add("-eject");
                    commandQueue.add("dev=" + burner.drive.getExtension());
                    ProcessRunner.run((String[])commandQueue.toArray(new String[commandQueue.size()]), response, burner.progress, null, 0, false); 
                } else {
                    commandQueue.add("drutil");
                    commandQueue.add("tray");
                    commandQueue.add("eject");
                    commandQueue.add("-drive");
                    commandQueue.add(burner.drive.getLabel());
                    ProcessRunner.run((String[])commandQueue.toArray(new String[commandQueue.size()]), response, burner.progress, null, 0, false); 
                }                
    			
                if (cancelled) return;
                // The prompt writes its answer into this one-element array; it starts at 0, which
                // is also the continue value, so if invokeAndWait throws, processing still goes
                // on.
                int[] postCondition = new int[1];
                // prompt user to insert disc
                try {
                    SwingUtilities.invokeAndWait(new InsertDiscPrompt2(this, postCondition));
                } catch (Exception e) {
                    log.error(e);                    
                }
                // if user was ready continue processing
                if (postCondition[0] == 0) {
                    // build movie
                	boolean success = true;
            		progress.setStatusMessage("Building movie from album...");
                    try {                        
                        buildMovie();
                    } catch (StdQTException q) {
                        // Error code -2019 ends the run without a report, any other QuickTime
                        // error is reported, and both return at once, unlike the generic handler
                        // below, which only clears success.
                        if (q.errorCode() != -2019) {
                            ErrorReporter.report(q, "An error was encountered while creating a movie from the album.\n" +
                                    "The DVD creation process cannot continue.");
                        }
                        return;
                    } catch (Throwable e) {
                        ErrorReporter.report(e, "An error was encountered while creating a movie from the album.\n" +
                                "The DVD creation process cannot continue.");
                        success = false;
                    }
                    if (cancelled) return;
            		if (success) {
            			progress.setStatusMessage(Messages.get("DoneWReturn"));
                        progress.setOverallProgress(45);
            			progress.setStatusMessage("Encoding movie to DVD format...");
            			File movie = encodeToDvd(movieFile);                    
            			progress.setOverallProgress(60);
            			progress.setStatusMessage(Messages.get("DoneWReturn"));
                        log.debug("Setting indeterminate progress...");
            			progress.setIndeterminate(true);
            			progress.setStatusMessage("Creating DVD file structure...");
            			// From here sourceFile is the authored DVD folder, which createIso packs
            			// into isoFile.
            			sourceFile = createDvdStructure(movie);
            			progress.setIndeterminate(false);
            			progress.setStatusMessage(Messages.get("DoneWReturn"));
						int retval = createIso();
						if (cancelled) return;
						// if image creation failed notify user
                        if (retval != 0) {
							try {
								SwingUtilities.invokeAndWait(new IsoErrorNotifier(this));
							} catch (Exception e) {
								log.error(e);
							}		
						} else {
                            progress.setStatusMessage(Messages.get("DoneWReturn"));
                            // Fills the current bar to its maximum before the burn resets it to 0.
                            progress.setCurrentProgress(progress.getCurrentMaximum());
                            progress.setOverallProgress(70);
                            // burn image file to disc
                            DvdBurner burner2 = this;
                            ArrayList commandQueue2 = new ArrayList();
                        	StringBuffer response2 = new StringBuffer();
                        	int retval2;
                            burner2.progress.setStatusMessage(Messages.get("WritingDVDISO"));
                            burner2.progress.setCurrentTask(Messages.get("WritingDVD"));
                            burner2.progress.setCurrentProgress(0);
                            if (AppUtil.isWindows()) {
                                // Probe the selected drive so burnFree describes that drive
                                burner2.probeBurner(burner2.drive.getExtension());
                            	// The maximum is the mkisofs extent count, at least 1 so a size
                            	// that was never parsed (0) still gives a valid range.
                            	burner2.progress.setCurrentMaximum(Math.max(burner2.isoExtents, 1));
                                // Example: 40 extents give 100/40 = 2.5, rounded to 3; 2,000,000
                                // extents give 0.00005, rounded to 0 and raised to 1 below. accept
                                // action 2 adds this step to overall progress per track line.
                                burner2.progressStep = burner2.isoExtents > 0 ? Math.round(100/(float)burner2.isoExtents) : 0;
                                if (burner2.progressStep == 0) {
                                    burner2.progressStep = 1;
                                }
                                log.debug("Stepping: " + burner2.progressStep);
                                commandQueue2.add("\"" + burner2.cdrToolsDir.getAbsolutePath() + File.separator + "cdrecord.exe" + "\"");
                                commandQueue2.add("-v"); // verbose output
                                commandQueue2.add("-dao"); // disc at once
                                // gracetime=0 drops cdrecord's countdown before writing, fs=12m
                                // sets a 12 MB FIFO buffer, and -eject ejects the disc when done.
                                commandQueue2.add("gracetime=0");
                                commandQueue2.add("fs=12m");
                                commandQueue2.add("-eject");
                                // Added only if the probe just above found burnfree among this
                                // drive's options.
                                if (burner2.burnFree) {
                                	commandQueue2.add("driveropts=burnfree");
                                }
                            	commandQueue2.add("dev=" + burner2.drive.getExtension());
                                commandQueue2.add("\"" + burner2.isoFile.getAbsolutePath() + "\"");
                                // Action 2 routes cdrecord's output to the track-line parser in
                                // accept.
                                retval2 = ProcessRunner.run((String[])commandQueue2.toArray(new String[commandQueue2.size()]), response2, burner2.progress, burner2, 2, false);
                            } else {                                
                            	// hdiutil reports percentages, so the current bar uses 0..100;
                            	// progressStep is still 0 here and the first MESSAGE line in
                            	// accept sets it to 70.
                            	burner2.progress.setCurrentMaximum(100);
                                commandQueue2.add("hdiutil");
                                commandQueue2.add("burn");
                                commandQueue2.add("-verbose");
                                // -puppetstrings makes hdiutil print the PERCENT: and MESSAGE:
                                // lines that accept action 3 parses.
                                commandQueue2.add("-puppetstrings");
                                commandQueue2.add("-device");
                                commandQueue2.add(burner2.drive.getExtension());
                                commandQueue2.add(burner2.isoFile.getAbsolutePath());
                                retval2 = ProcessRunner.run((String[])commandQueue2.toArray(new String[commandQueue2.size()]), response2, burner2.progress, burner2, 3, false);
                                commandQueue2.clear();
                            }
                            if (cancelled) return;
                            // if burn fails notify user
                            if (retval2 != 0) {
                            	try {
                                    SwingUtilities.invokeAndWait(new WritingErrorNotifier(this));
                                } catch (Exception e) {
                                    log.error(e);
                                }
                            } else {
                            // otherwise notify user of success
                                progress.setStatusMessage(Messages.get("DoneWReturn"));
                                // Clears the indeterminate state the Fixating handler in accept
                                // may have set, before showing 100.
                                progress.setIndeterminate(false);
                                progress.setOverallProgress(progress.getOverallMaximum());
                                try {
                                    SwingUtilities.invokeAndWait(new AlbumWrittenNotifier(this));
                                } catch (Exception e) {
                                    log.error(e);
                                }
                            }
						}                        
            		}
            	}
            }
        } else {
        	// build movie
        	boolean success = true;
            // Image-only mode has no drive or prompt; any error here, QuickTime ones included, is
            // reported and the remaining steps are skipped.
            try {                        
                buildMovie();
            } catch (Throwable e) {
                ErrorReporter.report(e, "An error was encountered while creating a movie from the album.\n" +
                        "The movie creation process cannot continue.");
                success = false;
            }
            if (cancelled) return;
        	if (success) {
        		progress.setOverallProgress(70);        
        		File movie = encodeToDvd(movieFile);                    
        		progress.setOverallProgress(95);
        		sourceFile = createDvdStructure(movie);
				// On Windows, mkisofs progress (action 1) sets overall progress equal to its
				// percentage, replacing the 95 set above.
				int retval = createIso();
				if (cancelled) return;
				// if image creation failed notify user
		        if (retval != 0) {
					try {
						SwingUtilities.invokeAndWait(new ImageErrorNotifier(this));
					} catch (Exception e) {
						log.error(e);
					}		
				} else {
				// otherwise notify of success
		            progress.setStatusMessage(Messages.get("DoneWReturn"));
		            progress.setCurrentProgress(progress.getCurrentMaximum());
		            progress.setOverallProgress(progress.getOverallMaximum());
		            try {
                        SwingUtilities.invokeAndWait(new ImageSuccessNotifier(this));
                    } catch (Exception e) {
                        log.error(e);
                    }
				}        		
        	}
        }
    }

    /**
     * Builds the DV slideshow, then exports it into a formatmovie folder beside the built file;
     * movieFile ends up as the exported file, the input to encodeToDvd. Exceptions are not caught
     * here and reach run's handlers.
     */
    private void buildMovie() {
        SlideshowBuilder builder = new SlideshowBuilder(album, progress, OutputTarget.DV);
        builder.buildMovie(25, 30);
        movieFile = builder.getOutputFile();        
        String formatDir = movieFile.getParentFile().getAbsolutePath() + File.separator + "formatmovie";
        movieFile = builder.exportMovie(movieFile, formatDir, 9, 45);
        movieLength = builder.getDuration();
        log.debug("Done building movie");
    }
    
    /**
     * Re-encodes the movie to NTSC DVD MPEG as flatmovie.mpg beside it and returns that path even
     * if ffmpeg failed, since errors are only reported; run then passes the file on to dvdauthor.
     */
    private File encodeToDvd(File mov) {
        File mp2 = new File(mov.getParentFile(), "flatmovie.mpg");
        // A leftover file is removed first so this run's output is written fresh.
        if (mp2.exists()) {
            mp2.delete();
        }
        progress.setCurrentTask("Encoding to DVD format");
        log.debug("Encoding to mpg2 format: " + mp2.getName());                    
        String ffmpeg;
        try {
            if (System.getProperty("os.name").startsWith("Mac")) {
                String bundle = AppUtil.getAppBundleName();
                if (bundle == null) {
                    String exeName = Messages.get("AppName");
                    bundle = exeName + ".app";
                }
                ffmpeg = bundle + "/Contents/Resources/ffmpeg";
            } else {
                ffmpeg = cdrToolsDir.getAbsolutePath() + "\\" + "ffmpeg.exe";
            }                        
            progress.setCurrentProgress(0);
            // accept action 4 moves the bar to ffmpeg's time= value against this maximum.
            progress.setCurrentMaximum((int)movieLength);
            ProcessRunner.run(new String[] {ffmpeg, "-i", mov.getAbsolutePath(), "-target", "ntsc-dvd", "-sameq", mp2.getAbsolutePath()}, 
                    new StringBuffer(), progress, this, 4, false);
            progress.setCurrentProgress(progress.getCurrentMaximum());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return mp2;      
    }
    
    /**
     * Runs dvdauthor twice into a fresh DVD folder beside the MPEG: first to add the title, with
     * the extra -i option pair when chapterMarks is set, then with -T to write the table of
     * contents. Current progress uses a 0..10 scale stepped to 1, 7 and 10, and the folder is
     * returned even if a step failed.
     */
    private File createDvdStructure(File mp2) {        
        File destinationDir = new File(mp2.getParentFile(), "DVD");
        // An earlier DVD folder is removed first so only this movie is authored into it.
        if (destinationDir.exists()) {
            FileUtils.deleteRecursively(destinationDir);
        }        
        progress.setCurrentTask("Creating DVD Structure");        
        log.debug("Creating DVD Structure: " + destinationDir.getAbsolutePath());
        progress.setCurrentProgress(0);
        progress.setCurrentMaximum(10);
        String dvdauthor;
        try {
            if (System.getProperty("os.name").startsWith("Mac")) {
                String bundle = AppUtil.getAppBundleName();
                if (bundle == null) {
                    String exeName = Messages.get("AppName");
                    bundle = exeName + ".app";
                }
                dvdauthor = bundle + "/Contents/Resources/dvdauthor";
            } else {
                dvdauthor = cdrToolsDir.getAbsolutePath() + "\\" + "dvdauthor.exe";
            }
            progress.setCurrentProgress(1);
            String[] command;
            if (chapterMarks) {
                command = new String[] {dvdauthor, "-o", 
                        destinationDir.getAbsolutePath(), "-v", "ntsc+4:3", "-i", "post=jump chapter 1;", "-f", mp2.getAbsolutePath()};
            } else {
                command = new String[] {dvdauthor, "-o", 
                          destinationDir.getAbsolutePath(), "-v", "ntsc+4:3", "-f", mp2.getAbsolutePath()};
            }
            StringBuffer response = new StringBuffer();
            ProcessRunner.run(command, response, progress, null, 0, false);
            progress.setCurrentProgress(7);
            // Must follow the first pass: -T builds the table of contents over the titles already
            // written to the folder.
            command = new String[] {dvdauthor, "-o", destinationDir.getAbsolutePath(), "-T"};
            
            ProcessRunner.run(command, response, progress, null, 0, false);
            progress.setCurrentProgress(progress.getCurrentMaximum());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return destinationDir;
    }
    
    /** Create disc image from the DVD structure */
    private int createIso() {        
        int retval;
        StringBuffer response = new StringBuffer();
        ArrayList commandQueue = new ArrayList();
        if (System.getProperty("os.name").startsWith("Win")) {
            progress.setCurrentTask(Messages.get("CreatingImage"));
            progress.setStatusMessage(Messages.get("CreatingISO"));
            commandQueue.add("\"" + this.cdrToolsDir.getAbsolutePath() + File.separator + "mkisofs.exe" + "\"");
            // Volume IDs over 32 characters keep only the first 32, the ISO 9660 volume identifier
            // length; in run, sourceFile is the folder named DVD at this point, so the ID is DVD.
            String volumeId = sourceFile.getName().length() > 32 ? sourceFile.getName().substring(0, 32) : sourceFile.getName();
            commandQueue.add("-V");
            commandQueue.add("\"" + volumeId + "\"");
            commandQueue.add("-dvd-video");
            commandQueue.add("-udf");
            commandQueue.add("-o");
            commandQueue.add("\"" + isoFile.getAbsolutePath() + "\"");
            commandQueue.add("\"" + sourceFile.getAbsolutePath() + "\"");
            // Action 1 lets accept turn mkisofs percentage lines into progress and its extent line
            // into isoExtents.
            retval = ProcessRunner.run((String[])commandQueue.toArray(new String[commandQueue.size()]), response, progress, this, 1, false);
        } else {
            progress.setCurrentTask(Messages.get("CreatingImage"));
            progress.setStatusMessage(Messages.get("CreatingISO"));
            String bundle = AppUtil.getAppBundleName();
            if (bundle == null) {
                String exeName = Messages.get("AppName");
                bundle = exeName + ".app";
            }
            commandQueue.add(bundle + "/Contents/Resources/mkisofs");
            String volumeId1 = sourceFile.getName().length() > 32 ? sourceFile.getName().substring(0, 32) : sourceFile.getName();
            commandQueue.add("-V");
            commandQueue.add(volumeId1);
            commandQueue.add("-dvd-video");
            commandQueue.add("-udf");
            commandQueue.add("-o");
            commandQueue.add(isoFile.getAbsolutePath());
            commandQueue.add(sourceFile.getAbsolutePath());
            // grow the dialog by one pixel in each direction
            JDialog dialog = progress.asDialog();
            dialog.setSize(dialog.getSize().width + 1, dialog.getSize().height + 1);
            // No callback here, so mkisofs output is not parsed and isoExtents is left unchanged;
            // the hdiutil burn does not use it.
            retval = ProcessRunner.run((String[])commandQueue.toArray(new String[commandQueue.size()]), response, progress, null, 1, false);
        }
        // Returns the tool's exit status; run treats any non-zero value as an image failure.
        return retval;
    }   
    
    /**
     * Process output callback
     */
    public final synchronized void accept(String value, int action) {
        switch (action) {
            case 1: // iso image creation
                value = value.trim();
                int percentIndex;
                // Example: "45.67% done" is cut before the % to "45.67", and both bars are set to
                // 45.
                if ((percentIndex = value.indexOf('%')) != -1) {
                    value = value.substring(0, percentIndex);
                    try {
                        float percent = Float.parseFloat(value);
                        progress.setCurrentProgress((int)percent);
                        progress.setOverallProgress((int)percent);
                    } catch (NumberFormatException e) {
                        log.error(e);
                    }
                } else {
                    if (log.isDebugEnabled()) {
						log.debug("Looking for iso size in line: " + value);
					}
                    int index;
                    // Takes the text from after the first '(' up to the last space, e.g. a line
                    // ending "(1234 extents)" gives 1234; text of any other shape fails to parse
                    // and is only logged.
                    if ((index = value.indexOf("extents")) >= 0) {                        
                        value = value.substring(value.indexOf('(') + 1, value.lastIndexOf(' '));
                        if (log.isDebugEnabled()) {
							log.debug("iso size: " + value);                    
						}
                        try {
                            isoExtents = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            log.error(e);
                        }
                    }
                }
                break;
            case 2: // burn progress
                value = value.trim();
                if (log.isDebugEnabled()) {
					log.debug(value);
				}
                // Example: "Track 01:  120 of 4000 MB written" becomes "120 of ..." after the
                // colon and then its first word, 120, which sets current progress while overall
                // grows by progressStep.
                if (value.startsWith("Track") && ((value = value.substring(value.indexOf(':') + 1)) != null)) {
                    value = value.trim();
                    value = value.substring(0, value.indexOf(' '));
                    // skip the "data" and "Total" entries
                    if ((value.compareTo("data") != 0) && (value.compareTo("Total") != 0)) {
                        try {
                            int current = Integer.parseInt(value);
                            progress.setCurrentProgress(current);
                            progress.setOverallProgress(progress.getOverallProgress() + progressStep);
                        } catch (NumberFormatException e) {
                            log.error(e);
                        }
                    }
                }
                // Switches the dialog to an indeterminate finishing state, which run clears after
                // a successful burn.
                if (value.startsWith("Fixating...")) {
                    progress.setCurrentTask(" Finalizing. This may take several minutes. Please wait...");
                    progress.setStatusMessage(Messages.get("DoneWReturn"));
                    progress.setStatusMessage("Finalizing disc...");
                    progress.setIndeterminate(true);
                }
                break;
            case 3:
                value = value.trim();
                if (log.isDebugEnabled()) {
					log.debug(value);
				}
                if (value.startsWith("PERCENT:")) {
                    value = value.substring(value.indexOf(':') + 1);
                    try {
                        double percent = Double.parseDouble(value);
                        int intValue = (int)percent;
                        // Only rising percentages are applied; after Verifying resets current
                        // progress to 0, the verify pass can climb again.
                        if (intValue > progress.getCurrentProgress()) {
                            progress.setCurrentProgress(intValue);
                            // Maps the burn onto a 15-point band above progressStep, e.g. 60% with
                            // progressStep 70 gives (int)(0.6 * 15) = 9, so overall becomes 79 if
                            // that is higher than now.
                            int overallStep = (int)((float)(intValue/100F) * 15);
                            int newOverallProgress = progressStep + overallStep;
                            if (newOverallProgress > progress.getOverallProgress()) {
                                progress.setOverallProgress(newOverallProgress);
                            }
                        }                                
                    } catch (NumberFormatException e) {
                        log.error(e);
                    }
                } else if (value.startsWith("MESSAGE:")) {
                    // The first MESSAGE line sets the band base to 70, matching the overall value
                    // run set after the ISO step.
                    if (progressStep == 0) {
                        progressStep = 70;
                    }
                    value = value.substring(value.indexOf(':') + 1);
                    // Messages naming hdiutil itself are kept off the task label.
                    if (!value.contains("hdiutil")) {
                        progress.setCurrentTask(value);
                    }
                    if (value.equals("Verifying")) {
                        progress.setStatusMessage(Messages.get("DoneWReturn"));
                        progress.setStatusMessage("Verifying disc...");
                        // Verification moves the base to at least 85, e.g. overall 80 gives 85, so
                        // verify percentages can add up to 15 more, reaching 100.
                        progressStep = Math.max(progress.getOverallProgress(), 85);
                        progress.setCurrentProgress(0);
                    }
                } 
                break;
            case 4: // ffmpeg output
            	value = value.trim();
            	// Example: a line with "time=12.34 bitrate=..." yields the text up to the next
            	// space, "12.34", shown as 12.
            	if (value.startsWith("frame")) {
            		value = value.substring(value.indexOf("time=") + 5);
            		value = value.substring(0, value.indexOf(' '));
            		try {
                        float time = Float.parseFloat(value);
                        progress.setCurrentProgress((int)time);
                    } catch (NumberFormatException e) {
                        log.error(e);
                    }
            	}            	
            	break;
            default:
                break;
        }
    }

    /**
     * Destroys the process the dialog reports as running so the current tool ends early, then sets
     * the flag run checks after each stage.
     */
    public final void onSelect(CancelEvent cancel) {
    	ProgressDialog2 dialog = (ProgressDialog2)cancel.getSource();    	
    	Process process = dialog.getProcess();
    	if (process != null) {
    		process.destroy();
    	}
    	cancelled = true;
    }    
}

package com.gallarel.dialogs;

import com.gallarel.net.CancelEvent;
import com.gallarel.framework.AppContext;
import com.gallarel.util.AppUtil;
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

/**
 * Handles burning a directory to CD, or only creating its ISO/image file.
 */
public class CDBurner implements ItemSelectionListener, ValueCallback, Runnable
{
    private File sourceFile;
    /**
     * The directory the ISO/image file gets written to.
     */
    private File outputDir;
    private File cdrToolsDir;
    private File isoFile;
    /**
     * Image size as mkisofs prints it in parentheses, e.g. "(532 Mb)" gives 532. It stays 0 until
     * such a line has been parsed.
     */
    private int isoSize;
    /**
     * Amount added to overall progress for each cdrecord "Track" line during a Windows burn. It is
     * never below 1.
     */
    private int progressStep;
    private ChoiceItem device;
    /** Whether the burner supports BurnFree */
    private boolean burnFree = false;
    /**
     * True means find a burner and burn a disc. False means only write the image file.
     */
    private boolean indeterminate;

    ProgressListener progress;

    /**
     * Set by onSelect. Run returns at its next check and skips the final hide.
     */
    private volatile boolean cancelled = false;

    private static Logger log = Logger.getLogger(CDBurner.class);

    private CDBurner(File sourceFile, File outputDirectory, boolean indeterminate, ProgressListener progress)
    {
        this.indeterminate = indeterminate;
        this.progress = progress;
        // Registering here lets the dialog's cancel event reach onSelect.
        this.progress.addListener(this);

        this.sourceFile = sourceFile;

        log.debug(this.sourceFile.getAbsolutePath());

        this.outputDir = outputDirectory;
        log.debug(this.outputDir.getAbsolutePath());

        // The image sits in outputDir and is named after the source, e.g. source "Album" gives
        // "Album_CD.iso".
        this.isoFile = new File(outputDir.getAbsolutePath() +
                                File.separator +
                                this.sourceFile.getName() +
                                "_CD.iso");
        log.debug(this.isoFile.getAbsolutePath());

        // The same message key that isAvailable uses to look for the two executables.
        this.cdrToolsDir = new File(Messages.getMessage("CDRToolsDir"));
        log.debug(this.cdrToolsDir.getAbsolutePath());

        this.isoSize = 0;
        this.progressStep = 0;
    }

    /**
     * Creates a progress dialog and runs the burning task in the background.
     * When burning, it looks for the connected burners, ejects the selected one,
     * prompts the user to insert a blank disc, creates the ISO/image file and
     * burns it. Otherwise only the ISO/image file is created. Problems are
     * reported to the user.
     *
     * @param sourceFile the directory to put on the disc
     * @param outputDir the directory to output the ISO/image file to
     * @param indeterminate whether to burn a disc rather than only create the image
     */
    public static void startBurn(final File sourceFile, final File outputDir, boolean indeterminate)
    {
        DialogHeader header = new DialogHeader(
            Messages.getMessage("CDBurner.Header.Title"),
            Messages.getMessage("CDBurner.Header"),
            new ImageIcon(ClassLoader.getSystemResource("images/dlg/cdwriter.png")));
        ProgressDialog2 progressDialog = new ProgressDialog2(
                                            AppContext.mainFrame.getMainWindow(),
                                            Messages.getMessage("AppName"),
                                            header, true);

        CDBurner burner = new CDBurner(sourceFile, outputDir, indeterminate, progressDialog);
        BurnTaskDialog burnDialog = new BurnTaskDialog(AppContext.mainFrame.getMainWindow(), burner, progressDialog);
        burnDialog.start();
        progressDialog.setVisible(true);
    }

    /**
     * On Windows, we check for the presence of cdrtools. On Mac OS X we assume that
     * everything is ok
     * @param showProgress not used
     * @return whether it appears CD burning is possible
     */
    public static boolean isAvailable(boolean showProgress)
    {
        // Any OS whose name doesn't start with "Mac" needs both mkisofs.exe and cdrecord.exe in
        // the tools directory.
        boolean available = false;

        // On OS X, we assume hdiutil is available
        if (System.getProperty("os.name").startsWith("Mac")) {
            available = true;
        } else {
            File toolsDir = new File(Messages.getMessage("CDRToolsDir"));
            if (new File(toolsDir, "mkisofs.exe").exists() &&
                new File(toolsDir, "cdrecord.exe").exists()) {
                available = true;
            }
        }

        return available;
    }

    /**
     * Use "cdrecord -scanbus" to find all the burners on the system.
     * We then execute "cdrecord dev=<device> -checkdrive driveropts=help"
     * on each to determine if it has burnfree support. This is final
     * check we make before listing the devices to the user.
     *
     * @return the array of devices (usually only one)
     */
    private ArrayList findWindowsRecorders()
    {
        ArrayList recorders = new ArrayList();

        // The executable path is wrapped in quotes so a tools directory containing spaces stays
        // one argument.
        String commandLine[] = {
            '\"' + cdrToolsDir.getAbsolutePath() + File.separator + "cdrecord.exe" + '\"',
            "-scanbus"
        };

        String line;
        StringBuffer buffer = new StringBuffer();
        ProcessRunner.execute(commandLine, buffer, progress, null, 0, false);

        if (buffer.length() > 0) {
            // Now parse the output and look for devices
            try {
                BufferedReader output = new BufferedReader(new StringReader(buffer.toString()));
                while ((line = output.readLine()) != null) {
                    // Only lines ending in "Removable CD-ROM" count as drives. Their fields are
                    // split on apostrophes.
                    if (line.endsWith("Removable CD-ROM")) {
                        int i = 0;
                        String device = null;
                        String vendor = null;
                        StringTokenizer tok = new StringTokenizer(line, "'");
                        boolean done = false;

                        while (tok.hasMoreTokens() && !done) {
                            String val = tok.nextToken().trim();

                            switch (i++) {
                            case 0:
                                // device is "3,2,0" for example
                                int pos = val.lastIndexOf(",");
                                // Keeps one character after the last comma, so a first token
                                // beginning "3,2,0" gives "3,2,0". Anything after that character
                                // is dropped.
                                device = val.substring(0, pos + 2);
                                break;
                            case 1:
                                vendor = val.toUpperCase();
                                break;
                            case 2:
                                // model
                                break;
                            case 3:
                                // model type
                                String modelType = val.toUpperCase();
                                String displayName;

                                // See if it has burnfree
                                if (probeRecorder(device)) {
                                    displayName = vendor + " " + modelType;
                                    if (log.isDebugEnabled()) {
                                        log.debug("Found recorder: " + displayName);
                                        log.debug("Device supports burnfree: " + burnFree);
                                    }
                                    recorders.add(new ChoiceItem(this, device, displayName));
                                }

                                // Stops reading tokens once the fourth field has been handled.
                                done = true;
                                break;
                            }
                        }
                    }
                }
                output.close();
            } catch (IOException ioe) {
                log.error(ioe);
            }
        }

        return recorders;
    }

    /**
     * Checks the device with cdrecord and records in burnFree whether it
     * supports BurnFree. This method is only invoked on Windows.
     *
     * @param device e.g. "3,2,0"
     * @return whether the check ran successfully
     */
    private boolean probeRecorder(String device)
    {
        boolean success = true;
        burnFree = false;

        String commandLine[] = {
            '\"' + cdrToolsDir.getAbsolutePath() + File.separator + "cdrecord.exe" + '\"',
            "dev=" + device,
            "-checkdrive",
            "driveropts=help"
        };

        StringBuffer buffer = new StringBuffer();
        int status = ProcessRunner.execute(commandLine, buffer, progress, null, 0, false);

        if (status != 0) {
            success = false;
        }
        else {
            String line;
            try {
                BufferedReader output = new BufferedReader(new StringReader(buffer.toString()));
                while ((line = output.readLine()) != null) {
                    // burnFree is cleared at the start of each probe and only ever set to true here.
                    if (line.startsWith("burnfree")) {
                        // Drive supports BurnFree
                        burnFree = true;
                        break;
                    }
                }
                output.close();
            } catch (IOException ioe) {
                log.error(ioe);
            }
        }

        return success;
    }

    /**
     * Find all the burners on OS X.
     * @return the array of devices (usually only one)
     */
    private ArrayList findMacDrives()
    {
        String device;
        String vendor;
        ArrayList devices = new ArrayList();

        String commandLine[] = {
            // Use hdiutil to find the available CD-RW drives
            "hdiutil",
            "burn",
            "-list"
        };

        String line;
        StringBuffer buffer = new StringBuffer();
        ProcessRunner.execute(commandLine, buffer, progress, null, 0, false);

        if (buffer.length() > 0) {
            try {
                // Parse the output of the "hdiutil burn -list" command
                BufferedReader output = new BufferedReader(new StringReader(buffer.toString()));
                while ((line = output.readLine()) != null) {
                    // This message means there are no drives, so parsing stops.
                    if (line.equalsIgnoreCase("hdiutil: burn: no CD/DVD drives present")) {
                        break;
                    }
                    int i;
                    line = line.trim();
                    // For a line "X via Y" the vendor is "X", without the space before "via". The
                    // following line holds the device id.
                    if ((i = line.indexOf("via")) != -1) {
                        // The device name comes before "via" on this line
                        vendor = line.substring(0, i - 1);
                        // Next line begins with the device id
                        device = output.readLine();
                        device = device.trim();

                        if (log.isDebugEnabled()) {
                            log.debug("Device name: " + vendor);
                            log.debug("Device id: " + device);
                        }
                        devices.add(new ChoiceItem(this, device, vendor));
                    }
                }
            } catch (IOException ioe) {
                log.error(ioe);
            }
        }

        return devices;
    }

    public final void setDevice(ChoiceItem theDevice)
    {
        this.device = theDevice;
    }

    /**
     * Dialogs are shown through invokeAndWait, which blocks this thread until the dialog returns,
     * so any answer is visible on the next line. After each long external step a cancel makes this
     * return at once.
     */
    public void run()
    {
        // Burn a disc; otherwise only the ISO/image file is created
        if (indeterminate) {
            log.debug("Setting indeterminate progress...");
            progress.setDetailsVisible(true);
            progress.setStatusMessage(Messages.getMessage("LookingForBurners"));
            progress.setCurrentTask(Messages.getMessage("LookingForBurners"));
            ArrayList burners;
            // Any OS other than Windows takes the hdiutil and drutil path.
            if (System.getProperty("os.name").startsWith("Win")) {
                burners = findWindowsRecorders();
            } else {
                burners = findMacDrives();
            }

            if (cancelled) {
                return;
            }

            // With no burners only a message is shown. device stays null, so nothing is burned.
            if (burners.size() == 0) {
                try {
                    SwingUtilities.invokeAndWait(new NoBurnersMessage(this));
                } catch (Exception e) {
                    log.error(e);
                }
            } else if (burners.size() > 1) {
                try {
                    SwingUtilities.invokeAndWait(new BurnerSelectPrompt(this, burners));
                } catch (Exception e) {
                    log.error(e);
                }
            } else {
                // A single burner is used without asking.
                device = (ChoiceItem)burners.get(0);
            }

            // At this point, the presence of any burners has been determined and
            // one of them has been selected.
            log.debug("Unsetting indeterminate progress...");
            progress.setDetailsVisible(false);
            progress.setStatusMessage(Messages.getMessage("DoneWReturn"));

            // device is null when no burner was found or the prompt left it unset. That skips
            // straight to hiding the dialog.
            if (device != null) {
                if (System.getProperty("os.name").startsWith("Win")) {
                    ArrayList list = new ArrayList();
                    StringBuffer buffer = new StringBuffer();

                    // The tray is ejected first so a blank disc can be inserted at the prompt.
                    list.add('\"' + cdrToolsDir.getAbsolutePath() + File.separator + "cdrecord.exe" + '\"');
                    list.add("-eject");
                    list.add("dev=" + device.getKey());
                    ProcessRunner.execute((String[])list.toArray(new String[list.size()]), buffer, progress, null, 0, false);
                } else {
                    ArrayList list = new ArrayList();
                    StringBuffer buffer = new StringBuffer();

                    list.add("drutil");
                    list.add("tray");
                    list.add("eject");
                    list.add("-drive");
                    list.add(device.getDisplayName());
                    ProcessRunner.execute((String[])list.toArray(new String[list.size()]), buffer, progress, null, 0, false);
                }

                if (cancelled) {
                    return;
                }

                // This prompts the user to insert a blank disc
                int result[] = new int[1];

                // result is a one-element array so the prompt on the event thread can hand its
                // answer back here.
                try {
                    SwingUtilities.invokeAndWait(new InsertDiscPrompt(this, result));
                } catch (Exception e) {
                    log.error(e);
                }

                // If they hit ok, it's time to burn the CD
                if (result[0] == 0) {
                    int status = createImage();

                    if (cancelled) {
                        return;
                    }

                    if (status != 0) {
                        try {
                            SwingUtilities.invokeAndWait(new IsoCreateErrorMessage(this));
                        } catch (Exception e) {
                            log.error(e);
                        }
                    } else {
                        progress.setStatusMessage(Messages.getMessage("DoneWReturn"));
                        progress.setCurrentProgress(progress.getCurrentMaximum());
                        // Image creation counts as the first half of overall progress.
                        progress.setOverallProgress(progress.getOverallMaximum() / 2);

                        int burnStatus;

                        ArrayList list = new ArrayList();
                        StringBuffer buffer = new StringBuffer();

                        // Successfully created ISO, now burn
                        progress.setStatusMessage(Messages.getMessage("WritingISO"));
                        progress.setCurrentTask(Messages.getMessage("WritingCD"));
                        progress.setCurrentProgress(0);
                        // On Windows, we track progress by parsing the output of cdrecord
                        if (AppUtil.isWindows()) {
                            // Probe the selected drive so burnFree describes that drive
                            probeRecorder(device.getKey());

                            // Max amount of progress is size of ISO/image file
                            progress.setCurrentMaximum(Math.max(isoSize, 1));

                            // Overall progress step per reported track line
                            progressStep = isoSize > 0 ? Math.round(100.0F / isoSize) : 0;
                            // If we still have a zero, set it to one
                            if (progressStep == 0) {
                                progressStep = 1;
                            }
                            // Example: isoSize 532 gives round(0.19) = 0, which is raised to 1.
                            // isoSize 40 gives round(2.5) = 3.
                            log.debug("Stepping: " + progressStep);

                            // -dao writes disc-at-once, gracetime=0 skips the start countdown, and
                            // fs=12m sets a 12 MB FIFO. burnfree is added only if a probe found
                            // it.
                            list.add('\"' + cdrToolsDir.getAbsolutePath() + File.separator + "cdrecord.exe" + '\"');
                            list.add("-v");
                            list.add("-dao");
                            list.add("gracetime=0");
                            list.add("fs=12m");
                            list.add("-eject");
                            list.add("-data");
                            if (burnFree) {
                                list.add("driveropts=burnfree");
                            }
                            list.add("dev=" + device.getKey());
                            list.add("\"" + isoFile.getAbsolutePath() + "\"");
                            // Decoder 2 sends each output line to the cdrecord branch of accept.
                            burnStatus = ProcessRunner.execute((String[])list.toArray(new String[list.size()]), buffer, progress, this, 2, false);
                        } else {
                            // On OS X, we track progress by looking for a line written in STDOUT
                            // starting with "DRStatusPercentCompleteKey"
                            list.add("hdiutil");
                            list.add("burn");
                            list.add("-verbose");
                            list.add("-device");
                            list.add(device.getKey());
                            list.add(isoFile.getAbsolutePath());
                            // Decoder 3 sends each output line to the hdiutil branch of accept.
                            burnStatus = ProcessRunner.execute((String[])list.toArray(new String[list.size()]), buffer, progress, this, 3, false);
                            list.clear();
                        }

                        if (cancelled) {
                            return;
                        }

                        if (burnStatus != 0) {
                            try {
                                SwingUtilities.invokeAndWait(new BurnFailureMessage(this));
                            } catch (Exception e) {
                                log.error(e);
                            }
                        } else {
                            progress.setStatusMessage(Messages.getMessage("DoneWReturn"));
                            progress.setDetailsVisible(false);

                            // So it looks good if we just jump to 100%
                            progress.setOverallProgress(progress.getOverallMaximum());
                            try {
                                SwingUtilities.invokeAndWait(new AlbumWrittenMessage(this));
                            } catch (Exception e) {
                                log.error(e);
                            }
                        }

                        // Delete image file
                        isoFile.delete();

                        // Runs whether the burn succeeded or failed, so the source directory is
                        // removed in both cases.
                        if (sourceFile.exists()) {
                            FileUtils.deleteRecursive(sourceFile);
                            sourceFile.delete();
                        }
                    }
                }
            }
        } else {
            // Image-only mode uses a 0 to 100 overall scale, matching the percentages mkisofs
            // reports.
            progress.setOverallMaximum(100);
            int status = createImage();

            if (cancelled) {
                return;
            }

            if (status != 0) {
                try {
                    SwingUtilities.invokeAndWait(new IsoCreateErrorNotice(this));
                } catch (Exception e) {
                    log.error(e);
                }
            } else {
                progress.setStatusMessage(Messages.getMessage("DoneWReturn"));
                progress.setCurrentProgress(progress.getCurrentMaximum());
                progress.setOverallProgress(progress.getOverallMaximum());

                try {
                    SwingUtilities.invokeAndWait(new IsoSuccessMessage(this));
                } catch (Exception e) {
                    log.error(e);
                }

                // In image-only mode the source is removed only after a successful image, and the
                // image file is kept.
                if (sourceFile.exists()) {
                    FileUtils.deleteRecursive(sourceFile);
                    sourceFile.delete();
                }
            }
        }
        // Reached on every path that wasn't cancelled, including failures and no burner.
        SwingUtilities.invokeLater(new HideTaskRunnable(this));
    }

    /**
     * Writes isoFile from sourceFile and returns the tool's exit status, where 0 means success.
     * mkisofs adds Joliet long names (-J, -joliet-long) and Rock Ridge (-r). hdiutil's -ov
     * replaces an existing image.
     */
    private int createImage()
    {
        int status;
        StringBuffer buffer = new StringBuffer();
        ArrayList list = new ArrayList();

        if (System.getProperty("os.name").startsWith("Win")) {
            progress.setCurrentTask(Messages.getMessage("CreatingImage"));
            progress.setStatusMessage(Messages.getMessage("CreatingISO"));
            list.add('\"' + cdrToolsDir.getAbsolutePath() + File.separator + "mkisofs.exe" + '\"');
            // ISO volume name is limited to 32 chars
            String volume = sourceFile.getName().length() > 32 ?
                            sourceFile.getName().substring(0, 32) : sourceFile.getName();
            list.add("-V");
            list.add("\"" + volume + "\"");
            list.add("-J");
            list.add("-joliet-long");
            list.add("-l");
            list.add("-r");
            list.add("-o");
            list.add("\"" + isoFile.getAbsolutePath() + "\"");
            list.add("\"" + sourceFile.getAbsolutePath() + "\"");
            status = ProcessRunner.execute((String[])list.toArray(new String[list.size()]), buffer, progress, this, 1, false);
        } else {
            progress.setCurrentTask(Messages.getMessage("CreatingImage"));
            progress.setStatusMessage(Messages.getMessage("CreatingISO"));
            list.add("hdiutil");
            list.add("makehybrid");
            list.add("-ov");
            list.add("-verbose");
            list.add("-o");
            list.add(isoFile.getAbsolutePath());
            list.add(sourceFile.getAbsolutePath());

            // The hdiutil command for creating the image gives no way for us to determine
            // a percentage, so we set the progress to indeterminate
            log.debug("Setting indeterminate progress...");
            progress.setDetailsVisible(true);
            // Grow the dialog by one pixel in each direction
            JDialog dlg = progress.asDialog();
            dlg.setSize(dlg.getSize().width + 1, dlg.getSize().height + 1);
            status = ProcessRunner.execute((String[])list.toArray(new String[list.size()]), buffer, progress, null, 1, false);
            log.debug("Unsetting indeterminate progress...");
            progress.setDetailsVisible(false);
        }

        return status;
    }

    /**
     * Parses one output line from the running tool. decoder picks the parser: 1 for mkisofs, 2 for
     * cdrecord, 3 for hdiutil burn. Synchronized so only one line is handled at a time.
     */
    public final synchronized void accept(final String line, int decoder)
    {
        switch (decoder) {
        // Windows mkisofs
        case 1:
            String line1 = line.trim();
            int pos = line1.indexOf('%');
            String percent;
            if (pos != -1) {
                // Text before the first '%' is parsed and truncated, e.g. "45.67" sets both bars
                // to 45.
                percent = line1.substring(0, pos);
                try {
                    float i = Float.parseFloat(percent);
                    // We just set the progress to whatever percentage
                    // is returned by mkisofs
                    progress.setCurrentProgress((int)i);
                    progress.setOverallProgress((int)i);
                } catch (NumberFormatException nfe) {
                    log.error(nfe);
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Looking for iso size in line: " + line1);
                }
                // We can look for something like this:
                // Total extents actually written = 272168 (532 Mb)
                pos = line1.indexOf("extents");
                if (pos >= 0) {
                    // Takes the text between '(' and the last space, e.g. "(532 Mb)" gives "532".
                    line1 = line1.substring(line1.indexOf('(') + 1, line1.lastIndexOf(' '));
                    if (log.isDebugEnabled()) {
                        log.debug("iso size: " + line1);
                    }
                    try {
                        isoSize = Integer.parseInt(line1);
                    } catch (NumberFormatException nfe) {
                        log.error(nfe);
                    }
                }
            }
            break;
        // Windows cdrecord
        case 2:
            line1 = line.trim();
            if (log.isDebugEnabled()) {
                log.debug(line1);
            }
            if (line1.startsWith("Track")) {
                pos = line1.indexOf(':');
                // The text after the first colon, up to the next space, is read as the amount
                // written. The words "data" and "Total" are skipped.
                line1 = line1.substring(pos + 1);
                line1 = line1.trim();
                // The next numeric sequence should be the current amount written
                pos = line1.indexOf(' ');
                percent = line1.substring(0, pos);
                if (percent.compareTo("data") != 0 && percent.compareTo("Total") != 0) {
                    try {
                        int i = Integer.parseInt(percent);
                        progress.setCurrentProgress(i);
                        // Each parsed track line adds progressStep on top of the half set after
                        // imaging.
                        progress.setOverallProgress(progress.getOverallProgress() + progressStep);
                    } catch (NumberFormatException nfe) {
                        log.error(nfe);
                    }
                }
            } else if (line1.startsWith("Fixating...")) {
                // Status (not progress) gets reported
                progress.setCurrentTask(" Finalizing. This may take several minutes. Please wait...");
                progress.setStatusMessage(Messages.getMessage("DoneWReturn"));
                progress.setStatusMessage("Finalizing disc...");
                progress.setDetailsVisible(true);
            }
            break;
        // OS X burn command
        case 3:
            line1 = line.trim();
            if (line1.startsWith("DRStatusPercentCompleteKey")) {
                // The value after the first space is a fraction, e.g. 0.42 gives 42 current and
                // 142 overall.
                final String valueSegment = line1.substring(line1.indexOf(' ') + 1);
                try {
                    double value = Double.parseDouble(valueSegment);
                    if (log.isDebugEnabled()) {
                        log.debug("Percent Complete: " + value);
                    }
                    int valueInt = (int)(value * 100);
                    // Both bars only move forward. Values lower than the current ones are ignored.
                    if (valueInt > progress.getCurrentProgress()) {
                        progress.setCurrentProgress(valueInt);
                    }
                    // The iso is created first, so we have to increase the percentage
                    // to take account for that step
                    valueInt += 100;
                    if (log.isDebugEnabled()) {
                        log.debug("Overall Percent Complete: " + valueInt);
                    }
                    if (valueInt > progress.getOverallProgress()) {
                        progress.setOverallProgress(valueInt);
                    }
                } catch (NumberFormatException nfe) {
                    log.error(nfe);
                }
            }
            break;
        }
    }

    public final void onSelect(CancelEvent event)
    {
        // Kills the external tool the dialog is running, if any, then flags run to stop at its
        // next check.
        ProgressDialog2 source = (ProgressDialog2)event.getSource();
        Process process;

        if ((process = source.getProcess()) != null) {
            process.destroy();
        }
        cancelled = true;
    }
}

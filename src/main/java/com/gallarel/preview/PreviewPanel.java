package com.gallarel.preview;

import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.FrameworkCleanup;
import com.gallarel.editor2.DisplayHelper;
import com.gallarel.editor2.PageCanvas;
import com.gallarel.model.Album;
import com.gallarel.model.Page;
import com.gallarel.model.Page2;
import com.gallarel.model.ProjectFiles;
import com.gallarel.util.AppUtil;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import quicktime.QTException;

/**
 * PreviewPanel is the main component for previewing and playing books. It
 * handles page navigation, transitions between pages, auto-playback of
 * narration and movies, navigation history and control bar interactions.
 * It delegates rendering to TransitionPanel and media playback to
 * MovieManager.
 */
public class PreviewPanel extends JPanel {

    /**
     * Panel dimensions.
     */
    private Dimension size;

    private ProjectFiles book;

    /**
     * Parent host component.
     */
    public Object host;

    /**
     * Must be set before open, which reads isActive() and getFrame2() from it.
     */
    public PlaybackHost navigator;

    public Album project;

    /**
     * Renders animated transitions between pages.
     */
    public TransitionPanel canvas = new TransitionPanel();

    public MovieManager player;
    public PageNavigator timeline;

    private ChooserDialog pageChooser;

    /**
     * Auto-playback timer for continuous progression through pages.
     */
    public static Timer timer;

    /**
     * The Timer above is static, so every PreviewPanel shares one timer; this flag is per instance
     * and is the only thing startTimer and stopTimer check.
     */
    public boolean timerActive;

    /**
     * Follows the auto-movie preference.
     */
    public boolean slideAdvance = true;

    /**
     * Whether the host is the main panel rather than a preview dialog.
     */
    boolean embedded;

    /**
     * Whether playback is paused.
     */
    boolean paused = false;

    private PageMouseHandler mouseHandler = new PageMouseHandler(this);

    /**
     * Milliseconds between automatic page advances; open and showSettings can replace the 5000
     * default.
     */
    int slideDuration = 5000;

    /**
     * Volume step from 0 to 10; it is passed to the player divided by 10, so 8 becomes 0.8.
     */
    private int volume = 8;

    private boolean autoNarration = true;

    private boolean autoMovie = true;

    /**
     * Custom cursors for different hotspot types.
     */
    Cursor audioCursor;
    Cursor webCursor;
    Cursor handCursor;
    Cursor richTextCursor;
    Cursor movieCursor;

    /**
     * Control bar with play/pause, navigation, and volume buttons.
     * Only created when the preview is not detached.
     */
    NavigationPanel controlBar;

    /**
     * Cached page model used for rendering the current page.
     */
    PageCanvas pageModel = new PageCanvas();

    /**
     * Back navigation history stack.
     * Pushed when user navigates to another page, popped when user goes back.
     */
    public java.util.Stack backHistory = new java.util.Stack();

    /**
     * Forward navigation history stack.
     * Filled when user navigates back through the history.
     */
    private Stack forwardHistory = new Stack();

    boolean flipped;

    private int totalPages;

    private int currentIndex;

    boolean detached;

    /**
     * Constructs an uninitialized PreviewPanel in preview mode.
     */
    public PreviewPanel() {
        pageModel.preview = true;
    }

    /**
     * Creates the panel, its cursors and the transition canvas.
     *
     * @param embedded false when the host is the main panel
     */
    public PreviewPanel(boolean embedded) {
        this();
        this.size = new Dimension(PageLayout.scaledWidth, 600);
        // The field is the inverse of the parameter: passing false stores true, which marks the
        // main panel as host.
        this.embedded = embedded ? false : true;
        // Create custom cursors for different hotspot types using standard size
        Toolkit kit = Toolkit.getDefaultToolkit();
        // The cursor images are drawn into an image of the size the platform prefers for a 16x16
        // request, so the cursor size can differ from the gif size.
        Dimension d = kit.getBestCursorSize(16, 16);
        ImageIcon cursorImage1 = new ImageIcon(this.getClass().getResource(
                "/images/book/soundcursor.gif"));
        BufferedImage bImage = new BufferedImage(d.width, d.height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics g = bImage.getGraphics();
        g.drawImage(cursorImage1.getImage(), 0, 0, null);
        // All four custom cursors put their hotspot at pixel (1,1), near the top-left tip of the
        // image.
        audioCursor = kit.createCustomCursor(bImage, new Point(1, 1),
                "Audio Cursor");
        ImageIcon cursorImage2 = new ImageIcon(this.getClass().getResource(
                "/images/book/webcursor.gif"));
        bImage = new BufferedImage(d.width, d.height,
                BufferedImage.TYPE_INT_ARGB);
        g = bImage.getGraphics();
        g.drawImage(cursorImage2.getImage(), 0, 0, null);
        webCursor = kit.createCustomCursor(bImage, new Point(1, 1), "Web Cursor");
        ImageIcon cursorImage3 = new ImageIcon(this.getClass().getResource(
                "/images/book/rtfcursor.gif"));
        bImage = new BufferedImage(d.width, d.height,
                BufferedImage.TYPE_INT_ARGB);
        g = bImage.getGraphics();
        g.drawImage(cursorImage3.getImage(), 0, 0, null);
        richTextCursor = kit.createCustomCursor(bImage, new Point(1, 1),
                "Rich Text Cursor");
        ImageIcon cursorImage4 = new ImageIcon(this.getClass().getResource(
                "/images/book/moviecursor.gif"));
        bImage = new BufferedImage(d.width, d.height,
                BufferedImage.TYPE_INT_ARGB);
        g = bImage.getGraphics();
        g.drawImage(cursorImage4.getImage(), 0, 0, null);
        movieCursor = kit.createCustomCursor(bImage, new Point(1, 1),
                "Movie Cursor");
        handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        try {
            // With absolute layout the canvas keeps the bounds set here; they match the preferred
            // size of scaledWidth x 600.
            this.setLayout(null);
            canvas.setLocation(0, 0);
            canvas.setBounds(0, 0, PageLayout.scaledWidth, 600);
            this.add(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.addMouseListener(mouseHandler);
        canvas.addMouseMotionListener(mouseHandler);
        canvas.setListener(this);
        canvas.repaint();
    }

    /**
     * Initializes preview for specified album and page.
     *
     * @param project Album to preview
     * @param pageId Target page identifier to display, or null for the current page
     * @return true if successful, false if the album has no pages
     */
    public final boolean open(Album project, String pageId) {
        this.project = project;
        this.book = project.projectFiles;

        // Load user preferences for auto-play and timing
        if (project.getProperty("preview.SlideDuration") != null) {
            // Album properties override the defaults only when present, so an album without them
            // keeps the values already in the fields.
            slideDuration = project.getIntProperty("preview.SlideDuration");
        }
        if (project.getProperty("preview.AutoNarration") != null) {
            autoNarration = project.getBooleanProperty("preview.AutoNarration");
        }
        if (project.getProperty("preview.AutoMovie") != null) {
            autoMovie = project.getBooleanProperty("preview.AutoMovie");
            // slideAdvance changes here only when the album sets AutoMovie.
            slideAdvance = autoMovie;
        }

        // Initialize core playback components
        player = new MovieManager(this);
        timeline = new PageNavigator(this);
        // Facing-page mode is fixed when the album is opened; the navigation loops later rely on
        // it to decide whether to update the secondary view.
        timeline.facingPages = navigator.isActive();

        player.layer = canvas;
        timeline.load(project);
        player.basePath = book.getObjectsDir();

        // Setup navigation dialogs
        pageChooser = new ChooserDialog(navigator.getFrame2());
        pageChooser.load(project);

        // This check runs after the player, timeline and chooser are built, so a false return
        // leaves them allocated and the control bar is not created.
        if (timeline.noPages) {
            JOptionPane.showMessageDialog(this, Messages
                    .getString("PreviewNoPagesMsgText1")
                    + "\n"
                    + Messages.getString("PreviewNoPagesMsgText2"), Messages
                    .getString("Preview"), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // Navigate to requested page or stay on the current page
        if (pageId != null) {
            timeline.goToPage(pageId);
        } else {
            // With no page id, the current page is requested again so the timeline settles on it
            // before the first draw.
            String id = timeline.currentPageId();
            timeline.goToPage(id);
        }

        // The first draw passes false, so no transition plays and narration is not restarted.
        displayCurrentPage(false);

        if (!detached) {
            // Setup control bar
            if (controlBar == null) {
                try {
                    // The control bar class is loaded by name at runtime and built with this
                    // panel. It is made once and reused when open runs again on the same panel.
                    Class navClass = Class
                            .forName("com.gallarel.b.K");
                    controlBar = (NavigationPanel) navClass.getConstructor(
                        PreviewPanel.class).newInstance(this);
                } catch (Exception e) {
                    ErrorReporter.reportException(e);
                }
            }
            // The bar spans y 558 to 618, so it overlaps the bottom 42 pixels of the 600-pixel
            // canvas.
            controlBar.setBounds(0, 558, PageLayout.scaledWidth, 60);
            // Index 0 puts the bar above the canvas in z-order. It starts hidden and other code
            // shows it.
            this.add(controlBar, 0);
            controlBar.setVisible(false);
        }

        return true;
    }

    @Override
    public Dimension getPreferredSize() {
        return size;
    }

    /**
     * Sets parent host component.
     *
     * @param host Parent component
     */
    public final void setHost(Object host) {
        this.host = host;
    }

    /**
     * Sets navigation interface for page to page control.
     *
     * @param navigator PlaybackHost interface
     */
    public final void setNavigator(PlaybackHost navigator) {
        this.navigator = navigator;
    }

    /**
     * Releases the current movies and reloads the page's slides.
     */
    public final void refreshPages() {
        player.releaseMovies();
        player.loadSlides(timeline.getSubItems());
    }

    /**
     * Displays current page with transitions and multimedia playback,
     * including narration, background audio and auto-playback of movies.
     *
     * @param initial true to show the page with its transition and restart narration
     */
    public final void displayCurrentPage(boolean initial) {
        boolean narrationStarted = false;

        pageModel.clearPage();
        // When initial is true and the narration player has finished, a timer that exists but is
        // stopped is started again.
        player.restartAudio();

        AudioPlayer ap = player.getNarrationPlayer();

        if (initial) {
            if ((ap != null) && ap.finished && (timer != null) && !timer.isRunning()) {
                timer.start();
            }
            player.restartNarration();
        }

        player.rewind();
        player.releaseMovies();

        // When hosted by the main panel, repaint its frame
        if (embedded) {
            Frame frame = ((MainPanel) host).getFrame2();

            if (frame != null) {
                frame.repaint();
            }
        }

        // Get page information
        Page page = timeline.showCurrentPage();

        pageModel.setPage(page);

        // A null page still gets its cleared buffer drawn, so the previous page does not stay on
        // screen.
        if (page == null) {
            // Should clear screen
            canvas.drawToBuffer(pageModel.getBuffer());
            canvas.repaint();
            return;
        }

        // set the audio level
        float l = 0.0f;

        PageNavigator pn;
        Page2 page2 = (Page2) (pn = timeline).showCurrentPage();

        String narrationResource = null;

        // If narrationOff is set, narrationResource stays null and every narration step below is
        // skipped.
        if (!page2.getBooleanProperty("narrationOff")) {
            narrationResource = page2.getProperty("pageNarration");
        }

        // If the page has no fadeBkgndAudio value, the fade level is 0.
        if (page.getProperty("fadeBkgndAudio") != null) {
            l = (float) page.getDoubleProperty("fadeBkgndAudio");
        }

        if (ap != null) {
            ap.setFadeLevel(l);
        }

        // Play the page's main audio
        String defaultResource = ((Page2) (pn = timeline).showCurrentPage()).getDefaultResource();
        String movie = ((Page2) (pn = timeline).showCurrentPage()).getMovieResource();
        boolean continuous = ((Page2) (pn = timeline).showCurrentPage()).isContinuous();

        // On a plain redraw, the main audio restarts only while narration is still playing; a page
        // shown with initial true always starts it.
        if (!initial) {
            if ((ap != null) && !ap.finished) {
                player.playMain(defaultResource, movie, continuous);
            }
        } else {
            player.playMain(defaultResource, movie, continuous);
        }

        // Display transition
        if (initial) {
            String i;
            // A missing transition type id means transition 0; otherwise the id must parse as an
            // integer.
            canvas.setTransition((i = ((Page2) (pn = timeline).showCurrentPage()).getTransition().getTypeId()) == null ? 0
                    : Integer.parseInt(i));
            canvas.setToImage(pageModel.getBuffer());
            canvas.start();
        } else {
            canvas.drawToBuffer(pageModel.getBuffer());
        }

        // turn off the background audio
        AudioPlayer bp;
        // On pages that mute music, the background player is paused after playMain has started it.
        if (((bp = player.getMainPlayer()) != null)
                && timeline.isMusicMuted()) {
            bp.pause();
        }

        player.loadSlides(timeline.getSubItems());

        // Start the page narration unless the timer is running
        if ((narrationResource != null) && !timerActive) {
            // While the timer runs, narration is started further down in the autoplay block
            // instead, and only if autoNarration is on.
            if (!initial) {
                if ((ap != null) && !ap.finished) {
                    player.setNarrationFile(narrationResource);
                }
            } else {
                player.setNarrationFile(narrationResource);
            }
        }

        // If we are autoplaying, start narration or movies
        if (timerActive) {
            // Autoplay steps through this page's movie threads, using totalPages as the count and
            // currentIndex as the cursor.
            totalPages = player.movieThreads.size();

            if (totalPages > 0) {
                currentIndex = 0;
            }

            // Narration takes priority over movies: once narration starts, the movies are not
            // auto-played. The timer is stopped so the page does not advance during it.
            if (autoNarration && (narrationResource != null)) {
                timer.stop();
                player.setNarrationFile(narrationResource);
                narrationStarted = true;
            }

            // Start any slide show movies for this page
            if (autoMovie && !narrationStarted && (totalPages > 0)) {
                // The timer stays stopped until playNextSlide has started every movie. That call
                // restarts it.
                timer.stop();

                if ((bp != null) && bp.active) {
                    bp.pause();
                }

                // Play the movies
                playNextSlide();
            }
        }

        // The final repaint covers both the transition and the direct-draw paths.
        canvas.repaint();
    }

    /**
     * Plays the next movie on this page. When all movies have been started,
     * resumes the background audio and restarts the page timer.
     */
    public final void playNextSlide() {
        // This is the exit path: the counters reset and page timing takes over again. It runs once
        // every movie has been started, or at once when autoMovie is off.
        if (!autoMovie || (currentIndex >= totalPages)) {
            currentIndex = 0;
            totalPages = 0;

            AudioPlayer bp;
            // Background audio resumes only if it was active, no movie is playing, the player is
            // not paused and the page does not mute music.
            if (((bp = player.getMainPlayer()) != null) && bp.active
                    && (player.playingCount <= 0) && !player.paused
                    && !timeline.isMusicMuted()) {
                bp.resume();
                // The panel volume is reapplied after resuming, so 8 becomes 0.8.
                bp.setVolume(volume / 10f);
            }

            if (timer != null) {
                timer.start();
            }

            return;
        }

        try {
            Thread.sleep(10);
        } catch (Exception ignored) {

        }

        // currentIndex is incremented after the lookup, so each call advances to the next movie
        // thread.
        MoviePlayer mp;
        (mp = (MoviePlayer) player.movieThreads
                .get(currentIndex++)).stopRequested = true;

        // Movies without video are played directly at rate 1 with the player volume; movies with
        // video go through pageView.
        if (!mp.hasVideo) {
            try {
                mp.playing = true;
                mp.movie.setRate(1);
            } catch (QTException qte) {
                ErrorReporter.logMessage(qte.toString());
            }

            float level;
            level = player.volume;

            try {
                mp.movie.setVolume(level);
            } catch (QTException qte) {
                ErrorReporter.logException(qte);

                return;
            }
        } else {
            try {
                mp.movie.setRate(1);
            } catch (QTException qte) {
                ErrorReporter.logMessage(qte.toString());
            }
        }
    }

    /**
     * Cleans up resources and releases listeners when closing preview.
     */
    public final void close() {
        // The timer is stopped first so that no auto-advance fires while the components below are
        // torn down.
        stopTimer();

        if (controlBar != null) {
            remove(controlBar);
        }

        if (canvas != null) {
            remove(canvas);
        }

        // canvas, player, controlBar, pageModel and timeline are nulled once released, so a second
        // close skips them. open does not rebuild the canvas or pageModel, so a closed panel
        // cannot be opened again.
        if (canvas != null) {
            canvas.removeMouseListener(mouseHandler);
            canvas.removeMouseMotionListener(mouseHandler);
            canvas.release();
            canvas = null;
        }

        if (player != null) {
            player.rewind();
            player.pauseAll();
            player.releaseMovies();
            player.releaseAll();
            player = null;
        }

        // Each icon is flushed before its field is cleared, so the images are released as well as
        // unreferenced.
        if (controlBar != null) {

            NavigationPanel bb;
            bb = controlBar;
            bb.removeAll();
            bb.backgroundImage = null;
            bb.mainWindow = null;
            bb.forwardButton = null;
            bb.exitButton = null;
            bb.histBackButton = null;
            bb.helpButton = null;
            bb.backButton = null;

            bb.histForwardButton = null;
            bb.hotspotButton = null;
            bb.menuButton = null;
            bb.musicButton = null;
            bb.settingsButton = null;
            bb.volDownButton = null;
            bb.volUpButton = null;

            bb.flushIcon(bb.backIcon1);
            bb.flushIcon(bb.backIcon2);
            bb.flushIcon(bb.backIcon3);
            bb.backIcon1 = null;
            bb.backIcon2 = null;
            bb.backIcon3 = null;

            bb.flushIcon(bb.baseIcon);
            bb.baseIcon = null;

            bb.flushIcon(bb.exitIcon1);
            bb.flushIcon(bb.exitIcon2);
            bb.flushIcon(bb.exitIcon3);
            bb.exitIcon1 = null;
            bb.exitIcon2 = null;
            bb.exitIcon3 = null;

            bb.flushIcon(bb.forwardIcon1);
            bb.flushIcon(bb.forwardIcon2);
            bb.flushIcon(bb.forwardIcon3);
            bb.forwardIcon1 = null;
            bb.forwardIcon2 = null;
            bb.forwardIcon3 = null;

            bb.flushIcon(bb.playIcon1);
            bb.flushIcon(bb.playIcon2);
            bb.flushIcon(bb.playIcon3);
            bb.playIcon1 = null;
            bb.playIcon2 = null;
            bb.playIcon3 = null;

            bb.flushIcon(bb.playAltIcon1);
            bb.flushIcon(bb.playAltIcon2);
            bb.flushIcon(bb.playAltIcon3);
            bb.playAltIcon1 = null;
            bb.playAltIcon2 = null;
            bb.playAltIcon3 = null;

            bb.flushIcon(bb.helpIcon1);
            bb.flushIcon(bb.helpIcon2);
            bb.flushIcon(bb.helpIcon3);
            bb.helpIcon1 = null;
            bb.helpIcon2 = null;
            bb.helpIcon3 = null;

            bb.flushIcon(bb.histBackIcon1);
            bb.flushIcon(bb.histBackIcon2);
            bb.flushIcon(bb.histBackIcon3);
            bb.histBackIcon1 = null;
            bb.histBackIcon2 = null;
            bb.histBackIcon3 = null;

            bb.flushIcon(bb.histForwardIcon1);
            bb.flushIcon(bb.histForwardIcon2);
            bb.flushIcon(bb.histForwardIcon3);
            bb.histForwardIcon1 = null;
            bb.histForwardIcon2 = null;
            bb.histForwardIcon3 = null;

            bb.flushIcon(bb.hotspotIcon1);
            bb.flushIcon(bb.hotspotIcon2);
            bb.flushIcon(bb.hotspotIcon3);
            bb.hotspotIcon1 = null;
            bb.hotspotIcon2 = null;
            bb.hotspotIcon3 = null;

            bb.flushIcon(bb.hotspotAltIcon1);
            bb.flushIcon(bb.hotspotAltIcon2);
            bb.flushIcon(bb.hotspotAltIcon3);
            bb.hotspotAltIcon1 = null;
            bb.hotspotAltIcon2 = null;
            bb.hotspotAltIcon3 = null;

            bb.flushIcon(bb.menuIcon1);
            bb.flushIcon(bb.menuIcon2);
            bb.flushIcon(bb.menuIcon3);
            bb.menuIcon1 = null;
            bb.menuIcon2 = null;
            bb.menuIcon3 = null;

            bb.flushIcon(bb.musicIcon1);
            bb.flushIcon(bb.musicIcon2);
            bb.flushIcon(bb.musicIcon3);
            bb.musicIcon1 = null;
            bb.musicIcon2 = null;
            bb.musicIcon3 = null;

            bb.flushIcon(bb.musicAltIcon1);
            bb.flushIcon(bb.musicAltIcon2);
            bb.flushIcon(bb.musicAltIcon3);
            bb.musicAltIcon1 = null;
            bb.musicAltIcon2 = null;
            bb.musicAltIcon3 = null;

            bb.flushIcon(bb.settingsIcon1);
            bb.flushIcon(bb.settingsIcon2);
            bb.flushIcon(bb.settingsIcon3);
            bb.settingsIcon1 = null;
            bb.settingsIcon2 = null;
            bb.settingsIcon3 = null;

            bb.flushIcon(bb.volUpIcon1);
            bb.flushIcon(bb.volUpIcon2);
            bb.flushIcon(bb.volUpIcon3);
            bb.volUpIcon1 = null;
            bb.volUpIcon2 = null;
            bb.volUpIcon3 = null;

            bb.flushIcon(bb.volDownIcon1);
            bb.flushIcon(bb.volDownIcon2);
            bb.flushIcon(bb.volDownIcon3);
            bb.volDownIcon1 = null;
            bb.volDownIcon2 = null;
            bb.volDownIcon3 = null;

            controlBar = null;
        }

        if (pageModel != null) {
            pageModel.stopAll();
            pageModel.clearPage();
            pageModel = null;
        }

        if (timeline != null) {
            timeline.release();
            timeline = null;
        }

        // After this point any method that uses the navigator, project, player or timeline fails,
        // so close must be the last call on the panel.
        navigator = null;
        book = null;
        project = null;
        mouseHandler = null;
        forwardHistory.clear();
        backHistory.clear();
        pageChooser = null;
        webCursor = null;
        movieCursor = null;
        richTextCursor = null;
        handCursor = null;
        audioCursor = null;
    }

    /**
     * Starts the automatic slideshow, as if the play button had been pressed (the Viewer's
     * auto-run).
     */
    public final void refresh() {
        clickNextButton();
    }

    /**
     * Programmatically clicks the control bar's play button.
     */
    public final void clickNextButton() {
        controlBar.playButton.doClick();
    }

    /**
     * Starts the automatic page playback timer and redisplays the current
     * page.
     *
     * @param millis Number of milliseconds between page advances
     */
    public final void startTimer(int millis) {
        // A call while the timer is already active is ignored, including its millis value. To
        // change the interval, call stopTimer first.
        if (!timerActive) {
            PreviewPanel.timer = new Timer(millis, new AutoAdvanceListener(this));
            timerActive = true;
            PreviewPanel.timer.start();
            // The page is redrawn with timerActive already true, so the autoplay block in
            // displayCurrentPage starts narration or movies for this page.
            displayCurrentPage(false);
        }
    }

    /**
     * Stops the automatic page playback timer.
     */
    public final void stopTimer() {
        if (timerActive && (PreviewPanel.timer != null)) {
            PreviewPanel.timer.stop();
            PreviewPanel.timer = null;
        }

        // The flag is cleared even when the shared timer is already null.
        timerActive = false;
    }

    /**
     * Clears the paused state and unpauses playback.
     */
    public final void stopAll() {
        paused = false;
        player.setPaused(false);
    }

    /**
     * Reloads and redisplays the current page with its transition,
     * showing a wait cursor meanwhile.
     */
    public final void refreshDisplay() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Any transition that is still running is stopped before the page's transition starts
        // again.
        canvas.stop();
        displayCurrentPage(true);
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Sets the panel cursor.
     *
     * @param c Cursor to apply
     */
    final void applyCursor(Cursor c) {
        setCursor(c);
    }

    /**
     * Displays page chooser dialog for user to select target page.
     */
    final void choosePage() {
        // The timer state is saved so the timer can be restarted after the modal dialog. It is
        // restarted with slideDuration, not the old interval.
        boolean timerOn;

        // Stop timer if running
        if (timerOn = timerActive) {
            stopTimer();
        }

        // Hide control bar
        controlBar.setVisible(false);

        // Get currentPage page id
        String previousPage = timeline.currentPageId();

        // Set dialog to show current page
        pageChooser.setSelectedPage(previousPage);

        // Force the dialog to be modal
        pageChooser.setModal(true);

        pageChooser.showDialog();

        canvas.repaint();

        // The back history is pushed only when a page was actually chosen; the forward history is
        // left as it is.
        if (pageChooser.isPageSelected()) {

            // Update history
            backHistory.push(previousPage);

            // Goto selected page
            String nextPage = pageChooser.getSelectedPage();
            timeline.goToPage(nextPage);
            refreshDisplay();

            // force the facing page view to also update
            if (timeline.facingPages
                    && (((PlaybackHost) host).getSecondaryView() != null)) {
                ((PlaybackHost) host).getSecondaryView().refreshDisplay();
            }
        }

        // Restart timer if it was running
        if (timerOn) {
            startTimer(slideDuration);
        }
    }

    /**
     * Opens the system help HTML page.
     */
    static void openHelp() {
        String helpPage = Messages.getString("ComponentsDir") + File.separator
                + Messages.getString("HelpSystem") + File.separator + "IPG.html";

        String appName;

        // Inside a macOS app bundle, the relative help path is resolved under the bundle's
        // Contents/Resources folder.
        if (System.getProperty("os.name").startsWith("Mac")
                && ((appName = AppUtil.getAppBundleName()) != null)) {

            // The application is running in a OSX bundle,
            // so we have to modify the path that is used
            helpPage = appName + "/Contents/Resources/" + helpPage;
        }

        DisplayHelper.openFile(helpPage);
    }

    /**
     * Toggles hotspot link highlighting and redraws the page, also on the
     * facing page view when one is shown.
     */
    final void toggleMute() {
        PreviewPanel preview = this;

        // Each panel in the chain flips its own flipped flag, so a facing view that was out of
        // step with this one stays out of step.
        do {
            if (preview.flipped) {
                preview.pageModel.linkHighlight = false;
                preview.flipped = false;
            } else {
                preview.pageModel.linkHighlight = true;
                preview.flipped = true;
            }

            preview.pageModel.setPage(preview.timeline.showCurrentPage());
            preview.canvas.drawToBuffer(preview.pageModel.getBuffer());
            preview.canvas.repaint();

            // The walk ends at the first panel that is detached or not in facing-page mode, or
            // whose host, secondary view or timeline is missing.
            if ((preview.detached || !preview.timeline.facingPages)
                    || (preview.host == null)
                    || (((PlaybackHost) preview.host)
                            .getSecondaryView() == null)
                    || (((PlaybackHost) preview.host).getSecondaryView().timeline == null)) {
                break;
            }

            preview = ((PlaybackHost) preview.host)
                    .getSecondaryView();
        } while (true);
    }

    /**
     * Navigates to previous page in back history.
     * Pushes current page to forward history.
     */
    final void goBack() {
        if (backHistory.isEmpty()) {
            return;
        }

        // Add current page to forward history
        String currentPage = timeline.currentPageId();

        // The current page goes to the forward stack before the pop, so goForward can return to
        // it.
        forwardHistory.push(currentPage);

        // Jump to page
        String targetPage = (String) backHistory.pop();

        timeline.goToPage(targetPage);
        refreshDisplay();

        if (!detached && timeline.facingPages) {
            ((PlaybackHost) host).getSecondaryView()
                    .refreshDisplay();
        }
    }

    /**
     * Moves to the previous page.
     */
    final void previousPage() {
        PreviewPanel preview = this;
        String pageId;

        // The same step runs on this panel and then on each facing secondary view. The chain ends
        // only when a panel is detached or not in facing-page mode.
        do {
            // Update history
            if ((pageId = preview.timeline.currentPageId()) != null) {
                preview.backHistory.push(pageId);
            }

            preview.timeline.previousPage();
            preview.refreshDisplay();

            // Unlike toggleMute, this loop does not check host or the secondary view for null
            // before following them.
            if (preview.detached
                    || !preview.timeline.facingPages) {
                break;
            }

            preview = ((PlaybackHost) preview.host)
                    .getSecondaryView();
        } while (true);
    }

    /**
     * Moves to the next page.
     */
    final void nextPage() {
        PreviewPanel preview = this;
        String pageId;

        do {
            // Update history
            if ((pageId = preview.timeline.currentPageId()) != null) {
                preview.backHistory.push(pageId);
            }

            preview.timeline.nextPage();
            preview.refreshDisplay();

            if (preview.detached
                    || !preview.timeline.facingPages) {
                break;
            }

            preview = ((PlaybackHost) preview.host)
                    .getSecondaryView();
        } while (true);
    }

    /**
     * Navigates to next page in forward history.
     */
    final void goForward() {
        if (forwardHistory.isEmpty()) {
            return;
        }

        // Jump to page
        String targetPage = (String) forwardHistory.pop();

        // The page left here is pushed onto backHistory.
        backHistory.push(timeline.currentPageId());
        timeline.goToPage(targetPage);
        refreshDisplay();

        if (!detached && timeline.facingPages) {
            ((PlaybackHost) host).getSecondaryView()
                    .refreshDisplay();
        }
    }

    /**
     * Exits preview playback and notifies the host.
     */
    final void exit() {
        // close runs before the host callback in both branches. The host is a MainPanel when
        // embedded and a PreviewDialog otherwise.
        if (embedded) {

            // Hosted by the main panel - cleanup and refresh it
            close();
            ((MainPanel) host).refresh();
        } else {

            // Preview dialog - cleanup and release the dialog
            close();
            ((PreviewDialog) host).release();
        }
    }

    /**
     * Toggles pause state for audio and video playback.
     */
    final void togglePause() {
        if (paused) {

            // Resume playback
            player.setPaused(false);
            paused = false;
        } else {

            // Pause playback
            player.setPaused(true);
            paused = true;
        }
    }

    /**
     * Increases volume level.
     */
    final void increaseVolume() {
        volume++;

        // Both bounds are checked in each direction, so volume always stays between 0 and 10.
        if (volume > 10) {
            volume = 10;
        }

        if (volume < 0) {
            volume = 0;
        }

        player.setVolume(volume / 10f);
    }

    /**
     * Decreases volume level.
     */
    final void decreaseVolume() {
        volume--;

        if (volume > 10) {
            volume = 10;
        }

        if (volume < 0) {
            volume = 0;
        }

        player.setVolume(volume / 10f);
    }

    /**
     * Shows preview settings dialog for configuring playback preferences.
     */
    final void showSettings() {

        // Stop timer
        boolean timerOn;

        if (timerOn = timerActive) {
            stopTimer();
        }

        // Hide control bar
        controlBar.setVisible(false);

        PreviewSettingsDialog dialog;

        // Create preference dialog
        (dialog = new PreviewSettingsDialog(navigator.getFrame2()))
                .setValues(slideDuration, autoNarration,
                        autoMovie);
        dialog.setLocationRelativeTo(this);
        dialog.open();

        // Save settings when dialog returns
        if (dialog.accepted) {
            slideAdvance = (autoMovie = dialog.isMoviesEnabled());
            autoNarration = dialog.isNarrationEnabled();
            slideDuration = dialog.getInterval();

            // Settings are written to the album and saved only when the host is a preview dialog.
            // When embedded they last only as long as this panel.
            if (!embedded) {

                // Keep book properties current
                project.setIntProperty("preview.SlideDuration", slideDuration);
                project.setBooleanProperty("preview.AutoNarration", autoNarration);
                project.setBooleanProperty("preview.AutoMovie", autoMovie);

                AppContext.instance.save();
            }
        }

        // Remove references
        dialog.clearReferences();

        // Restart timer if it was running
        if (timerOn) {
            startTimer(slideDuration);
        }
    }

    /**
     * Handles keyboard navigation and system shortcuts.
     *
     * Supported keys:
     * - ESC: Exit preview when hosted by a preview dialog
     * - Arrow Right/Page Down: Next page
     * - Arrow Left/Page Up: Previous page
     * - Shift-F11: Show memory stats
     * - Shift-F12: Framework cleanup
     * - Shift-F3: Show page list
     */
    final void handleKey(KeyEvent e) {
        int keyCode = e.getKeyCode();

        if ((keyCode == KeyEvent.VK_RIGHT)
                || (keyCode == KeyEvent.VK_PAGE_DOWN)) {
            nextPage();
        } else if ((keyCode == KeyEvent.VK_LEFT)
                || (keyCode == KeyEvent.VK_PAGE_UP)) {
            previousPage();
        } else if (keyCode == KeyEvent.VK_ESCAPE) {
            // ESC does nothing when the panel is embedded in the main panel.
            if (!embedded) {
                close();
                ((PreviewDialog) host).release();
            }
        } else if ((keyCode == KeyEvent.VK_F11)
                && ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0)) {
            double totalMem = Runtime.getRuntime().totalMemory();
            double freeMem = Runtime.getRuntime().freeMemory();

            // Bytes are converted to MB with one decimal place, for example 268435456 bytes gives
            // 256.0.
            totalMem = Math.round((totalMem / (1024 * 1024)) * 10) / 10.0;
            freeMem = Math.round((freeMem / (1024 * 1024)) * 10) / 10.0;
            // Used memory comes from a fresh freeMemory read that is not rounded, so used plus
            // free can differ slightly from total. For example, total 256.0 and free 100.04 show
            // used 156.0 and free 100.0.
            double usedMem = totalMem
                    - (Runtime.getRuntime().freeMemory() / (1024.0 * 1024));

            usedMem = Math.round(usedMem * 10) / 10.0;

            String msg = totalMem + "MB total    \n" + usedMem + "MB used\n"
                    + freeMem + "MB free";

            JOptionPane.showMessageDialog(null, msg);
        } else if ((keyCode == KeyEvent.VK_F12)
                && ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0)) {
            FrameworkCleanup.cleanup();
        } else if ((keyCode == KeyEvent.VK_F3)
                && ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0)) {
            String filenameList = timeline.getFileNames();

            JOptionPane.showMessageDialog(null, "Page List\n" + filenameList);
        }
    }

}

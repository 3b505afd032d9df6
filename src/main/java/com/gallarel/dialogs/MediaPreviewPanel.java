/*
 * Previews media files with QuickTime for Java inside a panel owned by a file picker dialog.
 * loadFile reads the file field, chooses a branch by extension for audio, video or still images,
 * releases the previous movie controller, builds a QuickTime component sized by fitSize and
 * reports failures through ErrorReporter. The owning dialog supplies the cursor, the root pane for
 * messages, the preview pane size and a fitToMedia call that receives each video's or image's
 * native size. clearMedia releases the component and controller without loading anything new.
 */
package com.gallarel.dialogs;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import quicktime.QTException;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.io.QTIOException;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtils;
import com.gallarel.util.Messages;

@SuppressWarnings("serial")
public final class MediaPreviewPanel extends JPanel {
    /**
     * Current file
     */
    File file = null;
	QTFile qtFile=null;

    /**
     * A QTComponent that draws the picture
     */
    private QTComponent qtComponent;

    /**
     * Controller of the current Movie
     */
    private MovieController movieController;

    /**
     * The Movie
     */
    Movie movie;

    /**
     * Parent
     */
    private FilePickerDialog parent;

    /**
     * Constructor
     *
     * @param filePickerDialog Parent
     */
    protected MediaPreviewPanel(final FilePickerDialog filePickerDialog) {
        super();
        parent = filePickerDialog;
    }

    /**
     * Loads a Media file
     */
    public final void loadFile()  {
        if (file == null) return;
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final String ext;
        try {
            ext = FileUtils.getExtension(file.getName().toLowerCase());
            // Each check matches a whole entry of its comma list.
            if (",au,wav,mp3,aif,aiff,mid,midi,m4a,aac,3gp,".indexOf("," + ext + ",") > -1) {
                // Audio has no fitSize step: its controller and component take the panel's whole
                // width and height, and the old component and controller are released first so the
                // panel holds one QuickTime component.
                movie = null;
				movie=Movie.fromFile(OpenMovieFile.asRead(new QTFile(file)));
                if (qtComponent != null) {
                    remove(qtComponent.asComponent());
                    qtComponent = null;
                }
                if (movieController != null)
                    try {
                        movieController.removeMovie();
                        movieController.disposeQTObject();
                    } catch (QTException e) {
                        e.printStackTrace();
                    }
                movieController = null;
                movieController = new MovieController(movie);
                movieController.setBounds(new QDRect(0, 0, getWidth(), getHeight()));
                qtComponent = QTFactory.makeQTComponent(movieController);
                add(qtComponent.asComponent());
                qtComponent.asComponent().setBounds(0, 0, getWidth(), getHeight());
                validate();
            } else if (",mov,mpg,mpeg,avi,swf,mp4,dv,".indexOf("," + ext + ",") > -1) {
                if (qtComponent != null) {
                    remove(qtComponent.asComponent());
                    qtComponent = null;
                }
                if (movieController != null)
                    try {
                        movieController.removeMovie();
                        movieController.disposeQTObject();
                    } catch (QTException e) {
						QTException error=e;
                        e.printStackTrace();
                    }
                movieController = null;
                movie = null;
				movie=Movie.fromFile(OpenMovieFile.asRead(new QTFile(file)));
                // A QTVR track only triggers a notice; loading then goes on as for any other
                // movie.
                if (movie.getQTVRTrack(1) != null) {
                    JOptionPane.showMessageDialog(parent.dialog.getRootPane(), Messages.getString("VRNotSupportedMsg"));
                }
                final QDRect r = movie.getBounds();
                // The parent gets the native size before fitSize reads this panel's current width
                // and height, so the movie is scaled to whatever size the panel has at that point.
                parent.fitToMedia(r.getWidth(), r.getHeight());
                final QDRect q = fitSize(r.getWidth(), r.getHeight());
                movie.setBounds(q);
                movieController = new MovieController(movie);
                qtComponent = QTFactory.makeQTComponent(movieController);
                add(qtComponent.asComponent());
                qtComponent.asComponent().setBounds(0, 0, q.getWidth(), q.getHeight());
                validate();
            } else if(",jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa,".indexOf(","+ext+",")>-1) {
                if (movieController != null) {
                    try {
                        movieController.removeMovie();
                        movieController.disposeQTObject();
                    } catch (QTException e) {
                        QTException error = e;
                        e.printStackTrace();
                    }
                }
                movieController = null;
                movie = null;
				final QTFile imageFile=new QTFile(file);
				final GraphicsImporter impt=new GraphicsImporter(imageFile);
				final QDRect r=impt.getSourceRect();
                parent.fitToMedia(r.getWidth(), r.getHeight());
				final QDRect q = fitSize(r.getWidth(), r.getHeight());
				impt.setDestRect(q);
                // Images reuse an existing component by swapping in the new importer, while the
                // audio and video branches always build a fresh one.
                if(qtComponent==null) {
                    qtComponent = QTFactory.makeQTComponent(impt);
                   add(qtComponent.asComponent());
                } else {
                    qtComponent.setImage(impt);
                }
                qtComponent.asComponent().setBounds(0, 0, q.getWidth(), q.getHeight());
            }
            if (qtComponent != null) qtComponent.asComponent().validate();
        }  catch (QTIOException ioe) {
			// Each QuickTime exception type picks one of two messages by error code; any other
			// exception goes to the general error report.
			if(ioe.errorCode()==-208) {
            	ErrorReporter.showError(Messages.getString("BadAudioFormat"));
			} else{
            	ErrorReporter.showError(Messages.getString("FileNameTooLong"));
			}
        } catch(StdQTException stdqt){
			if(stdqt.errorCode()==-2048) {
            	ErrorReporter.showError(stdqt, Messages.getString("QTNoMovieFoundErr"), parent);
			} else {
            	ErrorReporter.showError(stdqt, Messages.getString("QTBadFileErr"), parent);
			}
		} catch(Exception e) {
			ErrorReporter.showError(e);
		}
        // Reached after any caught exception as well, so the wait cursor is reset even when
        // loading fails.
        parent.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Destroys the current media file
     */
    public final void clearMedia() {
        // The component leaves the panel and its image is cleared, with a QuickTime failure there
        // ignored, before the movie is removed from the controller and the controller disposed.
        if (qtComponent != null) {
            remove(qtComponent.asComponent());
            try {
				qtComponent.setImage(null);
			} catch(QTException ignore)
			{}
            qtComponent = null;
        }
        if (movieController != null) {
            try {
                movieController.removeMovie();
                movieController.disposeQTObject();
            } catch (QTException e) {
                QTException error = e;
                e.printStackTrace();
            }
            movieController = null;
        }
    }

    /**
     * Clears preview
     */
    public final void clearPreview() {
        // getGraphics returns null while the panel is not displayable, and that and any other
        // failure are swallowed; the cleared area uses the parent's preview pane size, not this
        // panel's.
        try {
            getGraphics().clearRect(0, 0, parent.previewPane.getWidth(), parent.previewPane.getHeight());
        } catch (Exception ignore) {
        }
    }

    /**
     * Scales the given size down to fit this panel, keeping its aspect ratio.
     */
    private QDRect fitSize(int width, int height) {
        // A size that already fits comes back unchanged, so media is never enlarged. E.g. 800x400
        // in a 400x300 panel has ratio 2.0; 300*2.0=600 exceeds 400, so the height becomes
        // 400/2.0=200, giving 400x200, while 300x600 has ratio 0.5 and gives 150x300.
        int currWidth = getWidth();
        int currHeight = getHeight();
        if (width <= currWidth && height <= currHeight) return new QDRect(width, height);
        final double ratio = ((double) width) / height;
        // Square media takes the shorter panel side for both dimensions, e.g. 500x500 in 400x300
        // gives 300x300.
        if (ratio == 1.0d) {
            if (currHeight >= currWidth) {
                currHeight = currWidth;
            } else {
                currWidth = currHeight;
            }
        } else if (currHeight * ratio > currWidth) {
            currHeight = (int) (currWidth / ratio);
        } else {
            currWidth = (int) (currHeight * ratio);
        }
        return new QDRect(currWidth, currHeight);
    }
}

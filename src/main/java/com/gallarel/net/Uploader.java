package com.gallarel.net;

import com.jscape.inet.sftp.Sftp;
import com.jscape.inet.sftp.SftpException;
import com.jscape.inet.sftp.events.SftpAdapter;
import com.jscape.inet.sftp.events.SftpConnectedEvent;
import com.jscape.inet.sftp.events.SftpDisconnectedEvent;
import com.jscape.inet.sftp.events.SftpListener;
import com.jscape.inet.ssh.util.SshParameters;
import com.gallarel.util.ErrorReporter;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

/**
 * An asynchronous, FIFO upload manager
 * 
 */
public class Uploader extends SftpAdapter implements Runnable {

  private static Logger log = Logger.getLogger(Uploader.class);
  private UploadState state;

  private Sftp sftp;
  private ConcurrentLinkedQueue queue;
  private Thread thread;
  private String homeDir;

  /**
   * Null until prepareCountdown is called. The worker counts it down once per completed request,
   * not once per file.
   */
  private CountDownLatch latch;

  /**
   * Constructs a new Uploader object, and establish upload queue.
   */
  public Uploader(SshParameters params) {
    /* initialize Sftp */
    sftp = new Sftp(params);
    // Registers itself so that connected and disconnected keep the state and home directory up to
    // date.
    sftp.addSftpListener(this);
    queue = new ConcurrentLinkedQueue();

    state = UploadState.IDLE;
    // The worker thread starts before any connection is made.
    thread = new Thread(this);
    thread.start();
  }

  /**
   * This consumer-thread repeatedly waits for something to upload, picks up the
   * request, and performs every upload entry that it finds in the queue. After
   * that, the thread waits for something to upload again.
   */
  public void run() {
    // The queue monitor is held for the whole drain, including uploads, so enqueue blocks until
    // the worker is waiting again.
    synchronized (queue) {
      while (queue.isEmpty()) {
        log.debug("Upload worker is waiting...");
        try {
          queue.wait();
        } catch (InterruptedException ie) {
          /* interrupted by close: the worker stops */
          return;
        }
        log.debug("Upload worker is awake, checking upload queue...");
        // Drain every pending request before waiting again. poll returns null once the queue is
        // empty.
        while (true) {
          try {
            UploadRequest req;

            if ((req = (UploadRequest) queue.poll()) == null)
              break;

            /* switch directory if required */
            if (!sftp.getDir().contentEquals(req.getDirectory())) {
              sftp.setDir(homeDir);
              sftp.makeDir(req.getDirectory());
              sftp.setDir(req.getDirectory());
            }

            /* set the local directory if necessary */
            if (!sftp.getLocalDir().equals(req.getLocalDir()))
              sftp.setLocalDir(req.getLocalDir());

            /* do it */
            sftp.mupload(req.getPages());

            /* notify listeners preparing to wait in await() */
            if (latch != null)
              latch.countDown();

          } catch (SftpException se) {
            ErrorReporter
              .reportError(
                  se,
                  "There was a problem uploading album pages to the print services website. "
                      + "Please make sure that your internet connection is active.");
            state = UploadState.UPLOAD_ERROR;
            if (latch != null)
              latch.countDown();
          } catch (Throwable t) {
            ErrorReporter.reportError(t);
            state = UploadState.UPLOAD_ERROR;
            if (latch != null)
              latch.countDown();
          }
        }
      }
    }
  }

  /**
   * Connect to the Upload server.
   */
  public final void open() {
    // On failure the state becomes CONNECTION_ERROR. Success is reported through connected().
    if (!thread.isAlive() || thread.isInterrupted()) {
      thread = new Thread(this);
      thread.start();
    }
    try {
      sftp.connect();
    } catch (SftpException se) {
      ErrorReporter
        .reportError(
            se,
            "There was a problem contacting the print services website. "
                + "It may be that you are not connected to the internet. Please make sure that your internet connection is active.");
      state = UploadState.CONNECTION_ERROR;
    }
  }

  /**
   * disconnect from the Upload server
   */
  public final void close() {
    sftp.disconnect();
    thread.interrupt();
  }

  /**
   * Enqueue the specified group of files to be uploaded to the specified
   * directory on the Upload server.
   * 
   * @param pages
   *          the files to upload
   * @param destDir
   *          the remote directory
   * @param pageDir
   *          the local directory holding the files
   */
  public final void upload(Enumeration pages, String destDir, File pageDir) {
    synchronized (queue) {
      queue.add(new UploadRequest(this, pages, destDir, pageDir));
      log.debug("Notifying worker there is something to do...");
      queue.notifyAll();
    }
  }

  /**
   * Add a listener to the Uploader.
   * 
   * @param listener
   */
  public final void addListener(SftpListener listener) {
    sftp.addSftpListener(listener);
  }

  /**
   * Remove a listener from the Uploader.
   * 
   * @param listener
   */
  public final void removeListener(SftpListener listener) {
    sftp.removeSftpListener(listener);
  }

  public final UploadState getState() {
    return state;
  }

  /**
   * This replaces the latch, so call it before enqueueing the requests it counts. await needs it
   * to have been called first.
   */
  public final void setUploadCount(int pages) {
    latch = new CountDownLatch(pages);
  }

  public final void waitForCompletion() throws InterruptedException {
    latch.await();
  }

  public void connected(SftpConnectedEvent e) {
    state = UploadState.RUNNING;
    // Remember the login directory so later requests can create their remote directories from it.
    homeDir = sftp.getDir();
  }

  public void disconnected(SftpDisconnectedEvent e) {
    log.debug("Disconnected from server.");
    // Only a running session falls back to IDLE. An error state survives the disconnect.
    state = (state == UploadState.RUNNING) ? UploadState.IDLE : state;
    homeDir = null;
  }

}

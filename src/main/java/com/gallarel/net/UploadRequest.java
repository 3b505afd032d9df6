package com.gallarel.net;

import java.io.File;
import java.util.Enumeration;

/**
 * Holds one queued batch for the upload worker. The Uploader argument is not stored.
 */
final class UploadRequest {
  /**
   * An Enumeration is single-pass, so this request's pages can be iterated only once.
   */
  private Enumeration pages;
  private String directory;
  private File localDir;

  /**
   * Create an upload request out of the specified files.  All files are
   * expected to be located in the specified local directory, and will be
   * uploaded to the specified remote directory.
   * 
   * @param files
   * @param remoteDir
   * @param localDir
   */
  public UploadRequest(Uploader u, Enumeration files, String remoteDir, File localDir) {
    this.pages = files;
    this.directory = remoteDir;
    this.localDir = localDir;
  }

  /**
   * @return Returns the files.
   */
  public final Enumeration getPages() {
    return pages;
  }

  /**
   * @return Returns the remoteDir.
   */
  public final String getDirectory() {
    return directory;
  }

  /**
   * @return Returns the localDir.
   */
  public final File getLocalDir() {
    return localDir;
  }
}

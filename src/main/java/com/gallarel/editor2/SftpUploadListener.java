/*
 * Relays SFTP transfer events to the owning exporter's progress dialog. Each finished upload
 * raises the overall progress by one and reports the file name, and each progress event shows the
 * byte count for the file being sent.
 */
package com.gallarel.editor2;

import com.jscape.inet.sftp.events.SftpAdapter;
import com.jscape.inet.sftp.events.SftpProgressEvent;
import com.jscape.inet.sftp.events.SftpUploadEvent;

final class SftpUploadListener extends SftpAdapter {
  private AlbumExporter   owner;

  SftpUploadListener(AlbumExporter owner) {
    super();
    this.owner = owner;
  }

  public void upload(SftpUploadEvent uploadEvent) {
    // Overall progress counts finished files: it is read back and raised by one for each upload
    // event.
    int uploadCount = owner.progressDialog.getOverallProgress() + 1;
    owner.progressDialog.setOverallProgress(uploadCount);
    owner.progressDialog.setStatusMessage("Uploaded image: " +
                                 uploadEvent.getFilename() + "\n");
    if (AlbumExporter.log.isDebugEnabled())
      AlbumExporter.log.debug("Uploaded file: " + uploadEvent.getFilename());
  }

  public void progress(SftpProgressEvent progressEvent) {
    String logMessage = progressEvent.getFilename() + " bytes transferred: "
                        + progressEvent.getBytes();
    if (AlbumExporter.log.isDebugEnabled()) AlbumExporter.log.debug(logMessage);
    owner.progressDialog.setStatusMessage(logMessage + "\n");
    owner.progressDialog.showStatus(progressEvent.getFilename(), "Uploading: ");
  }
}

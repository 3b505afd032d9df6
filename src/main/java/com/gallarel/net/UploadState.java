/*
 * Lists the states Uploader reports: RUNNING once connected, IDLE after disconnecting from
 * RUNNING, and an error state when connecting or uploading fails.
 */
package com.gallarel.net;

public enum UploadState {
    IDLE, CONNECTION_ERROR, RUNNING, UPLOAD_ERROR;

    private UploadState() {
    }
}

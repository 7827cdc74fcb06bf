package com.app.common;

/**
 * Single-method listener that ProgressOutputStream calls with the running total of bytes written.
 */
public interface ProgressListener {
    void onProgress(long bytesWritten);
}

/*
 * Extends ResponseCallback with a report of the byte position reached in a transfer.
 */
package com.app.common;

public interface ByteProgressCallback extends ResponseCallback {
    void onBytesTransferred(long position);
}

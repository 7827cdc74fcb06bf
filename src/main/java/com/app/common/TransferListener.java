package com.app.common;

/**
 * Listener for a transfer's start, total length, progress, messages, finish and failure.
 */
public interface TransferListener {
    void onStart();

    void onProgress(long progress);

    void onMessage(String message);

    void onFinish();

    void onTotal(long length);

    void onFailure(String error);
}

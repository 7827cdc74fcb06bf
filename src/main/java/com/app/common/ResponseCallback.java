package com.app.common;

/**
 * Callback for a request's text result, progress text with percent, and error message.
 */
public interface ResponseCallback {
    void onSuccess(String result);

    void onProgress(String progress, int percent);

    void onError(String error);
}

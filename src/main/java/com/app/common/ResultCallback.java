package com.app.common;

/**
 * Two-outcome callback: a result string on success, or an error string on failure.
 */
public interface ResultCallback {
    void onSuccess(String result);

    void onFailure(String error);
}

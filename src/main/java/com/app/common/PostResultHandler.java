/*
 * Receives the messages PostTask posts and turns MSG_ERROR, MSG_PROGRESS and MSG_RESULT into calls
 * on the ResponseCallback; a message with any other code is dropped.
 */
package com.app.common;

import android.os.Handler;
import android.os.Message;

/**
 * Like UploadProgressHandler but without 202. Byte counts from PostProgressListener are ignored
 * here, and callback exceptions are swallowed.
 */
class PostResultHandler extends Handler {
    final ResourceLoader owner;
    final ResponseCallback listener;

    PostResultHandler(ResourceLoader resourceLoader, ResponseCallback callback) {
        this.owner = resourceLoader;
        this.listener = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Errors and Exceptions thrown by a callback are dropped here, so a failing listener does
        // not propagate out of the looper thread running this handler; that message is simply
        // lost.
        try {
            if (msg.what == owner.MSG_ERROR) {
                String errmsg = msg.getData().getString("errorMessage");
                listener.onError(errmsg);
            } else if (msg.what == owner.MSG_PROGRESS) {
                String message = msg.getData().getString("message");
                int value = msg.getData().getInt("value");
                listener.onProgress(message, value);
            } else if (msg.what == owner.MSG_RESULT) {
                String result = msg.getData().getString("result");
                listener.onSuccess(result);
            }
        } catch (Error e) {
        } catch (Exception e) {
        }
    }
}

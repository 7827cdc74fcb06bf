/*
 * Delivers upload task messages to a ByteProgressCallback. msg.what is compared with
 * ResourceLoader's MSG_ERROR, MSG_PROGRESS, MSG_RESULT and MSG_NUM, and each case reads its own
 * bundle keys. The handler runs on the thread whose Looper it was created on, so the callback may
 * touch views when that thread is the main one.
 */
package com.app.common;

import android.os.Handler;
import android.os.Message;

/**
 * Turns task messages into ByteProgressCallback calls on this handler's thread. Only -110, 201,
 * 200 and 202 are handled, so 203, 204 and 205 are dropped.
 */
class UploadProgressHandler extends Handler {
    final ResourceLoader owner;
    final ByteProgressCallback listener;

    UploadProgressHandler(ResourceLoader resourceLoader, ByteProgressCallback callback) {
        this.owner = resourceLoader;
        this.listener = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Anything thrown by the callback is swallowed and never leaves handleMessage.
        try {
            if (msg.what == owner.MSG_ERROR) {
                String errmsg = msg.getData().getString("errorMessage");
                listener.onError(errmsg);
            } else if (msg.what == owner.MSG_PROGRESS) {
                String message = msg.getData().getString("message");
                // getInt gives 0 when "value" is absent.
                int value = msg.getData().getInt("value");
                listener.onProgress(message, value);
            } else if (msg.what == owner.MSG_RESULT) {
                String result = msg.getData().getString("result");
                listener.onSuccess(result);
            } else if (msg.what == owner.MSG_NUM) {
                // getLong gives 0 when "num" is absent; the count is passed through unchanged.
                long num = msg.getData().getLong("num");
                listener.onBytesTransferred(num);
            }
        } catch (Error e) {
        } catch (Exception e) {
        }
    }
}

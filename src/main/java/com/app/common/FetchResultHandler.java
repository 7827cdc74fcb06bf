/*
 * Message handler paired with ResourceLoader's text fetches. It runs on the thread of the Looper
 * it was created on, compares msg.what with the owner's MSG_RESULT and MSG_ERROR, and passes the
 * bundle's text to callback.
 */
package com.app.common;

import android.os.Handler;
import android.os.Message;

/**
 * Routes messages to callback: 200 reads "dataContent" for onSuccess, and -110 reads
 * "errorMessage" for onFailure. Other codes are ignored.
 */
class FetchResultHandler extends Handler {
    final ResourceLoader owner;
    final ResultCallback callback;

    FetchResultHandler(ResourceLoader owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == this.owner.MSG_RESULT) {
                // A missing key gives null, which onSuccess receives as is.
                String content = msg.getData().getString("dataContent");
                this.callback.onSuccess(content);
            } else if (msg.what == this.owner.MSG_ERROR) {
                String errorMessage = msg.getData().getString("errorMessage");
                this.callback.onFailure(errorMessage);
            }
        } catch (Error error) {
            ;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}

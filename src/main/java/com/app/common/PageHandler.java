/*
 * Forwards every message to its page's handleMessage, so pages receive messages without extending
 * Handler.
 */
package com.app.common;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler {
    final BasePage page;

    PageHandler(BasePage page) {
        super();
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        page.handleMessage(msg);
    }
}

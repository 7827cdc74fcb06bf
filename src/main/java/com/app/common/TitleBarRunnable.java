/*
 * Passes its offset to the page's applyTitleBarOffset when run; BasePage posts it on the root
 * view.
 */
package com.app.common;

class TitleBarRunnable implements Runnable {
    final BasePage page;
    final int offset;

    TitleBarRunnable(BasePage page, int offset) {
        this.page = page;
        this.offset = offset;
    }

    @Override
    public void run() {
        page.applyTitleBarOffset(offset);
    }
}

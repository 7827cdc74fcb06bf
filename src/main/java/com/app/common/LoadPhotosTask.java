/*
 * Runs the page's loadPhotos; PhotoSelectView posts it on its root view.
 */
package com.app.common;

class LoadPhotosTask implements Runnable {
    final PhotoSelectView page;

    LoadPhotosTask(PhotoSelectView page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.loadPhotos();
    }
}

/*
 * Runnable that hides the host page's loading indicator when run, undoing ShowLoadingHandler.
 */
package com.app.common;

class DismissLoadingTask implements Runnable{
	final WebViewController host;
	
	DismissLoadingTask(WebViewController host){
		this.host = host;
	}
	
	@Override
	public void run() {
		host.showPageLoading(false);
	}

}

package com.app.common;

class DismissLoadingTask implements Runnable{
	final WebViewController host;
	
	DismissLoadingTask(WebViewController _host){
		host = _host;
	}
	
	@Override
	public void run() {
		host.loadPage(false);
	}

}

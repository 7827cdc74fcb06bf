/*
 * Reacts to WebView page events on behalf of a WebViewJavascriptBridge. When a page finishes it
 * injects global variables and the bridge script, asks the page to report its HTML for meta
 * parsing when the URL is new, and forwards the page's cookies to the parent page. Page starts
 * reset the bridge's library-loaded flags. Every link is intercepted: some go to the parent page,
 * tel links go to the system, and the rest load in the same view.
 */
package com.sellario.cloud.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyWebViewClient extends WebViewClient{
	final WebViewJavascriptBridge bridge;
	MyWebViewClient(WebViewJavascriptBridge bridge){
		super();
		this.bridge = bridge;
	}
	@Override
	public void onPageFinished(WebView webView, String url) {
		Log.d("test", "onPageFinished");
		System.out.println("webURL:"+bridge.webURL+",url:"+url);
		// 注入页面宿主全局信息
		bridge.initJSParameter(webView);
		// 注入宿主js接口
		bridge.loadWebViewJavascriptBridgeJs(webView);
		// 新页面时解析页面meta配置
		if(bridge.webURL==null||url.indexOf(bridge.webURL)==-1){
			webView.loadUrl("javascript:_WebViewJavascriptBridge.parseHTML(document.documentElement.innerHTML);");
			bridge.webURL = url;
		}
		// The cookie string, possibly null, is handed to the parent page under code 91.
		String cookieStr = CookieManager.getInstance().getCookie(url);
		System.out.println("URL::"+cookieStr);
		Message msg = new Message();
		msg.what = 91;
		msg.obj = cookieStr;
		bridge._parentView.sendMessage(msg);
		super.onPageFinished(webView, url);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon){
		System.out.println("onPageStarted..........:"+url);
		// Clearing these flags makes loadJqueryLib and loadMuiLib inject their scripts again into
		// the new page.
		bridge.isLoadJqueryLib = false;
		bridge.isLoadMUILib = false;
		bridge._parentView.sendWhat(89);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		System.out.println("onReceivedError..........errorCode:"+errorCode+",failingUrl:"+failingUrl);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// URLs carrying openwindow=true are not loaded here but passed to the parent page under
		// code 10002.
		if(url.indexOf("openwindow=true")!=-1){
			Message msg = new Message();
			msg.what = 10002;
			msg.obj = url;
			bridge._parentView.sendMessage(msg);
		}else{
			
			if(url.startsWith("tel:")){
				// If the tel link fails to launch, the error is dropped and nothing loads.
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					view.getContext().startActivity(intent);
				}catch(Exception e){
					
				}
			}else{
			view.loadUrl(url);
			}
		}
		// Returning true in every case means the WebView never navigates on its own; any load
		// comes from the explicit loadUrl above.
		return true;
	}
	
	
}

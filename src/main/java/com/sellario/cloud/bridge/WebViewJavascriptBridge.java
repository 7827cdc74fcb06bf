/*
 * Links Java code with the JavaScript in one WebView by passing JSON messages both ways.
 * Java-to-JS messages are escaped, wrapped in a javascript: URL and loaded on the UI thread; JS
 * reaches Java through the methods exposed under the name _WebViewJavascriptBridge. Reply
 * callbacks are matched by generated ids kept in a map until JS answers. MyWebViewClient calls
 * initJSParameter and loadWebViewJavascriptBridgeJs after each page load. parseHTML reads the
 * page's meta tags and sends coded Messages to the parent BasePage, which it can use to call the
 * loadJqueryLib, loadMuiLib and loadJqueryMobile methods.
 */
package com.sellario.cloud.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellario.cloud.shiancha.R;
import com.app.common.AppConfig;
import com.app.common.BasePage;
import com.app.common.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewJavascriptBridge {

	public interface WVJBHandler {
		void handle(String data, WVJBResponseCallback callback);
	}

	public interface WVJBResponseCallback {
		void callback(String data);
	}

	WebView mWebView;
	Activity mContext;
	WVJBHandler _messageHandler;
	BasePage _parentView;
	/**
	 * Handler name to WVJBHandler, filled by registerHandler and read when JS calls a named
	 * handler.
	 */
	Map _messageHandlers;
	/**
	 * Callback id to WVJBResponseCallback; synchronized because ids are added on the sending
	 * thread and removed on the thread running the JavascriptInterface calls.
	 */
	Map _responseCallbacks;
	/**
	 * Counter behind the java_cb_N callback ids; it is only ever increased, so ids are not reused
	 * during this bridge's life.
	 */
	long _uniqueId;
	boolean isLoadJqueryLib;
	boolean isLoadMUILib;
	/**
	 * Last URL whose meta tags were parsed; MyWebViewClient compares new page URLs against it.
	 */
	String webURL;
	private boolean loadBridgeJS;
	private MyWebViewClient webClient;

	/**
	 * The constructor turns on JavaScript, exposes this object to the page, and installs the
	 * client that injects the bridge on each page load, so the bridge works only through this
	 * WebView.
	 */
	public WebViewJavascriptBridge(Activity context, WebView webview,
			WVJBHandler handler, BasePage parentView) {
		mContext = context;
		mWebView = webview;
		_messageHandler = handler;
		_parentView = parentView;
		_messageHandlers = new HashMap();
		_responseCallbacks = Collections.synchronizedMap(new HashMap());
		_uniqueId = 0;
		loadBridgeJS = false;
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
		webClient = new MyWebViewClient(this);
		mWebView.setWebViewClient(webClient);
	}

	/**
	 * Replies to a JS request: the callback id from JS becomes responseId, so the JS side can find
	 * its waiting callback.
	 */
	final void _callbackJs(String callbackId, String ret) {
		Map data = new HashMap();
		data.put("responseId", callbackId);
		data.put("responseData", ret);
		_dispatchMessage(data);
	}

	@SuppressWarnings("unchecked")
	private void _dispatchMessage(Map messageJSON) {
		String messageString = new JSONObject(messageJSON).toString();
		messageString = doubleEscapeString(messageString);
		final String javascriptCommand = String.format(
				"javascript:WebViewJavascriptBridge._handleMessageFromJava('%s');",
				messageString);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(javascriptCommand);
			}

		};
		mContext.runOnUiThread(runnable);

	}

	/**
	 * java调用js
	 * 
	 * @param data
	 * @param responseCallback
	 * @param handlerName
	 */
	@SuppressWarnings("unchecked")
	private void _sendData(String data, WVJBResponseCallback responseCallback,
			String handlerName) {
		// With a callback, the message gets an id such as java_cb_1, then java_cb_2; the callback
		// waits in _responseCallbacks until JS answers with that id as responseId.
		Map message = new HashMap();
		message.put("data", data);
		if (responseCallback != null) {
			String callbackId = "java_cb_" + (++_uniqueId);
			_responseCallbacks.put(callbackId, responseCallback);
			message.put("callbackId", callbackId);
		}
		if (handlerName != null) {
			message.put("handlerName", handlerName);
		}
		_dispatchMessage(message);
	}

	/**
	 * 单向
	 * 
	 * @param message
	 */
	public void send(String message) {
		send(message, null);
	}

	/**
	 * 双向
	 * 
	 * @param message
	 * @param responseCallback
	 */
	public void send(String message, WVJBResponseCallback responseCallback) {
		_sendData(message, responseCallback, null);
	}

	/**
	 * 带handlerName的单向调用
	 * 
	 * @param handlerName
	 */
	public void callHandler(String handlerName) {
		callHandler(handlerName, null, null);
	}

	/**
	 * 带handlerName和data的单向调用
	 * 
	 * @param handlerName
	 * @param data
	 */
	public void callHandler(String handlerName, String data) {
		callHandler(handlerName, data, null);
	}

	/**
	 * 带handlerName和data的双向调用
	 * 
	 * @param handlerName
	 * @param data
	 * @param callback
	 */
	public void callHandler(String handlerName, String data,
			WVJBResponseCallback callback) {
		_sendData(data, callback, handlerName);
	}

	/**
	 * 注册方法给js触发
	 * 
	 * @param handlerName 名称
	 * @param _handler 回调处理
	 */
	public void registerHandler(String handlerName, WVJBHandler _handler) {
		// A later registration under the same name replaces the earlier handler.
		_messageHandlers.put(handlerName, _handler);
	}

	/**
	 * 调用js分发事件
	 * 
	 * @param data
	 */
	public void dispatchUIEvent(String data) {
		// The data is escaped as a JS string literal but not wrapped in JSON, so JS receives it as
		// a plain string.
		data = doubleEscapeString(data);
		final String javascriptCommand = String
				.format("javascript:WebViewJavascriptBridge.dispatchUIEventFromJava('%s');",
						data);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(javascriptCommand);
			}

		};
		mContext.runOnUiThread(runnable);
	}

	private String doubleEscapeString(String javascript) {
		// Backslashes are doubled first; doing it after the quote step would double the
		// backslashes just added, turning a"b into a\\"b and ending the string early.
		return javascript
				.replace("\\", "\\\\")
				.replace("\"", "\\\"")
				.replace("\'", "\\\'")
				.replace("\n", "\\n")
				.replace("\r", "\\r")
				.replace("\f", "\\f");
	}

	/**
	 * js直接调用java
	 * 
	 * @param message
	 * @param responseId
	 * @param responseData
	 * @param callbackId
	 * @param handlerName
	 */
	@SuppressWarnings("unchecked")
	@JavascriptInterface
	public void _handleMessageFromJs(final String message,
			final String responseId, final String responseData,
			final String callbackId, final String handlerName) {
		// A responseId means JS is answering an earlier Java call: the stored callback runs on the
		// calling thread and is then dropped, so each callback fires once.
		if (responseId != null) {
			WVJBResponseCallback responseCallbackImpl = (WVJBResponseCallback) _responseCallbacks
					.get(responseId);
			responseCallbackImpl.callback(responseData);
			_responseCallbacks.remove(responseId);
		} else {
			// When JS expects an answer, CallbackJs routes whatever the handler returns back under
			// JS's own callback id.
			final WVJBResponseCallback callbackResponseCallback = callbackId != null
					? new CallbackJs(callbackId) : null;
			final WVJBHandler handler;
			if (handlerName != null) {
				handler = (WVJBHandler) _messageHandlers.get(handlerName);
				// A call to an unregistered name is logged and ignored; JS gets no reply.
				if (handler == null) {
					Log.e("test", "WVJB Warning: No handler for "+ handlerName);
					return;
				}
			} else {
				handler = _messageHandler;
			}
			try {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						handler.handle(message, callbackResponseCallback);

					}
				};
				// Handlers run on the UI thread, so they may touch views and the WebView directly.
				mContext.runOnUiThread(runnable);
			} catch (Exception exception) {
				Log.e("test", "WebViewJavascriptBridge: WARNING: java handler threw. "+ exception.getMessage());
			}
		}
	}

	class CallbackJs implements WVJBResponseCallback {
		String callbackId;

		CallbackJs(String callbackId) {
			this.callbackId = callbackId;
		}

		public void callback(String data) {
			_callbackJs(callbackId, data);
		}
	}

	/**
	 * 从输入流读取字符串
	 * 
	 * @param input
	 * @return
	 */
	public static String convertStreamToString(InputStream input) {
		Scanner s;
		try {
			// The \A delimiter makes Scanner return the whole stream as one token, decoded as GBK;
			// an empty stream yields an empty string.
			s = new Scanner(input,"GBK").useDelimiter("\\A");
			String temp = s.hasNext() ? s.next() : "";
			input.close();
			return temp;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private String readString(InputStream input) {
		try {
			// The buffer is sized from available(); the bytes are decoded as GBK, and any
			// exception makes the result empty.
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			input.close();
			return new String(buffer,"GBK");
		} catch (Exception e) {
			return "";
		}
	}

	
	//设置JS的参数
	final void initJSParameter(WebView webview){
		// Builds one script of global var declarations, defined before the raw init script is
		// executed.
		StringBuffer jshead = new StringBuffer();
		jshead.append("var appName='"+AppConfig.appName+"';");
		jshead.append("var appVersion='"+AppConfig.appVersion+"';");
		jshead.append("var deviceId='"+CommonUtil.getDeviceId()+"';");
		jshead.append("var statusTint='"+AppConfig.transparentColor+"';");
		jshead.append("var titleColor='"+mContext.getResources().getString(R.string.titleColor)+"';");
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			jshead.append("var statusBarHeight="+AppConfig.statusBarHeightPx+";");
			// On KITKAT and later, content under an MUI nav bar is pushed down by the status bar
			// height plus 44 px, for example 24 becomes padding-top 68px.
			loadCss(".mui-bar-nav~.mui-content{padding-top: "+(AppConfig.statusBarHeightPx+44)+"px;}");
		}else{
			jshead.append("var statusBarHeight=0;");
		}
		// 初始化页面一些全局参数
		webview.loadUrl("javascript:" + jshead.toString());

		
		String jsinit = convertStreamToString(mContext.getResources().openRawResource(R.raw.init));
		webview.loadUrl("javascript:"+ jsinit);
	}

	private void loadPageCss(){
		//样式
		loadCss(".bm_list {" +	"            padding-left: 10px;" +	"        }" +	"        .bm_list li {" +	"            width: 15%;" +	"            height: 50px;" +	"            display: inline-block;"+"padding:0px;"+	"            margin-right: 10px;" +	"            margin-bottom: 10px" +	"        }");
	}
	
	
	// 注入JS代码
	final void loadWebViewJavascriptBridgeJs(WebView webview) {
		// The list CSS goes in first, then the bridge script from raw resources.
		loadPageCss();
		String bridgeJs = convertStreamToString(mContext.getResources().openRawResource(R.raw.webviewjavascriptbridge));
		webview.loadUrl("javascript:" + bridgeJs);
	}
	
	
	@JavascriptInterface
	public void showHTML(String html) {
		Log.v("OA", html);
	}
	
	public WebViewClient getWebViewClient(){
		return webClient;
	}

	// 检查网络是否连接
	protected boolean haveInternet() {
		boolean result = false;
		// True only when there is an active network and it reports connected.
		ConnectivityManager connManager = (ConnectivityManager) mWebView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	
	//解析并分析样式
	@JavascriptInterface
	public  void parseHTML(String html) {
		boolean isTitleBar = false;
		boolean isToolBar = false;
		// 得到文档html数据,jsoup获取节点
		if (!haveInternet()) {
			dispatchUIEvent("NetWorkExceptionNotify");
		} else {
			dispatchUIEvent("NetWorkLinkedNotify");
		}
		try{
			Document doc = Jsoup.parse(html);
			Elements mets = doc.getElementsByTag("meta");
			Elements titles = doc.getElementsByTag("title");
			Element title = null;
			if (titles != null && titles.size() > 0) {
				title = titles.get(0);
			}
			boolean isNavBar = false;
			if (mets != null) {
				for (int i = 0; i < mets.size(); i++) {
					Element m = mets.get(i);
					String name = m.attr("name");
					String content = m.attr("content");
					Log.v("OA", "name:" + name + ",content:" + content);

					// 导航栏
					if (name!=null&&"titleBar-background".equals(name)) {
						// jsoup returns an empty string for a missing attribute, so blank values
						// fall back to defaults and the message carries "background|titleColor",
						// for example "#999999|#FFF999".
						String title_color = m.attr("title-color");
						if(CommonUtil.isBlank(title_color))
						  title_color = "#FFF999";
						if(CommonUtil.isBlank(content))
							content="#999999";
						Message msg = new Message();
						msg.what = 86;
						msg.obj = content+"|"+title_color;
						_parentView.sendMessage(msg);
						isTitleBar = true;
					}
					if (name!=null&&name.equalsIgnoreCase("backmodel")) {
						Message msg = new Message();
						msg.what = 90;
						msg.obj = content;
						_parentView.sendMessage(msg);
					}
					// 标题
					if (name!=null&&"changeTitle".equals(name)) {
						Message msg = new Message();
						msg.what = 81;
						// Uses the text of the first title element, or an empty string when the
						// page has none.
						msg.obj = title != null ? title.text() : "";
						_parentView.sendMessage(msg);
					}
					// 加载jquery框架
					if (name!=null&&"loadlib".equals(name)) {
						// The content picks the library; the parent page gets a code and can then
						// call loadJqueryLib, loadJqueryMobile or loadMuiLib.
						if("jquery".equals(content))
						    _parentView.sendWhat(82);
						if("jqmobile".equals(content))
						    _parentView.sendWhat(93);
						if("MUI".equals(content))
						    _parentView.sendWhat(94);
					}
					if (name!=null&&"hideToolBar".equals(name)) {
						isToolBar = true;
						Message msg = new Message();
						msg.what = 83;
						msg.obj = title != null ? title.text() : "";
						_parentView.sendMessage(msg);
					}
					// 底部导航栏
					if (name!=null&&"hideNavBar".equals(name)) {
						isNavBar = true;
						Message msg = new Message();
						msg.what = 84;
						msg.obj = content;
						_parentView.sendMessage(msg);
					}
					if (name!=null&&"startlogo".equals(name)) {
						Message msg = new Message();
						msg.what = 85;
						msg.obj = content;
						_parentView.sendMessage(msg);
					}
					if (name!=null&&"useScroll".equals(name)) {
						Message msg = new Message();
						msg.what = 87;
						msg.obj = content;
						_parentView.sendMessage(msg);
					}
				}
			}
			// 页面未声明hideNavBar时发送默认值
			if(!isNavBar){
				Message msg = new Message();
				msg.what = 84;
				msg.obj = "false";
				_parentView.sendMessage(msg);
			}
			if(!isTitleBar){//默认样式
				_parentView.sendWhat(92);
			}
			// 页面未声明hideToolBar时显示标题栏
			if(!isToolBar){
				_parentView.sendWhat(88);
			}
		}catch(Exception e){
			
		}

	}

	// 向页面插入js或css文件引用
	public void loadFile(String url, String filetype) {
		// Adds a script or stylesheet link to the head; any other filetype does nothing. The url
		// sits inside single quotes, so it must not contain one.
		if ("js".equals(filetype)) {
			StringBuffer javascriptWrapper = new StringBuffer();
			javascriptWrapper.append("var fileref = document.createElement('script');");
			javascriptWrapper.append("fileref.setAttribute('type','text/javascript');");
			javascriptWrapper.append("fileref.setAttribute('src','" + url + "');");
			javascriptWrapper.append("document.getElementsByTagName('head')[0].appendChild(fileref);");
			mWebView.loadUrl("javascript:" + javascriptWrapper.toString());
		} else if ("css".equals(filetype)) {
			StringBuffer javascriptWrapper = new StringBuffer();
			javascriptWrapper.append("var fileref = document.createElement('link');");
			javascriptWrapper.append("fileref.setAttribute('rel','stylesheet');");
			javascriptWrapper.append("fileref.setAttribute('type','text/css');");
			javascriptWrapper.append("fileref.setAttribute('href','" + url + "');");
			javascriptWrapper.append("document.getElementsByTagName('head')[0].appendChild(fileref);");
			mWebView.loadUrl("javascript:" + javascriptWrapper.toString());
		}
	}

	/**
	 * 加载css样式
	 * 
	 * @param css
	 */
	public void loadCss(String css) {
		// The regex replacement "\\\\'" gives \' in the result, so a quote in the CSS does not end
		// the JS string literal.
		css = css.replaceAll("'", "\\\\'");
		StringBuffer javascriptWrapper = new StringBuffer();
		javascriptWrapper.append("var tagHead =document.getElementsByTagName('head')[0];");
		javascriptWrapper.append("var tagStyle = document.createElement('style');");
		javascriptWrapper.append("tagStyle.setAttribute('type', 'text/css');");
		javascriptWrapper.append("var css='" + css + "';");
		javascriptWrapper.append("var txtTag=document.createTextNode(css);");

		javascriptWrapper.append("tagStyle.appendChild(txtTag);");
		javascriptWrapper.append("var tagHeadAdd = tagHead.appendChild(tagStyle);");
		mWebView.loadUrl("javascript:" + javascriptWrapper.toString());
	}

	/**
	 * 加载jquery及相关库
	 */
	public void loadJqueryLib() {
		// Injected at most once per page, since onPageStarted clears the flag. jQuery comes first
		// so the plugin scripts after it find it loaded, and the jQueryReady event tells page code
		// that all of it is in place.
		if (!isLoadJqueryLib) {
			System.out.println("loadJqueryLib.");
			String jquerymin = readString(mContext.getResources().openRawResource(R.raw.jquerymin));
			mWebView.loadUrl("javascript:" + jquerymin);
			loadCss(readString(mContext.getResources().openRawResource(R.raw.scrollbar)));
			String iscroll = readString(mContext.getResources().openRawResource(R.raw.iscroll));
			mWebView.loadUrl("javascript:" + iscroll);
			loadCss(readString(mContext.getResources().openRawResource(R.raw.cxdialog)));
			String jquerycxdialogminjs = readString(mContext.getResources().openRawResource(R.raw.jquerycxdialogmin));
			mWebView.loadUrl("javascript:" + jquerycxdialogminjs);
			StringBuffer javascriptWrapper = new StringBuffer();
			javascriptWrapper.append("var _jQueryEvent = document.createEvent('Events');");
			javascriptWrapper.append("_jQueryEvent.initEvent('jQueryReady');");
			javascriptWrapper.append("document.dispatchEvent(_jQueryEvent);");
			mWebView.loadUrl("javascript:" + javascriptWrapper.toString());// 激活事件
			isLoadJqueryLib = true;
		}
	}

	public void loadMuiLib(){
		if(!isLoadMUILib){
			String muijs = readString(mContext.getResources().openRawResource(R.raw.muimin));
			mWebView.loadUrl("javascript:" + muijs);
			muijs = readString(mContext.getResources().openRawResource(R.raw.muipicker));
			mWebView.loadUrl("javascript:" + muijs);
			muijs = readString(mContext.getResources().openRawResource(R.raw.muipoppicker));
			mWebView.loadUrl("javascript:" + muijs);
			StringBuffer javascriptWrapper = new StringBuffer();
			javascriptWrapper.append("var _jQueryEvent = document.createEvent('Events');");
			javascriptWrapper.append("_jQueryEvent.initEvent('MUIReady');");
			javascriptWrapper.append("document.dispatchEvent(_jQueryEvent);");
			mWebView.loadUrl("javascript:" + javascriptWrapper.toString());// 激活事件
			isLoadMUILib = true;
		}else{
		  StringBuffer javascriptWrapper = new StringBuffer();
		  javascriptWrapper.append("var _jQueryEvent = document.createEvent('Events');");
		  javascriptWrapper.append("_jQueryEvent.initEvent('MUIReady');");
		  javascriptWrapper.append("document.dispatchEvent(_jQueryEvent);");
		  mWebView.loadUrl("javascript:" + javascriptWrapper.toString());// 激活事件
		}
	}
	
	/**
	 * There is no loaded flag here, so each call injects the CSS and script again and fires
	 * jqMobileReady.
	 */
	public void loadJqueryMobile() {
		loadCss(readString(mContext.getResources().openRawResource(R.raw.jquerymobilecssmin)));
		String jqmobileminjs = readString(mContext.getResources().openRawResource(R.raw.jquerymobileminjs));
		mWebView.loadUrl("javascript:" + jqmobileminjs);
		StringBuffer javascriptWrapper = new StringBuffer();
		javascriptWrapper.append("var _jQueryEvent = document.createEvent('Events');");
		javascriptWrapper.append("_jQueryEvent.initEvent('jqMobileReady');");
		javascriptWrapper.append("document.dispatchEvent(_jQueryEvent);");
		mWebView.loadUrl("javascript:" + javascriptWrapper.toString());// 激活事件
	}

	public void setLoadBridgeJS(boolean loadBridgeJS) {
		this.loadBridgeJS = loadBridgeJS;
	}

	public void setLoadJqueryLib(boolean isLoadJqueryLib) {
		this.isLoadJqueryLib = isLoadJqueryLib;
	}

	/**
	 * Setting this to null makes the next finished page parse its meta tags again.
	 */
	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}
}

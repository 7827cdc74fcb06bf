/*
 * Native host of a web page. The constructor inflates the title bar and WebView, creates the
 * WebViewJavascriptBridge, registers every handler, then loads the URL. Handlers call back into
 * package-private methods here, gated by pageVisible. UI work arrives as messages in
 * handleMessage, and results from the camera, gallery and settings screens arrive in
 * onActivityResult. Picked photos collect in selectedImages for uploadImages, a recording is kept
 * in voice, and the cookie the page reports is reused for uploads.
 */
package com.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellario.b2c.vbasket.WebViewActivity;
import com.sellario.cloud.activity.SelectPhotoActivity;
import com.sellario.cloud.activity.ShowShareBigPhotoActivity;
import com.sellario.cloud.bridge.WebViewJavascriptBridge;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;
import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's web page: a title bar and a WebView whose pages talk to the app through
 * WebViewJavascriptBridge. Handler names are registered in registerHandlers.
 */
public class WebViewController extends BasePage implements View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Every bridge handler the page can call, by name (the README lists data and answers).
	 */
	private void registerHandlers() {
		// Registration order is the order in which dispatchClientApi reports the names.
		register("getAppInfo", new GetAppInfoHandler(this));
		register("getDeviceInfo", new GetDeviceInfoHandler(this));
		register("getTicket", new TicketHandler(this));
		register("getCurrentAccount", new CurrentAccountHandler(this));
		register("getAccountName", new AccountNameHandler(this));
		register("checkSdkVersion", new CheckSdkVersionHandler(this));
		register("isApiEnabled", new IsApiEnabledHandler(this));
		register("isEnabled", new IsEnabledHandler(this));
		register("getNetworkType", new NetworkTypeHandler(this));
		register("setTitle", new SetTitleHandler(this));
		register("addLeftButton", new AddLeftButtonHandler(this));
		register("addRightButton", new AddRightButtonHandler(this));
		register("launch", new LaunchHandler(this));
		register("hideLoading", new HideLoadingHandler(this));
		register("showLoading", new ShowLoadingHandler(this));
		register("showMessage", new ShowMessageHandler(this));
		register("log", new LogHandler(this));
		register("closeActivity", new CloseActivityHandler(this));
		register("setBackCallback", new CallbackStoreHandler(this));
		register("openActivity", new OpenActivityHandler(this));
		register("openSystemSettings", new OpenSystemSettingsHandler(this));
		register("scrollToTop", new ScrollToTopHandler(this));
		register("showScrollBar", new ScrollBarToggleHandler(this));
		register("playVideo", new PlayVideoHandler(this));
		register("showPhotoMenu", new ShowPhotoMenuHandler(this));
		register("uploadImages", new UploadImagesHandler(this));
		register("previewImages", new PreviewImagesHandler(this));
		register("startRecord", new RecordStartHandler(this));
		register("playVoice", new PlayVoiceHandler(this));
		register("stopVoice", new StopVoicePlaybackHandler(this));
		register("getVideoInfo", new GetVideoInfoHandler(this));
		register("getVideoThumb", new GetVideoThumbHandler(this));
		register("uploadVideo", new UploadVideoHandler(this));
		register("getLocation", new LocationHandler(this));
		register("scanCode", new ScanCodeHandler(this));
		register("sendUIEvent", new SendUiEventHandler(this));
		register("fetch", new FetchHandler(this));
		register("getState", new GetStateHandler(this));
		register("queryData", new QueryDataHandler(this));
		register("clientApi", new ClientApiHandler(this));
		register("serverApi", new ServerApiHandler(this));
		register("toggleKeyboard", new ToggleKeyboardHandler(this));
		register("hideKeyboard", new HideKeyboardHandler(this));
		register("noop", new NoOpHandler(this));
		register("unsupported", new UnsupportedHandler(this));
	}

	/**
	 * Request codes passed with startActivityForResult and matched in onActivityResult; results
	 * under any other code are ignored.
	 */
	static final int REQUEST_SETTINGS = 10;
	static final int REQUEST_CAMERA = 20;
	static final int REQUEST_PHOTOS = 21;

	/** A finished recording, kept for PlayVoiceHandler. */
	static class Voice {
		final byte[] bytes;

		Voice(byte[] bytes) {
			this.bytes = bytes;
		}
	}

	WebView webView;
	WebViewJavascriptBridge bridge;
	TextView titleText;
	ProgressBar loadingBar;
	ProgressBar pageLoadingBar;
	// May this page use the client API now: true once the page is handed out to be shown.
	boolean pageVisible;
	// Set by CloseActivityHandler: back presses no longer go to backCallback.
	boolean exiting;
	// The page hid the title bar (meta hideToolBar).
	boolean fullScreen;
	/**
	 * Set by CallbackStoreHandler; onBackPressed answers it on each back press instead of
	 * navigating.
	 */
	WVJBResponseCallback backCallback;
	/**
	 * The receiver of the latest scan; ScanCodeHandler unregisters it before registering a new
	 * one.
	 */
	QrScanResultReceiver codeScanReceiver;
	MediaPlayer mediaPlayer;
	Voice voice;
	/**
	 * Image paths gathered from camera and gallery results. Each pick adds to the list, and
	 * uploadImages sends the files that still exist.
	 */
	final ArrayList<String> selectedImages = new ArrayList<String>();

	private final ArrayList<String> apiNames = new ArrayList<String>();
	/**
	 * The start address that navHome and loadUrl return to; a settings result replaces it with
	 * serverBaseUrl.
	 */
	private String url;
	private final boolean putSession;
	private final boolean putMobile;
	/**
	 * "close" makes canGoBack false, so back closes the screen instead of stepping through
	 * history.
	 */
	private String backModel;
	/**
	 * Cookie text the page reports in message 91; it is sent with uploads and returned by
	 * dispatchServerApi.
	 */
	private String cookie;
	/**
	 * Gallery limit from showPhotoMenu, passed to SelectPhotoActivity; it is 0 when absent or when
	 * the JSON is bad.
	 */
	private int maxSelect;
	/**
	 * Answered by answerPhotos after every camera or gallery result.
	 */
	private WVJBResponseCallback photoCallback;
	/**
	 * Answered from message -10 once a recording finishes.
	 */
	private WVJBResponseCallback voiceCallback;
	private View titleBar;
	private View backButton;
	private LinearLayout leftButtons;
	private LinearLayout rightButtons;
	private View errorLine;
	private View updateLine;
	private TextView updateStatus;
	private ProgressBar updateProgress;
	private ImageButton updateButton;
	private View navBar;

	/**
	 * Keeps apiNames in step with the bridge. Both need bridge to exist, so this runs only after
	 * the constructor creates it.
	 */
	private void register(String name, WVJBHandler handler) {
		bridge.registerHandler(name, handler);
		apiNames.add(name);
	}

	public WebViewController(Activity activity, String url, String title, boolean putSession, boolean putMobile) {
		super(activity);
		this.url = url;
		this.putSession = putSession;
		this.putMobile = putMobile;
		// A page opened from a scanned link ("back=close") closes on back.
		if (url.contains("back=close")) {
			backModel = "close";
		}
		// The layout must be inflated before any findView call below.
		rootView = LayoutInflater.from(activity).inflate(R.layout.web_view_controller, null);
		titleBar = findView(R.id.titleBar);
		titleText = (TextView) findView(R.id.titleText);
		titleText.setText(title);
		backButton = findView(R.id.backButton);
		leftButtons = (LinearLayout) findView(R.id.leftButtons);
		rightButtons = (LinearLayout) findView(R.id.rightButtons);
		loadingBar = (ProgressBar) findView(R.id.loadingBar);
		pageLoadingBar = (ProgressBar) findView(R.id.pageLoadingBar);
		errorLine = findView(R.id.errorLine);
		updateLine = findView(R.id.updateLine);
		updateStatus = (TextView) findView(R.id.updateStatus);
		updateProgress = (ProgressBar) findView(R.id.updateProgress);
		updateButton = (ImageButton) findView(R.id.updateButton);
		navBar = findView(R.id.navBar);
		backButton.setOnClickListener(this);
		findView(R.id.navBack).setOnClickListener(this);
		findView(R.id.navReload).setOnClickListener(this);
		findView(R.id.navHome).setOnClickListener(this);
		updateButton.setOnClickListener(new UpdateLineCloseListener(this));

		webView = (WebView) findView(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// AppConfig.userAgent is appended here, so loadSettings must have run first; otherwise the
		// text "null" is added.
		settings.setUserAgentString(settings.getUserAgentString() + " " + AppConfig.userAgent);
		webView.setWebChromeClient(new BridgeChromeClient(this));
		// The bridge enables JavaScript and sets MyWebViewClient.
		bridge = new WebViewJavascriptBridge(activity, webView, new NoOpHandler(this), this);
		// Needs bridge, so it comes after the bridge is created.
		registerHandlers();

		IntentFilter filter = new IntentFilter();
		filter.addAction("Show.Error.Line");
		filter.addAction("Hide.Error.Line");
		filter.addAction("send.UI.Event");
		// The three actions reach NetworkStateReceiver, which holds this controller.
		activity.registerReceiver(new NetworkStateReceiver(this), filter);

		// Called last, so the bridge and its handlers are in place before the first page starts.
		loadUrl();
	}

	/**
	 * putSession sets the ticket as the server's session cookie; putMobile adds mobile=true to
	 * the query so the server can answer the mobile page.
	 */
	private void loadUrl() {
		if (putSession) {
			CookieManager.getInstance().setAcceptCookie(true);
			// The cookie is set on the server root, so every page under serverBaseUrl sends it; a
			// null ticket gives an empty value.
			CookieManager.getInstance().setCookie(AppConfig.serverBaseUrl, "ticket=" + nullToEmpty(AppConfig.ticket));
		}
		String target = url;
		if (putMobile) {
			// Adds '?' or '&' as needed: "a/b" gives "a/b?mobile=true" and "a?x=1" gives
			// "a?x=1&mobile=true".
			target += (target.indexOf('?') == -1 ? "?" : "&") + "mobile=true";
		}
		webView.loadUrl(target);
	}

	@Override
	public void handleMessage(Message msg) {
		// The base class handles the message first; the codes below are this page's own.
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			// Each code carries its value in msg.obj as a String. A bad value throws and is
			// printed by the catch below, leaving the rest of the page unchanged.
			case 81:
				titleText.setText((String) msg.obj);
				break;
			case 82:
				bridge.loadJqueryLib();
				break;
			case 93:
				bridge.loadJqueryMobile();
				break;
			case 94:
				bridge.loadMuiLib();
				break;
			case 83:
				fullScreen = true;
				titleBar.setVisibility(View.GONE);
				break;
			case 88:
				fullScreen = false;
				titleBar.setVisibility(View.VISIBLE);
				break;
			case 84:
				// Only the text "true" hides the navigation bar; any other value shows it.
				navBar.setVisibility("true".equals(msg.obj) ? View.GONE : View.VISIBLE);
				break;
			case 85:
				saveStartLogo((String) msg.obj);
				break;
			case 86:
				// Expects "background|text", for example "#FF0000|#FFFFFF"; Color.parseColor takes
				// #RRGGBB or #AARRGGBB.
				String[] colors = ((String) msg.obj).split("\\|");
				titleBar.setBackgroundColor(Color.parseColor(colors[0]));
				titleText.setTextColor(Color.parseColor(colors[1]));
				break;
			case 92:
				// Restores the app's own title colours.
				titleBar.setBackgroundColor(activity.getResources().getColor(R.color.title_bar));
				titleText.setTextColor(activity.getResources().getColor(R.color.title_text));
				break;
			case 87:
				// With parseBoolean, "true" in any case turns both scroll bars on; anything else,
				// null included, turns them off.
				boolean scroll = Boolean.parseBoolean((String) msg.obj);
				webView.setHorizontalScrollBarEnabled(scroll);
				webView.setVerticalScrollBarEnabled(scroll);
				break;
			case 89:
				// A new page: the last page's buttons go.
				leftButtons.removeAllViews();
				rightButtons.removeAllViews();
				loadingBar.setVisibility(View.VISIBLE);
				// pageLoadingBar is shown only while the title bar is hidden; message 91 hides
				// both indicators.
				if (fullScreen) {
					pageLoadingBar.setVisibility(View.VISIBLE);
				}
				break;
			case 90:
				backModel = (String) msg.obj;
				break;
			case 91:
				// The page has finished: the cookie it reports is kept for uploads and
				// dispatchServerApi, and both loading indicators go.
				cookie = (String) msg.obj;
				loadingBar.setVisibility(View.GONE);
				pageLoadingBar.setVisibility(View.GONE);
				break;
			case 10002:
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", (String) msg.obj);
				// The new screen gets the same putSession choice as this one.
				intent.putExtra("putSession", putSession);
				activity.startActivity(intent);
				break;
			case -10:
				// Kept in voice for PlayVoiceHandler even when no page is waiting for it.
				voice = new Voice(msg.getData().getByteArray("voice"));
				if (voiceCallback != null) {
					Hashtable<String, Object> result = new Hashtable<String, Object>();
					result.put("result", 0);
					result.put("voiceTime", msg.getData().getInt("voiceTime"));
					// NO_WRAP keeps the Base64 text on one line, so it sits inside the JSON string
					// as is.
					result.put("voice", Base64.encodeToString(voice.bytes, Base64.NO_WRAP));
					voiceCallback.callback(new Gson().toJson(result));
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The page's start logo (meta startlogo) becomes the launcher's splash image. */
	private void saveStartLogo(String logoUrl) {
		// A failed load gives a null bitmap, and any earlier startlogo.jpg then stays in place.
		ResourceLoader.getInstance().loadBitmap(fullUrl(logoUrl), false, 0, new BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, String path) {
				if (bitmap != null) {
					ResourceLoader.getInstance().saveBitmap(AppConfig.picCacheDir + "startlogo.jpg", bitmap);
				}
			}
		});
	}

	@Override
	public View getPreparedView() {
		// Set before the view is handed out, so bridge calls made while the page renders are
		// already allowed.
		pageVisible = true;
		return super.getPreparedView();
	}

	public void showMainPage() {
		rootView.setVisibility(View.VISIBLE);
		// Also sets pageVisible, so either way of showing the page enables the client API.
		pageVisible = true;
	}

	public View getMainView() {
		return rootView;
	}

	/** Lays the page out again with room for the status bar (the splash was full screen). */
	public void refreshViews() {
		applyStatusBar();
		// requestLayout makes the new title bar offset take effect.
		rootView.requestLayout();
	}

	/** The update check: the server's version.json goes to checkUpdate. */
	public void onPageReady() {
		// The answer goes through UpdateCheckCallback to checkUpdate, and a failure is ignored.
		ResourceLoader.getInstance().fetchText(AppConfig.serverBaseUrl + "version.json", new UpdateCheckCallback(this));
	}

	/** The title bar grows under the translucent status bar. */
	public void applyStatusBar() {
		// postTitleBarOffset is inherited. The offset is the height measured in
		// AppConfig.loadSettings, or 0 when none was found.
		postTitleBarOffset(AppConfig.statusBarHeightPx);
	}

	public WebView getWebView() {
		return webView;
	}

	public WebViewClient getWebViewClient() {
		return bridge.getWebViewClient();
	}

	/**
	 * A back callback stored by the page gets the back press (returns true) until the page
	 * closes the screen.
	 */
	@Override
	public boolean onBackPressed() {
		// The result of super is ignored; only the stored back callback decides.
		super.onBackPressed();
		if (exiting || backCallback == null) {
			return false;
		}
		// The page gets "back" and decides what to do itself; the screen stays open.
		backCallback.callback("{\"result\":\"0\",\"message\":\"back\"}");
		return true;
	}

	public boolean canGoBack() {
		// Both the back model and the WebView history must allow going back.
		return !"close".equals(backModel) && webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	@Override
	public void onClick(View v) {
		// Both back controls share one path: the page callback first, then history, then closing
		// the screen.
		if (v == backButton || v.getId() == R.id.navBack) {
			if (!onBackPressed()) {
				if (canGoBack()) {
					goBack();
				} else {
					activity.finish();
				}
			}
		} else if (v.getId() == R.id.navReload) {
			webView.reload();
		} else if (v.getId() == R.id.navHome) {
			// Home runs loadUrl again on the stored url, which sets the cookie and the mobile
			// parameter again; reload only repeats the current page.
			loadUrl();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or settings screen changes nothing and answers no callback.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_SETTINGS) {
			// Settings changed the server, so the start address becomes the new serverBaseUrl that
			// saveSettings rebuilt.
			url = AppConfig.serverBaseUrl;
			loadUrl();
		} else if (requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null) {
			// The camera's "data" extra is a small preview bitmap, saved here as a timestamp-named
			// JPEG.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			if (photo != null) {
				String path = AppConfig.imageCacheDir + System.currentTimeMillis() + ".jpg";
				ResourceLoader.getInstance().saveBitmap(path, photo);
				selectedImages.add(path);
				// answerPhotos reports the whole selectedImages list, with this pick included.
				answerPhotos();
			}
		} else if (requestCode == REQUEST_PHOTOS && data != null && data.getStringArrayExtra("photos") != null) {
			boolean hd = data.getBooleanExtra("hd", false);
			for (String path : data.getStringArrayExtra("photos")) {
				// hd keeps the original file; otherwise a compressed copy is added, or the
				// original when copying fails.
				selectedImages.add(hd ? path : compressCopy(path));
			}
			answerPhotos();
		}
	}

	private void answerPhotos() {
		// With no page waiting, the paths are still kept for a later uploadImages.
		if (photoCallback != null) {
			Hashtable<String, Object> result = new Hashtable<String, Object>();
			result.put("result", 0);
			result.put("imageCount", selectedImages.size());
			// Gson writes the list as a JSON array of paths, and imageCount is its size.
			result.put("images", selectedImages);
			photoCallback.callback(new Gson().toJson(result));
		}
	}

	/** A copy no larger than 1280 px, turned upright, as JPEG under the image cache. */
	private String compressCopy(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the longer side fits 1280: a 4000×3000 photo tries 1, 2 and 4,
		// and decodes at 1000×750. Unreadable bounds are -1, so sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded is passed on unchanged.
		if (bmp == null) {
			return path;
		}
		bmp = BitmapUtil.rotateBitmap(bmp, BitmapUtil.getExifRotation(path));
		// The extension is replaced by .jpg and a timestamp is prefixed, so "IMG_1.png" becomes
		// "<millis>_IMG_1.jpg".
		String copy = AppConfig.imageCacheDir + System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(copy);
			// JPEG quality 80 out of 100.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return copy;
		} catch (IOException e) {
			// On a failed write the original path is used instead of the copy.
			return path;
		}
	}

	/** Removes the copies made under the image cache; the user's own files stay. */
	void deleteFiles(ArrayList list) {
		for (Object path : list) {
			// Only the prefix is tested, so originals picked in hd stay untouched. Every element
			// must be a String, or the cast throws.
			if (((String) path).startsWith(AppConfig.imageCacheDir)) {
				new File((String) path).delete();
			}
		}
	}

	private String fullUrl(String link) {
		// A relative path gets the server root: "img/a.png" becomes serverBaseUrl + "img/a.png".
		return isUrl(link) ? link : AppConfig.serverBaseUrl + link;
	}

	boolean isUrl(String text) {
		// Only these two prefixes count as full URLs; anything else is treated as a path.
		return text.startsWith("http://") || text.startsWith("https://");
	}

	String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	String passThrough(String data) {
		return data;
	}

	ApplicationInfo getApplicationInfo(String packageName) {
		try {
			// NameNotFoundException for a package that is not installed is caught, giving null.
			return activity.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** data: {"text":..., "icon": image URL, "script": run on tap}; text and/or icon. */
	void addLeftButton(String data, WVJBResponseCallback callback) {
		addButton(leftButtons, data, callback);
	}

	void addRightButton(String data, WVJBResponseCallback callback) {
		addButton(rightButtons, data, callback);
	}

	private void addButton(LinearLayout area, String data, WVJBResponseCallback callback) {
		try {
			JSONObject json = new JSONObject(data);
			// optString gives "" when "script" is missing, and that script goes to the click
			// listeners.
			String script = json.optString("script");
			if (json.has("icon")) {
				final ImageView icon = new ImageView(activity);
				icon.setPadding(10, 0, 10, 0);
				icon.setOnClickListener(new ScriptClickListener(this, script));
				// A square icon two thirds of the action bar height, so 96 px gives 64 px.
				area.addView(icon, AppConfig.actionBarHeightPx * 2 / 3, AppConfig.actionBarHeightPx * 2 / 3);
				// The view is added at once and filled in when the bitmap arrives; a failed load
				// sets null.
				ResourceLoader.getInstance().loadBitmap(fullUrl(json.getString("icon")), true, 0, new BitmapCallback() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, String path) {
						icon.setImageBitmap(bitmap);
					}
				});
			}
			if (json.has("text")) {
				TextView text = new TextView(activity);
				text.setText(json.getString("text"));
				// Copies the title colour at this moment, so colours set by message 86 before the
				// call apply and later changes don't.
				text.setTextColor(titleText.getCurrentTextColor());
				text.setTextSize(16);
				text.setPadding(10, 0, 10, 0);
				text.setOnClickListener(new ScriptLinkClickListener(this, script));
				area.addView(text);
			}
			// Success is answered even when data had neither icon nor text.
			if (callback != null) {
				callback.callback("{\"result\":\"0\",\"message\":\"成功\"}");
			}
		} catch (Exception e) {
			if (callback != null) {
				// Bad JSON ends here; views added before the failure stay in place.
				callback.callback("{\"result\":\"-1\",\"message\":\"参数错误\"}");
			}
		}
	}

	/** data: {"maxSelect": n} (0 or none: no limit). */
	void showPhotoMenu(String data, WVJBResponseCallback callback) {
		// Kept for answerPhotos, which answers after each camera or gallery result.
		photoCallback = callback;
		try {
			maxSelect = new JSONObject(data).optInt("maxSelect");
		} catch (Exception e) {
			maxSelect = 0;
		}
		// Item 0 is the camera and item 1 the gallery; onClick(DialogInterface, int) below
		// receives the index.
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" }, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// The plain capture intent returns only a preview bitmap in its extras, which is
			// handled under REQUEST_CAMERA.
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} else {
			Intent intent = new Intent(activity, SelectPhotoActivity.class);
			intent.putExtra("maxSelect", maxSelect);
			activity.startActivityForResult(intent, REQUEST_PHOTOS);
		}
	}

	/** data: {"uploadAction": URL}; the selected images go as parts image0, image1, ... */
	void uploadImages(String data, WVJBResponseCallback callback) {
		String action;
		try {
			action = new JSONObject(data).getString("uploadAction");
		} catch (Exception e) {
			// Data that is not JSON is taken as the upload URL itself.
			action = data;
		}
		ArrayList<String> list = new ArrayList<String>();
		ProgressMultipartEntity entity = new ProgressMultipartEntity();
		for (String path : selectedImages) {
			File file = new File(path);
			if (file.exists()) {
				// Parts are numbered by the files kept, so the numbering has no gaps: with a
				// missing and b and c present, b goes as image0 and c as image1.
				entity.addPart("image" + list.size(), new FileBody(file));
				list.add(path);
			}
		}
		if (list.isEmpty()) {
			if (callback != null) {
				// Nothing to send: the page is told to pick images first, and no request starts.
				callback.callback("{\"result\":\"-1\",\"message\":\"请先选择图片\"}");
			}
			return;
		}
		LoadingOverlay.getInstance().show(activity, "正在上传图片:0%");
		// ImageUploadListener gets the sent paths and the total length to compute progress, and
		// the cookie from message 91 goes with the request.
		ResourceLoader.getInstance().startRequest(fullUrl(action), entity, cookie, new ImageUploadListener(this, callback, list, entity.getContentLength()));
	}

	void uploadVideo(String uploadAction, String videoPath, WVJBResponseCallback callback) {
		File file = new File(videoPath);
		ProgressMultipartEntity entity = new ProgressMultipartEntity();
		entity.addPart("video", new FileBody(file));
		LoadingOverlay.getInstance().show(activity, "正在上传视频:0%");
		// Same path as uploadImages with a single part named video; VideoUploadListener gets the
		// total length for the percentage.
		ResourceLoader.getInstance().startRequest(fullUrl(uploadAction), entity, cookie, new VideoUploadListener(this, callback, entity.getContentLength()));
	}

	/** data: {"images": [URL, ...], "current": URL}. */
	void previewImages(String data, WVJBResponseCallback callback) {
		try {
			JSONObject json = new JSONObject(data);
			JSONArray array = json.getJSONArray("images");
			ArrayList<String> images = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				images.add(array.getString(i));
			}
			Intent intent = new Intent(activity, ShowShareBigPhotoActivity.class);
			intent.putExtra("images", images);
			// current defaults to the first image, or to "" for an empty list.
			intent.putExtra("current", json.optString("current", images.isEmpty() ? "" : images.get(0)));
			activity.startActivity(intent);
			if (callback != null) {
				callback.callback("{\"result\":\"0\",\"message\":\"成功\"}");
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.callback("{\"result\":\"-1\",\"message\":\"参数错误\"}");
			}
		}
	}

	void startRecordPopup(WVJBResponseCallback callback) {
		voiceCallback = callback;
		new VoiceRecordPopup(activity, this, webView).startRecord();
	}

	/** The video's first frame as a JPEG under the image cache; returns its path. */
	String getVideoThumb(String videoPath) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			// Named after the video file, so the same video always overwrites the same thumbnail.
			String thumbPath = AppConfig.imageCacheDir + new File(videoPath).getName() + ".jpg";
			ResourceLoader.getInstance().saveBitmap(thumbPath, retriever.getFrameAtTime());
			return thumbPath;
		} finally {
			// release runs even when setDataSource throws.
			retriever.release();
		}
	}

	/** The video's length in milliseconds. */
	String getVideoDuration(String videoPath) throws IOException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			// The value is a decimal string; absent metadata gives null, which is answered as "".
			return nullToEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} finally {
			retriever.release();
		}
	}

	/** The page indicator; shown, it hides itself after 3 s. */
	void showPageLoading(boolean show) {
		pageLoadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			// Each call posts another DismissLoadingTask, and earlier ones are not cancelled.
			rootView.postDelayed(new DismissLoadingTask(this), 3000);
		}
	}

	void getState(WVJBResponseCallback callback) {
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		result.put("result", 0);
		result.put("url", url);
		result.put("title", titleText.getText().toString());
		result.put("fullScreen", fullScreen);
		// networkError mirrors errorLine, which showNetworkError and hideErrorLayout toggle.
		result.put("networkError", errorLine.getVisibility() == View.VISIBLE);
		callback.callback(new Gson().toJson(result));
	}

	/** The settings stored by SysConfigDao, by key. */
	void queryData(WVJBResponseCallback callback) {
		SysConfigDao dao = new SysConfigDao(activity);
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		result.put("result", 0);
		for (String key : new String[] { AppConfig.KEY_HOST, AppConfig.KEY_PORT, AppConfig.KEY_OPEN_NETWORK, AppConfig.KEY_NETWORK_TYPE,
				"SAVE_LOGIN", "APP_START_FOREGROUND", "APP_CAN_SHOW_MESSAGE_POPUP", "OPEN_STEP_COUNT", "ACTIVITY_STEP_PAGE" }) {
			// A key that was never saved answers "".
			result.put(key, nullToEmpty(dao.getConfigValue(key)));
		}
		callback.callback(new Gson().toJson(result));
	}

	/** The native API names the page can call. */
	void dispatchClientApi(WVJBResponseCallback callback) {
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		result.put("result", 0);
		// Includes every name passed to register; the bridge's default NoOpHandler is not listed.
		result.put("apis", apiNames);
		callback.callback(new Gson().toJson(result));
	}

	/** The server address and the session. */
	void dispatchServerApi(WVJBResponseCallback callback) {
		Hashtable<String, Object> result = new Hashtable<String, Object>();
		result.put("result", 0);
		result.put("serverRoot", nullToEmpty(AppConfig.serverBaseUrl));
		result.put("ticket", nullToEmpty(AppConfig.ticket));
		result.put("cookie", nullToEmpty(cookie));
		callback.callback(new Gson().toJson(result));
	}

	/** data: a URL (a path gets the server prefix); answers its text. */
	void fetch(String data, final WVJBResponseCallback callback) {
		// Each outcome answers callback once, with result 0 and the text, or with -1 and the
		// message.
		ResourceLoader.getInstance().fetchText(fullUrl(data), new ResultCallback() {
			@Override
			public void onSuccess(String result) {
				Hashtable<String, Object> answer = new Hashtable<String, Object>();
				answer.put("result", 0);
				answer.put("text", nullToEmpty(result));
				callback.callback(new Gson().toJson(answer));
			}

			@Override
			public void onFailure(String error) {
				Hashtable<String, Object> answer = new Hashtable<String, Object>();
				answer.put("result", -1);
				answer.put("message", nullToEmpty(error));
				callback.callback(new Gson().toJson(answer));
			}
		});
	}

	void showNetworkError() {
		errorLine.setVisibility(View.VISIBLE);
	}

	void hideErrorLayout() {
		errorLine.setVisibility(View.GONE);
	}

	/** result: {"version": "1.1", "url": APK URL or path, "info": what is new}. */
	void checkUpdate(String result) {
		try {
			// A missing "version" or "url", bad JSON, or a non-numeric part in compareVersions
			// throws and is printed, and no dialog appears.
			JSONObject json = new JSONObject(result);
			String version = json.getString("version");
			// Only a strictly newer version prompts the user.
			if (compareVersions(version, AppConfig.appVersion) > 0) {
				new AlertDialog.Builder(activity)
				.setTitle("发现新版本:" + version)
				.setMessage(json.optString("info"))
				.setPositiveButton("更新", new UpdateConfirmListener(this, version, json.getString("url")))
				.setNegativeButton("以后再说", null)
				.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int compareVersions(String a, String b) {
		// Compares part by part as integers, with missing parts as 0: "1.10" vs "1.9" gives 1, and
		// "1.2" vs "1.2.0" gives 0. Only the sign matters to callers.
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i].trim()) : 0) - (i < y.length ? Integer.parseInt(y[i].trim()) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	void startUpdate(String version, String apkUrl) {
		// Version 1.1 downloads to saveDir + "update_1.1.apk", so a second download of it uses the
		// same file.
		String apkPath = AppConfig.saveDir + "update_" + version + ".apk";
		updateStatus.setText("正在下载新版本:" + version);
		updateLine.setVisibility(View.VISIBLE);
		// ApkDownloadListener gets the bar's views to show progress, together with the file's
		// path.
		ResourceLoader.getInstance().startDownload(fullUrl(apkUrl), apkPath, new ApkDownloadListener(this, updateButton, updateProgress, updateStatus, version, apkPath));
	}

	void dismissUpdateLine() {
		// Only hides the bar.
		updateLine.setVisibility(View.GONE);
	}
}

/*
 * Process-wide settings kept in static fields. loadSettings must run before anything reads
 * serverBaseUrl, the cache directories or userAgent, because until then they hold their defaults
 * or null. It reads four saved values through SysConfigDao, derives serverBaseUrl, creates the
 * directories and measures the bars. saveSettings writes the same four keys back and rebuilds
 * serverBaseUrl, so the next page load uses the new address.
 */
package com.app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.sellario.cloud.shiancha.R;

import java.io.File;

/**
 * The app's settings, read as static fields. loadSettings fills them once at app start;
 * saveSettings keeps the server address and the network choice in SysConfigDao.
 */
public class AppConfig {
	public static String serverHost = "";
	public static String serverPort = "80";
	// "http://host:port/", so a page path is appended without a leading '/'.
	public static String serverBaseUrl = "";
	public static boolean openNetwork;
	// 1 APN, 2 VPN/IPSec, 0 none.
	public static int selectedNetworkType;

	public static String appName = "";
	public static String appVersion = "1.0";
	public static String ticket;
	// The current account.
	public static String userAccount;
	// userTag and userName are one value: setUserName assigns both.
	public static String userTag;
	public static String userName;
	public static String deviceUuid;
	public static String userAgent;

	public static int statusBarHeightPx;
	public static int actionBarHeightPx;
	public static String transparentColor = "#00000000";

	public static String picCacheDir;
	public static String imageCacheDir;
	public static String recorderDir;
	public static String saveDir;
	public static boolean enableLogs = false;

	static final String KEY_HOST = "DEBUG_SERVER_HOST";
	static final String KEY_PORT = "DEBUG_SERVER_PORT";
	static final String KEY_OPEN_NETWORK = "OPEN_NETWORK";
	static final String KEY_NETWORK_TYPE = "NETWORK_TYPE";

	public static void setUserName(String name) {
		userName = name;
		userTag = name;
	}

	private static void buildServerBaseUrl() {
		serverBaseUrl = "http://" + serverHost + ":" + serverPort + "/";
	}

	/**
	 * The result of mkdirs is ignored, so an existing directory is simply reused. The trailing '/'
	 * lets callers append a bare file name, as in picCacheDir + "startlogo.jpg".
	 */
	private static String makeDir(File parent, String name) {
		File dir = new File(parent, name);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static void loadSettings(Context context) {
		SysConfigDao dao = new SysConfigDao(context);
		serverHost = dao.getConfigValue(KEY_HOST);
		serverPort = dao.getConfigValue(KEY_PORT);
		openNetwork = dao.getConfigBoolean(KEY_OPEN_NETWORK);
		selectedNetworkType = dao.getConfigInt(KEY_NETWORK_TYPE);
		buildServerBaseUrl();

		picCacheDir = makeDir(context.getCacheDir(), "pic");
		imageCacheDir = makeDir(context.getCacheDir(), "image");
		recorderDir = makeDir(context.getFilesDir(), "recorder");
		// getExternalFilesDir gives null when external storage is unavailable, and saveDir then
		// falls back to the internal files directory.
		File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		saveDir = makeDir(pictures != null ? pictures : context.getFilesDir(), "save");

		appName = context.getResources().getString(R.string.app_name);
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A missing versionName, or a failed lookup below, leaves "1.0", which compareVersions
			// then treats as the installed version.
			appVersion = info.versionName != null ? info.versionName : "1.0";
		} catch (Exception e) {
			appVersion = "1.0";
		}
		deviceUuid = CommonUtil.getDeviceId();
		userAgent = context.getPackageName() + "/" + appVersion + " (Linux; Android " + Build.VERSION.RELEASE + ")";

		// Looks up the platform's status_bar_height dimension. Id 0 means it is absent, and the
		// height then counts as 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeightPx = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
		// 48 dp in pixels, rounded by adding 0.5 before truncation: density 1.5 gives 72.0 + 0.5,
		// stored as 72.
		actionBarHeightPx = (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void saveSettings(Context context) {
		SysConfigDao dao = new SysConfigDao(context);
		dao.saveConfig("开发服务器地址", KEY_HOST, serverHost, 0);
		dao.saveConfig("开发服务端口", KEY_PORT, serverPort, 0);
		dao.saveConfig("打开网络", KEY_OPEN_NETWORK, Boolean.toString(openNetwork), 0);
		dao.saveConfig("网络类型", KEY_NETWORK_TYPE, Integer.toString(selectedNetworkType), 0);
		// Rebuilt here as well, so a caller that changed host or port sees the new serverBaseUrl
		// at once.
		buildServerBaseUrl();
	}
}

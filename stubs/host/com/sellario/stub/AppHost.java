package com.sellario.stub;

// Stand-in for the Android device that starts the app: starts the backend stand-in, then, with
// Robolectric as Android, saves its address as the app's server setting, starts the manifest's
// launcher activity, lets the splash pass, plays the WebView's part for the loaded page (fetch the
// HTML, page callbacks, the page script's parseHTML call), prints the page's URL and the title bar's
// title, and saves a screenshot as target/start-screenshot.png.

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.common.AppConfig;
import com.sellario.b2c.vbasket.VBaskMainActivity;
import com.sellario.cloud.bridge.WebViewJavascriptBridge;
import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

public class AppHost
{
	public static void main(String[] args) throws Exception
	{
		// Robolectric takes android-all from the local Maven repository as it is.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		BackendServer server = BackendServer.start(new File("stubs/www"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
		// Robolectric loads the app's classes afresh in its sandbox: the port goes over as a property.
		System.setProperty("backend.port", String.valueOf(server.getPort()));
		System.out.println("Backend stand-in: http://127.0.0.1:" + server.getPort() + "/");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(sdk = 35, qualifiers = "w360dp-h640dp")
	public static class Start
	{
		@Test
		public void start() throws Exception
		{
			// The Application has loaded the saved settings; the user's settings screen would now
			// save the stand-in's address, and the app reads it back.
			Application app = RuntimeEnvironment.getApplication();
			AppConfig.serverHost = "127.0.0.1";
			AppConfig.serverPort = System.getProperty("backend.port");
			AppConfig.saveSettings(app);
			AppConfig.loadSettings(app);

			// The launcher activity that the manifest names, started as the home screen would.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

			// Robolectric's WebView loads nothing: fetch the page and do what the page load does.
			WebView webView = VBaskMainActivity.getPageController((VBaskMainActivity) activity).getWebView();
			String url = shadowOf(webView).getLastLoadedUrl();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			WebViewClient client = shadowOf(webView).getWebViewClient();
			client.onPageStarted(webView, url, null);
			client.onPageFinished(webView, url);
			((WebViewJavascriptBridge) shadowOf(webView).getJavascriptInterface("_WebViewJavascriptBridge")).parseHTML(html);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			View decor = activity.getWindow().getDecorView();
			View titleBar = decor.findViewWithTag("navTitleBar");
			TextView title = titleBar == null ? null : (TextView) titleBar.findViewById(R.id.titleText);
			System.out.println("Main page: " + url);
			System.out.println("Title: " + (title == null ? "(none)" : title.getText()));

			if (decor.getWidth() == 0)
			{
				decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				decor.layout(0, 0, 480, 800);
			}
			Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(shot));
			File png = new File("target/start-screenshot.png");
			try (FileOutputStream out = new FileOutputStream(png))
			{
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		}
	}
}

/*
 * Drives a page's getLocation and scanCode bridge handlers and checks their JSON answers. Location
 * comes from granting fine-location permission on the Robolectric application and seeding the
 * shadow LocationManager with a last known GPS location. Scanning is checked in three steps: read
 * the capture intent the handler started, then broadcast "Code.Scan.Result.Action" intents built
 * by scanResult, then call idle() so the receiver runs on the main looper before answer() reads
 * the loaded callback URLs.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.sellario.b2c.vbasket.MyApplication;
import com.sellario.b2c.vbasket.WebViewActivity;
import com.sellario.cloud.activity.ZxingCaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A page asks for the location and for a scan. */
public class LocationScanTest extends PageTestBase {

	@Test
	public void locationAnswersLastKnownFix() throws Exception {
		open("index.html");
		// Permission is granted after open() but before the call, so the handler sees it when it
		// runs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setAccuracy(12f);
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		// getLocation answers at once with result 0 and the coordinates; radius carries the
		// location's accuracy, so 12f reads back as 12.0.
		JSONObject answer = new JSONObject(call("getLocation", null));
		assertEquals(0, answer.getInt("result"));
		assertEquals(31.2304, answer.getDouble("latitude"), 1e-9);
		assertEquals(121.4737, answer.getDouble("longitude"), 1e-9);
		assertEquals(12.0, answer.getDouble("radius"), 1e-6);
	}

	/** The scanner's broadcast reaches the page's callback; a URL result opens a new page instead. */
	@Test
	public void scanResultComesBackToPage() throws Exception {
		open("index.html");
		// scanCode gives no immediate answer; the scan result comes later on the same callback id,
		// so the id is captured right after the call.
		assertNull(call("scanCode", null));
		String id = lastCallbackId();
		Intent scanner = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZxingCaptureActivity.class.getName(), scanner.getComponent().getClassName());
		assertTrue(scanner.getBooleanExtra("jsApi", false));

		// A broadcast that does not name this app's package is ignored.
		activity.sendBroadcast(scanResult("FOREIGN"));
		idle();
		assertNull(answer(id));
		// The same kind of intent sent through MyApplication's instance is answered, after the
		// first broadcast left the callback empty.
		MyApplication.getInstance().sendBroadcast(scanResult("HELLO-123"));
		idle();
		JSONObject answer = new JSONObject(answer(id));
		assertEquals(0, answer.getInt("result"));
		assertEquals("HELLO-123", answer.getString("qr_result"));
		assertEquals("QR_CODE", answer.getString("format"));
		// After answering, the page clears codeScanReceiver, so each scanCode call registers its
		// own receiver.
		assertNull(page.codeScanReceiver);

		call("scanCode", null);
		id = lastCallbackId();
		shadowOf(activity).getNextStartedActivity();
		// A scanned URL with openwindow=true opens a new WebViewActivity whose url extra has that
		// parameter replaced by back=close, and the callback stays unanswered.
		MyApplication.getInstance().sendBroadcast(scanResult(serverUrl("links.html?openwindow=true")));
		idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(serverUrl("links.html?back=close"), opened.getStringExtra("url"));
		assertNull(answer(id));
	}

	/**
	 * Builds the result intent the receiver reads: the action, jsApi set to true, the scanned text
	 * as qr_result and a fixed QR_CODE format.
	 */
	private static Intent scanResult(String text) {
		Intent intent = new Intent("Code.Scan.Result.Action");
		intent.putExtra("jsApi", true);
		intent.putExtra("qr_result", text);
		intent.putExtra("format", "QR_CODE");
		return intent;
	}
}

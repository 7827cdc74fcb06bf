/*
 * Small helpers around the application instance: a device id cached for the life of the process, a
 * blank test, and a package check for broadcasts.
 */
package com.app.common;

import android.content.Intent;
import android.provider.Settings;

import com.sellario.b2c.vbasket.MyApplication;

import java.util.UUID;

public class CommonUtil {
	private static String deviceId;

	/**
	 * The device's ANDROID_ID, or a random UUID kept for this process when there is none.
	 */
	public static String getDeviceId() {
		// The first call needs MyApplication's instance; later calls return the cached value.
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
			}
		}
		return deviceId;
	}

	public static boolean isBlank(String s) {
		// Whitespace-only text counts as blank, so "  " gives true.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * True when the intent was addressed to this app's package, as this app's own broadcasts are.
	 */
	public static boolean isSamePackage(Intent intent) {
		// An intent with no package set gives null from getPackage, so the result is false.
		return MyApplication.getInstance().getPackageName().equals(intent.getPackage());
	}
}

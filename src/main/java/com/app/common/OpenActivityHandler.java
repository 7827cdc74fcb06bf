/*
 * Bridge handler that launches an activity named in a JSON request. With no package, it opens that
 * class inside this app. With a package, it first checks through the host that the app is
 * installed, then starts the component in a new task, adding the session extras only when the
 * signatures match. Optional parameter entries become string extras, and every outcome answers
 * with a JSON result.
 */
package com.app.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 打开APP窗口。约定打开方式： 1、activityClass 指定activity模块 2、package
 * 包名，如果没有，表示打开自己的（package 可以不填）
 * 
 *
 */
class OpenActivityHandler implements WVJBHandler {
	final WebViewController host;

	OpenActivityHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			host.showToastMessage("您的应用目前不能使用客户Api");
			return;
		}
		try {
			JSONObject dataMap = new JSONObject(data);
			// isNull is true for a missing key or a JSON null, so a request without activityClass
			// gets the upgrade message and nothing starts.
			if (dataMap.isNull("activityClass")) {
				callback.callback("{\"result\":\"-1\",\"message\":\"无法打应用，请升级客户端\"}");
				return;
			}
			// An absent, null or empty package selects this app's own package name.
			if (dataMap.isNull("package") || "".equals(dataMap.getString("package"))) {
				String activityName = dataMap.getString("activityClass");
				Intent intent = new Intent();
				if (!dataMap.isNull("parameter")) {
					JSONArray parameter = dataMap.getJSONArray("parameter");
					// Each entry must be an object with name and value strings. For example,
					// [{"name":"id","value":"7"}] adds extra id=7. A malformed entry throws before
					// any start and answers the upgrade message.
					for (int i = 0; i < parameter.length(); i++) {
						JSONObject tmpParam = parameter.getJSONObject(i);
						intent.putExtra(tmpParam.getString("name"), tmpParam.getString("value"));
					}
				}
				intent.setClassName(host.activity.getPackageName(), activityName);
				host.activity.startActivity(intent);
				callback.callback("{\"result\":\"0\",\"message\":\"成功打开窗口\"}");
				return;
			} else {
				// A null from getApplicationInfo counts as not installed.
				if (host.getApplicationInfo(dataMap.getString("package")) != null) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					// appName goes to any installed target, unlike the extras added under the
					// signature check.
					intent.putExtra("appName", AppConfig.appName);
					// The session goes only to an app signed with this app's key.
					if (host.activity.getPackageManager().checkSignatures(host.activity.getPackageName(),
							dataMap.getString("package")) == PackageManager.SIGNATURE_MATCH) {
						intent.putExtra("ticket", AppConfig.ticket);
						intent.putExtra("serverRoot", AppConfig.serverBaseUrl);
						intent.putExtra("userName", AppConfig.userName);
						intent.putExtra("userAccount", AppConfig.userAccount);
					}
					if (!dataMap.isNull("parameter")) {
						JSONArray parameter = dataMap.getJSONArray("parameter");
						for (int i = 0; i < parameter.length(); i++) {
							JSONObject tmpParam = parameter.getJSONObject(i);
							intent.putExtra(tmpParam.getString("name"), tmpParam.getString("value"));
						}
					}
					intent.setComponent(new ComponentName(dataMap.getString("package"),
							dataMap.getString("activityClass")));
					// NEW_TASK starts the other app in its own task rather than on this app's back
					// stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					host.activity.startActivity(intent);
					callback.callback("{\"result\":\"0\",\"message\":\"成功打开窗口\"}");
					return;
				} else {
					// 没有安装
					callback.callback("{\"result\":\"-1\",\"message\":\"您点击的App没有安装在手机里\"}");
					return;
				}
			}
		} catch (ActivityNotFoundException e) {
			callback.callback("{\"result\":\"-1\",\"message\":\"您点击的App没有安装在手机里\"}");
		} catch (Exception e) {
			callback.callback("{\"result\":\"-1\",\"message\":\"无法打应用，请升级客户端\"}");
		}
	}
}

// Stand-in for Baidu's analytics service (com.baidu.mobstat.StatService), which no registry serves:
// the screens report to it, and here nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StatService
{
	public static void onResume(Context context)
	{
	}

	public static void onPause(Context context)
	{
	}

	public static void bindJSInterface(Context context, WebView webView, WebViewClient client)
	{
	}
}

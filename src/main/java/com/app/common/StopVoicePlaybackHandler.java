package com.app.common;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

/**
 * Stops the shared MediaPlayer only if it exists and is playing, and otherwise shows a toast. It
 * never replies. The stopped player stays on the host, and PlayVoiceHandler resets it before
 * playing again.
 */
class StopVoicePlaybackHandler implements WVJBHandler {
	final WebViewController host;

	StopVoicePlaybackHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, final WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			host.showToastMessage("您的应用目前不能使用客户Api");
		} else {
			if (host.mediaPlayer != null && host.mediaPlayer.isPlaying()) {
				host.mediaPlayer.stop();
			} else {
				host.showToastMessage("没有语音在播放");
			}
		}
	}
}

/*
 * Plays the voice clip held in host.voice through a MediaPlayer it creates once and then reuses on
 * the host. The clip's bytes are written to a temporary AMR file in AppConfig.imageCacheDir, and
 * the player reads that file. No reply is ever sent, and failures are only printed.
 */
package com.app.common;

import android.media.MediaPlayer;

import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBHandler;
import com.sellario.cloud.bridge.WebViewJavascriptBridge.WVJBResponseCallback;

import java.io.File;

class PlayVoiceHandler implements WVJBHandler {
	final WebViewController host;

	PlayVoiceHandler(WebViewController host) {
		this.host = host;
	}

	@Override
	public void handle(String data, WVJBResponseCallback callback) {
		if (!host.pageVisible) {
			host.showToastMessage("您的应用目前不能使用客户Api");
		} else {
			// Without a recorded clip there are no bytes to write, so the handler stops after the
			// toast.
			if (host.voice == null) {
				host.showToastMessage("请先录制一段语音");
				return;
			}

			if (host.mediaPlayer == null) {
				host.mediaPlayer = new MediaPlayer();
			} else if (host.mediaPlayer.isPlaying()) {
				host.mediaPlayer.stop();
			}

			try {
				String tmpAmrFilePath = AppConfig.imageCacheDir + "tmp.amr";
				try {
					File file = new File(tmpAmrFilePath);
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
				}

				FileUtil.writeBytesToFile(host.voice.bytes, tmpAmrFilePath);
				// reset() returns a stopped or already-used player to its idle state, which
				// setDataSource requires. Without it, a second play would throw.
				host.mediaPlayer.reset();
				host.mediaPlayer.setDataSource(tmpAmrFilePath);
				host.mediaPlayer.prepare();
				host.mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

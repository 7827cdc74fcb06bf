/*
 * Drives the page's voice and video bridge calls under Robolectric: a recording is faked by
 * back-dating the popup's start time and writing a clip file, playback and upload run against
 * shadow media classes, and each refusal case checks that no answer or dialog leaks out. Native
 * graphics mode lets the thumbnail be encoded and decoded as a real JPEG.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Voice and video from a page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceVideoTest extends PageTestBase {
	/**
	 * Starts with the AMR file header, so the bytes look like an AMR recording; every voice check
	 * compares against these exact bytes.
	 */
	static final byte[] CLIP = "#!AMR\n recorded voice".getBytes();

	/** Starts a recording from the page; returns the popup's "over" button. */
	View startRecord() {
		call("startRecord", null);
		return page.getRootView().findViewById(R.id.overButton);
	}

	/** A recording of 3 s: what MediaRecorder would have written for the popup (Robolectric writes nothing). */
	static File record(View over) throws Exception {
		VoiceRecordPopup popup = ((OverButtonListener) shadowOf(over).getOnClickListener()).owner;
		// Moves the recording start 3000 ms into the past, so the popup measures a 3 s recording
		// and the answer's voiceTime is 3.
		popup.startTime -= 3000;
		File file = new File(AppConfig.recorderDir + popup.recordFileName);
		Files.write(file.toPath(), CLIP);
		return file;
	}

	@Test
	public void recordSendsVoiceThenPlaysAndStops() throws Exception {
		open("index.html");
		View over = startRecord();
		record(over);
		over.performClick();
		idle();
		JSONObject answer = new JSONObject(answer(lastCallbackId()));
		assertEquals(0, answer.getInt("result"));
		assertEquals(3, answer.getInt("voiceTime"));
		assertArrayEquals(CLIP, Base64.decode(answer.getString("voice"), Base64.DEFAULT));
		// playVoice plays those bytes; stopVoice stops.
		String tmp = AppConfig.imageCacheDir + "tmp.amr";
		// ShadowMediaPlayer only plays a data source it has media info for; this registers
		// tmp.amr, where playVoice writes the recording, as 2000 ms long with no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tmp), new ShadowMediaPlayer.MediaInfo(2000, 0));
		call("playVoice", null);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(page.mediaPlayer).getState());
		assertArrayEquals(CLIP, Files.readAllBytes(new File(tmp).toPath()));
		call("stopVoice", null);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(page.mediaPlayer).getState());
		// One second of looper time lets the popup's delayed close run; after it the over button
		// is gone from the window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(page.getRootView().findViewById(R.id.overButton));
	}

	@Test
	public void voiceRefusals() throws Exception {
		open("index.html");
		call("playVoice", null);
		assertEquals("请先录制一段语音", ShadowToast.getTextOfLatestToast());
		call("stopVoice", null);
		assertEquals("没有语音在播放", ShadowToast.getTextOfLatestToast());
		// Nothing recorded (no file): an error, no answer.
		startRecord().performClick();
		idle();
		// Clicking over with no file written gives no answer at all for the startRecord callback,
		// only an error dialog.
		assertNull(answer(lastCallbackId()));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("录音不成功"));
		// Lets the failed popup's delayed close run before a new recording is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Cancel: the file is deleted, nothing is sent.
		View over = startRecord();
		File file = record(over);
		((View) over.getParent()).findViewById(R.id.cancelButton).performClick();
		idle();
		assertFalse(file.exists());
		assertNull(answer(lastCallbackId()));
		assertNull(page.getRootView().findViewById(R.id.overButton));
	}

	/** A 5000-byte video whose metadata and first frame the retriever stand-in knows. */
	static String video() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		// 5000 zero bytes: the content is never parsed, since the shadow retriever answers from
		// what is registered below for this path.
		Files.write(file.toPath(), new byte[5000]);
		ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4321");
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xFFFF0000);
		// getFrameAtTime() asks Robolectric's retriever for the frame at time 1.
		ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame);
		return file.getPath();
	}

	@Test
	public void videoInfoThumbAndUpload() throws Exception {
		open("index.html");
		String video = video();
		JSONObject info = new JSONObject(call("getVideoInfo", video));
		assertEquals(0, info.getInt("result"));
		assertEquals("4321", info.getString("duration"));
		// 5000 bytes / 1024 = 4.8828, shown with two decimals and a KB suffix as 4.88KB.
		assertEquals("4.88KB", info.getString("videoSize"));
		assertEquals(video, info.getString("videoPath"));
		assertEquals(AppConfig.imageCacheDir + "clip.mp4.jpg", info.getString("thumb"));
		byte[] jpeg = Base64.decode(info.getString("base64"), Base64.DEFAULT);
		assertEquals(64, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		JSONObject thumb = new JSONObject(call("getVideoThumb", "{\"videoPath\":\"" + video + "\",\"base64\":false}"));
		assertEquals(info.getString("thumb"), thumb.getString("thumb"));
		// With base64 false the answer carries only the thumbnail path.
		assertFalse(thumb.has("base64"));
		// Upload to the stand-in with progress in the overlay.
		call("uploadVideo", "{\"uploadAction\":\"upload\",\"videoPath\":\"" + video + "\"}");
		Dialog overlay = ShadowDialog.getLatestDialog();
		JSONObject reply = new JSONObject(awaitAnswer(lastCallbackId()));
		JSONObject part = reply.getJSONArray("files").getJSONObject(0);
		assertEquals("video", part.getString("name"));
		assertEquals("clip.mp4", part.getString("fileName"));
		// The answer echoes the part's byte count, so 5000 shows the whole file went up.
		assertEquals(5000, part.getInt("size"));
		assertFalse(overlay.isShowing());
		String progress = PagePhotoTest.overlayText(overlay);
		// Strips the non-digits from the last overlay text, so text ending in 100% gives 100; the
		// final percentage must be at least 100.
		assertTrue(progress, progress.matches("正在上传视频:\\d+%") && Integer.parseInt(progress.replaceAll("\\D", "")) >= 100);
	}

	@Test
	public void videoRefusals() throws Exception {
		open("index.html");
		String video = video();
		// The retriever shadow throws for this path, so getVideoInfo has to catch it and answer
		// result -1.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(video + ".bad"), new IllegalArgumentException());
		assertEquals("-1", new JSONObject(call("getVideoInfo", video + ".bad")).getString("result"));
		// No videoPath for getVideoThumb, and below no uploadAction for uploadVideo: each answers
		// -1 at once.
		assertEquals("-1", new JSONObject(call("getVideoThumb", "{\"base64\":true}")).getString("result"));
		assertEquals("-1", new JSONObject(call("uploadVideo", "{\"videoPath\":\"" + video + "\"}")).getString("result"));
		// The refused upload opened no progress overlay.
		assertNull(ShadowDialog.getLatestDialog());
	}
}

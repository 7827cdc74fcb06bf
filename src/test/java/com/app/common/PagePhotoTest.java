/*
 * Covers the page's photo handlers: showPhotoMenu's camera and album items, the image list
 * answered to the page, uploadImages with its progress overlay, and previewImages. menu() calls
 * the handler, clicks an item of the latest alert dialog and returns the intent started for a
 * result. pick() delivers RESULT_OK with "photos" and "hd" extras to that intent, as
 * SelectPhotoActivity does. Native graphics mode makes bitmaps really encode and decode, so file
 * sizes and widths can be checked. The page keeps selected images between calls, so the order
 * menu, pick, upload matters.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellario.cloud.activity.SelectPhotoActivity;
import com.sellario.cloud.activity.ShowShareBigPhotoActivity;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Photos from a page (photo menu, upload, preview). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagePhotoTest extends PageTestBase {
	/** Photo menu item 0 camera, 1 album; returns the started intent. */
	IntentForResult menu(int item, int maxSelect) {
		// maxSelect is passed as JSON; the camera case passes 0.
		call("showPhotoMenu", "{\"maxSelect\":" + maxSelect + "}");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Returns null when the clicked item started no activity for a result.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	void pick(IntentForResult started, boolean hd, String... paths) {
		// photos is a String[] extra, the same form PhotoPickerTest reads from the picker's
		// result.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("photos", paths).putExtra("hd", hd));
		// Runs the result handling posted to the main looper before the answer is read.
		idle();
	}

	/** The text line of LoadingOverlay's dialog. */
	static String overlayText(Dialog overlay) {
		// Walks from the content view to its first child layout and then to that layout's second
		// child, which must be the TextView. This breaks if LoadingOverlay's layout order changes.
		ViewGroup layout = (ViewGroup) ((ViewGroup) overlay.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) layout.getChildAt(1)).getText().toString();
	}

	@Test
	public void photoMenuCompressesThenUploadsWithProgress() throws Exception {
		open("index.html");
		// PhotoPickerTest.png writes a solid 40x30 PNG under the cache directory.
		String original = PhotoPickerTest.png("DCIM", "shot.png", 0xFF0000FF);
		// Camera: the thumbnail in "data" is saved as an image.
		IntentForResult camera = menu(0, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Bitmap thumb = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// The camera result carries a 20x10 bitmap in "data"; it becomes the first selected image.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		idle();
		// Album: SelectPhotoActivity with maxSelect; without "hd" the page gets a compressed copy.
		IntentForResult album = menu(1, 3);
		assertEquals(SelectPhotoActivity.class.getName(), album.intent.getComponent().getClassName());
		assertEquals(3, album.intent.getIntExtra("maxSelect", 0));
		pick(album, false, original);
		JSONObject answer = new JSONObject(answer(lastCallbackId()));
		assertEquals(0, answer.getInt("result"));
		// imageCount is 2, the camera image plus the album pick, because the selection builds up
		// across menu calls until an upload.
		assertEquals(2, answer.getInt("imageCount"));
		JSONArray images = answer.getJSONArray("images");
		long size = 0;
		for (int i = 0; i < 2; i++) {
			assertTrue(images.getString(i), images.getString(i).startsWith(AppConfig.imageCacheDir) && images.getString(i).endsWith(".jpg"));
			size += new File(images.getString(i)).length();
		}
		// The compressed copy of the 40x30 album image keeps its width of 40.
		assertEquals(40, BitmapFactory.decodeFile(images.getString(1)).getWidth());
		// Upload: the parts go to the stand-in's /upload; progress shows in the overlay.
		call("uploadImages", "{\"uploadAction\":\"upload\"}");
		Dialog overlay = ShadowDialog.getLatestDialog();
		JSONObject reply = new JSONObject(awaitAnswer(lastCallbackId()));
		assertEquals("received 2 file(s)", reply.getString("message"));
		JSONArray files = reply.getJSONArray("files");
		assertEquals("image0", files.getJSONObject(0).getString("name"));
		assertEquals("image1", files.getJSONObject(1).getString("name"));
		// The two uploaded part sizes must add up to the cached copies' sizes measured before the
		// upload.
		assertEquals(size, files.getJSONObject(0).getLong("size") + files.getJSONObject(1).getLong("size"));
		// The overlay is dismissed by the time the answer arrives, but its text still holds the
		// last progress shown.
		assertFalse(overlay.isShowing());
		String progress = overlayText(overlay);
		// With non-digits removed, the progress text must give a percentage of at least 100.
		assertTrue(progress, progress.matches("正在上传图片:\\d+%") && Integer.parseInt(progress.replaceAll("\\D", "")) >= 100);
		// The copies are deleted; the user's own file stays.
		assertFalse(new File(images.getString(0)).exists() || new File(images.getString(1)).exists());
		assertTrue(new File(original).exists());
		assertTrue(page.selectedImages.isEmpty());
	}

	@Test
	public void previewImagesOpensViewer() throws Exception {
		open("index.html");
		String answer = call("previewImages", "{\"images\":[\"http://x/1.png\",\"http://x/2.png\"],\"current\":\"http://x/2.png\"}");
		assertEquals("0", new JSONObject(answer).getString("result"));
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowShareBigPhotoActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Arrays.asList("http://x/1.png", "http://x/2.png"), viewer.getSerializableExtra("images"));
		assertEquals("http://x/2.png", viewer.getStringExtra("current"));
	}

	@Test
	public void photoHandlersRefuseAndKeepOriginals() throws Exception {
		open("index.html");
		// Nothing chosen: no upload.
		assertEquals("请先选择图片", new JSONObject(call("uploadImages", "{\"uploadAction\":\"upload\"}")).getString("message"));
		// No "images": refused; no "current": the first image.
		assertEquals("-1", new JSONObject(call("previewImages", "{\"current\":\"a\"}")).getString("result"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		call("previewImages", "{\"images\":[\"a\",\"b\"]}");
		// Without "current", the viewer opens on the first image, "a".
		assertEquals("a", shadowOf(activity).getNextStartedActivity().getStringExtra("current"));
		// "hd": the original file is listed and uploaded, and it stays afterwards.
		String original = PhotoPickerTest.png("DCIM", "hd.png", 0xFF00FF00);
		pick(menu(1, 0), true, original);
		assertEquals(original, new JSONObject(answer(lastCallbackId())).getJSONArray("images").getString(0));
		// uploadImages also accepts the bare string "upload" instead of JSON.
		call("uploadImages", "upload");
		JSONObject reply = new JSONObject(awaitAnswer(lastCallbackId()));
		// With hd on, the uploaded size equals the original file's length, so no compressed copy
		// was made.
		assertEquals(new File(original).length(), reply.getJSONArray("files").getJSONObject(0).getLong("size"));
		assertTrue(new File(original).exists());
		// A cancelled pick answers nothing more.
		IntentForResult cancelled = menu(1, 0);
		shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		idle();
		// The latest callback belongs to the cancelled showPhotoMenu call, and it stays
		// unanswered.
		assertNull(answer(lastCallbackId()));
	}
}

/*
 * Drives the big photo viewer activity under Robolectric with native graphics. Three solid-colour
 * PNG files made by PhotoPickerTest.png are passed as the images extra, with the second one as
 * current. The test checks that the pager starts on that photo and that the position label
 * matches, then waits for the page's placeholder to go. It long-presses the photo, taps save in
 * the menu dialog, and decodes the file named in the toast to confirm it holds the blue photo.
 * Native mode is what lets the saved pixels be read back with real colours.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sellario.cloud.activity.ShowShareBigPhotoActivity;
import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The big photo viewer (pager over "images" from "current", long-press menu, save). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest extends PageTestBase {
	@Test
	public void viewerPagesFromCurrentAndSavesShownPhoto() throws Exception {
		ArrayList<String> images = new ArrayList<String>(Arrays.asList(
				"file://" + PhotoPickerTest.png("big", "a.png", 0xFFFF0000),
				"file://" + PhotoPickerTest.png("big", "b.png", 0xFF0000FF),
				"file://" + PhotoPickerTest.png("big", "c.png", 0xFF00FF00)));
		// current is b's URI, so the viewer has to find its index in images, which is 1. The pager
		// and the 2/3 label (index plus one, over the size) both reflect that index.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowShareBigPhotoActivity.class)
				.putExtra("images", images).putExtra("current", images.get(1));
		final ShowShareBigPhotoActivity viewer = Robolectric.buildActivity(ShowShareBigPhotoActivity.class, intent).setup().get();
		// Runs the queued main-thread work so the pager and the label are set before they are
		// read.
		idle();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photoViewPager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", ((TextView) viewer.findViewById(R.id.posText)).getText().toString());
		// b's page shows b once loaded (the placeholder goes).
		final View page = (View) pager.findViewWithTag("img_1").getParent();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.normalImage).getVisibility() == View.GONE;
			}
		});
		View photo = page.findViewById(R.id.image);
		// Long press opens the menu; its save button saves the shown photo under saveDir.
		long t = SystemClock.uptimeMillis();
		// Only a DOWN is sent, with no UP, so the press stays held. Advancing the main looper two
		// seconds then lets the long-press timeout fire.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The menu is taken as the latest dialog, so no other dialog may be shown between the long
		// press and this click.
		ShadowDialog.getLatestDialog().findViewById(R.id.saveButton).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String toast = ShadowToast.getTextOfLatestToast();
		// The toast carries the fixed prefix followed by the full saved path, which is cut out
		// below. The path must lie under AppConfig.saveDir.
		assertTrue(toast, toast.startsWith("已成功保存：" + AppConfig.saveDir));
		Bitmap saved = BitmapFactory.decodeFile(toast.substring("已成功保存：".length()));
		int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		// Blue above 200 and red below 60 at the centre show the file is b (0xFF0000FF), not its
		// red or green neighbour. The hex value is printed if the check fails.
		assertTrue(Integer.toHexString(centre), Color.blue(centre) > 200 && Color.red(centre) < 60);
		// The label reads 3/3 right after setCurrentItem, with no idle, so it must follow the page
		// change synchronously.
		pager.setCurrentItem(2);
		assertEquals("3/3", ((TextView) viewer.findViewById(R.id.posText)).getText().toString());
	}
}

/*
 * Tests SelectPhotoActivity over three generated images that a "media" ContentProvider serves as
 * MediaStore rows. Before each test, images() writes the PNGs, fills Media.rows and registers the
 * provider. openPicker then builds the activity and reaches its private photoSelectView, whose day
 * list, album list and photo grid are driven by clicks. Results are read from the picker's result
 * intent and from toasts; clicks that post work are followed by idle() before views are read.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sellario.cloud.activity.SelectPhotoActivity;
import com.sellario.cloud.model.Photo;
import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The photo picker over the device's images (MediaStore rows served by a "media" provider). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest extends PageTestBase {
	/** MediaStore's images: a, b (2 May; folders Camera, Shots), c (1 May; Camera). */
	public static class Media extends ContentProvider {
		/**
		 * Static so the provider that Robolectric creates returns the cursor this test built.
		 * query ignores its arguments and always returns this same cursor.
		 */
		static MatrixCursor rows;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	String a, b, c;
	SelectPhotoActivity picker;
	PhotoSelectView view;

	/** A solid PNG of 40x30 px in the cache folder dir. */
	static String png(String dir, String name, int color) throws Exception {
		// Written under a subfolder named dir inside the app's cache directory; that folder name
		// becomes the album name (Camera, Shots).
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), dir + "/" + name);
		file.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	@Before
	public void images() throws Exception {
		a = png("Camera", "a.png", 0xFF0000FF);
		b = png("Shots", "b.png", 0xFF00FF00);
		c = png("Camera", "c.png", 0xFFFF0000);
		// Columns named like MediaStore's image columns: id, display name, file path, size and
		// date taken.
		Media.rows = new MatrixCursor(new String[] { "_id", "_display_name", "_data", "_size", "datetaken" });
		String[] paths = { a, b, c };
		// Per image: a on 2 May at 12:00, b on 2 May at 9:00, c on 1 May at 18:00.
		int[] days = { 2, 2, 1 }, hours = { 12, 9, 18 };
		for (int i = 0; i < 3; i++) {
			File f = new File(paths[i]);
			// Month 4 is May, because GregorianCalendar counts months from 0.
			Media.rows.addRow(new Object[] { i, f.getName(), paths[i], f.length(), new GregorianCalendar(2024, 4, days[i], hours[i], 0).getTimeInMillis() });
		}
		// Registered under the authority "media", which the picker queries.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	void openPicker(int maxSelect) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class).putExtra("maxSelect", maxSelect);
		picker = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
		// Lets the picker's loading work finish before photoSelectView is read.
		idle();
		view = ReflectionHelpers.getField(picker, "photoSelectView");
	}

	/** Taps a photo cell of the grid. */
	static void tap(ListAdapter grid, int position) {
		// getView builds a fresh cell each time, so tapping works without a displayed grid; the
		// selection state lives in the adapter's Photo items.
		grid.getView(position, null, null).findViewById(R.id.image).performClick();
		idle();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void pickerByDayAndAlbumReturnsPhotosAndHd() {
		openPicker(0);
		// By day, newest first: 2 May holds a and b, 1 May holds c.
		assertEquals(2, view.photoList.getAdapter().getCount());
		// The picker must close the cursor once it has read the rows.
		assertTrue(Media.rows.isClosed());
		assertEquals("2024年05月02日", text(view.photoList.getChildAt(0).findViewById(R.id.dateText)));
		// Select-all on 2 May picks a and b.
		view.photoList.getChildAt(0).findViewById(R.id.selectAllButton).performClick();
		idle();
		// The redrawn day shows its marks and keeps the label.
		View may2 = view.photoList.getChildAt(0);
		assertEquals("取消全选", text(may2.findViewById(R.id.selectAllButton)));
		ViewGroup may2Grid = may2.findViewById(R.id.gridview);
		// The second cell, b, shows its selected flag after the redraw.
		assertEquals(View.VISIBLE, may2Grid.getChildAt(1).findViewById(R.id.selectFlag).getVisibility());
		// By album: "Camera" holds a and c; c is picked there.
		picker.findViewById(R.id.photoButton).performClick();
		// In album mode, list item 1 is Camera, labelled with its count of 2.
		assertEquals("Camera(2)", text(view.photoList.getAdapter().getView(1, null, view.photoList).findViewById(R.id.itemTopic)));
		view.photoList.getAdapter().getView(1, null, view.photoList).performClick();
		assertEquals("Camera", text(view.titleText));
		assertEquals(2, view.photoGrid.getAdapter().getCount());
		// Tapping position 1 of the Camera grid adds c, so the OK button counts 3.
		tap(view.photoGrid.getAdapter(), 1);
		assertEquals("确定(3)", text(picker.findViewById(R.id.okButton)));
		// Preview pager over the selection, HD on, confirm.
		picker.findViewById(R.id.preView).performClick();
		// The preview starts on the first of the three selected photos.
		assertEquals("1/3", text(picker.findViewById(R.id.posText)));
		// uploadHight turns HD on, which comes back as hd true.
		picker.findViewById(R.id.uploadHight).performClick();
		// a is unchecked in the preview and is not returned.
		picker.findViewById(R.id.selected).performClick();
		picker.findViewById(R.id.preOkButton).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Arrays.asList(b, c), Arrays.asList(result.getStringArrayExtra("photos")));
		assertTrue(result.getBooleanExtra("hd", false));
	}

	@Test
	public void selectionLimitRefusesExtraPicks() {
		openPicker(2);
		// gridButton shows every photo in one grid. With a limit of 2, the third tap is refused
		// with a toast and leaves the photo unchecked.
		picker.findViewById(R.id.gridButton).performClick();
		ListAdapter all = view.photoGrid.getAdapter();
		tap(all, 0);
		tap(all, 1);
		tap(all, 2);
		assertEquals("您最多只能选择:2张照片", ShadowToast.getTextOfLatestToast());
		assertFalse(((Photo) all.getItem(2)).isChecked());
		assertEquals("确定(2)", text(picker.findViewById(R.id.okButton)));
		// Select all of 1 May (c) is refused the same way while two are chosen.
		ShadowToast.reset();
		picker.findViewById(R.id.gridButton).performClick();
		// Day list item 1 is 1 May; its select-all is refused because adding c would exceed the
		// limit of 2.
		view.photoList.getAdapter().getView(1, null, view.photoList).findViewById(R.id.selectAllButton).performClick();
		idle();
		assertEquals("您最多只能选择:2张照片", ShadowToast.getTextOfLatestToast());
		assertFalse(((Photo) all.getItem(2)).isChecked());
		// Unpicking one frees its place.
		tap(all, 0);
		tap(all, 2);
		// Untapping a and then tapping c leaves selectedPhotos holding items 1 and 2 in the order
		// they were picked.
		assertEquals(Arrays.asList(all.getItem(1), all.getItem(2)), view.selectedPhotos);
	}
}

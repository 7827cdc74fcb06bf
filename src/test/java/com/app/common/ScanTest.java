/*
 * Tests the zxing capture screen by rendering a real barcode to a PNG with zxing core and naming
 * that file in the zxing.frame system property. scan() sets the property, builds the activity,
 * fires surfaceCreated by hand and waits until the activity finishes after a decode. One test
 * starts the scan from a bridge page and checks the JSON answer sent to that page's callback. The
 * other starts the scanner directly and checks that an EAN-13 result opens the product screen and
 * vibrates. The property is cleared after each test, so a later test never reads an old frame.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sellario.cloud.activity.EanScanResultActivity;
import com.sellario.cloud.activity.ZxingCaptureActivity;
import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The camera scan: the stand-in camera reads a frame image made here with zxing core. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends PageTestBase {
	/**
	 * Each test's frame PNGs go in a fresh folder that is removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void beepSound() {
		// the device's media player: the scanner's beep (res/raw) plays as a 100 ms sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void noFrame() {
		System.clearProperty("zxing.frame");
	}

	/**
	 * Encodes the text as a barcode of the given format and size, writes it as a black-on-white
	 * PNG, and returns the file's path.
	 */
	private String frame(String text, BarcodeFormat format, int width, int height) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
		int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
		for (int i = 0; i < pixels.length; i++) {
			// The pixel array is row-major: index i is column i % width of row i / width. For
			// example, with a width of 240, i = 481 is column 1 of row 2.
			pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? Color.BLACK : Color.WHITE;
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		// The file is named after the format. TemporaryFolder.newFile refuses a name that already
		// exists, so one test cannot make two frames of the same format.
		File file = tmp.newFile(format + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** Starts the scanner with the intent; the preview surface comes up as a SurfaceView's would. */
	private static ZxingCaptureActivity scan(Intent intent, String framePath) {
		// Set before the activity is built, so the frame path is already in place whenever the
		// scanner reads it.
		System.setProperty("zxing.frame", framePath);
		final ZxingCaptureActivity scanner = Robolectric.buildActivity(ZxingCaptureActivity.class, intent).setup().get();
		// Robolectric does not bring up the SurfaceView's surface, so the holder callback is
		// called by hand to start the preview and decoding.
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
		assertTrue("decoded and closed", await(new Callable<Boolean>() {
			public Boolean call() {
				return scanner.isFinishing();
			}
		}));
		return scanner;
	}

	@Test
	public void qrFromPageAnswersPage() throws Exception {
		open("bridge.html");
		// scanCode answers nothing at once. The scan result arrives later at the callback id read
		// on the next line.
		assertNull(call("scanCode", ""));
		String id = lastCallbackId();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZxingCaptureActivity.class.getName(), started.getComponent().getClassName());

		scan(started, frame("QR-Code 42", BarcodeFormat.QR_CODE, 240, 240));
		JSONObject answer = new JSONObject(awaitAnswer(id));
		assertEquals("QR-Code 42", answer.getString("qr_result"));
		assertEquals("QR_CODE", answer.getString("format"));
		// result 0 marks a successful scan in the answer.
		assertEquals(0, answer.getInt("result"));
	}

	@Test
	public void eanOutsidePageOpensProduct() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxingCaptureActivity.class);
		// EAN-13 is wide and short, hence the 400 by 160 frame. 6901234567892 has a valid check
		// digit: the weighted sum of the first twelve digits is 26 + 3×34 = 128, which gives 2.
		ZxingCaptureActivity scanner = scan(intent, frame("6901234567892", BarcodeFormat.EAN_13, 400, 160));
		Intent product = shadowOf(scanner).getNextStartedActivity();
		assertEquals(EanScanResultActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("6901234567892", product.getStringExtra("code"));
		// A decode makes the scanner vibrate for 200 ms.
		assertEquals(200L, shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}

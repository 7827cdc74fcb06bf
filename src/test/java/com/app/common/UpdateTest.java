/*
 * Drives the in-app update from two sides: a main activity started as on launch shows the server's
 * version offer, and accepting it downloads the package, fills the update line's progress bar and
 * starts the installer; a second case feeds checkUpdate JSON directly to pin how versions compare.
 */
package com.app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellario.b2c.vbasket.VBaskMainActivity;
import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main page offers the server's newer version, downloads it into the update line and installs it. */
public class UpdateTest extends PageTestBase {

	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		final VBaskMainActivity main = Robolectric.buildActivity(VBaskMainActivity.class).setup().get();
		WebViewController controller = VBaskMainActivity.getPageController(main);
		// Advances the main looper by 1.5 s of fake time so tasks the activity posted with a delay
		// run before the dialog is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		AlertDialog dialog = await(new Callable<AlertDialog>() {
			public AlertDialog call() {
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		});
		assertEquals("发现新版本:9.9", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		View updateLine = controller.findView(R.id.updateLine);
		assertEquals(View.VISIBLE, updateLine.getVisibility());

		Intent install = await(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(main).getNextStartedActivity();
			}
		});
		// The package is saved as update_ plus the offered version plus .apk under
		// AppConfig.saveDir, here update_9.9.apk, and the install intent must point at that file.
		File apk = new File(AppConfig.saveDir + "update_9.9.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = Files.readAllBytes(new File("stubs/www/update.apk").toPath());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		ProgressBar progress = (ProgressBar) controller.findView(R.id.updateProgress);
		// Maximum and final progress both equal the package's byte length, so progress counts
		// bytes, and the bar is hidden once the download is done.
		assertEquals(served.length, progress.getMax());
		assertEquals(served.length, progress.getProgress());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("正在安装新版本:9.9", ((TextView) controller.findView(R.id.updateStatus)).getText().toString());

		View button = controller.findView(R.id.updateButton);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(View.GONE, updateLine.getVisibility());
	}

	/** Versions compare by number, part by part; an equal or older version asks nothing. */
	@Test
	public void versionCheckComparesNumerically() {
		open("index.html");
		AppConfig.appVersion = "1.9";
		// 1.9.0 and then 1.8.12 against 1.9 both ask nothing: a missing trailing part does not
		// make 1.9.0 newer, and 8 < 9 decides before 12 is looked at.
		page.checkUpdate("{\"version\":\"1.9.0\",\"url\":\"update.apk\"}");
		page.checkUpdate("{\"version\":\"1.8.12\",\"url\":\"update.apk\"}");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// 1.10 against 1.9: 10 > 9 as numbers makes it newer, although as text 1.10 sorts before
		// 1.9.
		page.checkUpdate("{\"version\":\"1.10\",\"url\":\"update.apk\"}");
		assertEquals("发现新版本:1.10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}

/*
 * Exercises the networking helpers: the TextCodec packing round trip, RequestParams form encoding,
 * ResourceLoader fetches in UseZip mode and on errors, and the messages DownloadTask sends to a
 * Handler. Results of background work reach the main looper later. The tests therefore poll with
 * await(), which idles the looper between checks, instead of calling idle() once; the page is
 * opened only where a page callback or view is checked.
 */
package com.app.common;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** The network rules: UseZip encoding, form bytes, error codes, download messages. */
public class NetworkRulesTest extends PageTestBase {

	@Test
	public void textCodecAndFormBytes() throws Exception {
		// Covers empty text, ASCII containing & and =, and multi-byte text with a space and a
		// newline. Even the empty string must pack to at least one character, because the pattern
		// uses +.
		for (String text : new String[] { "", "ean=6901234567892&x", "中文 条码\n扫一扫" }) {
			String packed = TextCodec.packEscaped(text);
			// Packed text may hold only letters, digits, underscore and hyphen.
			assertTrue(packed, packed.matches("[A-Za-z0-9_-]+"));
			// unpackEscaped is given the packed text with a trailing newline and must still return
			// the exact original.
			assertEquals(text, TextCodec.unpackEscaped(packed + "\n"));
		}
		RequestParams params = new RequestParams();
		assertFalse(params.getUseEncoding());
		// A new RequestParams is not in encoding mode and, with no entries, encodes to zero bytes.
		assertEquals(0, params.toBytes().length);
		params.put("ean", "69 01&中");
		params.put("名", null);
		// Splitting with limit -1 keeps empty fields. The three fields are the ean pair (space as
		// +, & as %26, the CJK character as its UTF-8 percent bytes), "名" with a null value
		// encoded as an empty value, and one empty field from an extra separator.
		List<String> pairs = Arrays.asList(new String(params.toBytes(), StandardCharsets.UTF_8).split("&", -1));
		assertEquals(3, pairs.size());
		assertTrue(pairs.toString(), pairs.containsAll(Arrays.asList("ean=69+01%26%E4%B8%AD", "%E5%90%8D=", "")));
	}

	/** A UseZip GET: the stand-in packs the answer, the app unpacks it. */
	@Test
	public void useZipGetRoundTrip() throws Exception {
		final String[] result = new String[1];
		// The callback writes into a one-element array so the anonymous class can set it. Failure
		// also fills the slot, with a "failed: " prefix, so await always finishes and the
		// assertion shows the error.
		ResourceLoader.getInstance().fetchUrl(serverUrl("version.json"), true, "UTF-8", new ResultCallback() {
			public void onSuccess(String text) {
				result[0] = text;
			}

			public void onFailure(String error) {
				result[0] = "failed: " + error;
			}
		});
		await(new Callable<String>() {
			public String call() {
				return result[0];
			}
		});
		// The unpacked text must equal the served file read as UTF-8.
		assertEquals(new String(Files.readAllBytes(new File("stubs/www/version.json").toPath()), StandardCharsets.UTF_8), result[0]);
	}

	/** HTTP 404 answers the page with its code; a closed port also shows the network error line and tells the page. */
	@Test
	public void resourceLoaderErrors() throws Exception {
		open("index.html");
		// Final so the polling Callable below can read its visibility.
		final View errorLine = page.findView(R.id.errorLine);
		call("fetch", "missing.json");
		JSONObject answer = new JSONObject(awaitAnswer(lastCallbackId()));
		assertEquals(-1, answer.getInt("result"));
		assertTrue(answer.getString("message"), answer.getString("message").contains("错误代码：404"));
		// A 404 answers the page with the code text but leaves the error line hidden.
		assertEquals(View.GONE, errorLine.getVisibility());

		// Binding to port 0 and closing the socket yields a port with nothing listening, so the
		// fetch fails to connect.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		call("fetch", "http://127.0.0.1:" + closedPort + "/x");
		assertEquals(-1, new JSONObject(awaitAnswer(lastCallbackId())).getInt("result"));
		assertTrue(await(new Callable<Boolean>() {
			public Boolean call() {
				return errorLine.getVisibility() == View.VISIBLE;
			}
		}));
		// The connection failure also loads the javascript: event URL built from
		// UiEventsFetchTest.EVENT for NetWorkExceptionNotify.
		assertTrue(RecordingWebView.LOADED.contains(String.format(UiEventsFetchTest.EVENT, "NetWorkExceptionNotify")));
	}

	/** 203 start, 204 total size, 202 bytes so far, 200 done; a missing file gives -110 and no file. */
	@Test
	public void downloadTaskMessages() throws Exception {
		File target = new File(AppConfig.saveDir, "dl.apk");
		List<String> messages = download(serverUrl("update.apk"), target);
		byte[] served = Files.readAllBytes(new File("stubs/www/update.apk").toPath());
		// A successful download reports, in order: 203, 204 with the file's length, 202 at 0 and
		// at the full length, then 200. The saved file must match the served bytes.
		assertEquals(Arrays.asList("203", "204:" + served.length, "202:0", "202:" + served.length, "200"), messages);
		assertArrayEquals(served, Files.readAllBytes(target.toPath()));

		File missing = new File(AppConfig.saveDir, "missing.apk");
		messages = download(serverUrl("missing.apk"), missing);
		assertEquals(2, messages.size());
		assertEquals("203", messages.get(0));
		assertTrue(messages.get(1), messages.get(1).startsWith("-110:") && messages.get(1).contains("错误代码：404"));
		// The failed download reports only 203 and -110 and must not leave a file behind.
		assertFalse(missing.exists());
	}

	/** Runs a DownloadTask and returns its messages as "what[:value]" once it reports 200 or -110. */
	private static List<String> download(String url, File file) {
		final List<String> messages = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only 204, 202 and -110 carry a value, read from totalSize, num or errorMessage;
				// every other code is recorded bare, e.g. 200 as "200" and 204 with 5 bytes as
				// "204:5".
				Object value = msg.what == 204 ? msg.getData().getLong("totalSize") : msg.what == 202 ? msg.getData().getLong("num")
						: msg.what == -110 ? msg.getData().getString("errorMessage") : null;
				messages.add(msg.what + (value == null ? "" : ":" + value));
			}
		};
		// The URL and the target path go through the constructor; execute gets an empty argument
		// array.
		new DownloadTask(ResourceLoader.getInstance(), handler, url, file.getPath()).execute(new String[0]);
		return await(new Callable<List<String>>() {
			public List<String> call() {
				String last = messages.isEmpty() ? "" : messages.get(messages.size() - 1);
				// Stays null until the last message is terminal (200 or -110), so await keeps
				// polling for up to about 10 s.
				return last.equals("200") || last.startsWith("-110") ? messages : null;
			}
		});
	}
}

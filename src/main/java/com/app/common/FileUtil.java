/*
 * File helpers: whole-file reads and writes as byte arrays, a readable size label, and a
 * media-scanner request so saved pictures appear in the gallery.
 */
package com.app.common;

import android.media.MediaScannerConnection;

import com.sellario.b2c.vbasket.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FileUtil {

	public static byte[] readFileBytes(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads 8 KB at a time until read returns -1. The stream is closed in finally even
			// when a read throws.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static void writeBytesToFile(byte[] data, String path) throws IOException {
		// An existing file is truncated and overwritten; a missing parent directory makes the
		// constructor throw.
		FileOutputStream out = new FileOutputStream(new File(path));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * 1023 gives "1023B", 2048 gives "2.00KB", and so on up to GB.
	 */
	public static String formatSize(long size) {
		// Each branch divides by the unit it names: 1536 gives "1.50KB" and 1048576 gives
		// "1.00MB". Locale.US keeps '.' as the decimal mark, and negative sizes fall into this
		// first branch.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}

	/**
	 * Asks the media scanner to add the file to the gallery.
	 */
	public static void scanMediaPath(String path) {
		// No callback is passed, so the caller learns nothing of the scan's outcome.
		MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[] { path }, null, null);
	}
}

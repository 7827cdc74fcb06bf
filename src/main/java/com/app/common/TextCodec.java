/*
 * Two static, inverse functions, packEscaped and unpackEscaped; a round trip gives back the
 * original text.
 */
package com.app.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The UseZip encoding of form values and response bodies: UTF-8 text, GZIP-compressed, in
 * URL-safe Base64 without padding or line breaks. Its letters, digits, '-' and '_' need no
 * escaping in a form value, and a body survives readLine.
 */
public class TextCodec {

	public static String packEscaped(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(out);
		zip.write(text.getBytes("UTF-8"));
		// close finishes the GZIP stream and writes its trailer. Reading the bytes out before this
		// would give a truncated, undecodable result.
		zip.close();
		return Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
	}

	/**
	 * Reverses packEscaped. Surrounding whitespace, such as a body's final line break, is ignored.
	 */
	public static String unpackEscaped(String packed) throws IOException {
		// Bad Base64 characters throw IllegalArgumentException, and bytes that are not GZIP throw
		// an IOException from the stream constructor.
		byte[] zipped = Base64.getUrlDecoder().decode(packed.trim());
		GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(zipped));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = zip.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		zip.close();
		// The text is decoded once at the end, so a multi-byte UTF-8 character split across reads
		// stays intact.
		return out.toString("UTF-8");
	}
}

/*
 * Multipart entity that wraps its output in ProgressOutputStream on each writeTo, so the listener
 * receives a running byte total. setListener must be called first, because ProgressOutputStream
 * calls the listener without a null check.
 */
package com.app.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity implements Serializable {
    private ProgressListener listener;

    public ProgressMultipartEntity() {
        // Browser-compatible mode with UTF-8. The null boundary leaves boundary generation to the
        // library.
        super(HttpMultipartMode.BROWSER_COMPATIBLE, (String)null, Charset.forName("UTF-8"));
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(new ProgressOutputStream(outputStream, this.listener));
    }
}

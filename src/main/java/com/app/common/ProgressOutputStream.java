/*
 * Output stream filter that counts the bytes passed through and calls the listener with the
 * running total after every write. A null listener throws on the first write.
 */
package com.app.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
    private final ProgressListener listener;
    private long bytesWritten;

    public ProgressOutputStream(OutputStream outputStream, ProgressListener listener) {
        super(outputStream);
        this.listener = listener;
        this.bytesWritten = 0L;
    }

    @Override
    public void write(int oneByte) throws IOException {
        this.out.write(oneByte);
        ++this.bytesWritten;
        this.listener.onProgress(this.bytesWritten);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        this.out.write(buffer, offset, count);
        this.bytesWritten += count;
        this.listener.onProgress(this.bytesWritten);
    }
}

/*
 * Bridges upload progress from the multipart entity to the UI: each byte count written becomes an
 * MSG_NUM message sent through the owning task's handler via owner.dispatch.
 */
package com.app.common;

import android.os.Bundle;
import android.os.Message;

class PostProgressListener implements ProgressListener {
    final PostTask task;

    PostProgressListener(PostTask postTask) {
        this.task = postTask;
    }

    @Override
    public void onProgress(long bytesWritten) {
        Message msg = new Message();
        msg.what = task.owner.MSG_NUM;
        Bundle bundle = new Bundle();
        bundle.putLong("num", bytesWritten);
        msg.setData(bundle);
        task.owner.dispatch(task.handler, msg);
    }
}

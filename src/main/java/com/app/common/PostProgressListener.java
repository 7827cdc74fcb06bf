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
        Message msg2 = new Message();
        msg2.what = task.owner.MSG_NUM;
        Bundle bundle2 = new Bundle();
        bundle2.putLong("num", bytesWritten);
        msg2.setData(bundle2);
        task.owner.dispatch(task.handler, msg2);
    }
}

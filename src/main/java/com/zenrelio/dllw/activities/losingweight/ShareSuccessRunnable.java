/*
 * Runs on the UI thread after a successful capture, closing the activity's progress dialog and
 * handing the saved image path to ShareHelper to share.
 */
package com.zenrelio.dllw.activities.losingweight;

import com.zenrelio.dllw.share.ShareHelper;

class ShareSuccessRunnable implements Runnable {
    final ShareCaptureThread thread;

    ShareSuccessRunnable(ShareCaptureThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.closeProgressDialog();
        //调第3方平台
        ShareHelper.getInstance().shareImage(thread.activity, ShareCaptureThread.getImagePath(thread));
    }
}

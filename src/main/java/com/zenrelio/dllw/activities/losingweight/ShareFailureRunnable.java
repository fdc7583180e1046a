/*
 * Runs on the UI thread to show the capture-failure toast through the activity held by the thread.
 */
package com.zenrelio.dllw.activities.losingweight;

import com.zenrelio.dllw.R;

class ShareFailureRunnable implements Runnable {
    final ShareCaptureThread thread;

    ShareFailureRunnable(ShareCaptureThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        this.thread.activity.showToast(this.thread.activity.getString(R.string.share_cut_failure));
    }
}

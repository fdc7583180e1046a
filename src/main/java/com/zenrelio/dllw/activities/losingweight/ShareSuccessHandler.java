/*
 * Closes the progress dialog on the UI thread and shares the file path the capture thread stored
 * before posting this handler.
 */
package com.zenrelio.dllw.activities.losingweight;

import com.zenrelio.dllw.share.ShareHelper;

class ShareSuccessHandler implements Runnable {
    final ShareImageThread shareImageThread;

    ShareSuccessHandler(ShareImageThread shareImageThread) {
        this.shareImageThread = shareImageThread;
    }

    @Override
    public void run() {
        shareImageThread.activity.closeProgressDialog();
        ShareHelper.getInstance().shareImage(shareImageThread.activity, shareImageThread.getShareImagePath());
    }
}

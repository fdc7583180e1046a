package com.zenrelio.dllw.activities.losingweight;

import com.zenrelio.dllw.R;

/**
 * Runs on the UI thread to report a failed share capture: closes the progress dialog and shows
 * a toast.
 */
class ShareFailureNotifier implements Runnable {
    final ShareImageThread shareImageThread;

    ShareFailureNotifier(ShareImageThread shareImageThread) {
        this.shareImageThread = shareImageThread;
    }

    @Override
    public void run() {
        LosingWeightDiaryDetailsActivity activity = shareImageThread.activity;
        activity.closeProgressDialog();
        activity.showToast(activity.getString(R.string.share_cut_failure));
    }
}

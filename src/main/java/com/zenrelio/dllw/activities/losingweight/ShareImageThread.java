/*
 * Captures the share layout to an image file on a background thread and reports the outcome on the
 * UI thread through ShareSuccessHandler or ShareFailureNotifier.
 */
package com.zenrelio.dllw.activities.losingweight;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.ScreenCapture;

class ShareImageThread extends Thread {
    private String shareImagePath;
    final LosingWeightDiaryDetailsActivity activity;

    ShareImageThread(LosingWeightDiaryDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    String getShareImagePath() {
        return shareImagePath;
    }

    @Override
    public void run() {
        try {
            // Delays the capture 200 ms after shareDiary shows the layout; an interrupt only ends
            // the wait early.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            ScreenCapture view = new ScreenCapture(activity);
            shareImagePath = view.saveViewTo(activity.findViewById(R.id.layout_share).findViewById(R.id.ll_lw_share), AppConstants.PathConstants.shotImagePath);
        } catch (Exception e) {
            // Returning here keeps a failed capture from also reaching the success handler.
            activity.runOnUiThread(new ShareFailureNotifier(this));
            return;
        }

        activity.runOnUiThread(new ShareSuccessHandler(this));
    }
}

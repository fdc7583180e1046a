/*
 * Background thread that waits 300 ms, giving the UI thread time to apply the share layout, then
 * saves a capture of main_content to the shot image path. It posts ShareSuccessRunnable or
 * ShareFailureRunnable to the UI thread depending on the outcome.
 */
package com.zenrelio.dllw.activities.losingweight;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.ScreenCapture;

class ShareCaptureThread extends Thread {
    final LosingWeightCurveActivity activity;
    private String imagePath;

    ShareCaptureThread(LosingWeightCurveActivity activity) {
        this.activity = activity;
    }

    /**
     * Static accessor ShareSuccessRunnable uses to read the saved path.
     */
    static String getImagePath(ShareCaptureThread thread) {
        return thread.imagePath;
    }

    @Override
    public void run() {
        try {
            // An interruption is only logged; the capture still goes ahead.
            sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Any exception posts the failure runnable and returns, so success is never posted
            // after a failure.
            imagePath = new ScreenCapture(activity).saveViewTo(activity.findViewById(R.id.main_content), AppConstants.PathConstants.shotImagePath);
        } catch (Exception e) {
            //图片截取错误
            activity.runOnUiThread(new ShareFailureRunnable(this));
            return;
        }
        activity.runOnUiThread(new ShareSuccessRunnable(this));
    }
}

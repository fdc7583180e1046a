package com.zenrelio.dllw.views.common;

import views.BaseView;

/**
 * In-app apk download: progress in percent and the ways a download ends.
 */
public interface AppInstallView extends BaseView {
    void onDownloadProgress(int percent);

    void onDownloadStopped();

    void onInstallStopped(boolean success);

    void onInstallFinished(boolean success);
}

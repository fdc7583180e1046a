/*
 * Handles app updates for a screen that is also the AppInstallView. If a download is running,
 * toggleDownload pauses it. Otherwise it first tries to open an app-market page. When no market is
 * found or opening fails, it downloads the APK itself through DownloadManager. The download
 * callback reports percentage progress and opens the system installer on success. It resets the
 * downloading flag on completion, error or pause.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.bean.common.LoginResponseBean;
import com.zenrelio.dllw.model.common.LoginModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.DownloadManager;
import com.zenrelio.dllw.utils.MarketUtils;
import com.zenrelio.dllw.views.common.AppInstallView;

import java.io.File;

public class AppUpdatePresenter extends BasePresenter implements LoginModel.LoginCallback {
    private AppInstallView view;
    /**
     * Tracks whether a download is running; toggleDownload reads it to choose between starting and
     * pausing.
     */
    private boolean downloading = false;
    /**
     * Downloaded files land here; onCompleted joins this directory with the url it receives to
     * locate the file.
     */
    private final String downloadDir = AppStorage.getInstance().getRootPath() + "/DownFile/";
    private final String apkUrl = "https://download.example/apk/app-release.apk";

    public AppUpdatePresenter(AppInstallView view) {
        this.view = view;
        setContext((Context) view);
    }

    private void startDownload() {
        DownloadManager.getInstance().setDownloadDir(downloadDir);
        DownloadManager.getInstance().setCallback(new DownloadManager.DownloadCallback() {
            @Override
            public void onConnected(boolean resuming, int filesize, int startPos) {
            }

            @Override
            public void onProgress(int completed, int fileSize, int speed, int average) {
                if (fileSize > 0) {
                    // Integer percent: 5,000,000 of 20,000,000 bytes gives 25; the fileSize check
                    // avoids a division by zero.
                    view.onDownloadProgress(completed * 100 / fileSize);
                }
            }

            @Override
            public void onCompleted(String url, int downloadId, int filesize, boolean success, int error) {
                // The flag is cleared before the success check, so a failed completion also allows
                // a new start.
                downloading = false;
                if (success) {
                    File fileName = new File(downloadDir + url);
                    openInstaller(fileName, context);
                    view.onInstallFinished(false);
                }
            }

            @Override
            public void onError(String errorString, int errorCode, int retryTimes) {
                downloading = false;
                view.onInstallStopped(false);
                // On error the manager is released and the view returns to its stopped state.
                DownloadManager.getInstance().release();
                view.showToast("安装失败，请检查网络后重试!");
            }

            @Override
            public void onPaused() {
                downloading = false;
                view.onDownloadStopped();
            }
        });
    }

    private void openInstaller(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The APK is exposed through the FileProvider authority so the installer can read it; this
        // needs the read-URI grant added above and a matching provider declaration in the
        // manifest.
        Uri apkUri = FileProvider.getUriForFile(this.context, "com.zenrelio.dllw.provider", file);

        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK allows the start from a non-Activity context; nothing starts if no context was
        // passed.
        if (context != null)
            context.startActivity(intent);
    }

    public void toggleDownload() {
        if (!downloading) {
            tryOpenMarket(context, apkUrl);
        } else {
            DownloadManager.getInstance().pause();
            downloading = false;
        }
    }

    public void tryOpenMarket(Context context, String apkUrl) {
        try {
            String marketPackage = MarketUtils.getMarketPackage(context);
            // A market package from MarketUtils means a store app can open the details page; the
            // package id in the link is fixed in the code, not read from the running app.
            if (!TextUtils.isEmpty(marketPackage)) {
                Uri uri = Uri.parse("market://details?id=" + "com.zenrelio.dl");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(marketPackage);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                downloadUpdate(apkUrl);
            }
        } catch (Exception e) {
            downloadUpdate(apkUrl);
        }
    }

    public void downloadUpdate(String url) {
        // The callback and the directory are set before downloadUrl, so events from this download
        // reach this presenter; downloading is set once the call returns.
        startDownload();
        DownloadManager.getInstance().setUseNotification(false);
        DownloadManager.getInstance().downloadUrl(url);
        downloading = true;
    }

    @Override
    public void onLoginFailed(String error) {

    }

    @Override
    public void onLoginSuccess(LoginResponseBean response) {

    }

}

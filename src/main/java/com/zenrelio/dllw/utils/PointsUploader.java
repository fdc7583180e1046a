/*
 * Downloads a zipped points archive named in a Bundle and unpacks it under the base path's
 * "/Points/" directory, then reports back through a static listener. downloadPoints checks the
 * bundle, points the shared DownloadManager at that directory, starts the URL and registers a
 * callback. On completion, the callback extracts the archive in place, deletes it and calls
 * onFinished on whichever listener is stored at that moment.
 */
package com.zenrelio.dllw.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenrelio.dllw.App;

import java.io.File;

/**
 * 轨迹点文件下载工具类
 */
public class PointsUploader {
    private static boolean uploadRunning = false;
    private static boolean uploadDone;
    private static UploadListener listener;
    private static int failCount;
    private static String lastError;
    private static String userKey;
    private static String pointsPath;

    /**
     * 下载的方式补齐里程数据
     */
    public static void downloadPoints(Bundle data, UploadListener listener) {
        // The listener is stored before any check, so even a call that returns early replaces the
        // one that a pending download will notify.
        PointsUploader.listener = listener;
        // A blank App.getUserId(), file_path or start_time ends the call silently, and no callback
        // is ever made.
        if (StringUtils.isBlank(App.getUserId()))
            return;
        try {
            String startTime = data.getString("start_time");
            data.getString("local_file_path");
            data.getString("act_type");
            String filePath = data.getString("file_path");
            String userId = data.getString("userId");
            String rootDirPath = AppDirs.getInstance().getBasePath() + "/Points/";

            if (StringUtils.isBlank(filePath))
                return;
            // When the bundle has no userId, the logged-in user's id is used instead.
            if (TextUtils.isEmpty(userId)) {
                userId = App.getUserId();
            }
            if (StringUtils.isBlank(startTime))
                return;

            failCount = 0;
            DownloadManager.getInstance().setDownloadDir(rootDirPath);
            DownloadManager.getInstance().downloadUrl(filePath);
            DownloadManager.getInstance().setCallback(new DownloadManager.DownloadCallback() {
                @Override
                public void onProgress(int siteId, int progress, int total, int speed) {

                }

                @Override
                public void onCompleted(String serverFilePath, int size, int total, boolean success, int status) {
                    // onFinished runs whatever the success flag says and even if extraction
                    // throws, because failures here are only printed.
                    try {
                        // 解压下载的压缩包到目录后删除压缩包
                        FileUtils.extractZipFile(rootDirPath + serverFilePath, rootDirPath);
                        new File(rootDirPath + serverFilePath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PointsUploader.getListener().onFinished();
                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onConnected(boolean isGrouped, int fileLength, int rangeLength) {

                }

                @Override
                public void onError(String message, int siteId, int errorCode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static UploadListener getListener(){
        return PointsUploader.listener;
    }

    public interface UploadListener {
        public void onFinished();
    }
}

/*
 * Downloads action videos into the Move folder through the shared DownloadManager and relays
 * progress to a DownloadListener through a Handler. startDownload sizes the job with
 * prepareDownloadList, which skips files already complete on disk and checks free space. It then
 * sets the target folder, registers a callback and starts the manager. Manager callbacks update
 * the byte and file counters here and post numbered messages, which the Handler turns into
 * listener calls. pauseDownload, resumeDownload and stopDownload drive the same singleton manager.
 */
package com.zenrelio.dllw.utils.gymnastics;

import android.os.Handler;
import android.os.Message;

import com.zenrelio.dllw.bean.gymnastics.GymPlayBean;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.DownloadManager;
import com.zenrelio.dllw.utils.MediaStorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 动作下载器
 */

public class MoveDownloader {
    // 参数
    private List<IndoorSportTrainingBean.ActionDownLoadBean> downloadList = new ArrayList<>();
    private DownloadListener listener; // 下载回调
    private int completedCount = 0;
    private int totalCount = 0;         // 下载总数
    private boolean downloading = false;  // 下载标记
    /**
     * Sum of the sizes of every file in the list given to prepareDownloadList, including files
     * already on disk.
     */
    private long totalBytes = 0;    // 下载总长度
    /**
     * Starts as the size of the files already complete on disk and grows by each finished file's
     * size, so progress totals include earlier work.
     */
    private long downloadedBytes = 0;   // 下载长度

    // 常量
    public static final String moveDir = AppStorage.getInstance().getRootDir() + "/Move/";

    // 消息: 1 总大小, 2 进度, 3 完成, 4 错误, 5 停止
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the send helpers post these messages, and they post nothing when listener is
            // null, so the calls here need no null check.
            switch (msg.what) {
                // arg1 carries the scaled value from Progress and obj the byte total, so
                // onProgress receives the scaled value as its first argument.
                case 2:
                    int index = msg.arg1;
                    long size = (Long) msg.obj;
                    listener.onProgress(index, size);
                    break;
                case 3:
                    listener.onAllDownloaded(completedCount, totalCount);
                    break;
                // Message 4 reports the error text, then falls into the same onStop call as
                // message 5.
                case 4:
                case 5:
                    if (msg.what == 4) {
                        String error = msg.obj.toString();
                        listener.onError(error);
                    }
                    listener.onStop();
                    break;
                // obj holds the number of files to fetch times 100, the scale on which Progress
                // adds 100 per index.
                case 1:
                    int i = (int) msg.obj;
                    listener.onTotalSize(i, totalBytes);
                    break;
            }
        }
    };

    public MoveDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onProgress(int index, long total);

        void onTotalSize(int count, long total);

        void onStop();

        void onAllDownloaded(int load, int count);

        void onError(String error);

        void onNoSpace();
    }

    private void startDownloadTasks(List<IndoorSportTrainingBean.ActionDownLoadBean> list) {
        registerDownloadCallback();
        DownloadManager.getInstance().setUseNotification(false);
        DownloadManager.getInstance().downloadActions(list);
    }

    /**
     * GymPlayBean 转 IndoorSportTrainingBean.ActionDownLoadBean
     */
    private IndoorSportTrainingBean.ActionDownLoadBean toDownloadBean(GymPlayBean bean) {
        return new IndoorSportTrainingBean.ActionDownLoadBean(bean.videoFileName, bean.videoFileUrl, bean.videoFileSize, "");
    }

    private void registerDownloadCallback() {
        DownloadManager.getInstance().setDownloadDir(moveDir);
        DownloadManager.getInstance().setCallback(new DownloadManager.DownloadCallback() {
            @Override
            public void onConnected(boolean isCancel, int resIndex, int totalRes) {
            }

            @Override
            public void onProgress(int progress, int writedBytes, int Index, int count) {
                // The byte total adds the callback's progress value to the bytes already counted,
                // so files finished earlier stay in the sum.
                int pro = Progress(progress, writedBytes, Index, count);
                long total = progress + downloadedBytes;
                sendMessageWithArg(2, total, pro);
            }

            @Override
            public void onCompleted(String fileName, int completeCount, int totalCount, boolean hasError, int fileSize) {
                // Message 3 goes out after each finished file, so the listener gets the running
                // count against totalCount every time, not only at the end.
                MoveDownloader.this.completedCount = completeCount;
                downloadedBytes = downloadedBytes + fileSize;
                sendEmptyMessage(3);
            }

            @Override
            public void onError(String eMsg, int totalCount, int count) {
                // The manager is released before the error is posted, so the listener sees onError
                // and onStop after the work has stopped.
                stopDownload();
                sendMessage(4, eMsg);
                sendEmptyMessage(5);
            }

            @Override
            public void onPaused() {
                downloading = false;
                sendEmptyMessage(5);
            }
        });
    }

    private int Progress(int progress, int writedBytes, int Index, int count) {
        // Percent of progress over writedBytes plus 100 per index, and equal values or a zero
        // writedBytes count as a full file. Example: 512 of 1024 at index 2 gives 50 + 200 = 250.
        return (progress == writedBytes || writedBytes == 0) ? 100 + Index * 100 : (int) ((progress / ((float) writedBytes) * 100)) + Index * 100;
    }

    private void sendEmptyMessage(int id) {
        if (listener != null) {
            handler.sendEmptyMessage(id);
        }
    }

    private void sendMessage(int id, Object obj) {
        if (listener != null) {
            // Drops any queued message with the same id, so a burst of progress updates delivers
            // only the latest; sendEmptyMessage does not do this.
            handler.removeMessages(id);
            Message msg = new Message();
            msg.what = id;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    private void sendMessageWithArg(int id, Object obj, int index) {
        if (listener != null) {
            handler.removeMessages(id);
            Message msg = new Message();
            msg.what = id;
            msg.obj = obj;
            msg.arg1 = index;
            handler.sendMessage(msg);
        }
    }

    public void stopDownload() {
        DownloadManager.getInstance().release();
        downloading = false;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public List<IndoorSportTrainingBean.ActionDownLoadBean> prepareDownloadList(List<GymPlayBean> list) {
        List<IndoorSportTrainingBean.ActionDownLoadBean> listDown = new ArrayList<>();
        this.totalBytes = 0;
        this.downloadedBytes = 0;
        if (list != null && list.size() > 0) {
            int isDown = 0;      // 需要下载的size
            for (GymPlayBean bean : list) {
                String fileName = bean.videoFileName;
                // A file is queued when the copy on disk is not complete for its expected size;
                // complete copies count as already downloaded.
                if (!MediaStorageUtils.isFileComplete(moveDir + fileName, bean.videoFileSize)) {
                    listDown.add(toDownloadBean(bean));
                    isDown += bean.videoFileSize;
                } else {
                    downloadedBytes = downloadedBytes + bean.videoFileSize;
                }
                totalBytes = totalBytes + bean.videoFileSize;
            }
            // 获取可用存储空间判断，是否够下载
            long space = MediaStorageUtils.getAvailableSize();
            // Requires 100 MiB of headroom beyond the bytes still to fetch: for 30,000,000 bytes
            // that is 104,857,600 + 30,000,000. When space is short, onNoSpace is called and
            // stopDownload clears the downloading flag.
            if (space < 100 * 1024 * 1024L + isDown) {
                listener.onNoSpace();
                stopDownload();
            }
        }
        return listDown;
    }

    public long getTotalSize() {
        return totalBytes;
    }

    public void pauseDownload() {
        DownloadManager.getInstance().pause();
        downloading = false;
    }

    public void resumeDownload() {
        DownloadManager.getInstance().startAll();
        downloading = true;
    }

    public void startDownload(List<GymPlayBean> list) {
        downloading = true;
        completedCount = 0;
        downloadedBytes = 0;

        // prepareDownloadList resets both byte counters and may call stopDownload on low space,
        // which clears downloading; in that case the check below returns here.
        downloadList = prepareDownloadList(list);
        if (!downloading) {
            return;
        }

        totalCount = downloadList.size();
        if (totalCount == 0) {
            // With nothing left to fetch, completion is reported at once and the manager is never
            // started.
            sendEmptyMessage(3);
            return;
        }
        // 发送消息
        int size = downloadList.size() * 100;
        sendMessage(1, size);

        // 开始下载
        startDownloadTasks(downloadList);
    }
}

/*
 * Wraps the FileDownloader library in a shared manager that downloads one or more URLs into a
 * directory, one after another, and reports to a single callback set by the caller. Each download
 * method builds a fresh listener, stores it in the listener field, and runs its tasks as a
 * sequential queue with automatic retries. Tasks are tagged 1..n so the listener can tell when the
 * last one finishes. Completions are counted only when the task's listener is the stored one, so
 * only the most recent queue updates the shared completed and total counters. init must run with
 * the Application before any download, and setUseNotification must be set before a download method
 * to choose between the plain listener and one that also posts system notifications through
 * DownloadNotification.
 */
package com.zenrelio.dllw.utils;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.info.AppConstants;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载管理器
 */
public class DownloadManager {
    /**
     * Created on the first getInstance call and kept from then on; the public constructor still
     * allows separate instances that share no state with this one.
     */
    private static DownloadManager instance = null;

    /**
     * Holds file name and URL pairs from the last downloadUrl, downloadUrlTo or downloadUrls call;
     * startAll rebuilds its queue from this list.
     */
    private List<DownloadItem> items = new ArrayList<>();

    /**
     * Passed to each queue as its automatic retry count.
     */
    private final int retryTimes = 3;

    /**
     * Set to the number of tasks actually queued, after blank file names are skipped; completed
     * compares a task's tag with it to flag the last file.
     */
    private int totalCount = 0;//文件总数
    private int completedCount = 0;//完成数
    /**
     * File names are appended to it directly, so a value given to setDownloadDir needs its own
     * trailing separator.
     */
    private String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/Download/";

    private DownloadCallback callback;

    private String title = "多锐减肥";

    /**
     * The listener of the most recently started queue. Callbacks compare task.getListener() with
     * it to tell the current queue from earlier ones, and pause uses it to pick the tasks to
     * pause.
     */
    private FileDownloadListener listener;
    /**
     * Created by the first createNotificationListener call and reused for later queues until
     * release clears it and sets it to null.
     */
    private FileDownloadNotificationHelper notificationHelper;
    private String statusPrefix = "状态:";//通知信息

    private boolean useNotification;
    /**
     * True unless the last queue from startAll, downloadUrls or downloadActions held more than one
     * task; downloadUrl and downloadUrlTo always leave it true.
     */
    private boolean single = true;//是否单个

    public DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * This returns 100 when current == total. A download that has not started reads as 0.
     * Otherwise the result is truncated toward zero: 1 of 3 gives 33.
     */
    public static int calcPercent(int current, int total) {
        int percent = 100;
        if (current != total) {
            // The float division keeps the fraction that int division would lose; for example 2 of
            // 3 gives 0.666 × 100 = 66.6, which the cast cuts to 66.
            percent = (int) (((float) current / (float) total) * 100);
        }
        return percent;
    }

    /**
     * Pause runs first, while the listener is still set. pause pauses by listener, and once the
     * listener is nulled below the running queue can no longer be targeted. The callback is then
     * dropped and every notification for the app is cancelled.
     */
    public void release() {
        pause();
        items.clear();
        if (callback != null) {
            callback = null;
        }
        if (listener != null){
            listener = null;
        }
        if(notificationHelper != null){
            // Clearing the helper drops the items it tracks; cancelAll then removes every
            // notification of the app, not only the ones posted for these downloads.
            notificationHelper.clear();
            NotificationManager notificationManager = (NotificationManager) FileDownloadHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            notificationHelper = null;
        }
    }

    /**
     * Takes the text after the last '/', so "a/b/c.mp4" gives "c.mp4". A null URL, a URL with no
     * '/' or one ending in '/' gives an empty string, and any query string stays part of the name.
     */
    public String getFileName(String url) {
        String fileName = "";
        if (url != null) {
            int last = url.lastIndexOf("/");
            if (last > -1) {
                fileName = url.substring(last + 1);
            }
        }
        return fileName;
    }

    public boolean isSingle(){
        return single;
    }

    /**
     * Checks that downloadDir + fileName resolves inside downloadDir. With the default directory,
     * which ends with a separator, appending "_" and taking the parent gives the directory itself.
     * Both paths are made canonical, which resolves ".." and symbolic links, and the target must
     * start with that base plus a separator. For example "../x.mp4" resolves to the parent of the
     * download directory and is rejected. An IOException while resolving counts as outside.
     */
    private boolean isInDownloadDir(String fileName) {
        try {
            String base = new File(new File(downloadDir + "_").getAbsoluteFile().getParent()).getCanonicalPath();
            String target = new File(downloadDir + fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 创建监听器
     *
     * @return
     */
    private FileDownloadListener createListener() {
        // Chooses by the useNotification value at the time of the call, so a change affects only
        // queues started afterwards.
        return useNotification?createNotificationListener():createPlainListener();
    }

    private FileDownloadListener createPlainListener() {
        FileDownloadListener listener = new FileDownloadListener() {

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // A task from an earlier queue carries that queue's listener and is ignored here,
                // so it does not touch the current counters.
                if (task.getListener() == DownloadManager.this.listener) {
                    completedCount++;
                    // Tags run 1..n in queue order, so with a sequential queue the task tagged
                    // totalCount is the last one; for example the third of three gets last = true.
                    int tag = (int) task.getTag();
                    boolean last = false;
                    if (tag == totalCount) {//最后一个
                        last = true;
                    }
                    if (callback != null)
                        callback.onCompleted(task.getFilename(), completedCount, totalCount, last, task.getSmallFileTotalBytes());
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (task.getListener() == DownloadManager.this.listener) {
                    if (callback != null)
                        callback.onError(e.getMessage(), completedCount, totalCount);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() == DownloadManager.this.listener) {
                    if (callback != null)
                        callback.onPaused();
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() == DownloadManager.this.listener) {
                    if (callback != null)
                        callback.onProgress(soFarBytes, totalBytes, completedCount, totalCount);
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                if (task.getListener() == DownloadManager.this.listener) {
                    if (callback != null)
                        callback.onConnected(isContinue, soFarBytes, totalBytes);
                }
            }

            // Retry attempts and warnings are not forwarded to the callback.
            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
        return listener;
    }

    private FileDownloadNotificationListener createNotificationListener() {
        if(notificationHelper == null){
            notificationHelper = new FileDownloadNotificationHelper();
        }
        // Unlike the plain listener, only completed checks task.getListener(). Events from an
        // earlier queue that is still running still reach the other callbacks.
        FileDownloadNotificationListener listener = new FileDownloadNotificationListener(notificationHelper) {
            @Override
            protected BaseNotificationItem create(BaseDownloadTask task) {
                // Each task gets its own notification keyed by its download id, using the title
                // and statusPrefix current at that moment.
                return new DownloadNotification(task.getId(), title, statusPrefix);
            }

            @Override
            public void destroyNotification(BaseDownloadTask task) {
                super.destroyNotification(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // super updates the notification's progress before the callback receives the same
                // byte counts.
                super.progress(task, soFarBytes, totalBytes);
                if (callback != null)
                    callback.onProgress(soFarBytes, totalBytes, completedCount, totalCount);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                if (callback != null)
                    callback.onError(e.toString(), completedCount, totalCount);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
                if (callback != null)
                    callback.onPaused();
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // super runs before the listener check, so the notification is finished for any
                // task, while the counters change only for the current queue.
                super.completed(task);
                if (task.getListener() != DownloadManager.this.listener) {
                    return;
                }
                completedCount++;
                int tag = (int) task.getTag();
                boolean last = false;
                if (tag == totalCount) {//最后一个
                    last = true;
                }
                if (callback != null)
                    callback.onCompleted(task.getFilename(), completedCount, totalCount, last, task.getSmallFileTotalBytes());
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isResumed, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isResumed, soFarBytes, totalBytes);
                if (callback != null)
                    callback.onConnected(isResumed, soFarBytes, totalBytes);
            }
        };
        return listener;
    }

    public void init(Application app) {
        // Must run before FileDownloader.getImpl() is used by any download method. Connect and
        // read each time out after 15 000 ms, and connections bypass any system proxy.
        FileDownloader.setupOnApplicationOnCreate(app)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                        .proxy(Proxy.NO_PROXY) // set proxy
                ))
        ;
    }

    public void pause() {
        // Pauses only the tasks started with the stored listener, that is, the most recent queue.
        FileDownloader.getImpl().pause(listener);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setStatusPrefix(String statusPrefix) {
        // A null value is ignored and the previous prefix is kept; it applies to notifications
        // created afterwards.
        if (statusPrefix != null) {
            this.statusPrefix = statusPrefix;
        }
    }

    public void setDownloadDir(String downloadDir) {
        if (downloadDir != null) {
            this.downloadDir = downloadDir;
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    public void setUseNotification(boolean useNotification) {
        this.useNotification = useNotification;
    }

    /**
     * 重新下载当前列表中的文件
     */
    public void startAll() {
        // Tasks are built without setForceReDownload, unlike the other download methods. Items
        // with a blank name are skipped, so tags stay consecutive over the queued tasks only. The
        // listener is replaced before the queue starts, so completions still arriving from an
        // earlier queue are not counted.
        if (items.size()>0) {
            listener = createListener();
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            int i = 0;
            for (DownloadItem item : items) {
               if (StringUtils.isNotBlank(item.fileName)){
                   tasks.add(FileDownloader.getImpl().create(item.url)
                           .setPath(downloadDir + item.fileName)
                           .addHeader("Referer", AppConstants.ApiUrls.baseHost)
                           .setTag(++i));
               }
            }
            // The flag and counters are reset on every call. When no task was queued, no queue
            // starts and the callback is never called.
            single = true;
            totalCount = tasks.size();
            completedCount = 0;
            if (totalCount > 0) {
                if (totalCount>1){
                    single = false;
                }
                queueSet.setAutoRetryTimes(retryTimes);
                queueSet.downloadSequentially(tasks);
                queueSet.start();
            }
        }
    }

    /**
     * 下载单个文件到下载目录
     *
     * @param url
     */
    public void downloadUrl(String url) {
        // items is cleared before the null check, so a null URL also empties the list that
        // startAll uses.
        items.clear();
        if (url != null) {
            listener = createListener();
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            int i = 0;
            String fileName = getFileName(url);
            // A URL with no name after its last '/' queues nothing, and the callback is not
            // called.
            if (StringUtils.isNotBlank(fileName)){
                items.add(new DownloadItem(fileName, url));
                // setForceReDownload makes the library fetch the file again even if it already
                // exists at the path.
                tasks.add(FileDownloader.getImpl().create(url)
                        .setPath(downloadDir + fileName)
                        .addHeader("Referer", AppConstants.ApiUrls.baseHost)
                        .setTag(++i).setForceReDownload(true));
            }
            single = true;
            totalCount = tasks.size();
            completedCount = 0;
            if (totalCount > 0) {
                queueSet.setAutoRetryTimes(retryTimes);
                queueSet.downloadSequentially(tasks);
                queueSet.start();
            }
        } else {
            callback.onError("无下载文件！", 0, 0);
        }
    }

    /**
     * Saves to filePath as given. The name from getFileName only decides whether a task is queued
     * and is recorded in items.
     */
    public void downloadUrlTo(String url, String filePath) {
        items.clear();
        completedCount=0;
        totalCount = 0;
        if (url != null) {
            listener = createListener();
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
            int i = 0;
            String fileName = getFileName(url);
            BaseDownloadTask task = null;
            if (StringUtils.isNotBlank(fileName)){
                items.add(new DownloadItem(fileName, url));
                task = FileDownloader.getImpl().create(url)
                        .setPath(filePath)
                        .addHeader("Referer", AppConstants.ApiUrls.baseHost)
                        .setTag(++i).setForceReDownload(true);
                // totalCount becomes 1 only when a task was built; with no file name it stays 0
                // and no queue starts.
                totalCount = 1;
            }
            single = true;
            if (totalCount > 0) {
                queueSet.setAutoRetryTimes(retryTimes);
                queueSet.downloadSequentially(task);
                queueSet.start();
            }
        } else {
            callback.onError("无下载文件！", completedCount, totalCount);
        }
    }

    /**
     * Two URLs that end in the same name map to the same path in downloadDir and are fetched one
     * after the other into that one file.
     */
    public void downloadUrls(List<String> urls) {
        items.clear();
        if (urls != null) {
            listener = createListener();
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            int i = 0;
            for (String url : urls) {
                String fileName = getFileName(url);
                if (StringUtils.isNotBlank(fileName)){
                    items.add(new DownloadItem(fileName, url));
                    tasks.add(FileDownloader.getImpl().create(url)
                            .setPath(downloadDir + fileName)
                            .addHeader("Referer", AppConstants.ApiUrls.baseHost)
                            .setTag(++i).setForceReDownload(true));
                }
            }
            single = true;
            totalCount = tasks.size();
            completedCount = 0;
            if (totalCount > 0) {
                if (totalCount>1){
                    single = false;
                }
                queueSet.setAutoRetryTimes(retryTimes);
                queueSet.downloadSequentially(tasks);
                queueSet.start();
            }
        }  else {
            callback.onError("无下载文件！", 0, 0);
        }
    }
    
    /**
     * An action is queued only when its FileName is not blank and resolves inside downloadDir; the
     * others are skipped without a callback. Queued actions are not added to items, so a following
     * startAll finds the cleared list and does nothing.
     */
    public void downloadActions(List<IndoorSportTrainingBean.ActionDownLoadBean> actions) {
        items.clear();
        if (actions != null) {
            listener = createListener();
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            int i = 0;
            for (IndoorSportTrainingBean.ActionDownLoadBean action : actions) {
               if (StringUtils.isNotBlank(action.FileName) && isInDownloadDir(action.FileName)){
                   tasks.add(FileDownloader.getImpl().create(action.FileUrl)
                           .setPath(downloadDir + action.FileName)
                           .addHeader("Referer", AppConstants.ApiUrls.baseHost)
                           .setTag(++i).setForceReDownload(true));
               }
            }
            single = true;
            totalCount = tasks.size();
            completedCount = 0;
            if (totalCount > 0) {
                if (totalCount>1){
                    single = false;
                }
                queueSet.setAutoRetryTimes(retryTimes);
                queueSet.downloadSequentially(tasks);
                queueSet.start();
            }
        }  else {
            callback.onError("无下载文件！", 0, 0);
        }
    }

    /**
     * Called from the listener. completedCount and totalCount describe the current queue, and
     * soFar and total are byte counts of the current file.
     */
    public interface DownloadCallback {
        public void onProgress(int soFar, int total, int completedCount, int totalCount);

        public void onCompleted(String fileName, int completedCount, int totalCount, boolean last, int totalBytes);

        public void onPaused();

        public void onError(String errorMessage, int completedCount, int totalCount);

        public void onConnected(boolean isResumed, int soFar, int total);
    }

    /**
     * A notification for one task, built once in the constructor and reposted on each show call.
     */
    static public class DownloadNotification extends BaseNotificationItem {
        NotificationCompat.Builder builder;
        PendingIntent contentIntent;

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            // desc is the status prefix given at creation; show appends a word for the current
            // status, and a status not listed leaves it unchanged.
            String desc = getDesc();
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += " 等待";
                    break;
                case FileDownloadStatus.progress:
                    desc += " 下载中";
                    break;
                case FileDownloadStatus.completed:
                    desc += " 完毕";
                    break;
                case FileDownloadStatus.paused:
                    desc += " 暂停";
                    break;
                case FileDownloadStatus.error:
                    desc += " 错误";
                    break;
                case FileDownloadStatus.warn:
                    desc += " 警告";
                    break;
                case FileDownloadStatus.retry:
                    desc += " 重试";
                    break;
                case FileDownloadStatus.started:
                    desc += " 开始";
                    break;
            }

            builder.setContentTitle(getTitle()).setContentText(desc);
            if (statusChanged) {//状态改变处理
                builder.setTicker(desc);
            }
            // When isShowProgress is false the bar is indeterminate; otherwise it shows sofar out
            // of total.
            builder.setProgress(getTotal(), getSofar(), !isShowProgress);
            // Posting again with the same id replaces this task's notification rather than adding
            // a new one.
            getManager().notify(getId(), builder.build());
        }

        private DownloadNotification(int id, String title, String desc) {
            super(id, title, desc);
            Intent intent = new Intent(FileDownloadHelper.getAppContext(), LosingWeightMainActivity.class);
            // Tapping the notification opens LosingWeightMainActivity; from Android 12 a
            // PendingIntent must state its mutability, which FLAG_IMMUTABLE does.
            contentIntent = PendingIntent.getActivity(FileDownloadHelper.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // From Android 8 a notification is posted only to an existing channel, so the app's
            // channel is made first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new NotificationHelper(FileDownloadHelper.getAppContext()).createChannel();
            }
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), NotificationHelper.CHANNEL_ID);
            // setOngoing keeps the notification from being swiped away by the user.
            builder.setDefaults(4)
                    .setOngoing(true)
                    .setPriority(-2)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_launcher);
        }

    }

    /**
     * An inner, non-static class, so each instance keeps a reference to the manager that created
     * it.
     */
    class DownloadItem {
        String fileName;
        String url;

        DownloadItem(String fileName, String url) {
            this.fileName = fileName;
            this.url = url;
        }
    }
}

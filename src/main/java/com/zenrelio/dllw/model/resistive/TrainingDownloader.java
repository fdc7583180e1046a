/*
 * Turns indoor training plans and their motion records into a playable session and works out which
 * media files must be downloaded first. buildSession converts motion records into play entries and
 * queues every picture, video, sound, preview and background-music file that isn't already stored
 * under moveDir with the expected size. It then hands off to checkWifiAndStart, which may ask the
 * user through a dialog before prepareAndLaunch either opens training or starts downloads.
 * collectDownloads and startPlanDownload gather files for whole plans the same way. Results go to
 * the optional TrainingCallback, and file transfers run through the shared DownloadManager
 * singleton.
 */
package com.zenrelio.dllw.model.resistive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.dao.SysPartDao;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.SysMotionResource;
import com.zenrelio.dllw.bean.resistive.SysSound;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.dialogs.CMessageDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DownloadManager;
import com.zenrelio.dllw.utils.MediaStorageUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Instance state (trainingBean, actionPlayList, downloadList, startType, downloadAll) is reused
 * across calls, so buildSession must run before checkWifiAndStart, prepareAndLaunch or
 * buildTrainingArgs, because those read trainingBean.
 */
public class TrainingDownloader {
    /**
     * 下载文件保存目录
     */
    private final String moveDir = AppStorage.get().getPath() + "/Move/";
    /**
     * Used for string resources, the network check and dialogs; dialogs appear only when this is
     * an Activity that isn't finishing.
     */
    private Context context;
    /**
     * Null until buildSession runs; it is then filled in place by prepareAndLaunch, queueBgms and
     * the "download all" dialog choice.
     */
    private IndoorSportTrainingBean trainingBean;
    /**
     * Holds the dialog currently shown, so a button handler can dismiss it and drop the reference.
     */
    private CMessageDialog messageDialog;
    /**
     * Cleared and refilled by every buildSession; the dialog listeners capture this same list
     * object rather than a copy.
     */
    private List<IndoorSportTrainingBean.ActionInfoPlayBean> actionPlayList = new ArrayList<>();
    /**
     * Only files whose local copy is missing or has the wrong size are queued here.
     * collectDownloads replaces the list object with a deduplicated copy, so a reference taken
     * earlier from getDownloadList stops tracking it.
     */
    private List<IndoorSportTrainingBean.ActionDownLoadBean> downloadList = new ArrayList<>(); // 下载列表
    /**
     * May be null, whether from the one-argument constructor or after detach; every notification
     * checks it first.
     */
    private TrainingCallback callback;
    /**
     * Copied from buildSession and passed to the training screen in the Bundle; a value of 1 also
     * turns on play-script parsing for action entries.
     */
    private int startType = 0; // 启动类型
    // 是否下载所有列表
    private boolean downloadAll = false;

    /**
     * Without a callback, every result of this object is silent: no messages, no progress and no
     * training launch.
     */
    public TrainingDownloader(Context context) {
        this.context = context;
    }

    public TrainingDownloader(Context context, TrainingCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Any context that is not an Activity returns false, so confirmation dialogs are then skipped
     * and the dialog branches of checkWifiAndStart end without launching or downloading.
     */
    private boolean isActivityAlive() {
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        return false;
    }

    /**
     * Does nothing when the Activity is finishing; the listener's doLeft and doRight decide what
     * follows.
     */
    private void showConfirmDialog(String content, String cancel, String ok, DialogClickListener listener) {
        if (isActivityAlive()) {
            messageDialog = new CMessageDialog(context, content, cancel, ok, listener);
            messageDialog.show();
        }
    }

    /**
     * When nothing needs downloading, training opens at once. Otherwise only the download starts,
     * and the outcome later arrives through onDownloadDone instead of openTraining.
     */
    private void prepareAndLaunch(List<IndoorSportTrainingBean.ActionInfoPlayBean> list) {
        trainingBean.motionInfos = list;
        // App.getUserId() must return a numeric string; Integer.valueOf throws otherwise.
        trainingBean.userId = Integer.valueOf(App.getUserId());
        if (downloadList.size() == 0) {
            if (callback != null) {
                callback.setDownloadable(false);
                callback.openTraining(buildTrainingArgs());
            }
        } else {
            if (callback != null) {
                callback.setDownloadable(true);
            }
            startDownload(downloadList);
        }
    }

    /**
     * Rebuilds trainingBean.bgms from the sound list (only when a bean exists) and queues each
     * sound file. For example, path "x/" and name "a.mp3" give the URL "x/a.mp3". A null list
     * leaves bgms empty.
     */
    private void queueBgms(List<SysSound> list) {
        if (trainingBean != null) {
            trainingBean.bgms = new ArrayList<>();
        }
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                IndoorSportTrainingBean.ActionBgmBean bgm = new IndoorSportTrainingBean.ActionBgmBean();
                bgm.bgmId = list.get(i).id;
                bgm.FileUrl = list.get(i).path + list.get(i).name;
                bgm.bgmName = list.get(i).name;
                bgm.FileSize = list.get(i).size;
                bgm.FileMd5 = list.get(i).md5;
                bgm.FileName = MotionUtils.buildBgmFileName(bgm.FileUrl, list.get(i).id);

                if (trainingBean != null) {
                    trainingBean.bgms.add(bgm);
                }

                IndoorSportTrainingBean.ActionDownLoadBean download =
                        new IndoorSportTrainingBean.ActionDownLoadBean(bgm.FileName, bgm.FileUrl,
                                bgm.FileSize, bgm.FileMd5);
                // Skips a file already queued (by the bean's equals) or already present under
                // moveDir with the listed size, so repeat calls add nothing new.
                if (!downloadList.contains(download) &&
                        !MediaStorageUtils.isFileMatchingSize(moveDir + bgm.FileName, bgm.FileSize)) {
                    downloadList.add(download);
                }
            }
        }
    }

    private void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    /**
     * Returns null for a null library, and callers skip that motion. Resources lacking a path or a
     * name are dropped. No local-file check happens here; collectDownloads applies one later
     * through dedupeDownloads.
     */
    private List<IndoorSportTrainingBean.ActionDownLoadBean> libraryToDownloads(SysMotionLibrary library) {
        if (library == null) {
            return null;
        }
        List<IndoorSportTrainingBean.ActionDownLoadBean> list = new ArrayList<>();
        for (SysMotionResource s : library.montionResource) {
            if (s.resourcePath == null || s.resourceName == null) {
                continue;
            }
            String path = s.resourcePath + s.resourceName;
            String fileName = MotionUtils.buildMotionFileName(path, s.motionId, s.flag, s.tag);

            IndoorSportTrainingBean.ActionDownLoadBean item = new IndoorSportTrainingBean.ActionDownLoadBean(fileName, path, s.resourceSize, s.resourceMd5);
            list.add(item);
        }
        return list;
    }

    /**
     * Copies the same fields from either a user plan or a system plan. The unit object must be of
     * the matching unit type or the cast fails. Any other plan type returns null.
     */
    private IndoorSportTrainingBean buildTrainingBean(Object p, Object u) {
        IndoorSportTrainingBean tb = new IndoorSportTrainingBean();
        if (p instanceof UserIndoorPlan) {
            UserIndoorPlan s = (UserIndoorPlan) p;
            UserIndoorUnitPlan u1 = (UserIndoorUnitPlan) u;
            tb.difficulty = s.difficulty;
            tb.joinNum = s.currPerson;
            tb.timeAvg = s.avgDuration;
            tb.pic = s.picPath + s.picName;
            tb.planId = s.planId;
            tb.plantType = s.planLable;
            tb.train_way = u1.trainWay;
            tb.unitId = u1.unitId;
            tb.calorie = u1.calorie;
            tb.planName = s.planName;
        } else if (p instanceof SysIndoorPlan) {
            SysIndoorPlan s = (SysIndoorPlan) p;
            SysIndoorUnitPlan u1 = (SysIndoorUnitPlan) u;
            tb.difficulty = s.difficulty;
            tb.joinNum = s.currPerson;
            tb.timeAvg = s.avgDuration;
            tb.pic = s.picPath + s.picName;
            tb.planId = s.planId;
            tb.plantType = s.planLable;
            tb.train_way = u1.trainWay;
            tb.unitId = u1.unitId;
            tb.calorie = u1.calorie;
            tb.planName = s.planName;
        } else {
            return null;
        }

        return tb;
    }

    /**
     * Points the shared manager at moveDir and replaces its callback, so only the downloader that
     * registered last receives download events.
     */
    private void registerDownloadListener() {
        DownloadManager.getInstance().setDownloadDir(moveDir);
        DownloadManager.getInstance().setCallback(new DownloadManager.DownloadCallback() {
            @Override
            public void onConnected(boolean start, int flag, int total) {
            }

            @Override
            public void onProgress(int finished, int total, int flag, int count) {
                if (callback != null) {
                    callback.onProgress(finished, total, flag, count);
                }
            }

            @Override
            public void onError(String extra, int flag, int total) {
                // Releases the manager before telling the caller, so a failed batch has to be
                // started again from scratch.
                DownloadManager.getInstance().release();

                if (callback != null) {
                    callback.showMessage(context.getString(R.string.download_error_msg));
                    callback.setDownloadable(false);
                }
            }

            @Override
            public void onPaused() {
                if (callback != null) {
                    callback.onLoadingStart();
                }
            }

            @Override
            public void onCompleted(String extra, int flag, int total, boolean finished, int count) {
                // Intermediate completion events are ignored; only the final one, with finished
                // true, is reported.
                if (!finished) {
                    return;
                }

                // When flag equals total, the batch counts as complete, and a final total-of-total
                // progress tick is sent before onDownloadDone(true). Any other count reports an
                // incomplete download.
                if (flag == total) {
                    if (callback != null) {
                        callback.onProgress(flag, total, flag, total);
                        callback.showMessage("下载完毕!");
                        callback.onDownloadDone(true);
                    }
                } else {
                    if (callback != null) {
                        callback.showMessage("下载不全!");
                        callback.onDownloadDone(false);
                    }
                }
            }
        });
    }

    /**
     * Clears the callback before releasing, so the listener has no caller left to notify.
     */
    public void detach() {
        callback = null;
        cancelDownload();
    }

    /**
     * When nothing is left to download, the outcome depends on downloadAll. If the user chose
     * "download all" earlier, training opens directly; otherwise the caller is told there is no
     * plan to download. Nothing here resets downloadAll.
     */
    public void startPlanDownload(List<UserIndoorUnitPlan> p, List<SysSound> s, List<SysIndoorUnitPlan> p2) {
        collectDownloads(p, s, p2);

        // 判断是否需要下载
        if (downloadList.size() == 0) {
            if (downloadAll) {
                if (callback != null) {
                    callback.setDownloadable(false);
                    callback.openTraining(buildTrainingArgs());
                }
            } else {
                if (callback != null) {
                    callback.setDownloadable(false);
                    callback.showMessage("没有可下载的训练计划!");
                }
            }
        } else {
            if (callback != null) {
                callback.setDownloadable(true);
            }
            startDownload(downloadList);
        }
    }

    /**
     * User plans take priority: system plans (p2) are read only when p is null. A non-null but
     * empty list returns at once with downloadList cleared and no background music queued.
     * Otherwise, background music is appended and the whole list is then deduplicated and checked
     * against local files.
     */
    public void collectDownloads(List<UserIndoorUnitPlan> p, List<SysSound> s, List<SysIndoorUnitPlan> p2) {
        downloadList.clear();

        if (p != null) {
            if (p.size() == 0) {
                return;
            }
            for (UserIndoorUnitPlan u : p) {
                if (u.getUnitMontion() == null) {
                    continue;
                }
                for (UserIndoorUnitMotion motion : u.getUnitMontion()) {
                    List<IndoorSportTrainingBean.ActionDownLoadBean> list = libraryToDownloads(motion.montionInfo);
                    if (list != null) {
                        downloadList.addAll(list);
                    }
                }
            }
        } else if (p2 != null) {
            if (p2.size() == 0) {
                return;
            }
            for (SysIndoorUnitPlan u : p2) {
                if (u.getUnitMontion() == null) {
                    continue;
                }
                for (SysIndoorUnitMotion motion : u.getUnitMontion()) {
                    List<IndoorSportTrainingBean.ActionDownLoadBean> list = libraryToDownloads(motion.montionInfo);
                    if (list != null) {
                        downloadList.addAll(list);
                    }
                }
            }
        }

        queueBgms(s);
        downloadList = dedupeDownloads(downloadList);
    }

    /**
     * Keeps only entries with exeFlag 0 (actions), dropping repeats by equals through indexOf, and
     * queues media downloads once per kept entry. downloadList is cleared first.
     */
    public List<PlanMotionDetailsResource> filterResistiveMotions(ResistiveMotionsBean bean) {
        downloadList.clear();

        List<PlanMotionDetailsResource> list = new ArrayList<>();
        for (PlanMotionDetailsResource r : bean.getMotions()) {
            if (r.exeFlag == 0) {
                if (list.indexOf(r) < 0) {
                    list.add(r);
                    addPlanMotionDownloads(r);
                }
            }
        }
        return list;
    }

    /**
     * Same as filterResistiveMotions, but the filter is isRest and file names are keyed by the
     * motion's index.
     */
    public List<IndoorSportMotionsBean.IndoorSportMotion> filterIndoorMotions(IndoorSportMotionsBean bean) {
        downloadList.clear();

        List<IndoorSportMotionsBean.IndoorSportMotion> list = new ArrayList<>();
        for (IndoorSportMotionsBean.IndoorSportMotion r : bean.getMotions()) {
            if (!r.isRest) {
                if (list.indexOf(r) < 0) {
                    list.add(r);
                    addIndoorMotionDownloads(r);
                }
            }
        }
        return list;
    }

    /**
     * Returns false, and starts nothing, when a required input is null or motions is empty;
     * otherwise it returns whatever checkWifiAndStart returns.
     */
    public boolean buildSession(Object p,
                                Object u,
                                List<PlanMotionDetailsResource> motions,
                                List<SysSound> sounds,
                                boolean wifiCheck,
                                int startType,
                                String belong) {
        if (p == null || u == null || motions == null || sounds == null) {
            if (callback != null) {
                callback.showMessage(context.getString(R.string.tip_no_complete_data) + "_2");
            }
            return false;
        }

        if (motions.size() == 0) {
            if (callback != null) {
                callback.showMessage("无动作");
                callback.setDownloadable(false);
            }
            return false;
        }

        this.startType = startType;
        trainingBean = buildTrainingBean(p, u);
        // Plan type 0 takes its motionId from the first motion record.
        if (trainingBean.plantType == 0) {
            trainingBean.motionId = motions.get(0).motionId;
        }
        trainingBean.belong = belong;

        actionPlayList.clear();
        downloadList.clear();

        // A section entry increments sectionNo and resets actionNo; each action increments
        // actionNo; rest and submit entries keep the current pair. For example, flags 2,0,1,0,2,0
        // give (section, action) pairs (1,0),(1,1),(1,1),(1,2),(2,0),(2,1).
        int sectionNo = 0, actionNo = 0, selectLevel;
        for (PlanMotionDetailsResource m : motions) {
            IndoorSportTrainingBean.ActionInfoPlayBean action = new IndoorSportTrainingBean.ActionInfoPlayBean();

            // A motion whose id equals the configured level is forced to flag 1 (rest). This
            // changes the caller's record itself.
            selectLevel = ResistiveSettings.getInstance().level;
            if (m.motionId == selectLevel) {
                m.exeFlag = 1;
            }
            switch (m.exeFlag) {
                // Section entries always last 3 in time mode, so they are never removed by the
                // zero-value filter below.
                case 2: // 分节
                    action.actionType = IndoorSportTrainingBean.ActionType.SECTION;
                    action.actionTimeMode = true;
                    action.actionNumber = 3;
                    sectionNo++;
                    actionNo = 0;
                    break;

                case 0: // 动作
                    action.actionType = IndoorSportTrainingBean.ActionType.ACTION;
                    // A measure of 1 selects count mode, reading motionNum; any other value
                    // selects time mode, reading motionDuration.
                    action.actionTimeMode = m.measure != 1;
                    if (action.actionTimeMode) {
                        action.actionNumber = m.motionDuration; // 时间模式
                    } else {
                        action.actionNumber = m.motionNum; // 次数模式
                    }
                    actionNo++;
                    // 启动类型为 1 时解析播放脚本
                    if (startType == 1) {
                        // A null script leaves playScriptMode false, so the action plays without a
                        // script.
                        int[][] script = parsePlayScript(m.exeDetail);
                        action.playScript = script;
                        if (script != null) {
                            action.playScriptMode = true;
                        }
                    }
                    break;

                case 1: // 休息
                    action.actionType = IndoorSportTrainingBean.ActionType.REST;
                    action.actionTimeMode = true;
                    action.actionNumber = m.motionDuration;
                    break;

                case 3: // 提交
                    action.actionType = IndoorSportTrainingBean.ActionType.SUBMIT;
                    action.actionTimeMode = true;
                    action.actionNumber = m.motionDuration;
                    // exeDetail is split on "_": the first part is the key, the second the title,
                    // and the rest the details. For example, "k_t_a_b" gives key k, title t and
                    // details [a, b]. With fewer than three parts, these fields stay unset.
                    String[] array = splitSections(m.exeDetail);
                    if (array.length < 3) {
                        break;
                    }
                    action.sectionKey = array[0];
                    action.sectionTitle = array[1];
                    action.sectionDetails = new String[array.length - 2];
                    System.arraycopy(array, 2, action.sectionDetails, 0, array.length - 2);
                    break;

                default: // 默认休息
                    action.actionType = IndoorSportTrainingBean.ActionType.REST;
                    action.actionTimeMode = true;
                    action.actionNumber = m.motionDuration;
                    break;
            }
            // Indexes are assigned before the zero-value filter, so a dropped action still uses up
            // an actionNo, and the next action's index skips one.
            action.sectionIndex = sectionNo;
            action.sectionActionIndex = actionNo;
            action.actionId = m.motionId;
            action.actionName = m.motionName;

            // A dropped entry queues no media downloads.
            if (action.actionNumber == 0) { // 过滤 0 值
                continue;
            }

            action.apparatus = m.apparatus;
            // Resolves comma-separated part ids into names with one database lookup per id.
            action.parts = getPartNames(m.parts);
            action.apparatus = m.apparatus;
            action.difficulty = m.difficulty;
            action.breathe = m.breathe;
            action.essentials = m.essentials;
            action.videoFileUrl = m.video_url;
            action.soundFileUrl = m.sound_url;
            action.previewFileUrl = m.pvideo_url;
            action.pictureFileUrl = m.pic_url;
            action.previewSoundFileUrl = m.psound_url;

            // The kind numbers passed to buildMotionFileName are 0 for picture, 1 video, 2 sound,
            // 3 preview video and 4 preview sound, so each kind gets its own local name.
            if (StringDateUtils.isNotBlank(action.pictureFileUrl)) {
                action.pictureFileName = MotionUtils.buildMotionFileName(m.pic_url, m.motionId, 0, 0);
                addDownloadItem(action.pictureFileName, m.pic_url, m.pic_size);
            }

            if (StringDateUtils.isNotBlank(m.video_url)) {
                action.videoFileName = MotionUtils.buildMotionFileName(m.video_url, m.motionId, 1, 0);
                addDownloadItem(action.videoFileName, m.video_url, m.video_size);
            }
            if (StringDateUtils.isNotBlank(m.sound_url)) {
                action.soundFileName = MotionUtils.buildMotionFileName(m.sound_url, m.motionId, 2, 0);
                addDownloadItem(action.soundFileName, m.sound_url, m.sound_size);
            }
            if (StringDateUtils.isNotBlank(m.pvideo_url)) {
                action.previewFileName = MotionUtils.buildMotionFileName(m.pvideo_url, m.motionId, 3, 0);
                addDownloadItem(action.previewFileName, m.pvideo_url, m.pvideo_size);
            } else {
                // Without a preview video, the preview points at the main video file; the preview
                // sound below falls back to the main sound the same way.
                action.previewFileName = action.videoFileName;
            }
            if (StringDateUtils.isNotBlank(m.psound_url)) {
                action.previewSoundFileName = MotionUtils.buildMotionFileName(m.psound_url, m.motionId, 4, 0);
                addDownloadItem(action.previewSoundFileName, m.psound_url, m.psound_size);
            } else {
                action.previewSoundFileName = action.soundFileName;
            }

            actionPlayList.add(action);
        }

        // Background music is queued after all motion media, and it also resets trainingBean.bgms.
        queueBgms(sounds);
        AppLog.debugWithClass(getClass(), "downLoadList.size:" + downloadList.size());

        return checkWifiAndStart(trainingBean.plantType, wifiCheck);
    }

    /**
     * Always returns true, even when a dialog is skipped or cancelled. When files are pending and
     * a Wi-Fi check is requested, off Wi-Fi the user confirms downloading. On Wi-Fi, plan type 1
     * offers "this session" or "all". Every other case goes straight to prepareAndLaunch.
     */
    public boolean checkWifiAndStart(int planType, boolean wifiCheck) {
        // 有待下载文件时按网络状态询问用户
        if (downloadList.size() > 0) {
            if (wifiCheck) {
                if (!NetworkMonitor.isWifiConnected(context)) {
                    // The listener uses this list reference; if buildSession runs again before a
                    // button is pressed, the list contents change under it.
                    final List<IndoorSportTrainingBean.ActionInfoPlayBean> list = actionPlayList;
                    showConfirmDialog(context.getString(R.string.no_wifi_download),
                            "取消", "下载", new AbsDialogClickListener() {
                                @Override
                                public void doLeft() {
                                    dismissMessageDialog();
                                }

                                @Override
                                public void doRight() {
                                    dismissMessageDialog();
                                    prepareAndLaunch(list);
                                }
                            });
                } else {
                    final List<IndoorSportTrainingBean.ActionInfoPlayBean> list = actionPlayList;
                    if (planType == 1) {
                        showConfirmDialog(context.getResources().getString(R.string.wifi_download),
                                "下载本次", "下载全部", new AbsDialogClickListener() {
                                    @Override
                                    public void doLeft() {
                                        dismissMessageDialog();
                                        prepareAndLaunch(list);
                                    }

                                    // "Download all" only records the choice and fills the bean;
                                    // no download or training launch starts from this handler.
                                    @Override
                                    public void doRight() {
                                        dismissMessageDialog();
                                        downloadAll = true;
                                        trainingBean.motionInfos = actionPlayList;
                                        trainingBean.userId = Integer.valueOf(App.getUserId());
                                    }
                                });
                    } else {
                        prepareAndLaunch(list);
                    }
                }
            } else {
                prepareAndLaunch(actionPlayList);
            }
        } else {
            prepareAndLaunch(actionPlayList);
        }
        return true;
    }

    /**
     * Queues the item without a size or checksum. The size argument only decides whether the local
     * copy under moveDir already matches, and duplicates are skipped by the bean's equals.
     */
    public void addDownloadItem(String name, String url, int size) {
        IndoorSportTrainingBean.ActionDownLoadBean item = new IndoorSportTrainingBean.ActionDownLoadBean(name, url, 0, "");
        if (!downloadList.contains(item) && !MediaStorageUtils.isFileMatchingSize(moveDir + name, size)) {
            downloadList.add(item);
        }
    }

    /**
     * Returns a new list and leaves the input unchanged. It keeps the first of any equal items and
     * drops any item whose local file already has the listed size.
     */
    public List<IndoorSportTrainingBean.ActionDownLoadBean> dedupeDownloads(List<IndoorSportTrainingBean.ActionDownLoadBean> list) {
        List<IndoorSportTrainingBean.ActionDownLoadBean> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // 列表不包含且本地文件大小不符时才加入
            if (result.contains(list.get(i)) ||
                    MediaStorageUtils.isFileMatchingSize(moveDir + list.get(i).FileName, list.get(i).FileSize)) {
                continue;
            }
            result.add(list.get(i));
        }
        return result;
    }

    /**
     * Downloads the current downloadList with notifications turned off, after re-registering this
     * object's listener.
     */
    public void startDownloadAll() {
        registerDownloadListener();
        DownloadManager.getInstance().setUseNotification(false);
        DownloadManager.getInstance().downloadActions(downloadList);
    }

    /**
     * Like startDownloadAll, but downloads the given list instead of downloadList.
     */
    public void startDownload(List<IndoorSportTrainingBean.ActionDownLoadBean> list) {
        registerDownloadListener();
        DownloadManager.getInstance().setUseNotification(false);
        DownloadManager.getInstance().downloadActions(list);
    }

    public void pauseDownload() {
        DownloadManager.getInstance().pause();
    }

    /**
     * Resuming calls the manager's startAll.
     */
    public void resumeDownload() {
        DownloadManager.getInstance().startAll();
    }

    public void cancelDownload() {
        DownloadManager.getInstance().release();
    }

    /**
     * The bean is stored under "trainingBean" and the start type under "startType". Both are read
     * when this is called, so call it after the bean is complete.
     */
    public Bundle buildTrainingArgs() {
        AppLog.debugWithClass(getClass(), "toIndoorTrainingActivity");
        Bundle args = new Bundle();
        args.putSerializable("trainingBean", trainingBean);
        args.putInt("startType", startType);
        return args;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<IndoorSportTrainingBean.ActionDownLoadBean> getDownloadList() {
        return downloadList;
    }

    /**
     * Queues the main video with no blank check, plus any non-blank preview video, sound and
     * preview sound. The picture is not queued here, unlike in buildSession.
     */
    public void addPlanMotionDownloads(PlanMotionDetailsResource r) {
        String fileName;
        fileName = MotionUtils.buildMotionFileName(r.video_url, r.motionId, 1, 0);
        addDownloadItem(fileName, r.video_url, r.video_size);
        if (StringDateUtils.isNotBlank(r.pvideo_url)) {
            fileName = MotionUtils.buildMotionFileName(r.pvideo_url, r.motionId, 3, 0);
            addDownloadItem(fileName, r.pvideo_url, r.pvideo_size);
        }
        if (StringDateUtils.isNotBlank(r.sound_url)) {
            fileName = MotionUtils.buildMotionFileName(r.sound_url, r.motionId, 2, 0);
            addDownloadItem(fileName, r.sound_url, r.sound_size);
        }
        if (StringDateUtils.isNotBlank(r.psound_url)) {
            fileName = MotionUtils.buildMotionFileName(r.psound_url, r.motionId, 4, 0);
            addDownloadItem(fileName, r.psound_url, r.psound_size);
        }
    }

    /**
     * Blank input gives "". Otherwise, names come out in id order. For example, ids "3,5"
     * resolving to names A and B give "A,B"; a comma is added only before a non-blank name after
     * the first.
     */
    public String getPartNames(String ids) {
        if (StringDateUtils.isBlank(ids)) {
            return "";
        }

        String[] array = ids.split(",");
        if (array != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length; ++i) {
                String partName = new SysPartDao().findById(array[i]).partName;
                if (StringDateUtils.isNotBlank(partName) && i > 0) {
                    sb.append(",");
                }
                sb.append(partName);
            }
            return sb.toString();
        }

        return "";
    }

    /**
     * The script is "_"-separated segments of three ":"-separated integers, such as "5:2:1_0:3:1".
     * If any segment lacks exactly three parts, the whole result is null.
     */
    public int[][] parsePlayScript(String script) {
        List<int[]> result = new ArrayList<>();

        if (StringDateUtils.isBlank(script)) {
            return null;
        }

        int[] r;
        String[] ss = script.split("_");
        for (String s : ss) {
            // 每段由三个以冒号分隔的整数组成
            String[] ts = s.split(":");
            if (ts.length != 3) {
                return null;
            }

            // The defaults passed to parseIntOrDefault are -9, -9 and 1; a first or second value
            // of -9 is then rejected by the checks below.
            r = new int[]{
                    CommonUtils.parseIntOrDefault(ts[0], -9),
                    CommonUtils.parseIntOrDefault(ts[1], -9),
                    CommonUtils.parseIntOrDefault(ts[2], 1)
            };
            // A segment is dropped when its last two values are both 0, when its first value is 0
            // or less, or when its second value is outside 0 to voiceClipCount. With
            // voiceClipCount at least 2, "5:2:1_0:3:1" yields [[5,2,1]].
            if (r[1] == 0 && r[2] == 0) {
                continue;
            }
            if (r[0] <= 0) {
                continue;
            }
            if (r[1] < 0 || r[1] > VoicePlayer.voiceClipCount) {
                continue;
            }
            result.add(r);
        }

        // Returns null rather than an empty array when no segment survives, which keeps
        // playScriptMode off.
        if (result.size() > 0) {
            return result.toArray(new int[result.size()][3]);
        }

        return null;
    }

    /**
     * Same queueing as addPlanMotionDownloads, with the motion's index used as the id in file
     * names.
     */
    public void addIndoorMotionDownloads(IndoorSportMotionsBean.IndoorSportMotion r) {
        String fileName;
        fileName = MotionUtils.buildMotionFileName(r.videoPath, r.index, 1, 0);
        addDownloadItem(fileName, r.videoPath, r.sizeVideo);
        if (StringDateUtils.isNotBlank(r.previewVideoPath)) {
            fileName = MotionUtils.buildMotionFileName(r.previewVideoPath, r.index, 3, 0);
            addDownloadItem(fileName, r.previewVideoPath, r.sizePreviewVideo);
        }
        if (StringDateUtils.isNotBlank(r.voicePath)) {
            fileName = MotionUtils.buildMotionFileName(r.voicePath, r.index, 2, 0);
            addDownloadItem(fileName, r.voicePath, r.sizeVoice);
        }
        if (StringDateUtils.isNotBlank(r.previewVoicePath)) {
            fileName = MotionUtils.buildMotionFileName(r.previewVoicePath, r.index, 4, 0);
            addDownloadItem(fileName, r.previewVoicePath, r.sizePreviewVoice);
        }
    }

    /**
     * Blank input gives an empty array, so callers can check length without a null check.
     */
    public String[] splitSections(String s) {
        if (StringDateUtils.isNotBlank(s)) {
            String[] array = s.split("_");
            if (array == null) {
                array = new String[0];
            }
            return array;
        }
        return new String[0];
    }

    /**
     * onDownloadDone(true) means the final count matched the total; setDownloadable reports
     * whether a download is running or about to start; openTraining receives the Bundle from
     * buildTrainingArgs.
     */
    public interface TrainingCallback {
        void onDownloadDone(boolean complete);

        void onProgress(int downloaded, int total, int flag, int count);

        void onLoadingStart();

        void openTraining(Bundle args);

        void showMessage(String msg);

        void setDownloadable(boolean downloadable);
    }
}

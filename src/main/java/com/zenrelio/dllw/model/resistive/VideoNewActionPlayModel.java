/*
 * Drives a guided indoor training session: it steps through a list of action entries, plays each
 * one's video and voice prompts, counts reps or seconds, and reports progress to a
 * PlaybackCallback. The navigation methods move currentIndex and call loadCurrentAction, which
 * chooses what to do by action type. Count-mode reps come from video completions, and time-mode
 * seconds come from a 100 ms Timer. The Timer runs off the main thread, so it reports through two
 * Handlers that run navigation and callbacks on the thread that built the object. Pause and resume
 * shift the base of the two Chronometers and keep a running pause total in preferences for
 * computeElapsedSeconds; playback begins only with startFromIndex or restartFromBeginning.
 */
package com.zenrelio.dllw.model.resistive;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Chronometer;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.widgets.FullVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视屏播放类
 */
public class VideoNewActionPlayModel {
    /**
     * Index into actionList of the entry being played. The constructor's value of 1 is overwritten
     * by startFromIndex, and navigation clamps it to 0..actionCount-1.
     */
    private int currentIndex; // 当前选中动作索引
    /**
     * Size of actionList, set only by setActionList; every bounds check and isLastAction use it.
     */
    private int actionCount; // 动作总数
    /**
     * Target count for the current entry (reps in count mode, seconds in time mode). It is copied
     * from actionNumber on load and raised by addActionTotal for rest entries.
     */
    private int actionTotal; // 动作个数
    private boolean paused; // 是否暂停
    private String basePath; // 动作文件路径
    private IndoorSportTrainingBean.ActionInfoPlayBean currentAction; // 当前活动动作
    private boolean videoMode; // 播放视频模式
    /**
     * Milliseconds added by the timer in 100 ms steps; it is reset at each full second, so it
     * stays below 1000.
     */
    private int actionElapsed; // 动作持续时间
    private boolean scriptPlayed; // false-未播放或播放完毕，true-已播放
    private boolean restFinished; // 休息
    private Timer timer; // 计时器
    private TimerTask timerTask; // 计数器计时器
    /**
     * Guards startTimer so a second call while a Timer exists does not schedule another task;
     * stopTimer clears it.
     */
    private boolean timerRunning; // 计时对象是否在运行
    /**
     * elapsedRealtime value, in ms, from which computeElapsedSeconds measures total training time.
     */
    private long startTime; // 播放开始时间 开始播放点
    /**
     * Negative chronometer offset (base minus the clock at pause). Adding the current
     * elapsedRealtime to it gives a base that shows the same elapsed time; 0 means no pause is
     * pending.
     */
    private long pausedElapsed; // 暂停耗时
    private long pauseStartTime; // 暂停开始点
    private BtnDisplayType btnDisplayType;
    private FullVideoView videoView;
    private Chronometer stageChronometer; // 当前动作所花费的时间
    private Chronometer elapsedChronometer; // 整个训练所花费的时间
    private List<IndoorSportTrainingBean.ActionInfoPlayBean> actionList;
    private Context context;
    private PlaybackCallback callback;
    private BgmPlayer bgmPlayer; // 背景音乐播放器
    private VoicePlayer voicePlayer; // 提示音、提示语播放类
    /**
     * Set only when the last entry ends, so finishPlayback plays the end sound and onActionReady
     * reports completion.
     */
    private boolean finishedAll;
    /**
     * Row of playScript the timer waits for; each row holds a trigger count and two more values
     * passed to playNumberWithGogo.
     */
    private int scriptIndex; // 播放脚本索引
    private boolean scriptMode; // true:剧本播放模式
    private boolean previewMode; // true:预览模式
    private String extraInfo;

    // 消息
    private final int MSG_NEXT_ACTION = 0x01;
    /**
     * Message codes for soundHandler, each mapped to one PlaybackCallback method; mainHandler uses
     * its own codes 0 and 1.
     */
    private final int MSG_ACTION_DONE = 0x02;
    private final int MSG_PAUSE_TOGGLE = 0x03;
    private final int MSG_ERROR = 0x04;
    private final int MSG_BUTTONS = 0x05;


    /**
     * Needs a non-null videoView, because initListeners installs listeners on it. The given list
     * is copied into a fresh one, so actionList must exist before setActionList runs. Nothing
     * plays until startFromIndex or restartFromBeginning is called.
     */
    public VideoNewActionPlayModel(Context context, String path, FullVideoView videoView,
                                   Chronometer elapsedChronometer, Chronometer stageChronometer, List<IndoorSportTrainingBean.ActionInfoPlayBean> actionList,
                                   List<IndoorSportTrainingBean.ActionBgmBean> bgmList, PlaybackCallback callback, long startTime) {
        currentIndex = 1;
        actionCount = 0;
        paused = false;
        videoMode = true;
        pausedElapsed = 0L;
        actionTotal = 0;
        actionElapsed = 0;
        scriptIndex = 0;
        currentAction = new IndoorSportTrainingBean.ActionInfoPlayBean();
        btnDisplayType = BtnDisplayType.BOTH;
        this.actionList = new ArrayList<>();
        scriptPlayed = false;
        restFinished = false;
        extraInfo = "";
        previewMode = false; // 默认不是预览
        scriptMode = false;
        basePath = "";
        this.context = context;
        this.videoView = videoView;
        this.stageChronometer = stageChronometer;
        this.elapsedChronometer = elapsedChronometer;
        this.basePath = path;
        this.callback = callback;
        this.startTime = startTime;
        if (actionList != null) {
            setActionList(actionList);
        }
        // 构造背景音乐播放器
        bgmPlayer = new BgmPlayer(context, bgmList, basePath);
        initListeners();
    }

    /**
     * 加载当前动作
     */
    private void loadCurrentAction() {
        // 清空上个动作的个数
        setActionDoNumber(0);
        // Resuming first restarts the chronometers and media that pausePlayback stopped, so a
        // newly loaded entry does not begin in the paused state.
        if (paused) {
            resumePlayback();
            paused = false;
        }
        currentAction = actionList.get(currentIndex);
        scriptMode = currentAction.playScriptMode;
        actionTotal = currentAction.actionNumber;
        voicePlayer.setMetric(currentAction.actionTimeMode);
        // Posted rather than called, so onButtonsChanged runs on the handler thread with the
        // btnDisplayType the navigation method has just set.
        soundHandler.sendEmptyMessage(MSG_BUTTONS);
        switch (currentAction.actionType) {
            // Exercise entries do not start the timer here; restartAction starts counting once the
            // voice player reports that the announcement ended.
            case ACTION:
                videoMode = true;
                if (previewMode) {
                    // 当前为预览模式
                    // 播放视频、语音
                    videoView.setVideoPath(basePath + currentAction.previewFileName);
                    videoView.start();
                    voicePlayer.playSoundFile(basePath + currentAction.previewSoundFileName);
                } else {
                    videoView.setVideoPath(basePath + currentAction.videoFileName);
                    videoView.start();
                    // 计算开始位置
                    int pos;
                    // Position hint for the head announcement: 0 for the first entry, -1 for the
                    // last, 1 otherwise. For example, entry 3 of 10 gets 1 unless it opens a
                    // group.
                    if (currentIndex == 0) {
                        pos = 0;
                    } else if (currentIndex == actionList.size() - 1) {
                        pos = -1;
                    } else {
                        pos = 1;
                    }
                    // sectionActionIndex 1 forces 0, so the first action of each group gets the
                    // intro even in the middle of the list.
                    if (currentAction.sectionActionIndex == 1) {
                        // 组内动作第一个动作设置前"前奏“
                        pos = 0;
                    }
                    voicePlayer.playHeadAnnouncement(basePath + currentAction.soundFileName, pos, actionTotal);
                }
                break;
            // Non-video entries stop the video and let the timer count their seconds; videoMode
            // false also makes resume restart that timer.
            case SECTION:
                videoMode = false;
                videoView.pause();
                voicePlayer.playSection(basePath + currentAction.soundFileName, currentAction.sectionIndex);
                startTimer();
                break;
            case REST:
                videoMode = false;
                videoView.pause();
                voicePlayer.playRestBegin();
                startTimer();
                break;
            case SUBMIT:
                videoMode = false;
                videoView.pause();
                voicePlayer.playRestBegin();
                startTimer();
                break;
        }
    }

    /**
     * 计算当前训练已经花费的时间（秒）
     */
    private int computeElapsedSeconds(Chronometer elapsedChronometer) {
        // The pause total is stored in ms under restore_file/pauseTime by resumeWithOffset, and is
        // turned into whole seconds before it is subtracted.
        long pauseTime = (long) PreferenceHelper.getValue(context, "restore_file", "pauseTime", 0L) / 1000;
        long elapsed = (SystemClock.elapsedRealtime() - startTime) / 1000 - pauseTime;

        // Beyond an hour the clock-based figure is replaced by the chronometer text: "1:05:30"
        // gives 3600+300+30 = 3930, and "65:30" also gives 3930. Text with fewer than two fields
        // keeps the computed value, and a non-numeric field makes parseInt throw
        // NumberFormatException.
        if (elapsed > 3600) { // 间隔大于一个小时
            String[] time = elapsedChronometer.getText().toString().split(":");
            if (time != null && time.length >= 2) {
                int hour = 0, min, sec;
                if (time.length == 3) {
                    hour = Integer.parseInt(time[0].trim());
                    min = Integer.parseInt(time[1].trim());
                    sec = Integer.parseInt(time[2].trim());
                } else if (time.length == 2) {
                    min = Integer.parseInt(time[0].trim());
                    sec = Integer.parseInt(time[1].trim());
                } else {
                    min = 0;
                    sec = 0;
                }
                elapsed = hour * 3600 + min * 60 + sec;
            }
            // The 7200-second cap is applied only inside the over-an-hour branch.
            if (elapsed > 7200) { // 数值大于 2个小时
                elapsed = 7200;
            }
        }
        return (int) elapsed;
    }

    /**
     * For count-mode entries: stores the count in the list entry, speaks the number and asks the
     * callback to refresh.
     */
    private void completeCountAction() {
        setActionDoNumber(currentAction.actionDoNumber);
        voicePlayer.playNumber(currentAction.actionDoNumber);
        soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
    }

    /**
     * Same as completeCountAction, but plays a tick instead of the number; used for time-mode
     * counting.
     */
    private void completeTimedAction() {
        setActionDoNumber(currentAction.actionDoNumber);
        voicePlayer.playTick();
        soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
    }

    /**
     * 启动计时器 间隔100ms
     */
    private void startTimer() {
        // A running timer is left alone, so repeated calls from loadCurrentAction, restartAction
        // and resumeWithOffset never stack tasks.
        if (timerRunning)
            return;
        timerRunning = true;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 只计时模式为计时模式，计次为视频播放
                if (currentAction.actionTimeMode) {
                    actionElapsed += 100;
                    // Ten ticks make one second and one count: at 1000 ms the accumulator resets
                    // and actionDoNumber goes up by one.
                    if (actionElapsed % 1000 == 0) {
                        actionElapsed = 0;
                        currentAction.actionDoNumber++;
                        // Past the target, the count is clamped back and the move to the next
                        // entry is posted to mainHandler, so navigation and media calls run on
                        // that handler's thread rather than the Timer thread.
                        if (currentAction.actionDoNumber > actionTotal) {
                            // 个数超过指定个数，自动进行下一个动作
                            currentAction.actionDoNumber = actionTotal;
                            stopTimer();
                            mainHandler.sendEmptyMessage(0);
                            return;
                        }
                        switch (currentAction.actionType) {
                            case ACTION:
                                // 剧本模式
                                if (scriptMode && currentAction.playScript[scriptIndex][0] == currentAction.actionDoNumber) {
                                    voicePlayer.playNumberWithGogo(currentAction.playScript[scriptIndex][0],
                                            currentAction.playScript[scriptIndex][1], currentAction.playScript[scriptIndex][2]);
                                    scriptPlayed = true;
                                    scriptIndex += 1;
                                    if (scriptIndex >= currentAction.playScript.length) {
                                        scriptMode = false;
                                    }
                                    soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
                                } else {
                                    // In the last seven counts the repeat cue starts once; with a
                                    // target of 30 it fires at count 24. scriptPlayed then
                                    // suppresses ticks until the voice player's type 6 end clears
                                    // it.
                                    if (currentAction.actionDoNumber > actionTotal - 7 && !scriptPlayed) {
                                        voicePlayer.startRepeat();
                                        scriptPlayed = true;
                                        soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
                                    } else {
                                        if (!scriptPlayed && !restFinished) {
                                            completeTimedAction();
                                        } else {
                                            setActionDoNumber(currentAction.actionDoNumber);
                                            soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
                                        }
                                    }
                                }
                                break;
                            case SECTION:
                                // Section entries end at the target count. The first tick there
                                // only sets restFinished, and later ticks store the count.
                                if (currentAction.actionDoNumber > actionTotal - 1) {
                                    if (!restFinished) {
                                        restFinished = true;
                                        soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
                                    } else {
                                        setActionDoNumber(currentAction.actionDoNumber);
                                        soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
                                    }
                                } else {
                                    soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
                                }
                                break;
                            case REST:
                            case SUBMIT:
                                // Rest and submit entries play the end cue one count before the
                                // target, for example at 9 of 10. When it is not due, execution
                                // falls through to default.
                                if (currentAction.actionDoNumber > actionTotal - 2 && !restFinished) {
                                    voicePlayer.playRestEnd();
                                    restFinished = true;
                                    soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
                                    return;
                                }
                            default:
                                // 大于总个数最后一个数，训练完毕
                                if (currentAction.actionDoNumber > actionTotal - 1 && !restFinished) {
                                    restFinished = true;
                                    soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
                                } else {
                                    if (!scriptPlayed && !restFinished) {
                                        completeTimedAction();
                                    } else {
                                        setActionDoNumber(currentAction.actionDoNumber);
                                        soundHandler.sendEmptyMessage(MSG_ACTION_DONE);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        };
        // The first tick comes 100 ms after scheduling, then one every 100 ms.
        timer.schedule(timerTask, 100, 100);
    }

    private void setActionDoNumber(int value) {
        // Writes through the list entry at currentIndex, which is the same object as currentAction
        // after loadCurrentAction.
        actionList.get(currentIndex).actionDoNumber = value;
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // Timer.cancel may be called from inside its own task, which is how the timer stops itself
        // at the target count.
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * 完成训练播放，或预览播放完毕
     */
    public void finishPlayback() {
        stopTimer();
        // 关闭视频播放
        videoView.stopPlayback();
        voicePlayer.stop();
        bgmPlayer.stop();
        // 发送更新消息更新UI
        soundHandler.sendEmptyMessage(MSG_NEXT_ACTION);
        // 记录了当前正计时的数值
        pausedElapsed = elapsedChronometer.getBase() - SystemClock.elapsedRealtime();
        stageChronometer.stop();
        elapsedChronometer.stop();
        if (finishedAll) {
            // MediaPlayer.create returns null when the player cannot be created, hence the null
            // check inside the thread.
            final MediaPlayer endSound = previewMode ? MediaPlayer.create(context, R.raw.testend) :
                    MediaPlayer.create(context, R.raw.trainingend);
            Thread myThread = new Thread() {

                @Override
                public void run() {
                    if (endSound != null) {
                        endSound.start();
                    }
                }
            };
            myThread.start();
        }

    }

    /**
     * 重新开始当前动作
     */
    public void restartAction() {
        // In preview mode the path is set again; otherwise the loaded video is rewound.
        if (previewMode) {
            videoView.setVideoPath(basePath + currentAction.videoFileName);
            videoView.start();
        } else {
            videoView.seekTo(0);
            videoView.start();
        }
        // videoMode false marks the announcement phase as over. From here, video completions count
        // reps and resume restarts the timer.
        videoMode = false;
        // Counting starts at 1, announced at once by the completion method for the entry's mode.
        setActionDoNumber(1);
        if (currentAction.actionTimeMode) {
            completeTimedAction();
        } else {
            completeCountAction();
        }
        startTimer();
    }

    /**
     * 暂停训练
     */
    public void pausePlayback() {
        paused = true;
        // 记录暂停时间点
        pauseStartTime = SystemClock.elapsedRealtime();
        pausedElapsed = elapsedChronometer.getBase() - pauseStartTime;

        stageChronometer.stop();
        elapsedChronometer.stop();

        stopTimer();

        videoView.pause();
        voicePlayer.pause();
        bgmPlayer.pause();

        soundHandler.sendEmptyMessage(MSG_PAUSE_TOGGLE);
    }

    /**
     * 恢复训练
     */
    public void resumePlayback() {
        resumeWithOffset(SystemClock.elapsedRealtime(), 0L);
    }

    /**
     * Restarts after a pause. nowElapsed is an elapsedRealtime value, and a positive offsetMillis
     * takes that many ms off the time the chronometers show.
     */
    public void resumeWithOffset(long nowElapsed, long offsetMillis) {
        paused = false;
        // A pausedElapsed of 0 means no pause is pending (for example right after startFromIndex),
        // so nothing is added to the stored pause total.
        if (pausedElapsed != 0) {
            // 累计保存训练暂停时间
            long pauseTime = (long) PreferenceHelper.getValue(context, "restore_file", "pauseTime", 0L);
            PreferenceHelper.setValue(context, "restore_file", "pauseTime", pauseTime + (nowElapsed - pauseStartTime));
        }

        // With pausedElapsed -60000, clock 90000 and offset 0, the base becomes 30000 and the
        // chronometer again shows 60 s. A base later than the current clock would show negative
        // time, so in that case the offset is dropped.
        long target = pausedElapsed + nowElapsed + offsetMillis;
        if (target > SystemClock.elapsedRealtime()) {
            target = pausedElapsed + nowElapsed;
        }

        stageChronometer.setBase(target);
        elapsedChronometer.setBase(target);

        pausedElapsed = 0;

        stageChronometer.start();
        elapsedChronometer.start();

        // The video restarts from the beginning rather than from the paused position.
        videoView.seekTo(0);
        videoView.start();
        voicePlayer.resume();
        bgmPlayer.resume();
        // During an exercise announcement (videoMode true), counting waits for restartAction, so
        // the timer is not restarted.
        if (!videoMode) {
            startTimer();
        }
        soundHandler.sendEmptyMessage(MSG_PAUSE_TOGGLE);
    }

    /**
     * 下一个动作
     */
    public void moveToNextAction() {
        stopTimer();
        // Checked before incrementing. With an empty list and currentIndex -1 it already holds, so
        // playback finishes at once.
        if (isLastAction()) {
            finishedAll = true;
            finishPlayback();
            return;
        }
        // Per-entry counting state is reset before loading, so the next entry's timer and script
        // start fresh.
        currentIndex += 1;
        actionElapsed = 0;
        scriptPlayed = false;
        restFinished = false;
        scriptMode = false;
        scriptIndex = 0;
        btnDisplayType = BtnDisplayType.BOTH;
        // Button layout: the first entry gets NEXT, the last gets PRE, all others BOTH.
        // loadCurrentAction then posts it to the callback.
        if (currentIndex > actionCount - 1) {
            currentIndex = actionCount - 1;
            btnDisplayType = BtnDisplayType.PRE;
            return;
        } else if (currentIndex == 0) {
            btnDisplayType = BtnDisplayType.NEXT;
        } else if (currentIndex >= actionCount - 1) {
            btnDisplayType = BtnDisplayType.PRE;
        }
        // 加载下一个项
        try {
            // Exceptions from loading are swallowed, so a failed load leaves currentIndex advanced
            // with no error reported.
            loadCurrentAction();
        } catch (Exception ignored) {
        }
    }

    /**
     * 跳转到下个真实动作
     */
    public void skipToNextAction() {
        // Works like moveToNextAction but skips REST entries by recursing once per skipped entry,
        // while a REST entry at the final index is still loaded. Exceptions from loading are not
        // caught here.
        stopTimer();
        if (isLastAction()) {
            finishedAll = true;
            finishPlayback();
            return;
        }
        currentIndex += 1;

        // 动作队列最后一个不用跳转
        if (currentIndex < actionCount - 1 && actionList.get(currentIndex).actionType == IndoorSportTrainingBean.ActionType.REST) {
            // 下一个如果是为休息动作，跳转到下一个动作
            skipToNextAction();
            return;
        }

        actionElapsed = 0;
        scriptPlayed = false;
        restFinished = false;
        scriptMode = false;
        scriptIndex = 0;
        btnDisplayType = BtnDisplayType.BOTH;
        if (currentIndex > actionCount - 1) {
            currentIndex = actionCount - 1;
            btnDisplayType = BtnDisplayType.PRE;
            return;
        } else if (currentIndex == 0) {
            btnDisplayType = BtnDisplayType.NEXT;
        } else if (currentIndex >= actionCount - 1) {
            btnDisplayType = BtnDisplayType.PRE;
        }
        // 加载当前项
        loadCurrentAction();
    }

    /**
     * 上一个动作
     */
    public void moveToPreviousAction() {
        stopTimer();
        currentIndex -= 1;
        actionElapsed = 0;
        scriptPlayed = false;
        restFinished = false;
        scriptMode = false;
        scriptIndex = 0;
        btnDisplayType = BtnDisplayType.BOTH;
        // Stepping back from index 0 clamps to 0 and returns without reloading the entry.
        if (currentIndex < 0) {
            currentIndex = 0;
            btnDisplayType = BtnDisplayType.NEXT;
            return;
        } else if (currentIndex == 0) {
            btnDisplayType = BtnDisplayType.NEXT;
        } else if (currentIndex >= actionCount - 1) {
            btnDisplayType = BtnDisplayType.PRE;
        }
        // 加载当前项
        loadCurrentAction();
    }

    /**
     * 跳转到上个真是动作
     */
    public void skipToPreviousAction() {
        // Recurses past REST entries only while above index 0, so index 0 is loaded whatever its
        // type; from index 0 it clamps and returns without reloading.
        stopTimer();
        currentIndex -= 1;
        if (currentIndex > 0 && actionList.get(currentIndex).actionType == IndoorSportTrainingBean.ActionType.REST) {
            // 上一个如果是休息动作，继续向前跳转
            skipToPreviousAction();
            return;
        }
        actionElapsed = 0;
        scriptPlayed = false;
        restFinished = false;
        scriptMode = false;
        scriptIndex = 0;
        btnDisplayType = BtnDisplayType.BOTH;
        if (currentIndex < 0) {
            currentIndex = 0;
            btnDisplayType = BtnDisplayType.NEXT;
            return;
        } else if (currentIndex == 0) {
            btnDisplayType = BtnDisplayType.NEXT;
        } else if (currentIndex >= actionCount - 1) {
            btnDisplayType = BtnDisplayType.PRE;
        }
        // 加载当前项
        loadCurrentAction();
    }

    /**
     * 重头开始训练
     */
    public void restartFromBeginning() {
        // -1 because startFromIndex hands off to moveToNextAction, which increments before
        // loading.
        startFromIndex(-1);
    }

    /**
     * 指定索引位置开始播放
     */
    public void startFromIndex(int index) {
        // index is the entry before the one to play: startFromIndex(2) loads entry 3. The
        // chronometers start from their current base, and background music starts before the first
        // load.
        finishedAll = false;
        currentIndex = index;
        pausedElapsed = 0;
        stageChronometer.start();
        elapsedChronometer.start();
        bgmPlayer.playTrack(true);
        moveToNextAction();
    }

    public void doNothing() {
    }


    /**
     * Created on the thread that builds the model, so messages posted from the Timer thread run
     * here: 0 moves to the next entry and 1 restarts the current one.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    moveToNextAction();
                    break;
                case 1:
                    restartAction();
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isLastAction() {
        // Compares against the list size from setActionList, not against the current entry's
        // target.
        return (currentIndex == actionCount - 1);
    }

    /**
     * An empty path returns false at once. A null path makes the File constructor throw
     * NullPointerException, which is caught, so it also returns false.
     */
    public boolean deleteFile(String path) {
        if (path != null && path.isEmpty()) {
            return false;
        }
        try {
            return new File(path).delete();
        } catch (Exception e) {
            return false;
        }
    }

    public void release() {
        // Clearing callback first makes soundHandler drop any messages still queued. videoView is
        // set to null, so playback methods must not be called after release.
        callback = null;
        stopTimer();
        if (bgmPlayer != null) {
            bgmPlayer.release();
        }
        if (voicePlayer != null) {
            voicePlayer.release();
        }
        if (stageChronometer != null) {
            stageChronometer.stop();
        }
        if (elapsedChronometer != null) {
            elapsedChronometer.stop();
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    public IndoorSportTrainingBean.ActionInfoPlayBean getCurrentAction() {
        return currentAction;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the current entry's target count, not the list size.
     */
    public int getTotalCount() {
        return actionTotal;
    }

    public List<IndoorSportTrainingBean.ActionInfoPlayBean> getActions() {
        return actionList;
    }

    public boolean isBgmEnabled() {
        // Reads bgmPlayer's looping field directly; setBgmEnabled writes the same field.
        return bgmPlayer.looping;
    }

    public BgmPlayer getBgmPlayer() {
        return bgmPlayer;
    }

    public IndoorSportTrainingBean.ActionInfoPlayBean getCurrentActionInfo() {
        return currentAction;
    }

    public boolean isPausedState() {
        return paused;
    }

    public long getPausedElapsed() {
        return pausedElapsed;
    }

    public int getElapsedSeconds() {
        // Uses the pause-adjusted clock, and falls back to the chronometer text past an hour.
        return computeElapsedSeconds(elapsedChronometer);
    }

    public VoicePlayer getVoicePlayerInstance() {
        return voicePlayer;
    }

    /**
     * Chosen by the navigation methods: NEXT at index 0, PRE at the last index, BOTH elsewhere.
     */
    public enum BtnDisplayType {
        PRE, NEXT, BOTH
    }

    /**
     * 初始化监听器
     */
    public void initListeners() {
        // Creates a new VoicePlayer on each call. The constructor calls this once, and
        // loadCurrentAction relies on the result.
        voicePlayer = new VoicePlayer(context, new VoicePlayer.PlaybackListener() {
            @Override
            public void onSequenceEnd(int type) {
                // Sequence types 1 and 5 end in restartAction, which begins counting. Type 6
                // clears scriptPlayed so timed ticks can resume.
                switch (type) {
                    case 5:
                    case 1:
                        restartAction();
                        break;
                    case 6:
                        scriptPlayed = false;
                        break;
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                soundHandler.sendEmptyMessage(MSG_ERROR);
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // While not paused, each video end loops the video. For count-mode entries past
                // the announcement it also counts one rep: with a target of 12, the completion
                // that would make 13 clamps the count to 12 and moves on.
                if (!paused) {
                    if (!currentAction.actionTimeMode && !videoMode) {
                        currentAction.actionDoNumber++;
                        if (currentAction.actionDoNumber > actionTotal) {
                            // 个数超过指定个数，自动进行下一个动作
                            currentAction.actionDoNumber = actionTotal;
                            moveToNextAction();
                            return;
                        }
                        completeCountAction();
                    }
                    videoView.seekTo(0);
                    videoView.start();
                }
            }
        });
        videoView.setOnPreparedListener(preparedListener);
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Every prepared video starts. If the session is paused, it is paused again after a 10
            // ms sleep on the callback thread, so a path change during a pause does not leave it
            // playing.
            videoView.start();
            if (paused) {
                try {
                    Thread.sleep(10);
                    videoView.pause();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setCurrentIndex(int currentIndex) {
        // Only sets the index, with no reload; the next navigation call steps from this value.
        this.currentIndex = currentIndex;
    }

    public void setActions(List<IndoorSportTrainingBean.ActionInfoPlayBean> actions) {
        // Replaces the list reference without updating actionCount, so bounds checks and
        // isLastAction keep the size from the last setActionList call.
        this.actionList = actions;
    }

    public void setBgmEnabled(boolean bgmEnabled) {
        bgmPlayer.looping = bgmEnabled;
    }

    public void addActionTotal(int count) {
        // 仅休息动作可增加个数
        if (currentAction.actionType == IndoorSportTrainingBean.ActionType.REST) {
            actionTotal += count;
        }
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setPausedElapsed(long pausedElapsed) {
        // Expects the negative-offset form used by pausePlayback; resumeWithOffset adds the
        // current clock to it.
        this.pausedElapsed = pausedElapsed;
    }


    /**
     * 播放结果回调
     */
    public interface PlaybackCallback {
        /**
         * 播放结束，全部动作完成时参数finished为true
         */
        void onActionReady(List<IndoorSportTrainingBean.ActionInfoPlayBean> dropList, int el, boolean finished);

        /**
         * 动作个数更新
         */
        void onActionDone();

        /**
         * 暂停或恢复后
         */
        void onPauseToggle();

        /**
         * 按钮布局改变
         */
        void onButtonsChanged(BtnDisplayType bt);

        /**
         * 当前动作播放错误
         */
        void onPlaybackError();
    }

    /**
     * Created on the constructing thread, so posts from the Timer thread reach the callback there.
     * With callback null, for example after release, messages are dropped. MSG_NEXT_ACTION
     * computes elapsed seconds when the message is delivered.
     */
    public Handler soundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (callback != null) {
                switch (msg.what) {
                    case MSG_NEXT_ACTION:
                        callback.onActionReady(actionList, computeElapsedSeconds(elapsedChronometer), finishedAll);
                        break;
                    case MSG_ACTION_DONE:
                        callback.onActionDone();
                        break;
                    case MSG_PAUSE_TOGGLE:
                        callback.onPauseToggle();
                        break;
                    case MSG_ERROR:
                        callback.onPlaybackError();
                        break;
                    case MSG_BUTTONS:
                        callback.onButtonsChanged(btnDisplayType);
                        break;
                }
            }
        }
    };

    public void setActionList(List<IndoorSportTrainingBean.ActionInfoPlayBean> actionList) {
        // Copies the entries into the owned list and refreshes actionCount. The entries themselves
        // are shared, so counts written by setActionDoNumber show up in the caller's objects.
        this.actionList.clear();
        this.actionList.addAll(actionList);
        actionCount = this.actionList.size();
    }
}

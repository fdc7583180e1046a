/*
 * Speaks workout announcements by turning distances, times, ranks and plan figures into a list of
 * raw audio resource IDs for digits, unit words and phrases, then playing those clips one after
 * another on a background thread. It also drives three more players: a looping background-music
 * player, a metronome beat player and a file player that reports progress once per second. The
 * speak methods append to the shared queue field, mostly through the add*Tokens helpers, and
 * finish with playAsync. playAsync hands a copy of the queue to a new thread, whose drainQueue
 * plays each clip on promptPlayer and polls until that clip completes. The state flag, the stopped
 * flag and promptPlayer are shared by callers, playback threads and MediaPlayer callbacks;
 * releasePrompt sets stopped, and queued speech stays halted until getInstance clears it.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音播报类
 */
public class VoicePlayer {
    /**
     * Used to open raw resources and file URIs. When it is null, playRawResource and drainQueue
     * fill it from App.getAppContext.
     */
    private Context context;
    /**
     * Single shared instance. getInstance creates it on the first call and ignores the context
     * passed on later calls.
     */
    private static com.zenrelio.dllw.utils.VoicePlayer instance;

    /**
     * Timer that sends playFile's once-per-second progress. It is cancelled and replaced each time
     * playFile starts a new file.
     */
    private Timer progressTimer;
    /**
     * Metronome player created by playBeat. It is non-looping and is restarted from its completion
     * listener after a computed gap.
     */
    private MediaPlayer beatPlayer;
    /**
     * Background-music player shared by playLoop, playBackground and the pause, resume and release
     * music methods.
     */
    private MediaPlayer musicPlayer;
    /**
     * Speech player shared by playFile, playRawResourceOnce and the queue thread in
     * playRawAndWait, so starting one of them replaces whatever clip is sounding.
     */
    private MediaPlayer promptPlayer;
    /**
     * Thread most recently started by playAsync. PlayQueueTask sets it back to null when its list
     * is finished.
     */
    private Thread playThread;
    private boolean beatPaused;// 控制节拍器的播放暂停

    /**
     * Handshake with playRawAndWait: -1 while a clip is sounding, and 1 once it has completed or
     * been released. The waiting loop exits as soon as the value is no longer negative.
     */
    private int state = -1;
    /**
     * Master switch for speech, loaded from preferences. drainQueue, playRawResource,
     * speakSkipStop, speakDuration and speakNumber check it; the music and beat players ignore it.
     */
    private boolean enabled = true;
    /**
     * Build buffer of raw resource IDs. Speak methods fill it, and playAsync copies and empties
     * it, so anything appended without a following playAsync is spoken in front of the next
     * announcement.
     */
    private ArrayList<Integer> queue = new ArrayList<Integer>();
    /**
     * Count of one-second timer ticks since playFile started, not a position read from the player.
     */
    private int progress;// 当前播放进度
    /**
     * Length of the current file in seconds, taken from getDuration in milliseconds divided by
     * 1000.
     */
    private float duration;// 文件总时长
    private String currentPath;// 当前播放的文件路径
    private PlayListener listener;// 播放监听
    /**
     * Set by releasePrompt and cleared only by getInstance. While it is true, drainQueue skips all
     * remaining tokens and playRawAndWait stops waiting.
     */
    private boolean stopped;// 播报时，用户按了停止可中断

    /**
     * Loads the speech switch from the "open" key of the "yuyin" preferences, passing true as the
     * default; the result is cast to Boolean.
     */
    public VoicePlayer(Context context) {
        this.context = context;
        enabled = (Boolean) PreferenceHelper.getValue(context,
                "yuyin", "open", true);
    }

    /**
     * Every call gives the instance a fresh promptPlayer and clears stopped. This is how speech is
     * allowed to play again after releasePrompt or playFile have set stopped.
     */
    public static com.zenrelio.dllw.utils.VoicePlayer getInstance(Context context) {
        if (instance == null)
            instance = new com.zenrelio.dllw.utils.VoicePlayer(context);
        instance.promptPlayer = new MediaPlayer();
        instance.stopped = false;
        return instance;
    }

    /**
     * 请求或释放音频焦点 <br>
     * true:获取音频焦点,其他应用播放的音乐会暂停 false:释放音频焦点，其他应用播放的音乐恢复播放
     */
    public boolean requestAudioFocus(Context context, boolean focus) {
        // The context argument is used only for this null check. The AudioManager is obtained from
        // the stored context.
        if (context == null)
            return false;
        if (this.context != null) {
            AudioManager mAudioManager = (AudioManager) this.context
                    .getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                int result;
                if (focus) {// 获取音频焦点
                    // Asks for transient focus on the music stream with no focus listener, and
                    // returns true only when the system grants it.
                    result = mAudioManager.requestAudioFocus(null,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                } else {// 释放音频焦点
                    // Abandons focus with a null listener. That only matches a request made with a
                    // null listener, such as the one in the branch above.
                    result = mAudioManager.abandonAudioFocus(null);
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                        return true;
                }
            }
        }
        // Also reached when the stored context or the AudioManager is null, so false means either
        // refused or not attempted.
        return false;
    }


    /**
     * 播放文件
     *
     * @param path     文件路径
     * @param listener 播放进度监听
     */
    public void playFile(String path, final PlayListener listener) {
        try {
            // The previous listener gets onComplete only when a different path is started.
            // Replaying the same path keeps the same listener without a completion call.
            if (this.listener != null && !path.equals(currentPath)) {
                // 通知前一个文件播放结束
                this.listener.onComplete();
            }
            // Sets stopped to true and frees promptPlayer, so any queued speech stops. A new
            // promptPlayer is then created below.
            releasePrompt();
            currentPath = path;
            progress = 0;
            // Cancels the previous file's ticker so two timers never drive progress at once.
            if (progressTimer != null)
                progressTimer.cancel();
            progressTimer = new Timer();

            Uri uri = Uri.fromFile(new File(path));
            if (promptPlayer == null) {
                promptPlayer = new MediaPlayer();
            } else {
                // stop followed by reset returns a reused player to the idle state, the only state
                // in which setDataSource is allowed.
                promptPlayer.stop();
                promptPlayer.reset();
            }
            promptPlayer.setDataSource(context, uri);
            // prepare is synchronous, so getDuration below already returns the real length.
            promptPlayer.prepare();
            promptPlayer.start();
            duration = promptPlayer.getDuration() / 1000f;

            // Completion is reported to the listener passed to this call. The field assignment at
            // the end of the method only affects the next playFile call.
            promptPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (listener != null)
                        listener.onComplete();
                }
            });
            // Ticks at once and then every second. Example for a 40 s file: the first tick gives
            // progress 1 and round(1/40*100) = 3; the 40th tick gives 100, which cancels the task.
            // A tick only counts when a listener was given.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (listener != null) {
                        progress++;
                        int progressLength = Math.round(progress / duration * 100);
                        listener.onProgress(progressLength);
                        if (progressLength >= 99)
                            cancel();
                    }
                }
            }, 0, 1000);
            // Stored only after setup succeeds. If setup throws, the previous listener stays and
            // one of the catch blocks below logs the error.
            this.listener = listener;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播报里程、用时、上一公里用时及与计划的差距
     */
    public void speakRunSummary(String distance, String duration, String lastkm,
                                int planStatus, int mode) {
        try {
            // duration must look like "h:mm:ss": addTimeTokens reads whole hours from part 0 and
            // two characters each from parts 1 and 2.
            String[] spendTimes = duration.split(":");
            // Starts from an empty queue, so nothing appended earlier goes in front of this
            // summary.
            queue.clear();
            // Modes 0, 3 and 4 each choose an opening clip. Any other mode starts directly with
            // the distance.
            if (mode == 0) {
                queue.add(R.raw.run);
            } else if (mode == 3) {
                queue.add(R.raw.qixing);
            } else if (mode == 4) {
                queue.add(R.raw.tubu);
            }
            addDistanceTokens(distance);
            addTimeTokens(spendTimes, true);

            if (!TextUtils.isEmpty(lastkm)) {
                String[] lastTimes = lastkm.split(":");
                queue.add(R.raw.last_km);
                addTimeTokens(lastTimes, false);
            }
            // Negative planStatus queues fast_plan and positive queues slow_plan, each followed by
            // the gap in seconds. StringUtils.formatHms must return text in the h:mm:ss shape that
            // addTimeTokens parses.
            if (planStatus != 0) {// 既不是快也不是慢，不用播报
                if (planStatus < 0) {
                    queue.add(R.raw.fast_plan);
                    addTimeTokens(StringUtils.formatHms(Math.abs(planStatus))
                            .split(":"), false);
                } else if (planStatus > 0) {
                    queue.add(R.raw.slow_plan);
                    addTimeTokens(StringUtils.formatHms(Math.abs(planStatus))
                            .split(":"), false);
                }
            }
            queue.add(R.raw.come_on);
            playAsync(queue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束时的播报结果
     *
     * @param distance 总里程
     * @param duration 总耗时
     */
    public void speakFinish(String distance, String duration, String finishWay, int mode) {
        try {
            // Unlike speakRunSummary this does not clear the queue first. The mode-specific
            // "today" opening is used only when finishWay is "stop".
            String[] spendTimes = duration.split(":");
            if (finishWay != null && finishWay.equals("stop")) {
                if (mode == 0) {
                    queue.add(R.raw.run_today);
                } else if (mode == 3) {
                    queue.add(R.raw.qixing_today);
                } else if (mode == 4) {
                    queue.add(R.raw.tubu_today);
                }
            }
            addDistanceTokens(distance);
            addTimeTokens(spendTimes, true);
            queue.add(R.raw.finish);
            playAsync(queue);
        } catch (Exception e) {
        }
    }

    /**
     * 泡步跑中预警播报
     */
    public void speakWarning(String warningType, int mode) {
        // Each known warning type maps to one clip, and mode matters only for too_slow. An unknown
        // or null type adds nothing, but playAsync still runs and its thread returns at once
        // because the list is empty.
        if ("too_fast".equals(warningType)) {
            queue.add(R.raw.too_fast);
        } else if ("too_slow".equals(warningType)) {
            if (mode == 0 || mode == 3) {
                queue.add(R.raw.too_slow);
            } else if (mode == 4) {
                queue.add(R.raw.too_fast_tubu);
            }
        } else if ("superman".equals(warningType)) {
            queue.add(R.raw.superman);
        } else if ("gps_drift".equals(warningType)) {
            queue.add(R.raw.gps_drift);
        } else if ("gps_weak".equals(warningType)) {
            queue.add(R.raw.gps_weak);
        }
        playAsync(queue);
    }

    /**
     * 播报维持匀速
     */
    public void speakKeepUniform() {
        // Appends to the queue without clearing it, then plays.
        queue.add(R.raw.keep_uniform);
        playAsync(queue);
    }

    public void speakRaw(int rawId) {
        // Clears the queue first, so only this one clip is spoken.
        queue.clear();
        queue.add(rawId);
        playAsync(queue);
    }

    /**
     * 播报计划用时
     */
    public void speakPlanRemaining(int mode, int planSpendTime, boolean last) {
        try {
            if (planSpendTime > 0) {
                if (last) {
                    queue.add(R.raw.plan_last);
                } else {
                    queue.add(R.raw.plan_now);
                }
                // mode is queued as a clip ID itself, so callers pass a raw resource ID here, not
                // a sport code. A planSpendTime of zero or less speaks only this clip.
                queue.add(mode);
                // Reads minutes and seconds up to 99 the spoken way: 25 gives two, ten, five; 15
                // gives ten, five; 10 gives ten alone. From 100 minutes p1 reaches 10 or more, and
                // digitResource maps that to its default a0.
                int planMinute = planSpendTime / 60;
                int planSecond = planSpendTime % 60;
                if (planMinute > 0) {
                    if (planMinute >= 10) {
                        int p1 = planMinute / 10;
                        int p2 = planMinute % 10;
                        if (p1 == 1) {
                            queue.add(digitResource(10));
                        } else {
                            queue.add(digitResource(p1));
                            queue.add(digitResource(10));
                        }
                        if (p2 > 0)
                            queue.add(digitResource(p2));
                    } else {
                        queue.add(digitResource(planMinute));
                    }
                    queue.add(R.raw.plan_minute);
                }
                // Seconds follow the same rule as minutes. Example: planSpendTime 125 is 2 minutes
                // and 5 seconds, giving two, plan_minute, five, seconds.
                if (planSecond > 0) {
                    if (planSecond >= 10) {
                        int p1 = planSecond / 10;
                        int p2 = planSecond % 10;
                        if (p1 == 1) {
                            queue.add(digitResource(10));
                        } else {
                            queue.add(digitResource(p1));
                            queue.add(digitResource(10));
                        }
                        if (p2 > 0)
                            queue.add(digitResource(p2));
                    } else {
                        queue.add(digitResource(planSecond));
                    }
                    queue.add(R.raw.seconds);
                }
            } else {
                queue.add(mode);
            }
            playAsync(queue);
        } catch (Exception e) {
        }
    }

    /**
     * 播报首个计划用时
     */
    public void speakPlanFirst(int mode, int planSpendTime) {
        try {
            // Same reading as speakPlanRemaining, but a zero or negative time queues nothing, not
            // even the mode clip, before playAsync.
            if (planSpendTime > 0) {
                queue.add(R.raw.plan_first);
                queue.add(mode);
                int planMinute = planSpendTime / 60;
                int planSecond = planSpendTime % 60;
                if (planMinute > 0) {
                    if (planMinute >= 10) {
                        int p1 = planMinute / 10;
                        int p2 = planMinute % 10;
                        if (p1 == 1) {
                            queue.add(digitResource(10));
                        } else {
                            queue.add(digitResource(p1));
                            queue.add(digitResource(10));
                        }
                        if (p2 > 0)
                            queue.add(digitResource(p2));
                    } else {
                        queue.add(digitResource(planMinute));
                    }
                    queue.add(R.raw.plan_minute);
                }
                if (planSecond > 0) {
                    if (planSecond >= 10) {
                        int p1 = planSecond / 10;
                        int p2 = planSecond % 10;
                        if (p1 == 1) {
                            queue.add(digitResource(10));
                        } else {
                            queue.add(digitResource(p1));
                            queue.add(digitResource(10));
                        }
                        if (p2 > 0)
                            queue.add(digitResource(p2));
                    } else {
                        queue.add(digitResource(planSecond));
                    }
                    queue.add(R.raw.seconds);
                }
            }
            playAsync(queue);
        } catch (Exception e) {
        }
    }

    /**
     * 播报停止时的用时和个数
     *
     * @param useTime 用时
     * @param rank    个数
     */
    public void speakSkipStop(int useTime, int rank) {
        // Returns quietly without a context or when speech is disabled, so nothing is queued.
        if (context == null || !enabled)
            return;
        try {
            queue.clear();
            queue.add(R.raw.skip_stop_use_time);
            // The first two colon-separated parts of DateUtil.formatDuration are spoken as minutes
            // and seconds. Whether each part is spoken is decided from useTime itself: minutes
            // from 60 s, seconds when useTime % 60 is not zero.
            String time = DateUtil.formatDuration(useTime);
            String[] times = time.split(":");
            if (useTime >= 60) {
                addNumberTokens(times[0]);
                queue.add(R.raw.minutes);
            }
            if (useTime % 60 > 0) {
                addNumberTokens(times[1]);
                queue.add(R.raw.seconds);
            }
            queue.add(R.raw.skip);
            // The count is read by addNumberTokens, so values of five or more digits are grouped
            // with wan.
            addNumberTokens(String.valueOf(rank));
            queue.add(R.raw.skip_ge);
            playAsync(queue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播报时长（分、秒）
     *
     * @param seconds 时长，单位秒
     */
    public void speakDuration(int seconds) {
        if (context == null || !enabled)
            return;
        try {
            // Appends to any queued tokens rather than clearing. Example: 60 passes the minutes
            // check and fails the seconds check, so only the minutes part is spoken.
            String time = DateUtil.formatDuration(seconds);
            String[] times = time.split(":");
            if (seconds >= 60) {
                addNumberTokens(times[0]);
                queue.add(R.raw.minutes);
            }
            if (seconds % 60 > 0) {
                addNumberTokens(times[1]);
                queue.add(R.raw.seconds);
            }
            playAsync(queue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void speakRunEnd(String laps, String times) {
        try {
            // Only the fixed values "500" and "100" for laps and "60" and "20" for times have
            // clips. Other values add nothing and may leave an empty list to play.
            if (laps == null && times == null)
                return;
            if (instance == null)
                return;

            if (laps != null) {
                if (laps.equals("500"))
                    queue.add(R.raw.run_end_500m);
                else if (laps.equals("100"))
                    queue.add(R.raw.run_end_100m);
            }

            if (times != null) {
                if (times.equals("60"))
                    queue.add(R.raw.run_end_1min);
                else if (times.equals("20"))
                    queue.add(R.raw.run_end_20sec);
            }

            playAsync(queue);
        } catch (Exception e) {
        }
    }


    /**
     * 准备开始
     *
     * @param type 播放类型 ready_go出发
     * @param mode 运动类型
     */
    public void speakReady(String type, int mode) {
        queue.clear();
        // type must not be null because equals is called on it. Only "ready_go" with mode 0, 3 or
        // 4 queues a clip, and any other call plays an empty list.
        if (type.equals("ready_go")) {
            if (mode == 0) {
                queue.add(R.raw.run_start_comeon);
            } else if (mode == 3) {
                queue.add(R.raw.qixing_start_comeon);
            } else if (mode == 4) {
                queue.add(R.raw.tubu_start_comeon);
            }
        }
        playAsync(queue);
    }

    /**
     * 播报排名和最终成绩
     */
    public void speakRunSummaryWithRank(String distance, String duration, String lastkm, int paiming, int mode) {
        try {
            String[] spendTimes = duration.split(":");
            if (mode == 0) {
                queue.add(R.raw.run);
            } else if (mode == 3) {
                queue.add(R.raw.qixing);
            } else if (mode == 4) {
                queue.add(R.raw.tubu);
            }
            addDistanceTokens(distance);
            addTimeTokens(spendTimes, true);
            if (!TextUtils.isEmpty(lastkm)) {
                String[] lastTimes = lastkm.split(":");
                queue.add(R.raw.last_km);
                addTimeTokens(lastTimes, false);
            }

            // -1 means no rank. The rank is read by addFourDigitTokens, which handles values from
            // 0 to 9999.
            if (paiming != -1) {
                queue.add(R.raw.paobu_net_paiming);
                addFourDigitTokens(paiming);
                queue.add(R.raw.mingci);
            }
            queue.add(R.raw.come_on);
            playAsync(queue);

        } catch (Exception e) {
        }
    }

    /**
     * 跑步结束排名提示音
     *
     * @param paiming
     */
    public void speakRankSummary(String distance, String duration, int paiming, int mode) {
        try {
            // Built like speakRunSummaryWithRank but without a last-kilometre segment, opens with
            // the mode's "today" clip and always closes with paobu_net_stop.
            String[] spendTimes = duration.split(":");
            if (mode == 0) {
                queue.add(R.raw.run_today);
            } else if (mode == 3) {
                queue.add(R.raw.qixing_today);
            } else if (mode == 4) {
                queue.add(R.raw.tubu_today);
            }
            addDistanceTokens(distance);
            addTimeTokens(spendTimes, true);

            if (paiming != -1) {
                queue.add(R.raw.paobu_net_paiming);
                addFourDigitTokens(paiming);
                queue.add(R.raw.mingci);
            }
            if (paiming < 4) {
                queue.add(R.raw.paobu_net_stop);
            } else {
                queue.add(R.raw.paobu_net_stop);
            }
            playAsync(queue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播报数字
     *
     * @param number
     */
    public void speakNumber(String number) {
        // Clears the queue and speaks the digit string as one number. An empty string queues
        // nothing.
        if (context == null || !enabled)
            return;
        try {
            queue.clear();
            addNumberTokens(number);

            playAsync(queue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放音效
     *
     * @param soundId 音效ID
     * @param loop    是否循环
     */
    public int playLoop(int soundId, boolean loop) {
        try {
            // Stops a playing music clip before replacing the player. MediaPlayer.create returns a
            // prepared player, so start can follow directly.
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.stop();
                state = 1;
            }
            musicPlayer = MediaPlayer.create(context, soundId);
            musicPlayer.setLooping(loop);
            musicPlayer.setVolume(0.8f, 0.8f);
            musicPlayer.start();
        } catch (Exception e) {
        }
        // Returns soundId whether or not playback started, because failures are swallowed by the
        // catch above.
        return soundId;
    }

    public void playBackground(String path) {
        try {
            // The playing check stops sound at once. The branch below still has to stop and reset
            // a paused or finished player so that setDataSource is accepted.
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.stop();
                state = 1;
            }

            Uri uri = Uri.fromFile(new File(path));
            if (musicPlayer == null) {
                musicPlayer = new MediaPlayer();
            } else {
                musicPlayer.stop();
                musicPlayer.reset();
            }
            // Loops at 0.6 volume, quieter than playLoop's 0.8.
            musicPlayer.setLooping(true);
            musicPlayer.setDataSource(context, uri);
            musicPlayer.setVolume(0.6f, 0.6f);
            musicPlayer.prepare();
            musicPlayer.start();
        } catch (Exception e) {
        }
    }

    public void releaseMusic() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                // Released and nulled, so the next playLoop or playBackground builds a new player
                // and pause or resume calls become no-ops.
                musicPlayer.release();
                musicPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    public void pauseMusic() {
        try {
            if (musicPlayer != null && musicPlayer.isPlaying())
                musicPlayer.pause();
        } catch (Exception e) {
        }
    }

    public void resumeMusic() {
        try {
            if (musicPlayer != null && !musicPlayer.isPlaying())
                musicPlayer.start();
        } catch (Exception e) {
        }
    }

    /**
     * 播放节拍器
     *
     * @param mode  节拍音效ID
     * @param speed 速度档位(0-2)或每分钟拍数
     */
    public int playBeat(final int mode, final int speed) {
        if (beatPlayer != null && beatPlayer.isPlaying()) {
            beatPlayer.stop();
        }
        try {
            beatPlayer = MediaPlayer.create(context, mode);
            beatPlayer.setLooping(false);
            beatPaused = false;
            int time = speed;
            // Values 0 to 2 pick 180, 140 or 100 beats per minute; 3 and above are used as beats
            // per minute directly. A negative speed fails the array index, and the catch below
            // leaves the beat unstarted.
            if (speed < 3) {
                int[] durations = new int[]{180, 140, 100};
                time = durations[speed];
            }
            // Gap left after each clip. Example: speed 0 gives 180 bpm, round(1000*60/180) = 333
            // and 333 - 240 = 93 ms; speed 2 gives 600 - 240 = 360 ms. At 250 bpm or more the
            // result is zero or less and no sleep happens.
            final int intervalMs = Math.round(1000 * (60f / time)) - 240;
            beatPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (beatPaused)// 节拍器暂停
                        return;
                    // Sleeping on a new thread keeps the wait off the thread that delivers
                    // completion callbacks. Each completion schedules exactly one restart, which
                    // is what keeps the beat going.
                    new Thread() {
                        public void run() {
                            super.run();
                            if (!beatPaused) {
                                if (intervalMs > 0) {
                                    try {
                                        Thread.sleep(intervalMs);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // beatPlayer is reread after the sleep, so the restart goes to
                                // whatever player the field holds then.
                                if (beatPlayer == null)
                                    return;
                                try {
                                    beatPlayer.seekTo(0);
                                    beatPlayer.start();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }.start();
                }
            });
            beatPlayer.start();
        } catch (Exception e) {
        }
        return mode;
    }

    public void pauseBeat() {
        try {
            if (beatPlayer != null && beatPlayer.isPlaying()) {
                beatPlayer.pause();
            }
            // Setting the flag stops the completion listener from scheduling further beats, even
            // when the clip was not playing at the moment of the pause.
            beatPaused = true;
        } catch (Exception e) {
        }
    }

    public void resumeBeat() {
        try {
            // The flag is cleared before start so that the clip's next completion continues the
            // chain. Starting a completed player plays it again from the beginning.
            beatPaused = false;
            if (beatPlayer != null && !beatPlayer.isPlaying()) {
                beatPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    public void resumeMusicAgain() {
        try {
            if (musicPlayer != null && !musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    public void releasePrompt() {
        try {
            // Setting stopped ends the wait loop in playRawAndWait and the token loop in
            // drainQueue. It stays set until getInstance clears it.
            stopped = true;
            if (promptPlayer != null) {
                promptPlayer.stop();
                promptPlayer.release();
                promptPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    public void releasePromptAgain() {
        try {
            if (promptPlayer != null) {
                promptPlayer.stop();
                promptPlayer.release();
                promptPlayer = null;
                // Unlike releasePrompt this leaves stopped alone and sets state to 1. A waiting
                // playRawAndWait therefore returns, and drainQueue moves on to the next token with
                // a newly created player.
                state = 1;
            }
        } catch (Exception e) {
        }
    }

    public void pausePrompt() {
        try {
            // A paused clip never completes, so a waiting playRawAndWait keeps waiting until
            // resumePrompt lets it finish.
            if (promptPlayer != null && promptPlayer.isPlaying()) {
                promptPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    public void resumePrompt() {
        try {
            if (promptPlayer != null && !promptPlayer.isPlaying()) {
                promptPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 播放raw下某个语音
     *
     * @param rawId
     */
    public void playRawResource(int rawId) {
        // Respects the speech switch and fills a missing context from App.getAppContext before
        // playing.
        if (!enabled)
            return;
        if (this.context == null) {
            Context context = App.getAppContext();
            if (context == null)
                return;
            this.context = context;
        }
        playRawResourceOnce(this.context, rawId);
    }

    /**
     * Plays one clip at once without the queue or any waiting. It checks neither enabled nor
     * stopped, and it takes over the promptPlayer that the queue thread may be using.
     */
    public void playRawResourceOnce(Context context, int rawId) {
        if (context == null)
            return;
        try {
            if (promptPlayer == null) {
                promptPlayer = new MediaPlayer();
            } else if (promptPlayer.isPlaying()) {
                promptPlayer.stop();
            }
            // Reset is needed before setDataSource in all cases, including a player that was only
            // stopped or has completed.
            promptPlayer.reset();
            AssetFileDescriptor afd = context
                    .getResources().openRawResourceFd(rawId);
            if (afd != null) {
                promptPlayer.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                // The descriptor is closed once the player has taken the data source.
                afd.close();
            }
            promptPlayer.setLooping(false);
            promptPlayer.prepare();
            promptPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void reloadEnabled() {
        if (context != null)// 上下文不为null时才从配置文件中读取
            this.enabled = (Boolean) PreferenceHelper.getValue(context,
                    "yuyin", "open", true);
    }

    /**
     * 异步线程播报。避免线程阻塞
     */
    public void playAsync(ArrayList<Integer> tasks) {
        // The tokens are copied and the list is emptied here, so the playing thread works on its
        // own list and later speak calls start from an empty queue.
        ArrayList<Integer> copy = null;
        if (tasks != null) {
            copy = new ArrayList<Integer>(tasks);
            tasks.clear();
        }
        // Each call starts its own thread. drainQueue is synchronized, so these threads play their
        // lists one at a time rather than mixing tokens, though Java does not fix which waiting
        // list goes next.
        playThread = new Thread(new PlayQueueTask(copy));
        playThread.start();
    }

    class PlayQueueTask implements Runnable {
        private ArrayList<Integer> tasks;

        public PlayQueueTask(ArrayList<Integer> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void run() {
            drainQueue(tasks);
            playThread = null;
        }
    }

    private void addShortDistanceTokens(String content) throws Exception {
        // Ignores blank input. Only strings of up to four characters are read as a number followed
        // by km, and longer strings add nothing.
        if (StringUtils.isBlank(content))
            return;
        if (content.length() <= 4) {
            addNumberTokens(content);
            queue.add(R.raw.km);
        }
    }

    private void addDistanceTokens(String distance) throws Exception {
        // distance must have digits at positions 0, 1, 3 and 4; position 2, the separator, is
        // never read. Anything else throws, and the caller then abandons the announcement.
        int i1 = Integer.valueOf(String.valueOf(distance.charAt(0)));
        int i2 = Integer.valueOf(String.valueOf(distance.charAt(1)));
        int p1 = Integer.valueOf(String.valueOf(distance.charAt(3)));
        int p2 = Integer.valueOf(String.valueOf(distance.charAt(4)));

        if (i1 != 0) {// 十位数不为0，要播报
            queue.add(digitResource(i1));
            queue.add(R.raw.a10);
        }
        // Example "00.50": the units digit is spoken as zero, because the whole integer part is
        // zero, then a12, five, zero, km. For "10.00" only one, ten, km are queued.
        if (i2 != 0 || (i2 == 0 && i1 == 0)) {// 个位数为0，但整数部分都为0也需要播报
            queue.add(digitResource(i2));
        }
        if (p1 != 0 || p2 != 0) {
            queue.add(R.raw.a12);
            queue.add(digitResource(p1));
            queue.add(digitResource(p2));
        }
        queue.add(R.raw.km);
    }

    /**
     * 添加需要播报的时间文件
     *
     * @throws Exception
     */
    private void addTimeTokens(String[] spendTimes, boolean spend)
            throws Exception {
        // Example "1:05:30": the hour is folded into the minutes, 1*60 + 0 + 5 = 65, which reads
        // as six, ten, five, minutes. The seconds then read as three, ten, seconds.
        if (spend)// 只有播报总用时的时候才播全
            queue.add(R.raw.spend_time);
        boolean played = false;
        String minute = spendTimes[1];
        int s1 = Integer.valueOf(String.valueOf(spendTimes[0]));
        int s2 = Integer.valueOf(String.valueOf(minute.charAt(0)));
        int s3 = Integer.valueOf(String.valueOf(minute.charAt(1)));
        int minuteInt = s1 * 60 + s2 * 10 + s3;
        addFourDigitTokens(minuteInt);
        // A zero total adds no minutes word, and addFourDigitTokens(0) adds nothing either.
        if (minuteInt != 0)
            queue.add(R.raw.minutes);
        String s = spendTimes[2];
        int mi1 = Integer.valueOf(String.valueOf(s.charAt(0)));
        int mi2 = Integer.valueOf(String.valueOf(s.charAt(1)));

        // Ten-seconds values keep a leading digit, so 15 reads one, ten, five, and "00" queues no
        // seconds at all.
        if (mi1 != 0) {
            queue.add(digitResource(mi1));
            queue.add(R.raw.a10);
            played = true;
        }
        if (mi2 != 0) // 个位数不为0才播报
            queue.add(digitResource(mi2));
        if (played || mi2 != 0) // 十位数和个位数至少一个要播报，才需要播报"秒"
            queue.add(R.raw.seconds);
    }

    /**
     * 添加需要播放的数字资源文件
     *
     * @param number
     */

    private void addNumberTokens(String number) {
        boolean isEachNumber = true;
        Integer tenSound = R.raw.a10;// 十
        Integer hundredSound = R.raw.a11;// 百
        Integer thousandSound = R.raw.qian;
        int n0 = 0;
        int n1 = 0;
        int n2 = 0;
        int n3 = 0;
        // Longer strings speak the leading digits recursively, then wan, then the last four.
        // Example "12345": one, wan, two, qian, three, hundred, four, ten, five. In this group the
        // thousands digit is always queued, but qian only when it is non-zero.
        if (number.length() > 4) {
            String prev = number.substring(0, number.length() - 4);
            addNumberTokens(prev);
            queue.add(R.raw.wan);

            String content = number.substring(number.length() - 4);
            n0 = NumberUtils.toInt(String.valueOf(content.charAt(0)));
            n1 = NumberUtils.toInt(String.valueOf(content.charAt(1)));
            n2 = NumberUtils.toInt(String.valueOf(content.charAt(2)));
            n3 = NumberUtils.toInt(String.valueOf(content.charAt(3)));
            queue.add(digitResource(n0));
            if (n0 > 0) {
                queue.add(thousandSound);
            }
            if (n1 != 0 || n2 != 0 || n3 != 0) {
                if (n1 == 0) {
                    queue.add(digitResource(n1));
                } else {
                    queue.add(digitResource(n1));
                    queue.add(hundredSound);
                    // isEachNumber becomes false once a hundreds digit is spoken. A zero tens
                    // digit followed by a non-zero units digit then adds one zero: "1205" gives
                    // one, qian, two, hundred, zero, five.
                    isEachNumber = false;
                }
                if (n2 == 0) {
                    if (!isEachNumber && n3 > 0) {
                        queue.add(digitResource(n2));
                    }
                } else {
                    queue.add(digitResource(n2));
                    queue.add(tenSound);
                }
                if (n3 > 0) {
                    queue.add(digitResource(n3));
                }
            }
        } else if (number.length() == 4) {
            n0 = NumberUtils.toInt(String.valueOf(number.charAt(0)));
            n1 = NumberUtils.toInt(String.valueOf(number.charAt(1)));
            n2 = NumberUtils.toInt(String.valueOf(number.charAt(2)));
            n3 = NumberUtils.toInt(String.valueOf(number.charAt(3)));
            queue.add(digitResource(n0));
            queue.add(thousandSound);
            if (n1 != 0 || n2 != 0 || n3 != 0) {
                // A zero hundreds digit is spoken as zero when any lower digit is non-zero: "1050"
                // gives one, qian, zero, five, ten.
                if (n1 == 0) {
                    queue.add(digitResource(n1));
                } else {
                    queue.add(digitResource(n1));
                    queue.add(hundredSound);
                    isEachNumber = false;
                }
                if (n2 == 0) {
                    if (!isEachNumber && n3 > 0) {
                        queue.add(digitResource(n2));
                    }
                } else {
                    queue.add(digitResource(n2));
                    queue.add(tenSound);
                }
                if (n3 > 0) {
                    queue.add(digitResource(n3));
                }
            }
        } else if (number.length() == 3) {
            n0 = NumberUtils.toInt(String.valueOf(number.charAt(0)));
            n1 = NumberUtils.toInt(String.valueOf(number.charAt(1)));
            n2 = NumberUtils.toInt(String.valueOf(number.charAt(2)));
            queue.add(digitResource(n0));
            queue.add(hundredSound);
            // Example "105": one, hundred, zero, five; "110": one, hundred, one, ten; "100": one,
            // hundred.
            if (n1 > 0) {
                queue.add(digitResource(n1));
                queue.add(tenSound);
            } else if (n2 > 0) {
                queue.add(digitResource(n1));
            }
            if (n2 > 0) {
                queue.add(digitResource(n2));
            }
        } else if (number.length() == 2) {
            n0 = NumberUtils.toInt(String.valueOf(number.charAt(0)));
            n1 = NumberUtils.toInt(String.valueOf(number.charAt(1)));
            // Leading and trailing zeros are dropped: "15" gives one, ten, five; "05" gives five;
            // "00" queues nothing.
            if (n0 > 0) {
                queue.add(digitResource(n0));
                queue.add(tenSound);
            }
            if (n1 > 0) {
                queue.add(digitResource(n1));
            }
        } else if (number.length() == 1) {
            n0 = NumberUtils.toInt(String.valueOf(number.charAt(0)));
            queue.add(digitResource(n0));
        } else {
            // Reached only for an empty string, so this loop adds nothing.
            for (int i = 0; i < number.length(); i++) {
                String num = String.valueOf(number.charAt(i));
                queue.add(digitResource(NumberUtils.toInt(num)));
            }
        }
    }

    /**
     * 添加四位以内整数的播报资源
     *
     * @param time 要播报的数
     */
    public void addFourDigitTokens(int time) {
        Integer zeroSound = R.raw.a0;// 零
        Integer tenSound = R.raw.a10;// 十
        Integer hundredSound = R.raw.a11;// 百
        Integer thousandSound = R.raw.qian;// 千
        // Splits time into four decimal digits. Values of 10000 or more give a thousands value
        // above 9, which digitResource maps to its default a0.
        int n0 = time / 1000;
        int n1 = (time / 100) % 10;
        int n2 = (time / 10) % 10;
        int n3 = time % 10;
        if (n0 != 0) {
            queue.add(digitResource(n0));
            queue.add(thousandSound);
        }
        if (n1 != 0) {
            queue.add(digitResource(n1));
            queue.add(hundredSound);
        }
        // A zero is inserted after qian when the hundreds place is empty. Example 2050: two, qian,
        // zero, five, ten.
        if ((n0 != 0) && n1 == 0 && n2 != 0) {
            queue.add(zeroSound);
        }
        if ((n0 != 0) && n1 == 0 && n2 == 0 && n3 != 0) {
            queue.add(zeroSound);
        }

        if (n2 != 0) {
            queue.add(digitResource(n2));
            queue.add(tenSound);
        }
        // A zero is inserted before the units when the tens place is empty under a higher digit.
        // Example 305: three, hundred, zero, five. Example 65: six, ten, five; 0 queues nothing.
        if (((n0 != 0) || (n1 != 0)) && n2 == 0 && n3 != 0) {
            queue.add(zeroSound);
        }
        if (n3 != 0) {
            queue.add(digitResource(n3));
        }

    }

    /**
     * Checked on the playback thread, so turning speech off after an announcement was queued still
     * silences it if the thread has not yet started playing.
     */
    private synchronized void drainQueue(ArrayList<Integer> tasks) {
        if (!enabled)
            return;
        if (tasks == null || tasks.size() == 0)
            return;
        if (context == null) {
            Context context = App.getAppContext();
            if (context == null)
                return;
            this.context = context;
        }

        try {
            // A clip that throws is logged and skipped, and the loop moves on to the next token.
            // Only stopped ends the list early.
            state = 1;
            for (int i = 0; i < tasks.size(); i++) {
                // 用户按了停止键，中断播放
                if (stopped)
                    break;
                try {
                    playRawAndWait(tasks.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 播放raw下某个语音，并等待播放完成
     *
     * @param rawId
     */
    private void playRawAndWait(int rawId) {
        if (context == null)
            return;
        if (promptPlayer == null) {
            promptPlayer = new MediaPlayer();
        } else if (promptPlayer.isPlaying()) {
            promptPlayer.stop();
        }
        // Resetting returns the shared player to idle whether it was new, stopped or completed,
        // which setDataSource requires.
        promptPlayer.reset();
        try {
            AssetFileDescriptor afd = context.getResources()
                    .openRawResourceFd(rawId);
            if (afd != null) {
                promptPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            promptPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // state is set to -1 just before start; the completion listener sets it back to 1. If
        // prepare failed above, the exception was only logged and start runs anyway.
        state = -1;
        promptPlayer.start();

        // The player is stopped on completion and state is set to 1, which releases the polling
        // loop below.
        promptPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (promptPlayer != null)
                    promptPlayer.stop();
                state = 1;
            }
        });
        // Polls every millisecond until the clip completes, releasePromptAgain sets state, or
        // releasePrompt sets stopped. This wait is what keeps the tokens in sequence on the
        // playback thread.
        do {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (state < 0 && !stopped);
    }

    // 数字对应的语音资源
    private int digitResource(int n) {
        int digit;
        // Maps 0 to 9 to a0 to a9 and 10 to the tens clip a10; any other value, including
        // negatives, falls back to a0.
        switch (n) {
            case 0:
                digit = R.raw.a0;
                break;
            case 1:
                digit = R.raw.a1;
                break;
            case 2:
                digit = R.raw.a2;
                break;
            case 3:
                digit = R.raw.a3;
                break;
            case 4:
                digit = R.raw.a4;
                break;
            case 5:
                digit = R.raw.a5;
                break;
            case 6:
                digit = R.raw.a6;
                break;
            case 7:
                digit = R.raw.a7;
                break;
            case 8:
                digit = R.raw.a8;
                break;
            case 9:
                digit = R.raw.a9;
                break;
            case 10:
                digit = R.raw.a10;
                break;
            default:
                digit = R.raw.a0;
                break;
        }
        return digit;
    }

    /**
     * 播放语音回调接口
     */
    public interface PlayListener {
        /**
         * 播放开始
         */
        void onStart();

        /**
         * 播放进度
         *
         * @param progress 0-100
         */
        void onProgress(int progress);

        /**
         * 播放完成
         */
        void onComplete();
    }
}

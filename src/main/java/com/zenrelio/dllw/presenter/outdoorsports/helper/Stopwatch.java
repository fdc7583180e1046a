/*
 * A stopwatch whose timing state lives in the outer object and is driven through TimerController.
 * Called while idle or paused, start() creates a daemon Timer that posts a message every interval
 * to the controller's Handler; called while running, it cancels the timer and records the pause
 * moment. On resume the paused span is added to accumulatedMs. Each tick computes elapsed time as
 * now minus base minus that total and reports it to the TimeTickListener. stop() tears the timer
 * down and clears the timing state, and restart() clears the display and runs stop() then start().
 */
package com.zenrelio.dllw.presenter.outdoorsports.helper;

import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒表工具，记录一段时间的时间间隔信息
 *
 */
public class Stopwatch {

    /**
     * Timer and task exist only while running; pausing and stopping cancel them and set both to
     * null, and start() recreates them.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Last message posted by the timer task; its what code is used to remove pending ticks on
     * pause and stop.
     */
    private Message message = null;

    private boolean running = false;//状态：false表示关闭，true表示开启

    /**
     * Tick period in ms, read only when start() schedules a new timer, so a change applies from
     * the next start or resume.
     */
    private long interval = 1000;// 时间间隔
    /**
     * Time since baseMs minus paused time, recomputed on every tick.
     */
    private long elapsedMs = 0;
    /**
     * Value passed to the listener: whole seconds in second mode, hundredths of a second in
     * millisecond mode.
     */
    private long displayValue = 0;
    /**
     * Total ms spent paused, grown on each resume and subtracted from every elapsed reading.
     */
    private long accumulatedMs = 0; // 累计量
    /**
     * -1 means not paused; otherwise the moment the last pause began.
     */
    private long stopMarkMs = -1; //停止时间
    /**
     * Holds the resume moment only while the paused span is added, then goes back to -1.
     */
    private long pauseMarkMs = -1; //重新开启时间
    /**
     * Wall-clock ms of the first start after construction or stop(); set only when startState is
     * 0.
     */
    private long baseMs = 0;  //开始时间
    private long nowMs = 0; //当前时间

    /**
     * Scratch holder for each new Date taken, overwritten at every tick, start, pause and resume.
     */
    private Date startDate;

    private int startState = 0;// 0表示初始状态（未设置开始时间），1表示已设置开始时间

    /**
     * Read on each timer run, so switching takes effect from the next tick.
     */
    private boolean millisecondMode = false;     //获取值时是否采用毫秒模式，否则为秒模式

    /**
     * Static accessors taking the stopwatch explicitly; TimerController reads and writes the
     * timing state through them.
     */
    static void setTimerTask(Stopwatch stopwatch, TimerTask timerTask) {
        stopwatch.timerTask = timerTask;
    }

    static void setTimer(Stopwatch stopwatch, Timer timer) {
        stopwatch.timer = timer;
    }

    static boolean isRunning(Stopwatch stopwatch) {
        return stopwatch.running;
    }

    static Date getStartDate(Stopwatch stopwatch) {
        return stopwatch.startDate;
    }

    static long getNowMs(Stopwatch stopwatch) {
        return stopwatch.nowMs;
    }

    static boolean isMillisecondMode(Stopwatch stopwatch) {
        return stopwatch.millisecondMode;
    }

    static int getStartState(Stopwatch stopwatch) {
        return stopwatch.startState;
    }

    static long getElapsedMs(Stopwatch stopwatch) {
        return stopwatch.elapsedMs;
    }

    static long getInterval(Stopwatch stopwatch) {
        return stopwatch.interval;
    }

    static Message getMessage(Stopwatch stopwatch) {
        return stopwatch.message;
    }

    static long getDisplayValue(Stopwatch stopwatch) {
        return stopwatch.displayValue;
    }

    static long getBaseMs(Stopwatch stopwatch) {
        return stopwatch.baseMs;
    }

    static long getStopMarkMs(Stopwatch stopwatch) {
        return stopwatch.stopMarkMs;
    }

    static long getPauseMarkMs(Stopwatch stopwatch) {
        return stopwatch.pauseMarkMs;
    }

    static long getAccumulatedMs(Stopwatch stopwatch) {
        return stopwatch.accumulatedMs;
    }

    static TimerTask getTimerTask(Stopwatch stopwatch) {
        return stopwatch.timerTask;
    }

    static Timer getTimer(Stopwatch stopwatch) {
        return stopwatch.timer;
    }

    static void setRunning(Stopwatch stopwatch, boolean running) {
        stopwatch.running = running;
    }

    static void setStartDate(Stopwatch stopwatch, Date startDate) {
        stopwatch.startDate = startDate;
    }

    static void setNowMs(Stopwatch stopwatch, long nowMs) {
        stopwatch.nowMs = nowMs;
    }

    static void setStartState(Stopwatch stopwatch, int startState) {
        stopwatch.startState = startState;
    }

    static void setElapsedMs(Stopwatch stopwatch, long elapsedMs) {
        stopwatch.elapsedMs = elapsedMs;
    }

    static void setMessage(Stopwatch stopwatch, Message message) {
        stopwatch.message = message;
    }

    static void setDisplayValue(Stopwatch stopwatch, long displayValue) {
        stopwatch.displayValue = displayValue;
    }

    static void setBaseMs(Stopwatch stopwatch, long baseMs) {
        stopwatch.baseMs = baseMs;
    }

    static void setStopMarkMs(Stopwatch stopwatch, long stopMarkMs) {
        stopwatch.stopMarkMs = stopMarkMs;
    }

    static void setPauseMarkMs(Stopwatch stopwatch, long pauseMarkMs) {
        stopwatch.pauseMarkMs = pauseMarkMs;
    }

    static void setAccumulatedMs(Stopwatch stopwatch, long accumulatedMs) {
        stopwatch.accumulatedMs = accumulatedMs;
    }

    public Stopwatch() {
    }

    public void setMillisecondMode(boolean millisecondMode) {
        this.millisecondMode = millisecondMode;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Returns the paused time in whole seconds, truncated, or 0 when nothing has accumulated.
     */
    public long getAccumulatedSeconds() {
        if (accumulatedMs > 0) {
            return accumulatedMs / 1000;
        }
        return 0;
    }

    //用以响应计时器的Handle
    public class TimerController {
        /**
         * Built with the no-argument Handler constructor, so the controller must be created on a
         * thread with a Looper; ticks from the timer thread are handled there. what 1 is second
         * mode, 2 is millisecond mode.
         */
        public Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://秒级别
                        setStartDate(Stopwatch.this, new Date());
                        //计算从开始到现在为止已经过去的milliseconds，其中包括从累计器中减去
                        setNowMs(Stopwatch.this, getStartDate(Stopwatch.this).getTime());
                        // Example: base 0, paused from 10000 to 15000 so accumulated is 5000; a
                        // tick at 20000 gives elapsed 15000.
                        setElapsedMs(Stopwatch.this, getNowMs(Stopwatch.this) - getBaseMs(Stopwatch.this) - getAccumulatedMs(Stopwatch.this));

                        // Example: 3725000 ms gives 3725 s, that is 1 h, 2 min, 5 s, reported as
                        // 01:02:05 with display value 3725.
                        long uptimeSeconds = getElapsedMs(Stopwatch.this) / 1000;
                        int hours = (int) (uptimeSeconds / 3600);
                        int remainder = (int) (uptimeSeconds % 3600);
                        int minutes = remainder / 60;
                        int seconds = remainder % 60;
                        setDisplayValue(Stopwatch.this, hours * 3600 + minutes * 60 + seconds);

                        if (getListener() != null) {
                            getListener().onTick(String.format("%1$02d:%2$02d:%3$02d",
                                    hours, minutes, seconds), getDisplayValue(Stopwatch.this));
                        }
                        break;
                    case 2://毫秒级别
                        setStartDate(Stopwatch.this, new Date());
                        //计算从开始到现在为止已经过去的milliseconds，其中包括从累计器中减去
                        setNowMs(Stopwatch.this, getStartDate(Stopwatch.this).getTime());
                        setElapsedMs(Stopwatch.this, getNowMs(Stopwatch.this) - getBaseMs(Stopwatch.this) - getAccumulatedMs(Stopwatch.this));
                        // Dividing by 10 gives hundredths of a second; the text passed to the
                        // listener is a fixed label, not the time.
                        setDisplayValue(Stopwatch.this, getElapsedMs(Stopwatch.this) / 10);
                        if (getListener() != null) {
                            getListener().onTick("毫秒级别", getDisplayValue(Stopwatch.this));
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        //停止计时并释放资源
        public void stop() {

            // The timer is only torn down when one exists; the state is reset either way, so a
            // paused watch also loses its accumulated and stop marks.
            if (getTimer(Stopwatch.this) != null) {
                getTimerTask(Stopwatch.this).cancel();
                setTimerTask(Stopwatch.this, null);
                getTimer(Stopwatch.this).cancel();
                getTimer(Stopwatch.this).purge();
                setTimer(Stopwatch.this, null);
            }
            // displayValue is left as it was; restart() clears it before calling stop().
            setElapsedMs(Stopwatch.this, 0);
            setRunning(Stopwatch.this, false);
            setAccumulatedMs(Stopwatch.this, 0);
            setStopMarkMs(Stopwatch.this, -1);
            setPauseMarkMs(Stopwatch.this, -1);
            setBaseMs(Stopwatch.this, 0);
            setNowMs(Stopwatch.this, 0);
            setStartState(Stopwatch.this, 0);
            // Removes pending ticks of the last posted kind so none arrives after the reset.
            if (getMessage(Stopwatch.this) != null)
                handler.removeMessages(getMessage(Stopwatch.this).what);
        }

        //重置计时器
        public void restart() {
            // stop() clears startState, so the following start() takes a fresh base time.
            setDisplayValue(Stopwatch.this, 0);
            stop();
            start();
        }

        public void setMillisecondMode(boolean millisecondMode) {
            Stopwatch.this.setMillisecondMode(millisecondMode);
        }

        public void setListener(TimeTickListener listener) {
            this.listener = listener;
        }

        public void setInterval(long interval) {
            Stopwatch.this.setInterval(interval);
        }

        /**
         * Acts as a toggle: called while idle or paused it starts or resumes, called while running
         * it pauses.
         */
        public void start() {

            /* 第一步，启用计时器，* */

            //如果时间计时器尚未开始
            if (getTimer(Stopwatch.this) == null) {
                //如果时间计时任务尚未开始
                if (getTimerTask(Stopwatch.this) == null) {
                    // The task runs on the Timer's background thread and only builds a message and
                    // posts it to the handler, which does all the computing.
                    setTimerTask(Stopwatch.this, new TimerTask() {// 设置TimerTask
                        public void run() {

                            // 初始化message
                            if (getMessage(Stopwatch.this) == null)
                                setMessage(Stopwatch.this, new Message());
                            else
                                setMessage(Stopwatch.this, Message.obtain());

                            //秒级别为1
                            if (isMillisecondMode(Stopwatch.this))
                                getMessage(Stopwatch.this).what = 2; // 毫秒级别
                            else
                                getMessage(Stopwatch.this).what = 1; // 秒级别

                            handler.sendMessage(getMessage(Stopwatch.this)); // 发送消息
                        }
                    });
                }
                // 将TimerTask对象放入timer中，控制执行
                setTimer(Stopwatch.this, new Timer(true));
                // Delay 0 makes the first tick fire at once, then every interval ms, on the daemon
                // timer thread.
                getTimer(Stopwatch.this).schedule(getTimerTask(Stopwatch.this), 0, getInterval(Stopwatch.this));
            }

            /* 第二步，记录开始时间 */

            //秒表开始后的首个动作从0表示空转起1表示开始
            if (getStartState(Stopwatch.this) == 0) {    //还未设置开始时间
                // Only the first start after construction or stop() sets the base time; a resume
                // keeps it.
                setStartDate(Stopwatch.this, new Date());//将当前时间置为开始时间，并记录时间数据
                setBaseMs(Stopwatch.this, getStartDate(Stopwatch.this).getTime());
                setStartState(Stopwatch.this, 1);
            }

            //如果不在running中（也就是时间还没跑），标记为开启
            if (!isRunning(Stopwatch.this)) {
                setRunning(Stopwatch.this, true);//表示已开启
                //如果重新启动前已经停止计时一从暂停状态恢复（执重新开启）, 计算停止时间
                if (getStopMarkMs(Stopwatch.this) > -1) {
                    setStartDate(Stopwatch.this, new Date());
                    setPauseMarkMs(Stopwatch.this, getStartDate(Stopwatch.this).getTime());
                    // Example: paused at 10000 and resumed at 15000 adds 5000.
                    setAccumulatedMs(Stopwatch.this, getAccumulatedMs(Stopwatch.this) + (getPauseMarkMs(Stopwatch.this) - getStopMarkMs(Stopwatch.this)));
                    setPauseMarkMs(Stopwatch.this, -1);//重置重新开启时间
                    setStopMarkMs(Stopwatch.this, -1);//重置停止时间
                }
                // Returning here keeps a start or resume from falling through to the pause steps.
                return;
            }

            // Reaching here means the watch was running, so this call pauses it.
            setRunning(Stopwatch.this, false);
            /* 第三步，结束计时器 */
            try {
                getTimerTask(Stopwatch.this).cancel();
                setTimerTask(Stopwatch.this, null);
                getTimer(Stopwatch.this).cancel();
                getTimer(Stopwatch.this).purge();
                setTimer(Stopwatch.this, null);

                setStartDate(Stopwatch.this, new Date());//记录停止时间
                // The pause moment becomes the stop mark for the next resume.
                setStopMarkMs(Stopwatch.this, getStartDate(Stopwatch.this).getTime());
                // If no tick has posted a message yet, getMessage is null and the catch absorbs
                // it; the stop mark is already recorded by then.
                handler.removeMessages(getMessage(Stopwatch.this).what);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private TimeTickListener listener;

        /**
         * Used by the handler; a null listener means ticks are computed but not reported.
         */
        TimeTickListener getListener() {
            return listener;
        }
    }


    /**
     * 计时回调接口
     *
     */
    public interface TimeTickListener {
        /**
         * uptimeMs receives displayValue, seconds in second mode or hundredths in millisecond
         * mode; uptime is HH:MM:SS or a fixed label.
         */
        public void onTick(String uptime, long uptimeMs);
    }


    /**
     * Each controller has its own handler and listener but shares this stopwatch's timing state.
     */
    public TimerController newTimerController() {
        return new TimerController();
    }
}

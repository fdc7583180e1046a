/*
 * Eases the shown pace (m/s, per the 0.5 check) downward between distance-based updates instead of
 * letting it jump. start sends the pace to the handler at once as message 0, with the Float in
 * obj. A Timer then waits and lowers the pace every 500 ms, sending each value. stop cancels the
 * timer and drops a queued message.
 */
package com.zenrelio.dllw.presenter.outdoorsports.helper;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 按距离产生的配速的缓慢过渡，防止到点突然跳变的问题
 */
public class PaceTimerHelper {
    private Timer timer = null;
    private float pace = 0.0f;
    private int count = 0;
    private Handler handler;

    public PaceTimerHelper(Handler handler) {
        this.handler = handler;
    }

    public void start(float currentPace) {
        startTimer(currentPace, false);
    }

    public void startTimer(float currentPace, boolean bStop) {
        pace = currentPace;
        count = 0;
        sendPace();
        if (currentPace <= 0.0f) {
            return;
        }
        if (timer != null)
            timer.cancel();
        if (!bStop) {
            // 10 / pace is the seconds needed for 10 m. At 2 m/s, 5 + 0.5 = 5.5 s gives 5500 +
            // 1000 = 6500 ms before the first tick.
            long period = (long) (1000.0 * (10.0f / pace + 0.5)) + 1000;
            if (period < 0) {// 负数延时会导致定时器异常
                period = 1000;
            }
            timer = new Timer();
            timer.schedule(new PaceSmoothTask(), period, 500);
        }
    }

    public void stop() {
        if (timer != null)
            timer.cancel();
        handler.removeMessages(0);
    }

    class PaceSmoothTask extends TimerTask {
        @Override
        public void run() {
            // Once the pace is 0, the task resends 0 every 500 ms until stop or a new start
            // cancels the timer.
            if (0.0f == pace) {
                sendPace();
                return;
            }
            count++;
            // Each tick adds count × 0.5 s to the time per 10 m at the current pace. From 2 m/s
            // the pace runs 1.82, 1.54, 1.25, 1.0, 0.8, 0.65 and 0.53, then drops below 0.5 and
            // becomes 0 on the eighth tick.
            float t = (float) (10.0f / pace + count * 0.5);
            if (0.0f != t)
                pace = 10.0f / t;
            if (pace < 0.5f) {// 跑速低于0.5m/s时，认为停顿
                pace = 0.0f;
            }
            sendPace();
        }
    }

    private void sendPace() {
        if (handler == null)
            return;
        // Drops any pace still queued, so only the newest value waits.
        handler.removeMessages(0);
        Message msg = new Message();
        msg.obj = pace;
        msg.what = 0;
        handler.sendMessage(msg);
    }
}

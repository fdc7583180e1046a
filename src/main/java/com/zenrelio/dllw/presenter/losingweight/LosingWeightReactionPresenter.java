/*
 * Drives a timed reaction-speed test and grades its result. startAnimation plays four voice clips
 * through the shared VoicePlayer and schedules view callbacks on one Timer. stopAnimation and
 * clearContext both release the player and cancel the timer, so either one ends the test.
 * getReactionLevel maps a measured value to a level from 1 to 5, using thresholds chosen by the
 * user's sex and by whether the age is over 40.
 */
package com.zenrelio.dllw.presenter.losingweight;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestReactionActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.VoicePlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LosingWeightReactionPresenter extends BasePresenter {
    private VoicePlayer model;
    private LosingWeightBodyTestReactionActivity view;
    private Timer timer;
    /**
     * Counts runs of the repeating blink task; it is never reset, so it carries over into a later
     * startAnimation.
     */
    private int elapsedTicks;

    public LosingWeightReactionPresenter(LosingWeightBodyTestReactionActivity aView) {
        view = aView;
        model = VoicePlayer.getInstance(aView);
    }

    @Override
    public void clearContext() {
        if (model != null) {
            model.releasePrompt();
        }
        if (timer != null) {
            // Cancelling the Timer drops every pending task, including the repeating blink task.
            timer.cancel();
        }
        super.clearContext();
    }

    /**
     * 评定反应速度级别
     *
     * @return 等级
     */
    public int getReactionLevel(float reactionValue) {
        int level = 0;
        int age = App.getInstance().getAge();
        // Any sex value other than the female constant uses the male tables. App must hold user
        // info, or reading sex throws.
        if (UserLosingweightInfo.Gender.female.equalsIgnoreCase(App.getInstance()
                .getUserInfo().sex)) {

            // Higher values give lower level numbers, and an age of exactly 40 falls into the
            // younger table. For example, a woman over 40 measuring 0.7 lands in [0.69, 0.88) and
            // gets level 2.
            if (age > 40) {
                if (reactionValue >= 0.88)
                    level = 1;
                else if (reactionValue >= 0.69 && reactionValue < 0.88)
                    level = 2;
                else if (reactionValue >= 0.58 && reactionValue < 0.69)
                    level = 3;
                else if (reactionValue >= 0.48 && reactionValue < 0.58)
                    level = 4;
                else
                    level = 5;
            } else {
                // The boundaries in this table are exclusive, so a value of exactly 0.5 gives
                // level 4, not level 3.
                if (reactionValue > 0.71)
                    level = 1;
                else if (reactionValue > 0.58)
                    level = 2;
                else if (reactionValue > 0.5)
                    level = 3;
                else if (reactionValue > 0.43)
                    level = 4;
                else
                    level = 5;
            }
        } else {
            if (age > 40) {
                // For example, a man over 40 measuring 0.6 is above 0.55 but not above 0.65, so he
                // gets level 3.
                if (reactionValue > 0.8)
                    level = 1;
                else if (reactionValue > 0.65)
                    level = 2;
                else if (reactionValue > 0.55)
                    level = 3;
                else if (reactionValue > 0.45)
                    level = 4;
                else
                    level = 5;
            } else {
                if (reactionValue > 0.66)
                    level = 1;
                else if (reactionValue > 0.53)
                    level = 2;
                else if (reactionValue > 0.47)
                    level = 3;
                else if (reactionValue > 0.41)
                    level = 4;
                else
                    level = 5;
            }
        }
        return level;
    }

    public void startAnimation() {
        ArrayList<Integer> sources = new ArrayList<>();
        sources.add(R.raw.reaction_s1);
        sources.add(R.raw.reaction_s2);
        sources.add(R.raw.reaction_s3);
        sources.add(R.raw.reaction_s4);
        model.playAsync(sources);
        // Tasks fire by delay, not by the order they are scheduled: blinking starts at 5 s and
        // repeats every 200 ms, then initConstraints runs at 11 s, positionFingerOnLamp at 14 s,
        // clearLampSelection at 15 s and finishTestUi at 16 s. All of them run on the Timer's own
        // thread, not the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                view.positionFingerOnLamp();
            }
        }, 14000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                view.clearLampSelection();
            }
        }, 15000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                view.initConstraints();
            }
        }, 11000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                view.finishTestUi();
            }
        }, 16000);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The lamp blinks on runs 1 through 23, so the last blink comes at 5000 + 22 × 200
                // = 9400 ms. Later runs return without blinking.
                elapsedTicks++;
                if (elapsedTicks > 23) {
                    return;
                } else if (elapsedTicks > 50) {
                    this.cancel();
                } else {
                    view.blinkLamp();
                }

            }
        }, 5000, 200);
    }

    public void stopAnimation() {
        model.releasePrompt();
        // Unlike clearContext, this also drops the timer reference and leaves the context set; a
        // cancelled Timer cannot take new tasks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

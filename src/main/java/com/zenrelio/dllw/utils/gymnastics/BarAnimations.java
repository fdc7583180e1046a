/*
 * Loads bar slide-in and slide-out view animations for the top, left, right and bottom edges from
 * animation resources, and each call returns a fresh Animation. Only the bottom pair gets an end
 * listener, which forwards to the AnimationEndCallback given at construction.
 */
package com.zenrelio.dllw.utils.gymnastics;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenrelio.dllw.R;

/**
 * @description 所有动画统一加载处理
 */

public class BarAnimations {
    private Context context;
    private AnimationEndCallback listener;

    public BarAnimations(Context context, AnimationEndCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces any listener already set on the animation. Start and repeat events are ignored, and
     * a null callback makes the end event a no-op.
     */
    private void attachEndListener(Animation animation) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public Animation createTopInAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.bar_top_in);
    }

    public Animation createTopOutAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.bar_top_out);
    }

    public Animation createLeftInAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.bar_left_in);
    }

    public Animation createLeftOutAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.bar_left_out);
    }

    public Animation createRightInAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.bar_right_in);
    }

    public Animation createRightOutAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.bar_right_out);
    }

    /**
     * The listener attached here makes the callback fire when this animation ends; the other edges
     * report nothing.
     */
    public Animation createBottomInAnimation() {
        Animation animBottomIn = AnimationUtils.loadAnimation(context, R.anim.bar_bottom_in);
        attachEndListener(animBottomIn);
        return animBottomIn;
    }

    public Animation createBottomOutAnimation() {
        Animation animBottomOut = AnimationUtils.loadAnimation(context, R.anim.bar_bottom_out);
        attachEndListener(animBottomOut);
        return animBottomOut;
    }

    /**
     * A single notice with no argument, so one callback cannot tell the end of bottom-in from the
     * end of bottom-out.
     */
    public interface AnimationEndCallback {
        void onFinished();
    }
}

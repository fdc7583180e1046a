package com.zenrelio.dllw.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zenrelio.dllw.R;

/**
 * A ball filled with moving water up to a level of 0..100 percent, with a rim arc of 0..100
 * percent of the circle that grows to its new value over the animation duration.
 */
public class WaveBallView extends View {
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path ballPath = new Path();
    private final Path wavePath = new Path();
    private final RectF rimBounds = new RectF();
    private final float rimWidth;
    private int level;
    private float rimPercent;
    private long animDuration = 1000;
    private ValueAnimator rimAnimator;
    private long startTime = System.currentTimeMillis();

    public WaveBallView(Context context) {
        this(context, null);
    }

    public WaveBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ballPaint.setColor(getResources().getColor(R.color.main_color));
        wavePaint.setColor(Color.argb(90, 255, 255, 255));
        rimPaint.setColor(Color.WHITE);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
        rimPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setAnimDuration(long duration) {
        this.animDuration = duration;
    }

    /** Water level in percent of the ball's height. */
    public void setProgressValue(int percent) {
        level = Math.max(0, Math.min(percent, 100));
        invalidate();
    }

    /** Rim arc in percent of the full circle, animated from its current value. */
    public void setAngleValue(int percent) {
        if (rimAnimator != null) {
            rimAnimator.cancel();
        }
        rimAnimator = ValueAnimator.ofFloat(rimPercent, Math.max(0, Math.min(percent, 100)));
        rimAnimator.setDuration(animDuration);
        rimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rimPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rimAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rimAnimator != null) {
            rimAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - rimWidth;
        if (radius <= 0) {
            return;
        }
        float ball = radius - rimWidth * 1.5f;
        canvas.drawCircle(cx, cy, ball, ballPaint);

        // Sine wave whose crest line sits at the water level and drifts sideways over time.
        float waterY = cy + ball - 2 * ball * level / 100f;
        float amplitude = ball / 12;
        double phase = (System.currentTimeMillis() - startTime) / 400.0;
        wavePath.reset();
        wavePath.moveTo(cx - ball, cy + ball);
        for (float x = cx - ball; x <= cx + ball; x += 4) {
            float y = waterY + amplitude * (float) Math.sin((x - cx) / ball * Math.PI * 2 + phase);
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(cx + ball, cy + ball);
        wavePath.close();
        ballPath.reset();
        ballPath.addCircle(cx, cy, ball, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(ballPath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        rimBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(rimBounds, -90, 360 * rimPercent / 100f, false, rimPaint);
        postInvalidateOnAnimation();
    }
}

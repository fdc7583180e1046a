package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that plays an animated GIF given as its android:src; any other image is shown as a
 * plain ImageView shows it.
 */
public class GifView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private Movie movie;
    private long startTime;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (resId != 0) {
            movie = Movie.decodeStream(getResources().openRawResource(resId));
            if (movie != null && movie.duration() > 0) {
                // The frames are drawn on a software layer; hardware canvases cannot draw a Movie.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            } else {
                movie = null;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        movie.setTime((int) ((now - startTime) % movie.duration()));
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}

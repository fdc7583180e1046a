package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the app's changing figures (weights, timers, countdowns): digits take equal
 * widths, so the text does not shift as the numbers change.
 */
public class DLTextView extends TextView {

    public DLTextView(Context context) {
        this(context, null);
    }

    public DLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontFeatureSettings("tnum");
    }
}

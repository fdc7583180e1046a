package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Red button with an icon drawn beside its text; icon and colours come from the layout.
 */
public class IconRedButton extends Button {
    public IconRedButton(Context context) {
        super(context);
    }

    public IconRedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconRedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

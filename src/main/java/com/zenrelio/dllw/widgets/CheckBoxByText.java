package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box drawn as its text only, with no check mark; the checked state shows through the
 * text's state colours and background.
 */
public class CheckBoxByText extends CheckBox {
    public CheckBoxByText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
    }
}

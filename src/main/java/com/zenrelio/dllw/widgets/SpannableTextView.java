package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView built from slices of text, each with its own size in sp: reset, add slices, then
 * display.
 */
public class SpannableTextView extends TextView {
    private final List<Slice> slices = new ArrayList<Slice>();

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        slices.clear();
        setText("");
    }

    public void addSlice(Slice slice) {
        slices.add(slice);
    }

    public void display() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Slice slice : slices) {
            int start = builder.length();
            builder.append(slice.text);
            if (slice.textSize > 0) {
                builder.setSpan(new AbsoluteSizeSpan(slice.textSize, true), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }

    public static class Slice {
        private final String text;
        private final int textSize;

        private Slice(Builder builder) {
            text = builder.text;
            textSize = builder.textSize;
        }

        public static class Builder {
            private final String text;
            private int textSize;

            public Builder(String text) {
                this.text = text == null ? "" : text;
            }

            /** Size in sp; 0 keeps the view's own size. */
            public Builder textSize(int textSize) {
                this.textSize = textSize;
                return this;
            }

            public Slice build() {
                return new Slice(this);
            }
        }
    }
}

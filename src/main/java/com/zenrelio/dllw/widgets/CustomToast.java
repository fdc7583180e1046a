package com.zenrelio.dllw.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;

/**
 * Toast-like popup for points earned: a message over "+N 积分". It closes by itself after two
 * seconds, or earlier through dismiss/cancel.
 */
public class CustomToast extends Dialog {
    private static final long SHOW_MILLIS = 2000;
    private final TextView titleView;
    private final TextView pointsView;

    public CustomToast(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.custom_toast);
        titleView = findViewById(R.id.tv_title);
        pointsView = findViewById(R.id.tv_num);
    }

    /** Sets the message and the points; a null or empty points value hides the points line. */
    public CustomToast setContent(String title, String points) {
        titleView.setText(title);
        if (points == null || points.length() == 0) {
            pointsView.setVisibility(View.GONE);
        } else {
            pointsView.setText(getContext().getString(R.string.widgets_points_format, points));
            pointsView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        titleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}

package com.zenrelio.dllw.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;

/**
 * Small dialog telling the result of an upload: a title and a content line, closed by a tap.
 */
public class UploadResultDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;

    public UploadResultDialog(Context context) {
        super(context, R.style.dialog3);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        root.addView(contentView);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    /** Sets both texts; content is the number of points the upload earned. */
    public UploadResultDialog setTitleAndContent(String title, String content) {
        titleView.setText(title);
        contentView.setText("+" + content + "积分");
        return this;
    }
}

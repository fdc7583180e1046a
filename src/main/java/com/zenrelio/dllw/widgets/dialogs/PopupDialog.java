package com.zenrelio.dllw.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.widgets.widgetlistener.DialogOnClickListener;

/**
 * A popup that either shows a view supplied by the caller (setDialogView) or a message with a
 * positive and a negative button. Button listeners get the button and 1 (positive) or 0
 * (negative); they close the dialog themselves.
 */
public class PopupDialog extends Dialog {
    private LinearLayout messageView;
    private TextView messageText;
    private LinearLayout buttonBar;

    public PopupDialog(Context context) {
        this(context, false);
    }

    /**
     * @param transparent when true the window has no background of its own, for content such as
     *                    an advert picture with its own close button
     */
    public PopupDialog(Context context, boolean transparent) {
        super(context, R.style.dialog);
        if (transparent && getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setDialogView(View view) {
        setContentView(view);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void showDialog() {
        show();
    }

    public void closeDialog() {
        dismiss();
    }

    public void setMessage(String message) {
        ensureMessageView();
        messageText.setText(message);
    }

    public void setPositiveButton(String text, DialogOnClickListener listener) {
        addButton(text, listener, 1);
    }

    public void setNegativeButton(String text, DialogOnClickListener listener) {
        addButton(text, listener, 0);
    }

    private void addButton(String text, final DialogOnClickListener listener, final int tag) {
        ensureMessageView();
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, tag);
                }
            }
        });
        // The negative button goes on the left, the positive one on the right.
        buttonBar.addView(button, tag == 0 ? 0 : buttonBar.getChildCount(),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void ensureMessageView() {
        if (messageView != null) {
            return;
        }
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        messageView = new LinearLayout(context);
        messageView.setOrientation(LinearLayout.VERTICAL);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setPadding(padding, padding, padding, padding);
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(Color.BLACK);
        messageText.setPadding(0, 0, 0, padding);
        messageView.addView(messageText);
        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        messageView.addView(buttonBar);
        setContentView(messageView);
    }
}

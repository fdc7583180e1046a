package com.zenrelio.dllw.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.widgets.widgetlistener.DialogOnClickListener;

/**
 * Asks how the finished workout felt. Each of the five options reports its feel id to its
 * listener, from 1 (very tired) to 5 (very easy), and closes the dialog.
 */
public class PopupUserFeelDialog extends Dialog {
    private static final int FEEL_VERY_TIRED = 1;
    private static final int FEEL_TIRED = 2;
    private static final int FEEL_NORMAL = 3;
    private static final int FEEL_EASY = 4;
    private static final int FEEL_VERY_EASY = 5;

    public PopupUserFeelDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_user_feel);
    }

    public void setFeelText(String text) {
        ((TextView) findViewById(R.id.tv_title)).setText(text);
    }

    public void setVeryTiredOption(String text, DialogOnClickListener listener) {
        setOption(R.id.btn_feel_very_tired, text, FEEL_VERY_TIRED, listener);
    }

    public void setTiredOption(String text, DialogOnClickListener listener) {
        setOption(R.id.btn_feel_tired, text, FEEL_TIRED, listener);
    }

    public void setNormalOption(String text, DialogOnClickListener listener) {
        setOption(R.id.btn_feel_normal, text, FEEL_NORMAL, listener);
    }

    public void setEasyOption(String text, DialogOnClickListener listener) {
        setOption(R.id.btn_feel_easy, text, FEEL_EASY, listener);
    }

    public void setVeryEasyOption(String text, DialogOnClickListener listener) {
        setOption(R.id.btn_feel_very_easy, text, FEEL_VERY_EASY, listener);
    }

    private void setOption(int viewId, String text, final int feelId, final DialogOnClickListener listener) {
        TextView option = findViewById(viewId);
        option.setText(text);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v, feelId);
                }
            }
        });
    }

    public void setTouchCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void showDialog() {
        show();
    }
}

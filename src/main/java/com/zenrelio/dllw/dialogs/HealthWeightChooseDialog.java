/*
 * Shows a dialog with five buttons and a tip line. Pressing any button closes the dialog and
 * passes the clicked view to the caller's listener, which can tell the buttons apart by view id.
 * The tip can be set before or after the dialog is created.
 */
package com.zenrelio.dllw.dialogs;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.utils.StringUtils;

public class HealthWeightChooseDialog extends Dialog {


    private View.OnClickListener selectListener;
    private String tip;
    private TextView tipView;
    /**
     * Dismisses before forwarding the click, so the caller's handler runs with the dialog already
     * closing; with no listener set, a press only closes the dialog.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            if (selectListener != null) {
                selectListener.onClick(view);
            }
        }
    };
    private Context context;

    public HealthWeightChooseDialog(@NonNull Context context) {
        super(context, R.style.dialog3);
        this.context = context;
    }

    public void setSelectListener(View.OnClickListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * tipView is null before onCreate, so an early tip is only stored and applied there; a later
     * one updates the view directly.
     */
    public void setTip(String tip) {
        this.tip = tip;
        if (tipView != null) {
            tipView.setText(tip);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_weight_choose, null);
        setContentView(view);
        tipView = view.findViewById(R.id.tv_tip);
        view.findViewById(R.id.btn_select1).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.btn_select2).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.btn_select3).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.no_select).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.btn_close).setOnClickListener(buttonClickListener);
        // A blank tip leaves the layout's own text in place.
        if (StringUtils.isNotBlank(tip)) {
            tipView.setText(tip);
        }
        setCancelable(true);
    }
}

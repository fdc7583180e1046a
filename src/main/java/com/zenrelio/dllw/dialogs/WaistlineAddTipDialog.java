package com.zenrelio.dllw.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.utils.StringUtils;

/**
 * Asks for the waistline, prefilled with the last answer. On sure the entered value is put on the
 * clicked view as the tag R.id.tv_waist and the click listener runs; a blank value is refused.
 */
public class WaistlineAddTipDialog extends Dialog {
    private final Context context;
    private final String lastWaistline;
    private View.OnClickListener clickListener;

    public WaistlineAddTipDialog(Context context, String lastWaistline) {
        super(context, R.style.dialog3);
        this.context = context;
        this.lastWaistline = lastWaistline;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_waistline_tip, null);
        setContentView(view);
        final EditText waistEdit = view.findViewById(R.id.tv_waist);
        if (StringUtils.isNotBlank(lastWaistline)) {
            waistEdit.setText(lastWaistline);
        }
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = waistEdit.getText().toString().trim();
                if (StringUtils.isBlank(value)) {
                    return;
                }
                v.setTag(R.id.tv_waist, value);
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

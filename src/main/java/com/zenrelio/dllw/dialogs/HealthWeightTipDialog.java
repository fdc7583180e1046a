package com.zenrelio.dllw.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;

/**
 * Tip shown after a weighing. Type 0: weight went up; 1: weight went down; 2: overeating
 * yesterday; 3: dieting yesterday. With a click listener the sure button runs it before closing.
 */
public class HealthWeightTipDialog extends Dialog {
    private static final String[] TIPS = {
            "体重比上次增加了，注意控制饮食，加强运动哦。",
            "体重比上次下降了，继续保持！",
            "您昨天暴饮暴食了，要注意控制饮食，加强运动哦。",
            "您昨天节食了，节食不利于健康哦。"};
    private final Context context;
    private final int type;
    private View.OnClickListener clickListener;

    public HealthWeightTipDialog(Context context, int type) {
        super(context, R.style.dialog3);
        this.context = context;
        this.type = type;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_weight_tip, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(TIPS[Math.max(0, Math.min(TIPS.length - 1, type))]);
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        setCancelable(true);
    }
}

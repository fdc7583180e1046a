package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrelio.dllw.widgets.widgetlistener.OnTitleClickListener;

/**
 * 左右两个标签的标题：布局中的前两个子视图分别是左、右标签，点中的一个为选中状态。
 */
public class MiddleTitleView extends LinearLayout {
    private OnTitleClickListener listener;

    public MiddleTitleView(Context context) {
        super(context);
    }

    public MiddleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener == null) {
                        return;
                    }
                    if (index == 0) {
                        listener.OnLeftClick(v);
                    } else {
                        listener.OnRightClick(v);
                    }
                }
            });
        }
        select(0);
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == index);
            tab.setAlpha(i == index ? 1f : 0.5f);
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }
}

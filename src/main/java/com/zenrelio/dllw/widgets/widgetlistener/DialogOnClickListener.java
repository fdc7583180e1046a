package com.zenrelio.dllw.widgets.widgetlistener;

import android.view.View;

/**
 * 对话框点击回调接口
 *
 */
public interface DialogOnClickListener {
    /**
     * 单击回调接口
     *
     * @param view    -View
     * @param tag     -标识
     */
    void onClick(View view, int tag);
}

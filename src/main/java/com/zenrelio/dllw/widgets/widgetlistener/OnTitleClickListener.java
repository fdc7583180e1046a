/*
 * Callback pair for clicks on the left and right parts of a title.
 */
package com.zenrelio.dllw.widgets.widgetlistener;

import android.view.View;

/**
 * 标题点击回调接口
 *
 */
public interface OnTitleClickListener {

    void OnLeftClick(View v);

    void OnRightClick(View v);
}

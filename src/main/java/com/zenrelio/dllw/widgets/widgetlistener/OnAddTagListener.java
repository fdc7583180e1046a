package com.zenrelio.dllw.widgets.widgetlistener;

/**
 * 添加标签对话框回调接口
 *
 */
public interface OnAddTagListener {
    /**
     * 添加标签回调
     */
    void onAdd();
}

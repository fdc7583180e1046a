package com.zenrelio.dllw.widgets.widgetlistener;

/**
 * tab切换监听
 *
 */
public interface OnTabChangeListener {

    /**
     * tab切换时
     */
    void onTabChange(int lastid);

    /**
     * tab中间时
     */
    void onTabMiddle(int index);
}

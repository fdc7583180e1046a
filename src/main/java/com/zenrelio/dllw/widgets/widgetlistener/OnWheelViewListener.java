package com.zenrelio.dllw.widgets.widgetlistener;

/**
 * 滚轮选择回调接口
 *
 */
public interface OnWheelViewListener {
    /**
     * 选择item后回调
     *
     * @param selectedIndex  -从0开始算起
     * @param selectedString -选择值
     */
    void onSelected(int selectedIndex, String selectedString);
}

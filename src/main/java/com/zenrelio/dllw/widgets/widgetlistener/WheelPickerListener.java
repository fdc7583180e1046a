package com.zenrelio.dllw.widgets.widgetlistener;

import com.zenrelio.dllw.widgets.WheelPickerView;

/**
 * 回调接口
 *
 */
public interface WheelPickerListener {
    /**
     * Values passed as scrollState to onScrollStateChange. Idle means no motion, touch scroll
     * means the finger is still down, and fling means it keeps moving after release.
     */
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_TOUCH_SCROLL = 1;
    int SCROLL_STATE_FLING = 2;


    /**
     * 当视图滚动状态改变时，回调此方法
     *
     * @param view        -控件
     * @param scrollState -滚动状态
     */
    void onScrollStateChange(WheelPickerView view, int scrollState);

    /**
     * 当滚动值改变时，回调此方法
     *
     * @param picker   -控件
     * @param oldVal   -原值
     * @param newVal   -新值
     */
    void onValueChange(WheelPickerView picker, int oldVal, int newVal);

    /**
     * 滚动过程中值改变时，回调此方法
     *
     * @param picker   -控件
     * @param oldVal   -原值
     * @param newVal   -新值
     */
    void onValueChangeInScrolling(WheelPickerView picker, int oldVal, int newVal);

    /**
     * 当滚动值改变时，回调此方法
     *
     * @param picker          -控件
     * @param oldVal          -原值
     * @param newVal          -新值
     * @param displayedValues -控件值
     */
    void onValueChangeRelativeToRaw(WheelPickerView picker, int oldVal, int newVal, String[] displayedValues);

}

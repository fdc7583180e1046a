/*
 * Pairs the value and state text views of one recorded item.
 */
package com.zenrelio.dllw.bean.losingweight;

import android.widget.TextView;

/**
 * 记录UI状态
 */
public class ItemView {
    /**
     * 控件
     */
    public TextView value;
    public TextView state;
}

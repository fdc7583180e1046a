package com.zenrelio.dllw.utils.toast;

import a.h0_2;

import android.widget.Toast;

/**
 * Toast 回调协议
 */
public interface ToastCallback {

    /**
     * Toast 显示回调
     */
    void onShow(@h0_2 Toast toast);
}

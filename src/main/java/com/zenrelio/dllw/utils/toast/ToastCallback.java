package com.zenrelio.dllw.utils.toast;

import androidx.annotation.NonNull;

import android.widget.Toast;

/**
 * Toast 回调协议
 */
public interface ToastCallback {

    /**
     * Toast 显示回调
     */
    void onShow(@NonNull Toast toast);
}

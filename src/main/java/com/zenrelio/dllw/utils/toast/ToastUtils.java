package com.zenrelio.dllw.utils.toast;

/**
 * Toast 工具类
 **/
public final class ToastUtils {
}

package com.zenrelio.dllw.dialogs.dialoglistener;

/**
 * 进度对话框监听器
 */
public interface ProgressDialogListener {

    /**
     * 返回键
     */
    void onBack();
}

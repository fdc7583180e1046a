package com.zenrelio.dllw.dialogs.dialoglistener;

/**
 * 消息对话框监听器
 */
public interface DialogClickListener {

    /**
     * 点击左键
     */
    void doLeft();

    /**
     * 点击右键
     */
    void doRight();

    /**
     * 点击中间按钮
     */
    void doMiddle();
}

/*
 * Pool task queued by the titled showMessageDialog overload while another dialog is open; it holds
 * the message, title, button labels, listener and cancelable flag until the slot is free.
 */
package com.zenrelio.dllw.activities;

import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;

/**
 * 等待当前弹窗关闭后再显示带标题的新弹窗，提供给【showMessageDialog】
 */
class WaitThenShowDialogWithTitleTask implements Runnable {

    final BaseNoCreateActivity activity;
    final String message;
    final String title;
    final String button1Text;
    final String button3Text;
    final DialogClickListener listener;
    final boolean cancelable;

    WaitThenShowDialogWithTitleTask(BaseNoCreateActivity activity, String message, String title, String button1Text, String button3Text,
                                    DialogClickListener listener, boolean cancelable) {
        this.activity = activity;
        this.message = message;
        this.title = title;
        this.button1Text = button1Text;
        this.button3Text = button3Text;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        // Checks every 500 ms on the pool thread until closeMessageDialog clears the slot. For
        // example, a dialog closed 0.7 s after queueing is seen as gone at the 1.0 s check. The
        // show step is then posted to the UI thread.
        while (BaseNoCreateActivity.getMessageDialog(activity) != null) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                // An interrupt is printed and the wait goes on.
                e.printStackTrace();
            }
        }
        // 执行弹窗任务。
        activity.runOnUiThread(new ShowMessageDialogWithTitleTask(this));
    }

}

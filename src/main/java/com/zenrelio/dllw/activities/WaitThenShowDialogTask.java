/*
 * Pool task queued by showMessageDialog while another dialog is open; it holds the request's
 * arguments until the slot is free.
 */
package com.zenrelio.dllw.activities;

import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;

/**
 * 等待当前弹窗关闭后再显示新弹窗，提供给【showMessageDialog】
 */
class WaitThenShowDialogTask implements Runnable {

    final BaseNoCreateActivity activity;
    final String message;
    final String button1Text;
    final String button2Text;
    final DialogClickListener listener;
    final boolean cancelable;
    final String button3Text;

    WaitThenShowDialogTask(BaseNoCreateActivity activity, String message, String button1Text, String button2Text, DialogClickListener listener,
                           boolean cancelable, String button3Text) {
        this.activity = activity;
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.listener = listener;
        this.cancelable = cancelable;
        this.button3Text = button3Text;
    }

    @Override
    public void run() {
        // Checks every 500 ms on the pool thread. For example, a dialog closed 1.2 s after
        // queueing is seen as gone at the 1.5 s check. The show step is then posted to the UI
        // thread, since dialogs must be created there.
        while (BaseNoCreateActivity.getMessageDialog(activity) != null) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                // An interrupt does not end the wait; it is printed and polling goes on.
                e.printStackTrace();
            }
        }
        // 执行弹窗任务
        activity.runOnUiThread(new ShowMessageDialogTask(this));
    }

}

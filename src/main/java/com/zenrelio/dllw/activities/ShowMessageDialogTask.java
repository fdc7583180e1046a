/*
 * Runs on the UI thread once WaitThenShowDialogTask finds the dialog slot empty. It builds the
 * queued dialog from the waiting task's fields, stores it in the activity's slot and shows it. A
 * resistance warning message also schedules a CloseDialogTimerTask 5000 ms later. Exceptions are
 * caught and ignored.
 */
package com.zenrelio.dllw.activities;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.dialogs.CMessageDialog;

/**
 * 显示弹窗。
 */
class ShowMessageDialogTask implements Runnable {

    final WaitThenShowDialogTask waitTask;

    ShowMessageDialogTask(WaitThenShowDialogTask waitTask) {
        this.waitTask = waitTask;
    }

    @Override
    public void run() {
        try {
            BaseNoCreateActivity.setMessageDialog(waitTask.activity,
                    new CMessageDialog(waitTask.activity, waitTask.message, waitTask.button1Text, waitTask.button2Text,
                            waitTask.listener, waitTask.cancelable, waitTask.button3Text));
            BaseNoCreateActivity.getMessageDialog(waitTask.activity).show();

            if (waitTask.message.equals(waitTask.activity.getString(R.string.resistance_greater_100))) {
                BaseNoCreateActivity.getTimer(waitTask.activity).schedule(new CloseDialogTimerTask(this), 5000);
            }
        } catch (Exception ignored) {
        }
    }

}

/*
 * Timer task that closes the activity's current message dialog, reaching the activity through the
 * waiting task it was scheduled from.
 */
package com.zenrelio.dllw.activities;

import java.util.TimerTask;

/**
 * 定时关闭弹窗
 */
class CloseDialogTimerTask extends TimerTask {

    final ShowMessageDialogTask showTask;

    CloseDialogTimerTask(ShowMessageDialogTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void run() {
        showTask.waitTask.activity.closeMessageDialog();
    }

}

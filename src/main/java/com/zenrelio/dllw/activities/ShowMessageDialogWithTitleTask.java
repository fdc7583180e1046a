/*
 * UI-thread step for queued titled dialogs: it builds a CMessageDialog with a title from the
 * waiting task's fields, stores it in the activity's slot and shows it, with no auto-close timer.
 */
package com.zenrelio.dllw.activities;

import com.zenrelio.dllw.dialogs.CMessageDialog;

/**
 * 显示弹窗。
 */
class ShowMessageDialogWithTitleTask implements Runnable {

    final WaitThenShowDialogWithTitleTask waitTask;

    ShowMessageDialogWithTitleTask(WaitThenShowDialogWithTitleTask waitTask) {
        this.waitTask = waitTask;
    }

    @Override
    public void run() {
        BaseNoCreateActivity.setMessageDialog(waitTask.activity,
                new CMessageDialog(waitTask.activity, waitTask.message, waitTask.title, waitTask.button1Text, waitTask.button3Text,
                        waitTask.listener, waitTask.cancelable));
        BaseNoCreateActivity.getMessageDialog(waitTask.activity).show();
    }

}

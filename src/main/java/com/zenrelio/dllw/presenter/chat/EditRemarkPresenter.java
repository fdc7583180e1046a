/*
 * Saves a remark for a user through RemarkModel and turns the model's reply into screen actions.
 * saveRemark shows a progress dialog and starts the update. The model answers by sending a Message
 * to the handler, which always closes the dialog first and then acts on msg.what.
 */
package com.zenrelio.dllw.presenter.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.chat.EditRemarkActivity;
import com.zenrelio.dllw.presenter.BasePresenter;

import remark.RemarkModel;

public class EditRemarkPresenter extends BasePresenter {
    private RemarkModel remarkModel;
    private EditRemarkActivity activity;

    public EditRemarkPresenter(EditRemarkActivity activity) {
        this.activity = activity;
        // The model gets the handler so its result Messages come back here; messageHandler is a
        // field initialiser, so it is already set before this constructor body runs.
        remarkModel = new RemarkModel(messageHandler);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.closeProgressDialog();
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    // On success (what 1) the saved remark is handed back to the caller under the
                    // key "name" before the activity finishes.
                    intent.putExtra("name", activity.remark);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.showToast(R.string.save_success);
                    activity.finish();
                    break;
                case 2:
                    activity.showToast(R.string.update_fail_text);
                    break;
                case 3:
                    activity.showToast(R.string.error_network);
                    break;
                case 4:
                    // Code 4 shows the server-supplied text when there is one, and otherwise the
                    // generic update-failure message.
                    if (msg.obj != null) {
                        activity.showToast(String.valueOf(msg.obj));
                    } else {
                        activity.showToast(R.string.update_fail_text);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void saveRemark(String userId, String remark) {
        activity.showProgressDialog();
        remarkModel.updateRemark(userId, remark);
    }
}

/*
 * Submits a punch-card post with its files and turns the server reply into the edit screen's
 * result. submitCard shows a progress dialog and hands the work to the model. onForumAdded or
 * showError then closes the dialog.
 */
package com.zenrelio.dllw.presenter.community;

import android.app.Activity;
import android.content.Intent;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.community.LosingWeightPunchCardEditActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.model.community.ForumAddModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.io.File;
import java.util.Map;

public class CardEditPresenter extends BasePresenter implements ForumAddModel.ForumAddCallback {
    private ForumAddModel model;
    private LosingWeightPunchCardEditActivity activity;

    public CardEditPresenter(LosingWeightPunchCardEditActivity activity) {
        this.activity = activity;
        model = new ForumAddModel(this);
    }

    public void submitCard(Forums.CardItem cardItem, Map<String, File> files) {
        activity.showProgressDialog();
        model.publishForum(cardItem, files);
    }

    @Override
    public void onForumAdded(Forums.ForumAddResponse f) {
        activity.closeProgressDialog();
        // A null forum counts as an upload failure.
        if (f.forum != null) {
            // The unBindWechat flag is copied onto the envelope before it is returned as the
            // redPackets extra, so the caller gets both in one object.
            if (f.envelope != null) {
                EnvelopeInfo red = f.envelope;
                red.unBindWechat = f.unBindWechat;
                activity.setResult(Activity.RESULT_OK,
                        new Intent().putExtra("redPackets", f.envelope));
            } else {
                // Without an envelope the result is a plain OK with no data.
                activity.setResult(Activity.RESULT_OK);
            }
            activity.showToast(R.string.tip_daka_success);
            // The screen finishes only on success; a failed upload keeps it open for another try.
            activity.finish();
        } else {
            activity.showToast(R.string.error_data_upload);
        }
    }


    @Override
    public void showError(String message) {
        activity.closeProgressDialog();
        // Blank server messages fall back to a generic server error string.
        if (StringDateUtils.isNotBlank(message)
        ) {
            activity.showToast(message);
        } else {
            activity.showToast(R.string.error_other_server);
        }
    }
}

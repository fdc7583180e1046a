/*
 * Requests share data for the image comparison screen through ShareModel and reacts to the result.
 * On success it shows the returned red packet and records today's date in preferences; on error it
 * shows a message dialog and a toast. The constructor takes the context from the activity, so the
 * callbacks can use it without a separate setContext call.
 */
package com.zenrelio.dllw.presenter.losingweight;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingweightImgCompareActivity;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.model.common.ShareModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;

import java.util.Date;

/**
 * LosingweightImgCompareActivity
 */
public class LosingWeightImgComparePresenter extends BasePresenter implements
        ShareModel.ShareCallback {

    private LosingweightImgCompareActivity activity;
    private ShareModel model;

    public LosingWeightImgComparePresenter(LosingweightImgCompareActivity activity) {
        this.activity = activity;
        this.model = new ShareModel(this);
        this.context = activity;
        initView();
    }

    public void loadShareData() {
        model.requestShare("6");
    }

    public void initView() {

    }

    @Override
    public void onError2(String info) {
        // Nothing is shown if either the activity or the context is null.
        if (activity != null && context != null) {
            activity.showMessageDialog(context.getString(R.string.red_pocket_out), "",
                    "", new AbsDialogClickListener() {
                        @Override
                        public void doRight() {
                            activity.closeMessageDialog();
                        }
                    });
            activity.showToast(info);
        }
    }

    @Override
    public void onShareSuccess(PunchCardBean.ShareResBean res) {
        // res must not be null; its envelope goes straight to the activity.
        activity.showRedPacket(res.envelope);
        // The date is stored in yyyy-MM-dd form under the key hdTime in the cache_data
        // preferences.
        PreferenceHelper.saveString(context, "cache_data",
                "hdTime", DateUtils.formatDate(
                        new Date(), "yyyy-MM-dd"));
    }

}

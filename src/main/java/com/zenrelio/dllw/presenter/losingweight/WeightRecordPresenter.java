/*
 * Saves a manually entered weight as a daily health record through BodyInfoModel and updates the
 * shared user info once the server accepts it. The constructor takes the view as its context and
 * asks at once for a shop link, which arrives through setShopUrl and is used by openShop.
 * saveWeight keeps the weight and a first-weigh flag in fields, and onHealthAdded reads them back
 * to set today's weight and, on a first weigh, the initial weight. onHealthAdded also keeps any
 * envelope for getEnvelope.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.model.store.ProductLinkOpener;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;
import app.diary.model.BodyInfoModel;
import app.diary.model.BodyInfoModel.BodyInfoCallback;
import view.LosingWeightInputView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeightRecordPresenter extends BasePresenter implements BodyInfoCallback {
    private LosingWeightInputView view;
    private BodyInfoModel model;
    private float weightValue;
    private String shopUrl;
    private EnvelopeInfo envelope;
    private RedPacketsDialog redPacketDialog;
    private int firstWeighFlag;

    public WeightRecordPresenter(LosingWeightInputView view) {
        this.view = view;
        model = new BodyInfoModel(this);
        // Sets the inherited context field directly, so the view must be a Context.
        context = (Context) this.view;
        loadShopUrl();
    }

    @Override
    public void onBaseResponse(BaseResponseBean resultBean) {
        view.closeProgressDialog();
        if (resultBean != null) {
            if (resultBean.resultCode.equals(BaseResponseBean.ResultCode.SUCCESS)) {
                view.onFinish();
                view.showToast(R.string.save_success);
            } else {
                view.showToast(resultBean.errCodeDes);
            }
        }
    }

    public void loadShopUrl() {
        // The link comes back through setShopUrl. Until it does, openShop uses its fallback page.
        model.queryShopUrl("68820001");
    }

    @Override
    public void onError(String error) {
        view.closeProgressDialog();
        view.showToast(R.string.error_network);
    }

    public void saveWeight(float weightValue) {
        view.showProgressDialog();
        this.weightValue = weightValue;
        SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy年MM月dd日");
        LosingWeightBean.LosingWeightDailyBean weight = new LosingWeightBean.LosingWeightDailyBean();
        weight.weight = weightValue;
        // Marks the entry as reasonable (1) and user-sourced. The home screen's weight lookup only
        // matches records whose resonable is "1".
        weight.resonable = 1;
        weight.userId = App.getUserId();
        // The report name is today's date in Chinese year-month-day form followed by the report
        // suffix.
        weight.reportName = shortSdf.format(new Date()) + "测评报告";
        weight.sourceFrom = "USER";
        // A weigh counts as first only when the status is not "N" and weighFirst is blank or "N".
        // Once set, firstWeighFlag stays 1 for the life of this presenter.
        if (!App.getInstance().getLossweightStatus().equals("N")) {
            if (StringDateUtils.isBlank(App.getInstance().getUserInfo().weighFirst) || App.getInstance().getUserInfo().weighFirst
                    .equals("N")) {
                firstWeighFlag = 1;
                weight.isFirst = 1;
            }
        }
        model.addHealthRecord(weight);
    }

    public void dismissRedPacket() {
        if (redPacketDialog != null) {
            redPacketDialog.setUnBound(false);
        }
    }

    @Override
    public void onHealthAdded(HealthBean.ResultAddHealthBean resultBean) {
        view.closeProgressDialog();
        // A null result only closes the dialog. A non-success result shows the server's error text
        // and changes no user info.
        if (resultBean != null) {
            if (resultBean.resultCode.equals(BaseResponseBean.ResultCode.SUCCESS)) {
                App.getInstance().getUserInfo().weighToday = "Y";
                // Stores the weight in grams, truncated, for example 72.5 kg gives 72500. On a
                // first weigh this value also becomes weightInitial, which the home screen uses
                // for its loss figure.
                App.getInstance().getUserInfo().weightNow = (int) (weightValue * 1000);
                envelope = resultBean.envelope;
                if (firstWeighFlag == 1) {
                    App.getInstance().getUserInfo().weighFirst = "Y";
                    App.getInstance().getUserInfo().weightInitial = App.getInstance().getUserInfo().weightNow;
                }
                view.onFinish();
            } else {
                view.showToast(resultBean.errCodeDes);
            }
        }
    }

    public EnvelopeInfo getEnvelope() {
        return envelope;
    }

    @Override
    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public void openShop() {
        try {
            // A known link goes through ProductLinkOpener. Without one, a view intent opens a
            // fixed shop page. Any exception from either path falls back to the in-app WebActivity
            // with that page and the app name as its title.
            if (StringDateUtils.isNotBlank(shopUrl)) {
                ProductLinkOpener.showJumpConfirm(context, shopUrl);
            } else {
                String url = "https://shop.example/shopping/index.htm?ver=999";
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }
        } catch (Exception e) {
            String productName = context.getString(R.string.app_name);
            Intent intent = new Intent(context, WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("urlStr", "https://shop.example/shopping/index.htm?ver=999");
            bundle.putString("nameStr", productName);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }

}

/*
 * Validates a body-profile form and saves it through BodyInfoModel, which reports back through the
 * BodyInfoCallback methods below. saveBodyInfo rejects blank fields or an age outside 15–69.
 * Otherwise it shows a progress dialog and hands a UserLosingweightInfo to the model.
 * onUpdateSuccess or onError later closes that dialog and shows the outcome as a toast.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import app.diary.model.BodyInfoModel;
import view.BodyInfoView;

public class BodyInfoPresenter extends BasePresenter implements BodyInfoModel.BodyInfoCallback {
    private BodyInfoView view;
    private BodyInfoModel model;

    public BodyInfoPresenter(BodyInfoView view) {
        this.view = view;
        model = new BodyInfoModel(this);
        // The view must itself be a Context, such as an Activity, or this cast throws
        // ClassCastException.
        this.context = (Context) view;
        initData();
    }

    public void initData() {

    }

    /**
     * Gender is not among the checked fields, so it is saved even when blank.
     */
    public void saveBodyInfo(String height, String extraInfo, String weight, String birthMonth, String birthYear, String gender) {
        // extraInfo is only required to be filled in, its value is not sent
        if (StringDateUtils.isBlank(height) || StringDateUtils.isBlank(extraInfo) || StringDateUtils.isBlank(weight)
                || StringDateUtils.isBlank(birthMonth) || StringDateUtils.isBlank(birthYear)) {
            view.showToast(R.string.body_info_error);
        } else {
            // Age is taken as of the first day of the birth month, matching birthDay = 1 below,
            // and both bounds 15 and 69 are accepted.
            int age = DateUtils.getAge(Integer.valueOf(birthYear), Integer.valueOf(birthMonth), 1);
            if (age < 15 || age > 69) {
                view.showToast(R.string.tip_age);
            } else {
                view.showProgressDialog();
                UserLosingweightInfo info = new UserLosingweightInfo();
                info.height = Integer.valueOf(height);
                // Weight text is scaled by 1000 and truncated, so "62.5" becomes 62500.
                info.weightNow = (int) (1000 * Float.parseFloat(weight));
                info.birthMonth = Integer.valueOf(birthMonth);
                info.birthYear = Integer.valueOf(birthYear);
                info.birthDay = 1;
                info.sex = gender;
                model.saveInfo(info);
            }
        }
    }

    @Override
    public void onUpdateSuccess(BaseResponseBean result) {
        view.closeProgressDialog();
        // A null result closes the dialog but shows nothing.
        if (result != null) {
            if (result.resultCode.equals(BaseResponseBean.ResultCode.SUCCESS)) {
                view.onFinish();
                view.showToast(R.string.save_success);
            } else {
                view.showToast(result.errCodeDes);
            }
        }
    }

    @Override
    public void onError(String msg) {
        view.closeProgressDialog();
        // A blank message falls back to the generic network error string.
        if (StringDateUtils.isNotBlank(msg))
            view.showToast(msg);
        else
            view.showToast(R.string.error_network);
    }

    @Override
    public void onHealthAdded(HealthBean.ResultAddHealthBean result) {
    }

    @Override
    public void onRequestFailed(String msg) {

    }
}

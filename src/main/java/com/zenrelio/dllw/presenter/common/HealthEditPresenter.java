/*
 * Sends add, update and delete requests for a body measurement record to HealthModel and turns the
 * answers into screen actions. Each request method shows a progress dialog first. A success result
 * or a delete sets RESULT_OK and finishes the activity, while a failure code or an error closes
 * the dialog and shows a message.
 */
package com.zenrelio.dllw.presenter.common;

import android.app.Activity;
import android.content.Context;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.HealthScaleEditBodyGirthActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.model.common.HealthModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;
import app.dao.sport.HealthCurveDao;

//曲线详情编辑Presenter
public class HealthEditPresenter extends BasePresenter implements HealthModel.HealthCallback {

    private HealthScaleEditBodyGirthActivity view;
    private HealthModel model;
    private HealthCurveDao chartData;

    public HealthEditPresenter(HealthScaleEditBodyGirthActivity view) {
        this.view = view;
        this.setContext(view);
        this.model = new HealthModel(this);
        this.chartData = new HealthCurveDao();
    }


    @Override
    public void onResultCode(String result) {
        // On success the activity finishes without closing the dialog explicitly; any other result
        // code takes the failure branch.
        if (BaseResponseBean.ResultCode.SUCCESS.equals(result)) {
            this.view.showToast(R.string.save_success);
            this.view.setResult(Activity.RESULT_OK);
            this.view.finish();
        } else {

            // Close the progress dialog before reporting the failure.
            view.closeProgressDialog();
            this.view.showToast(R.string.update_fail_text);
        }
    }

    @Override
    public void onDeleted() {
        this.view.showToast(R.string.delete_success_tip);
        this.view.setResult(Activity.RESULT_OK);
        this.view.finish();
    }

    @Override
    public void onError2(String message) {
        view.closeProgressDialog();
        // A blank or null message falls back to the generic network error text.
        if (StringDateUtils.isNotBlank(message)) {
            this.view.showToast(message);
        } else {
            this.view.showToast(R.string.error_network_normal);

        }
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    public void addRecord(HealthBean.HealthListReqData data) {
        view.showProgressDialog();
        model.addHealth(data);
    }
    //修改记录
    public void updateRecord(HealthBean.HealthListReqData data) {
        view.showProgressDialog();
        // An update sends the data through fetchBodyInfo.
        model.fetchBodyInfo(data);
    }

    //删除相关记录
    public void deleteRecord(HealthBean.HealthListReqData data) {
        view.showProgressDialog();
        // A delete sends the data through updateHealth; completion arrives in onDeleted or
        // onError2.
        model.updateHealth(data);
    }
}

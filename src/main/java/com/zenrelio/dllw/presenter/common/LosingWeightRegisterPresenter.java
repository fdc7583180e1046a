/*
 * Supports the user registration form for a weight-loss order: queryOrder loads the stored info
 * through LosingWeightModel, register submits it, and the callbacks update FillDataView. It also
 * builds value lists for pickers and adds or removes tags in a caller's list. orderId is saved by
 * queryOrder and later used by onSaveSuccess to mark the order as saved in shared preferences, so
 * queryOrder must run first.
 */
package com.zenrelio.dllw.presenter.common;

import android.content.Context;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.views.common.FillDataView;
import app.diary.model.LosingWeightModel;

import java.util.List;

/**
 * 用户注册信息Presenter
 */
public class LosingWeightRegisterPresenter extends BasePresenter implements
        LosingWeightModel.LosingWeightCallback {
    private FillDataView view;
    private LosingWeightModel model;

    private String orderId;

    public LosingWeightRegisterPresenter(FillDataView view) {
        this.view = view;
        this.setContext((Context) view);
        this.model = new LosingWeightModel(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    //查询订单
    public void queryOrder(String orderId) {
        this.orderId = orderId;
        view.showProgressDialog();
        this.model.queryOrder(orderId);
    }

    //提交注册信息
    public void register(String userId, LosingWeightBean.LossweightRegisterInfo info,
                         LosingWeightBean.LossweightHealthInfo health) {
        view.closeProgressDialog();
        this.model.register(userId, info, health);
    }

    //生成列表
    //start:起始值，end：结束值，scale:为步长,
    //unit：单位，最终每次+scale处理
    public String[] buildRange(double start, double end, double scale,
                               String unit) {
        // Values are built as floats and each step is rounded to one decimal. Example: start 1.0,
        // end 1.5, scale 0.5 and unit "kg" give "1.0kg" and "1.5kg".
        float beginVal = (float) start;
        float endVal = (float) end;
        float distance = (float) scale;
        String range = beginVal + unit + ",";
        // The last value can pass end when the step does not land on it exactly: start 1.0, end
        // 1.2 and scale 0.5 give 1.0 and 1.5. scale must be large enough to change the rounded
        // value, or the loop does not end.
        while (beginVal < endVal) {
            beginVal = Math.round((beginVal + distance) * 10.0f) / 10.0f;
            range += beginVal + unit + ",";
        }
        // The trailing comma leaves an empty last piece, which split drops.
        return range.split(",");
    }

    //添加元素移除
    public void addOrRemoveItem(boolean check, String tag, List<String> array) {
        if (check) {
            array.add(tag);
        } else {
            this.removeByPrefix(array, tag);
        }
    }

    //添加元素移除
    public void addOrRemoveEntry(boolean check, String tag, List<String> array) {
        if (check) {
            array.add(tag);
        } else {
            this.removeByPrefix(array, tag);
        }
    }

    //根据前缀内容移除第一个匹配项
    private void removeByPrefix(List<String> array, String prefix) {
        // Only the first entry starting with the prefix is removed; returning right after the
        // removal keeps the fixed size bound valid.
        int size = array.size();
        for (int i = 0; i < size; i++) {
            if (array.get(i).startsWith(prefix)) {
                array.remove(i);
                return;
            }
        }
    }

    @Override
    public void onRegisterError(String message) {
        view.closeProgressDialog();
        if (StringDateUtils.isNotBlank(message)) {
            this.view.showToast(message);
        } else {
            this.view.showToast(R.string.error_data_other);

        }
    }

    @Override
    public void onQueryError(String message) {
        view.closeProgressDialog();
        if (StringDateUtils.isNotBlank(message)) {
            this.view.showToast(message);
        } else {
            this.view.showToast(R.string.error_data_other);

        }
    }

    @Override
    public void onRegisterSuccess(LosingWeightBean.LossweightRegisterInfo req, LosingWeightBean.LossweightHealthInfo rep) {
        view.closeProgressDialog();
        view.onUserInfoLoaded(req, rep);
    }


    @Override
    public void onSaveSuccess() {
        this.view.closeProgressDialog();
        this.view.showToast(R.string.save_success);
        // The key is "orderStatus_" plus orderId; without a prior queryOrder it would be
        // "orderStatus_null".
        SpUtils.put(context, "cache_data", "orderStatus_" + orderId, true);
        this.view.onSaveSuccess();
    }
}

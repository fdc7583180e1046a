package com.zenrelio.dllw.views.common;

import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;

import views.BaseView;

/**
 * Sign-up form of the weight-loss service: the saved answers and the save result.
 */
public interface FillDataView extends BaseView {
    void onUserInfoLoaded(LosingWeightBean.LossweightRegisterInfo info, LosingWeightBean.LossweightHealthInfo healthInfo);

    void onSaveSuccess();
}

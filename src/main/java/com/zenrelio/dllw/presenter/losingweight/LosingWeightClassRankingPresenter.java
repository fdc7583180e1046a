/*
 * Fetches class ranking data for a RankingDataListener, using LosingWeightClassModel either by
 * target user id or by period. Both entry points do nothing unless App holds user info. Results
 * arrive through the model's callback, which closes the progress dialog and hands the rankings and
 * today's rank to the view, while class-loaded callbacks are ignored.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.losingweight.attach.LosingWeightClass;
import com.zenrelio.dllw.bean.losingweight.attach.LossWeightClassRankingData;
import com.zenrelio.dllw.model.losingweight.attach.LosingWeightClassModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringUtils;

import view.RankingDataListener;

public class LosingWeightClassRankingPresenter extends BasePresenter implements LosingWeightClassModel.ClassCallback {

    private RankingDataListener view;
    private LosingWeightClassModel model;

    public LosingWeightClassRankingPresenter(RankingDataListener view) {
        this.view = view;
        this.model = new LosingWeightClassModel(this);
    }

    @Override
    public void setContext(Context aContext) {
        super.setContext(aContext);

    }

    public void loadClassRanking(String targetUserId) {
        if (App.getInstance().getUserInfo() != null) {
            view.showProgressDialog();
            // Without user info neither the dialog nor the request starts, so the caller gets no
            // callback at all.
            model.requestRankingTypeA(targetUserId);
        }
    }

    public void loadClassRankingByPeriod(String period) {
        if (App.getInstance().getUserInfo() != null) {
            view.showProgressDialog();
            model.requestRankingTypeB(period);
        }
    }

    @Override
    public void onError(String error) {
        view.closeProgressDialog();
        // A blank error only closes the dialog, with no toast.
        if (StringUtils.isNotBlank(error)) {
            view.showToast(error);
        }
    }

    @Override
    public void onRankingLoaded(LossWeightClassRankingData.LossWeightClassRankingResponse response, int todayRank) {
        view.closeProgressDialog();
        // response must not be null; its rankings list goes to the view unchanged.
        view.onRankingLoaded(response.rankings, todayRank);

    }

    @Override
    public void onClassLoaded(LosingWeightClass.LosingWeightClassResponse response) {

    }

}

/*
 * Drives the official activity list screen: loadActionList shows a progress dialog and asks
 * ActionOfficialModel for the list, and the model answers through onActivitiesLoaded or onError,
 * both of which close the dialog.
 */
package com.zenrelio.dllw.presenter.common;

import com.zenrelio.dllw.activities.commons.HDListActivity;
import com.zenrelio.dllw.bean.common.ActiontItem;
import com.zenrelio.dllw.model.common.ActionOfficialModel;
import com.zenrelio.dllw.presenter.BasePresenter;

import java.util.List;

/**
 * 官方活动presenter
 */
public class ActionListPresenter extends BasePresenter implements ActionOfficialModel.ActionOfficialView {

    private ActionOfficialModel model;
    private HDListActivity view;

    public ActionListPresenter(HDListActivity view) {
        this.view = view;
        this.context = view;
        // The model gets this presenter as its callback, so results come back through the two
        // overrides below.
        this.model = new ActionOfficialModel(this);

    }

    //获取活动信息
    public void loadActionList(){
        view.showProgressDialog();
        this.model.requestOfficialList();
    }

    @Override
    public void onError(String soapMessage) {
        view.closeProgressDialog();
        view.showToast(soapMessage);
    }

    @Override
    public void onActivitiesLoaded(List<ActiontItem> o) {
        view.addItems(o);
        view.closeProgressDialog();
    }
}

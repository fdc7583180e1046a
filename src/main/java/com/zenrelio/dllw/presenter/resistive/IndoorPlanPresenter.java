/*
 * Shows the details of one indoor training plan passed in through an Intent. A planType of 0 means
 * the "info" extra is a user plan, and any other non-negative type means a system plan. The plan's
 * training parts are turned into a names string through SysPartDao before the view is called.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.db.DbHelper;
import com.zenrelio.dllw.presenter.BasePresenter;

import app.training.ui.IndoorPlanView;
import app.dao.SysPartDao;

/**
 * 训练计划详情 Presenter。
 */
public class IndoorPlanPresenter extends BasePresenter {

    private IndoorPlanView view;

    public IndoorPlanPresenter(IndoorPlanView view) {
        setContext((Context) view);
        this.view = view;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
    }

    public void showPlanDetails(Intent intent) {
        int type = intent.getIntExtra("planType", -1);
        // A missing planType defaults to -1, so the method returns without touching the view when
        // either extra is absent.
        if (type < 0 || intent.getSerializableExtra("info") == null) return;

        String parts = "";
        UserIndoorPlan userPlan = null;
        SysIndoorPlan sysPlan = null;

        // Only one of userPlan and sysPlan is set, and the other stays null, so the view must use
        // type to tell which one to read.
        if (type == 0) {
            userPlan = (UserIndoorPlan) intent.getSerializableExtra("info");
            parts = new SysPartDao(DbHelper.getInstance(App.getAppContext()))
                    .joinNames(userPlan.getTrainParts());
        } else {
            sysPlan = (SysIndoorPlan) intent.getSerializableExtra("info");
            parts = new SysPartDao(DbHelper.getInstance(App.getAppContext()))
                    .joinNames(sysPlan.getTrainParts());
        }
        view.showPlan(type, userPlan, sysPlan, parts);
    }
}

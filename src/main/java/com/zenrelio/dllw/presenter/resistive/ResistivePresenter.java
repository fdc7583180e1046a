/*
 * Shows a resistive-training unit plan passed in an intent and turns the cached plans into a
 * bundle for the plan editor. loadUnitPlan reads the bean, and only when its flag is 1 copies the
 * unit plans from the ResistiveSettings singleton. loadUnitBundle converts those cached plans and
 * opens the editor, so it needs a prior loadUnitPlan with flag 1; otherwise it shows a tip
 * instead.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.ResistiveAllPlanBean;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.model.resistive.IndoorMotionConverter;
import com.zenrelio.dllw.model.resistive.ResistiveSettings;
import com.zenrelio.dllw.presenter.BasePresenter;
import app.training.ui.ResistiveView;

import java.util.List;

public class ResistivePresenter extends BasePresenter {

    private ResistiveView view;
    private List<UserIndoorUnitPlan> plans;

    public ResistivePresenter(ResistiveView view) {
        this.view = view;
        setContext((Context) view);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        this.view = null;
    }


    public void loadUnitPlan(Intent intent) {
        ResistiveAllPlanBean bean = (ResistiveAllPlanBean) intent.getSerializableExtra("unitItem");
        if (bean == null) {
            view.showToast(R.string.error_no_data);
            return;
        }

        // Other flags leave plans as they were, null if never set, which makes loadUnitBundle show
        // the tip.
        if (bean.flag == 1) {
            plans = ResistiveSettings.getInstance().unitPlans;
        }
        view.showPlans(bean.unitItem, bean.flag, bean.dateNum);
    }

    public void loadUnitBundle(int maxTime) {
        Bundle runBundle = null;
        if (plans != null) {

            // maxTime is passed through to the converter together with fixed arguments.
            runBundle = IndoorMotionConverter.getInstance().buildMotionBundle(plans,
                    null, maxTime, 1, 0, 1);
        }

        // The bundle is null both when no plans were cached and when the converter returns none.
        if (runBundle == null) {
            view.showToast(context.getString(R.string.tip_no_complete_data));
        } else {
            view.openEditPlan(runBundle);
        }
    }
}

/*
 * Shows the details of one indoor training plan. An IndoorPlanPresenter bound to this activity
 * reads the launching Intent and calls showPlan, which copies either the user plan or the system
 * plan into the text views. The presenter is created in bindViews and detached in
 * releaseResources.
 */
package com.zenrelio.dllw.activities.resistive;

import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.presenter.resistive.IndoorPlanPresenter;

import app.training.ui.IndoorPlanView;

public class ResistivePlanExplainActivity extends BaseActivity implements IndoorPlanView {
    /**
     * Created in bindViews and released in releaseResources; initData uses it unchecked, so it
     * must exist before data is loaded.
     */
    private IndoorPlanPresenter presenter;

    private TextView partsText;
    private TextView requireText;
    private TextView timeText;
    private TextView applyText;
    private TextView attenText;
    private TextView descText;
    private TextView aimsText;
    private TextView levelText;

    @Override
    public void showPlan(int type, UserIndoorPlan usrPlan, SysIndoorPlan sysPlan, String partName) {
        // type 0 shows the user's plan, anything else the system plan
        if (type == 0) {
            // Only usrPlan is read on this path, so sysPlan may be null here.
            partsText.setText(partName);
            requireText.setText(usrPlan.requireDescrible);
            timeText.setText(usrPlan.timeDescrible);
            applyText.setText(usrPlan.applyDescrible);
            attenText.setText(usrPlan.attenDescrible);
            descText.setText(usrPlan.comments);

            aimsText.setText(usrPlan.aimDescrible);
            // Difficulty is shown as a bare number, e.g. 4 becomes "4".
            levelText.setText(String.valueOf(usrPlan.difficulty));
        } else {
            // Only sysPlan is read on this path, so usrPlan may be null here.
            partsText.setText(partName);
            requireText.setText(sysPlan.requireDescrible);
            timeText.setText(sysPlan.timeDescrible);
            applyText.setText(sysPlan.applyDescrible);
            attenText.setText(sysPlan.attenDescrible);
            descText.setText(sysPlan.comments);

            aimsText.setText(sysPlan.aimDescrible);
            levelText.setText(String.valueOf(sysPlan.difficulty));
        }
    }

    @Override
    protected void bindViews() {
        // The presenter is created here, tied to this activity so it can call back showPlan.
        presenter = new IndoorPlanPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            // clearContext detaches the presenter before the reference is dropped; a null
            // presenter is skipped.
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_plan_explain_activity;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        // Hands the Intent to the presenter, which is expected to answer through showPlan.
        presenter.showPlanDetails(getIntent());
    }

    @Override
    protected void initView() {
        this.registerHeadComponent(getString(R.string.plan_explain), 0, getString(R.string.back), 0, null, "", 0, null);

        // These lookups must run before showPlan, which writes to every one of these fields
        // without null checks.
        partsText = this.findViewById(R.id.tv_parts);
        requireText = this.findViewById(R.id.tv_require);
        timeText = this.findViewById(R.id.tv_workout_time);
        applyText = this.findViewById(R.id.tv_apply);
        attenText = this.findViewById(R.id.tv_atten_one);
        descText = this.findViewById(R.id.tv_des);

        aimsText = this.findViewById(R.id.tv_aims);
        levelText = this.findViewById(R.id.tv_level);
    }

    @Override
    protected void onViewClick(View view) {}
}

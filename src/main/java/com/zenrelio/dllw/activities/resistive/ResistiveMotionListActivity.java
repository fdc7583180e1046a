/*
 * Lists the motions of a plan taken from the launching Intent and opens a preview for the motion
 * that is tapped. The presenter reads the Intent in initData and answers through
 * showTitleAndMotions or showMotions. A tap passes the row position to presenter.openMotion, which
 * leads back to openPreview with the bundle to launch.
 */
package com.zenrelio.dllw.activities.resistive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.resistive.PlanMotionAdapter;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.presenter.resistive.ResistiveMotionListPresenter;

import app.training.ui.ResistiveMotionListView;

import java.util.List;

public class ResistiveMotionListActivity extends BaseActivity implements ResistiveMotionListView {
    private ResistiveMotionListPresenter presenter;
    private PlanMotionAdapter motionAdapter;
    private ListView motionListView;

    @Override
    public void openPreview(Bundle bundle) {
        Intent intent = new Intent(ResistiveMotionListActivity.this, ResistiveNewMotionPreviewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void bindViews() {
        presenter = new ResistiveMotionListPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indoor_sport_edit_activity;
    }

    @Override
    protected void setListeners() {
        motionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this ListView, so the position is the index of the
                // tapped motion in the adapter's list.
                presenter.openMotion(position);
            }
        });
    }

    @Override
    protected void initData() {
        presenter.loadMotionsFromIntent(getIntent());
    }

    @Override
    protected void initView() {
        motionListView = findViewById(R.id.lv_edit_motion);
    }

    @Override
    protected void onViewClick(View v) {

    }

    public void showMotions(List<PlanMotionDetailsResource> motions) {
        // A null list keeps any adapter already set and only shows a toast; an empty list still
        // gets an adapter, with no rows.
        if (motions == null) {
            showToast("无动作内容");
            return;
        }
        motionAdapter = new PlanMotionAdapter(this, motions);
        motionListView.setAdapter(motionAdapter);
    }

    @Override
    public void showTitleAndMotions(String title, List<PlanMotionDetailsResource> motions) {
        // Sets the screen header to the plan title with a back label before filling the list.
        registerHeadComponent(title, 0, getString(R.string.back), 0, null, "", 0, null);
        showMotions(motions);
    }
}

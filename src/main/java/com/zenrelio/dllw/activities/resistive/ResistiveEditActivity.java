/*
 * Lists the motions of one training unit for editing and reports changes back to the page that
 * opened it. ResistiveMotionPresenter is built in bindViews, and initData passes it the Intent.
 * The presenter then calls showEditPlan, which sets the header and chooses the list adapter. Row
 * taps, delete taps and the replace page's RESULT_OK result (code 1002) all go to the presenter,
 * and an applied result sets modified. Leaving by the header back button or the back key returns
 * RESULT_OK with the presenter's user motions if modified; otherwise no result is set.
 */
package com.zenrelio.dllw.activities.resistive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.resistive.ResistiveMotionEditAdapter;
import com.zenrelio.dllw.adapters.resistive.ResistiveMotionUintAdapter;
import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;
import com.zenrelio.dllw.bean.resistive.ResistiveAllPlanBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.presenter.resistive.ResistiveMotionPresenter;

import app.training.ui.ResistiveEditView;

import java.util.List;

/**
 * 抗阻训练模块中的动作编辑页面。
 *
 * <p>用户计划的动作由 {@link com.zenrelio.dllw.adapters.resistive.ResistiveMotionEditAdapter} 展示，
 * 系统计划的动作由 {@link com.zenrelio.dllw.adapters.resistive.ResistiveMotionUintAdapter} 展示。
 * 动作被替换后，返回时把修改后的动作列表回传给上一页。</p>
 */
public class ResistiveEditActivity extends BaseActivity implements ResistiveEditView {
    /**
     * Set when a replace result is applied and never cleared. It decides whether leaving sends
     * results back.
     */
    private boolean modified;
    private ListView listView;
    private ResistiveMotionEditAdapter editAdapter;
    private ResistiveMotionUintAdapter unitAdapter;
    private ResistiveMotionPresenter presenter;

    /**
     * This and the two static helpers below give same-package code access to private members,
     * delegating directly.
     */
    static boolean isModified(ResistiveEditActivity activity) {
        return activity.modified;
    }

    static ResistiveMotionPresenter getPresenter(ResistiveEditActivity activity) {
        return activity.presenter;
    }

    static void saveAndReturn(ResistiveEditActivity activity) {
        activity.returnResult();
    }

    /**
     * Wraps the presenter's user motions in a ResistiveAllPlanBean under the UserIndoorUnitMotions
     * key. It must run before finishing, so the caller receives RESULT_OK with the data.
     */
    private void returnResult() {
        Intent resultIntent = new Intent();
        ResistiveAllPlanBean bean = new ResistiveAllPlanBean();
        bean.userIndoorUnitMotions = presenter.getUserMotions();
        resultIntent.putExtra("UserIndoorUnitMotions", bean);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void openReplacePage(Bundle data) {
        Intent intent = new Intent(this, ResistiveReplaceActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void openPreview(Bundle data) {
        Intent intent = new Intent(this, ResistiveMotionPreviewActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void showEditPlan(String title, int step, int mode, int type, List<?> items, IndoorSportMotionsBean planData) {
        registerHeadComponent(title, 0, getString(R.string.back), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button mirrors onBackPressed: the result is set first, then the
                // page finishes.
                if (isModified(ResistiveEditActivity.this)) {
                    saveAndReturn(ResistiveEditActivity.this);
                }
                finish();
            }
        }, "", 0, null);
        showMotionList(type, items, mode);
    }

    @Override
    public void onDataChanged() {
        // Only the user-motion adapter is refreshed; the system-motion list is never notified.
        BaseAdapter adapter = editAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void bindViews() {
        presenter = new ResistiveMotionPresenter(this);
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.openMotionAt(position);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        presenter.initFromIntent(intent);
    }

    @Override
    protected void initView() {
        listView = findViewById(R.id.lv_edit_motion);
    }

    @Override
    protected void onViewClick(View v) {

    }

    public void showMotionList(int type, List<?> items, int mode) {
        // Null items leave the list without an adapter and only show the no-motions toast.
        if (items == null) {
            showToast("无动作内容");
            return;
        }
        // Type 0 means user motions, shown with delete buttons that ask the presenter to open the
        // editor for that row. Any other type shows system motions through the unit adapter. The
        // unchecked casts rely on the caller passing the list type that matches type.
        if (type == 0) {
            editAdapter = new ResistiveMotionEditAdapter(this, (List<UserIndoorUnitMotion>) items, mode, new ResistiveMotionEditAdapter.OnDeleteClickListener() {
                @Override
                public void onDeleteClick(int pos) {
                    presenter.openUserMotionEditor(pos, type);
                }
            });
            listView.setAdapter(editAdapter);
            return;
        }
        unitAdapter = new ResistiveMotionUintAdapter(this, (List<SysIndoorUnitMotion>) items, null);
        listView.setAdapter(unitAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the replace page's code is handled. modified is set after the edit is applied,
            // so a later back sends the updated motions.
            if (requestCode == 1002) {
                presenter.applyMotionEdit(data);
                modified = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            returnResult();
        }
        super.onBackPressed();
    }
}

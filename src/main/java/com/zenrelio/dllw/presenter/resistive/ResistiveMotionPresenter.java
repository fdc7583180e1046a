/*
 * Backs a screen that lists and edits the motions of one training unit. initFromIntent must run
 * first: it reads the plan type, index, edit flag, title and motions bean from the intent and
 * hands the personal or system motion list to the view. openMotionAt opens a preview of the bean
 * at an index. openUserMotionEditor stores the chosen personal motion in editingMotion and opens a
 * replacement page. applyMotionEdit takes that page's result, rewrites the motion and its database
 * row, and notifies the view.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitPlan;
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;
import com.zenrelio.dllw.db.DatabaseHelper;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;
import app.dao.MotionResourceDao;
import app.dao.UnitMotionDao;
import app.training.ui.ResistiveEditView;

import java.util.ArrayList;
import java.util.List;

public class ResistiveMotionPresenter extends BasePresenter {

    private ResistiveEditView view;

    public ResistiveMotionPresenter(ResistiveEditView view) {
        this.view = view;
        this.setContext((Context) view);
    }

    private int planType;// 0个人计划 1官方计划
    private List<IndoorSportMotionsBean.IndoorSportMotion> motionList;
    private IndoorSportMotionsBean motionsBean;
    /**
     * Set from the "date_num" extra, then overwritten by openUserMotionEditor; applyMotionEdit
     * writes the edited motion back at this index.
     */
    private int motionIndex;//在单元中的位置索引
    private int editFlag;
    private UserIndoorUnitMotion editingMotion;

    /**
     * Starts empty so getUserMotions never returns null before init. Afterwards it is the unit
     * plan's own list, so edits change that plan's objects too.
     */
    private List<UserIndoorUnitMotion> userMotions = new ArrayList<>();
    private List<SysIndoorUnitMotion> sysMotions = new ArrayList<>();

    private String title;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
    }

    public void initFromIntent(Intent intent) {
        planType = intent.getIntExtra("planType", 0);
        motionIndex = intent.getIntExtra("date_num", 0);
        editFlag = intent.getIntExtra("editFlag", 0);
        title = intent.getStringExtra("title");

        motionsBean = (IndoorSportMotionsBean) intent.getSerializableExtra("motions");
        if (motionsBean != null) {
            motionList = motionsBean.getMotions();
        }

        if (planType == 0) {
            UserIndoorUnitPlan indoorUnitPlan = (UserIndoorUnitPlan) intent.getSerializableExtra("userIndoorUnitPlan");
            if (indoorUnitPlan != null) {
                userMotions = indoorUnitPlan.getUnitMontion();
            }
            view.showEditPlan(title, motionIndex, editFlag, planType, userMotions, motionsBean);
        } else {
            SysIndoorUnitPlan indoorUnitPlan = (SysIndoorUnitPlan) intent.getSerializableExtra("sysIndoorUnitPlan");
            if (indoorUnitPlan != null) {
                sysMotions = indoorUnitPlan.getUnitMontion();
            }
            view.showEditPlan(title, motionIndex, editFlag, planType, sysMotions, motionsBean);
        }
    }


    public List<UserIndoorUnitMotion> getUserMotions() {
        return userMotions;
    }

    public void applyMotionEdit(Intent data) {
        // Does nothing unless openUserMotionEditor has chosen a motion first.
        if (data == null || editingMotion==null) {
            return;
        }

        final UnitMotionDao unitMotionDao = new UnitMotionDao(DatabaseHelper.getInstance(App.getAppContext()));
        // The old row, found by plan, unit and sort, is deleted here and the edited motion is
        // inserted again at the end, so the row is replaced rather than updated.
        unitMotionDao.deleteById(String.valueOf(unitMotionDao.queryId(editingMotion.planId, editingMotion.unitId, editingMotion.unitSort)));
        SysMotionLibrary motion;
        // With no "motion" extra the current library entry is kept and edited in place.
        if (data.getSerializableExtra("motion") == null) {
            motion = editingMotion.montionInfo;
        } else {
            motion = (SysMotionLibrary) data.getSerializableExtra("motion");
            editingMotion.montionInfo = motion;
        }
        int rNum = data.getIntExtra("nums", 0);
        int rTime = data.getIntExtra("time", 0);

        if (rNum > 0) {
            motion.measure = 1;
        }
        // Time wins when both are positive: nums 10 and time 30 end with measure 2. With both 0,
        // measure is left unchanged.
        if (rTime > 0) {
            motion.measure = 2;
        }
        editingMotion.motionNum = rNum;
        editingMotion.motionDuration = rTime;

        String motionName = data.getStringExtra("motionName");
        // A blank name leaves the motion id and resource untouched; the resource is looked up only
        // when the motion has none.
        if (StringDateUtils.isNotBlank(motionName)) {
            editingMotion.motionId = data.getIntExtra("motionId", 0);
            motion.motionName = motionName;
            if (motion.montionResource == null) {
                MotionResourceDao dao = new MotionResourceDao(DatabaseHelper.getInstance(App.getAppContext()));
                motion.montionResource = dao.findByMotionId(editingMotion.motionId);
            }
        }

        userMotions.set(motionIndex, editingMotion);
        unitMotionDao.insert(editingMotion);
        view.onDataChanged();
    }


    public void openMotionAt(int motionIndex) {
        if (motionsBean == null || motionsBean.getMotions() == null) {
            view.showToast(R.string.error_data_other);
            return;
        }

        if (motionList != null && motionList.size() != 0) {
            // An index past the end is clamped to the last motion: with 5 motions, index 7 becomes
            // 4.
            if( motionIndex >= motionList.size() ){
                motionIndex = motionList.size() - 1;
            }

            // 休息项不做跳转
            if (motionList.get(motionIndex).isRest) return;

            Bundle bundle = new Bundle();
            motionsBean.setMotionIndex(motionIndex);
            bundle.putSerializable("motions", motionsBean);
            view.openPreview(bundle);
        }
    }

    public void openUserMotionEditor(int motionIndex, int editFlag) {
        if (userMotions == null || userMotions.size() == 0) {
            view.showToast(R.string.error_data_other);
            return;
        }
        // Only edit flag 0 opens the replacement page.
        if( editFlag != 0 ) {
            return;
        }
        // Clamped like openMotionAt, then remembered so applyMotionEdit writes back to the same
        // slot.
        if( motionIndex >= userMotions.size() ){
            motionIndex = userMotions.size() - 1;
        }
        Bundle bundle = new Bundle();
        this.motionIndex = motionIndex;
        editingMotion = userMotions.get(motionIndex);
        bundle.putSerializable("motion", editingMotion);
        view.openReplacePage(bundle);
    }

}

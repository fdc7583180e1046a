package app.training.ui;

import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;

import base.BaseView;

/**
 * 训练计划视图。
 */
public interface IndoorPlanView extends BaseView {
    /**
     * 展示保存的训练计划。
     */
    void showSavedPlan(int error, UserIndoorPlan mottionInfo, SysIndoorPlan info, String saveList);
}

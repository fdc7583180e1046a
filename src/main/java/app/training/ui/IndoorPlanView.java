package app.training.ui;

import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;

import views.BaseView;

/**
 * 训练计划视图。
 */
public interface IndoorPlanView extends BaseView {
    /**
     * 展示训练计划说明。
     */
    void showPlan(int type, UserIndoorPlan usrPlan, SysIndoorPlan sysPlan, String partName);
}

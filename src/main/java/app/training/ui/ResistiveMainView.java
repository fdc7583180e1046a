package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;

import java.util.List;

import base.BaseView;

/**
 * 抗阻首页视图，定义首页列表与加载状态接口。
 */
public interface ResistiveMainView extends BaseView {
    /**
     * 展示用户计划列表。
     */
    void showUserPlans(List<UserIndoorPlan> userPlans);

    /**
     * 展示系统计划列表。
     */
    void showSysPlans(List<SysIndoorPlan> sysPlans);

    /**
     * 刷新列表视图。
     */
    void refreshList();

    /**
     * 展示分页状态。
     */
    void showPageIndex(int pageIndex);

    /**
     * 展示加载状态。
     */
    void showProgress(int delay);

    /**
     * 设置刷新状态。
     */
    void setRefreshing(boolean refreshing);

    /**
     * 设置空态提示显示状态。
     */
    void setEmptyVisible(boolean visible);

    /**
     * 保存视图状态。
     */
    void saveState(Bundle outState);

    /**
     * 恢复视图状态。
     */
    void restoreState(Bundle savedInstanceState);
}

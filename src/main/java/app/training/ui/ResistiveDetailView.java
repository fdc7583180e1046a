package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.IndoorSportPlanUnitItem;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;

import java.util.List;

import base.BaseView;

/**
 * 抗阻计划详情视图，定义详情界面的交互能力。
 */
public interface ResistiveDetailView extends BaseView {
    /**
     * 结束界面。
     */
    void onFinish();

    /**
     * 展示进度。
     *
     * @param delay 延迟时间
     */
    void showProgress(int delay);

    /**
     * 关闭进度。
     */
    void dismissDialog();

    /**
     * 展示系统计划列表。
     *
     * @param items 系统计划单元列表
     * @param title 标题
     * @param position 当前位置
     * @param sysPlan 系统计划对象
     */
    void showSysPlanActions(List<IndoorSportPlanUnitItem> items, String title, int position, SysIndoorPlan sysPlan);

    /**
     * 展示系统计划动作。
     *
     * @param motions 动作列表
     * @param reserve 文本参数
     * @param position 当前位置
     * @param sysPlan 系统计划对象
     */
    void showSysPlanMotions(List<SysIndoorUnitMotion> motions, String reserve, int position, SysIndoorPlan sysPlan);

    /**
     * 展示用户计划信息。
     *
     * @param days 天数
     * @param userPlan 用户计划对象
     * @param targetType 目标类型
     * @param type 类型
     * @param label 文本信息
     * @param count 次数
     */
    void showUserPlanInfo(int days, UserIndoorPlan userPlan, String targetType, String type, String label, int count);

    /**
     * 展示用户计划动作。
     *
     * @param motions 动作列表
     * @param reserve 文本参数
     * @param units 计划单元列表
     * @param cellStatus 计划单元状态
     * @param position 当前位置
     * @param status 计划状态
     */
    void showUserPlanMotions(List<UserIndoorUnitMotion> motions, String reserve, List<UserIndoorUnitPlan> units, int cellStatus, int position, int status);

    /**
     * 展示系统计划信息。
     *
     * @param sysPlan 系统计划对象
     * @param targetType 目标类型
     * @param type 类型
     * @param label 文本信息
     * @param count 次数
     */
    void showSysPlanInfo(SysIndoorPlan sysPlan, String targetType, String type, String label, int count);

    /**
     * 设置加载状态。
     *
     * @param loading 是否加载中
     * @param page 当前页码
     * @param totalPages 总页数
     */
    void setLoadingState(boolean loading, int page, int totalPages);

    /**
     * 保存页面状态。
     *
     * @param savedInstanceState 保存的页面状态
     */
    void saveState(Bundle savedInstanceState);

    /**
     * 设置下拉刷新状态。
     *
     * @param enabled 是否启用
     */
    void setRefreshEnabled(boolean enabled);

    /**
     * 设置保存按钮状态。
     *
     * @param enabled 是否启用保存按钮
     * @param delay 延迟时间
     * @param position 当前位置
     */
    void setSaveButtonState(boolean enabled, int delay, int position);

    /**
     * 恢复页面状态。
     *
     * @param savedInstanceState 保存的页面状态
     */
    void restoreState(Bundle savedInstanceState);

    /**
     * 应用外部参数。
     *
     * @param bundle 参数包
     */
    void applyExtras(Bundle bundle);

    /**
     * 展示计划数据。
     *
     * @param bundle 参数包
     */
    void showPlanExtras(Bundle bundle);

    /**
     * 更新计划状态。
     *
     * @param bundle 参数包
     */
    void updatePlanState(Bundle bundle);
}

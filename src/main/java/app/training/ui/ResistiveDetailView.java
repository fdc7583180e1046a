package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.IndoorSportPlanUnitItem;
import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.SysIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitMotion;
import com.zenrelio.dllw.bean.resistive.UserIndoorUnitPlan;

import java.util.List;

import views.BaseView;

/**
 * 抗阻计划详情视图，定义详情界面的交互能力。
 */
public interface ResistiveDetailView extends BaseView {
    /**
     * 结束界面。
     */
    void onFinish();

    /**
     * 展示下载进度（百分比）。
     */
    void onDownloadProgress(int progress);

    /**
     * 下载停止。
     */
    void onDownloadStopped();

    /**
     * 训练或下载状态变化。
     */
    void onDownloadState(boolean isRunning, int mode, int index);

    /**
     * 单元资源下载结束。
     */
    void onUnitsFinished(boolean showDownload, int mode, int index);

    /**
     * 训练运行数据。
     */
    void onExtraData(Bundle data);

    /**
     * 展示系统计划单元列表。
     */
    void showUnits(List<IndoorSportPlanUnitItem> data, String currentDay, int mode, SysIndoorPlan planData);

    /**
     * 展示系统计划动作。
     */
    void showSysMotions(List<SysIndoorUnitMotion> items, String name, int index, SysIndoorPlan planData);

    /**
     * 展示用户计划动作。
     */
    void showUserPlanData(List<UserIndoorUnitMotion> motions, String name, List<UserIndoorUnitPlan> plans, int step, int mode, int index);

    /**
     * 展示系统计划信息。
     */
    void showSysPlanInfo(SysIndoorPlan plan, String bodyPart, String equipment, String avgCalorie, int days);

    /**
     * 展示用户计划信息。
     */
    void showUserPlanInfo(int state, UserIndoorPlan plan, String bodyPart, String equipment, String avgCalorie, int days);

    /**
     * 打开全部计划页面。
     */
    void openAllPlanPage(Bundle bundle);

    /**
     * 打开动作编辑页面。
     */
    void openEditPage(Bundle bundle);

    /**
     * 打开计划说明页面。
     */
    void openPlanExplain(Bundle bundle);

    /**
     * 打开动作预览页面。
     */
    void openMotionPreview(Bundle bundle);

    /**
     * 标记计划已修改。
     */
    void setPlanModified(boolean modified);
}

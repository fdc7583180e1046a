package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.SysIndoorPlan;
import com.zenrelio.dllw.bean.resistive.UserIndoorPlan;

import java.util.List;

import views.BaseView;

/**
 * 抗阻首页视图，定义首页列表与加载状态接口。
 */
public interface ResistiveMainView extends BaseView {
    /**
     * 展示用户计划列表。
     */
    void showUserPlans(List<UserIndoorPlan> plans);

    /**
     * 展示系统计划列表。
     */
    void showSysPlans(List<SysIndoorPlan> plans);

    /**
     * 打开动作编辑页面。
     */
    void openEditPage(Bundle bundle);

    /**
     * 资源下载结束。
     */
    void onFinished(boolean status);

    /**
     * 训练数据。
     */
    void onExtraData(Bundle bundle);

    /**
     * 加载失败。
     */
    void onLoadError();

    /**
     * 下载状态变化。
     */
    void onDownloadingChanged(boolean isDownloading);

    /**
     * 展示下载进度（百分比）。
     */
    void onDownloadProgress(int current);

    /**
     * 展示语音性别。
     */
    void setSex(int sex);
}

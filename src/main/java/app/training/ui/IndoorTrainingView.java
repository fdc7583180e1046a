package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;

import java.util.List;

import views.BaseView;

/**
 * 动作训练视图，定义训练页面交互接口。
 */
public interface IndoorTrainingView extends BaseView {
    /**
     * 更新分段进度；sectionIndex 为负表示当前分段内的进度。
     */
    void updateSectionProgress(int sectionIndex, float progress);

    /**
     * 展示训练方式名称（竖屏）。
     */
    void setPortActionName(String actionName);

    /**
     * 展示背景音乐名称。
     */
    void setBgmName(String bgmName);

    /**
     * 设置上一个、下一个按钮可见状态。
     */
    void setPreviousButtonsVisible(boolean preVisible, boolean nextVisible);

    /**
     * 展示上一个动作预览。
     */
    void setPreviewPreInfo(boolean resting, String restLabel, String actionName, String actionImageUrl, String bgmName, String bgmImageUrl);

    /**
     * 展示动作总数。
     */
    void setTotalTimeText(String totalText);

    /**
     * 设置语音音量进度。
     */
    void setVoiceProgress(int progress);

    /**
     * 设置背景音乐模式选中状态。
     */
    void setBgmModeChecked(boolean checked);

    /**
     * 展示已完成数。
     */
    void setTimeText(String time);

    /**
     * 隐藏休息、分段与提交等浮层。
     */
    void hidePreviewLayouts();

    /**
     * 设置暂停状态。
     */
    void setPauseChecked(boolean paused);

    /**
     * 展示下一个动作预览。
     */
    void setPreviewNextInfo(boolean resting, String restLabel, String actionName, String actionImageUrl, String bgmName, String bgmImageUrl);

    /**
     * 设置休息界面可见状态。
     */
    void setRestLayoutVisible(boolean visible);

    /**
     * 训练结束，展示记录。
     */
    void finishTraining(Bundle bundle);

    /**
     * 设置语音开关状态。
     */
    void setVoiceSwitchChecked(boolean checked);

    /**
     * 展示提交问题与选项。
     */
    void setQuestion(boolean visible, String title, String[] options);

    /**
     * 提示视频文件损坏。
     */
    void showVideoBrokenDialog();

    /**
     * 展示倒计时剩余数。
     */
    void setRemainingTime(String remaining);

    /**
     * 切换为测试模式的控制按钮。
     */
    void switchToLandscapeControls();

    /**
     * 设置横屏暂停信息可见状态。
     */
    void setLandPauseVisible(boolean visible);

    /**
     * 设置背景音乐暂停状态。
     */
    void setBgmPauseChecked(boolean checked);

    /**
     * 打开动作预览页面。
     */
    void openMotionPreview(Bundle bundle);

    /**
     * 设置分段界面可见状态。
     */
    void setSectionVisible(boolean visible, String sectionName);

    /**
     * 设置背景音乐开关状态。
     */
    void setBgmSwitchChecked(boolean checked);

    /**
     * 关闭训练页面。
     */
    void onFinish();

    /**
     * 展示动作列表。
     */
    void setSectionList(List<IndoorSportTrainingBean.ActionInfoPlayBean> actionInfoList);

    /**
     * 展示当前动作名称。
     */
    void setActionName(String actionName);

    /**
     * 设置背景音乐音量进度。
     */
    void setBgmProgress(int volume);

    /**
     * 打开体能测试结果页面。
     */
    void openLosingWeightBodyTest(Bundle bundle);
}

package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;

import java.util.List;

import base.BaseView;

/**
 * 动作训练视图，定义训练页面交互接口。
 */
public interface IndoorTrainingView extends BaseView {
    /**
     * 展示倒计时文本。
     *
     * @param text 计时文本
     */
    void showCountdown(String text);

    /**
     * 展示状态信息。
     *
     * @param preInfo 状态信息
     */
    void showStatus(String preInfo);

    /**
     * 节点显示。
     */
    void showNodes(boolean enable);

    /**
     * 设置开始状态。
     */
    void setResisteStart(boolean enable);

    /**
     * 展示完成提示。
     */
    void showCompleteDialog();

    /**
     * 设置锁屏状态。
     */
    void setLockScreenState(boolean lockScreen);

    /**
     * 关闭加载提示。
     */
    void hideLoading();

    /**
     * 设置锁屏可用状态。
     */
    void setLockEnabled(boolean enable);

    /**
     * 关闭训练页面。
     */
    void onFinish();

    /**
     * 设置训练状态。
     */
    void setIndoorState(boolean visible, boolean enable);

    /**
     * 设置按钮状态。
     */
    void setButtonState(boolean enable);

    /**
     * 恢复状态。
     */
    void restoreState(Bundle savedInstanceState);

    /**
     * 开始训练流程。
     */
    void showStart();

    /**
     * 设置语音状态。
     */
    void setVoiceState(boolean enable);

    /**
     * 展示动作组信息。
     */
    void showGroup(List<IndoorSportTrainingBean.ActionInfoPlayBean> mottionInfo);

    /**
     * 展示剩余时间。
     */
    void showLeft(int currentTime);

    /**
     * 展示训练信息。
     */
    void showRun(boolean needContext, String num, String time, String courseType, String avgHR, String maxHR);

    /**
     * 展示提示内容。
     */
    void showNotice(String content);

    /**
     * 设置进度。
     */
    void setProgress(int progress, float value);

    /**
     * 设置运行状态。
     */
    void setRunning(boolean enable);

    /**
     * 展示提示信息。
     */
    void showTips(String taosNode);

    /**
     * 展示标题。
     */
    void showTitle(String movementName);

    /**
     * 展示选项列表。
     */
    void showChoices(boolean show, String title, String[] items);

    /**
     * 保存状态。
     */
    void saveState(Bundle outState);

    /**
     * 更新页面数据。
     *
     * @param extras 页面参数
     */
    void showExtras(Bundle extras);

    /**
     * 展示播放信息。
     */
    void showPlayInfo(boolean reserve2, String nodeNumber, String type, String defaultValue, String callback, String content);

    /**
     * 展示训练步骤信息。
     */
    void showStep(int refreshPlanInfo);

    /**
     * 设置按钮状态与文案。
     *
     * @param b 是否启用
     * @param content 提示内容
     */
    void setResisteButtonState(boolean b, String content);

    /**
     * 展示错误信息。
     */
    void showError(String error);
}

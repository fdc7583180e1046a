package app.training.ui;

import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;

import views.BaseView;

/**
 * 单个动作播放详情视图，定义播放页面的交互能力。
 */
public interface ResistiveMotionPlayView extends BaseView {
    /**
     * 展示或隐藏视频提示文本。
     *
     * @param visible 是否可见
     * @param text 提示文本
     */
    void showPreviewText(boolean visible, String text);

    /**
     * 设置下载确认按钮可见状态。
     */
    void setSureButtonVisible(boolean visible);

    /**
     * 从头重播当前视频。
     */
    void replayVideo();

    /**
     * 播放指定路径的视频。
     */
    void playVideo(String path);

    /**
     * 展示动作内容。
     *
     * @param bean 动作数据
     * @param motion 当前动作
     */
    void showMotion(IndoorSportMotionsBean bean, IndoorSportMotionsBean.IndoorSportMotion motion);

    /**
     * 设置上一个按钮可见状态。
     */
    void setLastButtonVisible(boolean visible);

    /**
     * 设置下一个按钮可见状态。
     */
    void setNextButtonVisible(boolean visible);

    /**
     * 结束界面。
     */
    void onFinish();
}

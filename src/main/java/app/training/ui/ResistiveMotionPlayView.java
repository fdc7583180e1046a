package app.training.ui;

import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;

import base.BaseView;

/**
 * 单个动作播放详情视图，定义播放页面的交互能力。
 */
public interface ResistiveMotionPlayView extends BaseView {
    /**
     * 展示收藏状态。
     *
     * @param favorite 收藏标记
     */
    void setFavorite(boolean favorite);

    /**
     * 更新标题文本。
     *
     * @param title 标题文本
     */
    void showTitle(String title);

    /**
     * 展示动作内容。
     *
     * @param source 动作数据
     * @param motion 当前动作
     */
    void showMotion(IndoorSportMotionsBean source, IndoorSportMotionsBean.IndoorSportMotion motion);

    /**
     * 关闭加载提示。
     */
    void hideLoading();

    /**
     * 设置播放按钮可用状态。
     *
     * @param enable 是否可用
     */
    void setPlayEnabled(boolean enable);

    /**
     * 展示加载状态。
     *
     * @param loading 是否加载中
     * @param msg 加载提示信息
     */
    void setLoadingState(boolean loading, String msg);

    /**
     * 设置视频可见状态。
     *
     * @param videoVisible 视频可见标记
     */
    void setVideoVisible(boolean videoVisible);

    /**
     * 结束界面。
     */
    void onFinish();
}

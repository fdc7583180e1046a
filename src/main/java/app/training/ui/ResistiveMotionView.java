package app.training.ui;

import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean;

import base.BaseView;

/**
 * 单个动作详情视图，定义资源动作播放页面交互接口。
 */
public interface ResistiveMotionView extends BaseView {
    /**
     * 展示动作资源。
     * @param motions 动作资源数据
     * @param motion 当前动作资源
     */
    void showMotionResource(ResistiveMotionsBean motions, PlanMotionDetailsResource motion);

    /**
     * 更新标题文本。
     * @param title 标题文本
     */
    void showTitle(String title);

    /**
     * 设置播放按钮可用状态。
     */
    void setPlayEnabled(boolean enable);

    /**
     * 展示加载状态。
     */
    void setLoadingState(boolean loading, String content);

    /**
     * 关闭加载提示。
     */
    void hideLoading();

    /**
     * 结束界面。
     */
    void onFinish();

    /**
     * 设置视频可见状态。
     */
    void setVideoVisible(boolean videoVisible);

    /**
     * 展示收藏状态。
     */
    void setFavorite(boolean favorite);
}

package app.training.ui;

import android.os.Bundle;

import base.BaseView;

/**
 * 动作设置页面视图。
 */
public interface MotionSettingView extends BaseView {
    /**
     * 展示课程项。
     * @param sysKey 单元名称
     * @param i 总数
     * @param count 动作数量
     * @param url 链接
     */
    void showCourseItem(String sysKey, int i, String count, String url);

    /**
     * 展示课程信息。
     * @param kcal 消耗卡路里
     * @param sysKey 课程名称
     * @param motionlength 时长
     */
    void showCourseInfo(int kcal, String sysKey, String motionlength);

    /**
     * 更新课程状态。
     * @param sysKey 课程类型标签
     * @param i 当前进度
     * @param courNumber 状态标记
     */
    void showCourseStatus(String sysKey, int i, boolean courNumber);

    /**
     * 隐藏加载提示。
     */
    void hideLoading();

    /**
     * 保存当前状态。
     * @param savedInstanceState 状态包
     */
    void saveState(Bundle savedInstanceState);

    /**
     * 恢复状态。
     *
     * @param savedInstanceState 状态包
     */
    void restoreState(Bundle savedInstanceState);
}

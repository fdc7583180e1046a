package app.training.ui;

import android.os.Bundle;

import views.BaseView;

/**
 * 动作设置页面视图。
 */
public interface MotionSettingView extends BaseView {
    /**
     * 展示新选中的动作。
     * @param newMeasure 计量单位文本资源
     * @param newMotionName 动作名称
     * @param newMotionPicPath 图片路径
     */
    void showNewMotion(int newMeasure, String newMotionName, String newMotionPicPath);

    /**
     * 展示原动作及其数值。
     * @param oldValue 数值
     * @param oldMeasure 计量单位文本资源
     * @param oldMotionName 动作名称
     * @param oldMotionPicPath 图片路径
     */
    void showOldMotion(String oldValue, int oldMeasure, String oldMotionName, String oldMotionPicPath);

    /**
     * 展示数值。
     * @param value 数值文本
     * @param measure 1 可保存，2 不可保存
     * @param fromTextChanged 是否来自输入
     */
    void showValue(String value, int measure, boolean fromTextChanged);

    /**
     * 刷新动作列表。
     */
    void refreshList();

    /**
     * 打开动作预览页面。
     */
    void openPreview(Bundle bundle);

    /**
     * 带结果关闭页面。
     */
    void finishWithResult(Bundle result);
}

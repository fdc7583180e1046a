package app.training.ui;

import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;

import base.BaseView;

/**
 * 训练计划列表视图。
 */
public interface IndoorPlanListView extends BaseView {
    /**
     * 展示参数状态。
     */
    void showParamState(String message, boolean reserve, boolean visible);

    /**
     * 展示计划参数。
     * @param searchList 计划参数
     */
    void showParams(ResponseIndoorParamater searchList);
}

package app.training.ui;

import com.zenrelio.dllw.bean.resistive.ResponseIndoorParamater;

import views.BaseView;

/**
 * 训练计划列表视图。
 */
public interface IndoorPlanListView extends BaseView {
    /**
     * 展示列表标题、筛选入口与图标。
     */
    void showHeader(String headerTitle, boolean hasTwoTab, boolean showmenu);

    /**
     * 展示计划参数。
     * @param searchList 计划参数
     */
    void showParameters(ResponseIndoorParamater searchList);
}

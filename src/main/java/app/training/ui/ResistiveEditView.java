package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.IndoorSportMotionsBean;

import java.util.List;

import views.BaseView;

/**
 * 动作编辑视图，定义动作编辑界面交互接口。
 */
public interface ResistiveEditView extends BaseView {
    /**
     * 打开动作替换页面。
     *
     * @param data 页面参数
     */
    void openReplacePage(Bundle data);

    /**
     * 打开动作预览页面。
     *
     * @param data 页面参数
     */
    void openPreview(Bundle data);

    /**
     * 展示计划动作列表。
     *
     * @param title 标题
     * @param step 当前动作序号
     * @param mode 编辑标记
     * @param type 计划类型
     * @param items 动作列表
     * @param planData 动作数据
     */
    void showEditPlan(String title, int step, int mode, int type, List<?> items, IndoorSportMotionsBean planData);

    /**
     * 动作数据已变化，刷新列表。
     */
    void onDataChanged();
}

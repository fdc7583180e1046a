package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.IndoorSportPlanUnitItem;

import java.util.List;

import views.BaseView;

/**
 * 抗阻训练视图，定义抗阻训练界面相关交互接口。
 */
public interface ResistiveView extends BaseView {
    /**
     * 打开计划编辑页面。
     *
     * @param bundle 页面参数
     */
    void openEditPlan(Bundle bundle);

    /**
     * 展示计划单元列表。
     *
     * @param items 单元列表
     * @param mode 展示模式
     * @param position 当前位置
     */
    void showPlans(List<IndoorSportPlanUnitItem> items, int mode, int position);
}

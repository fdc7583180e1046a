package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.IndoorSportPlanUnitItem;

import java.util.List;

import base.BaseView;

/**
 * 抗阻训练视图，定义抗阻训练界面相关交互接口。
 */
public interface ResistiveView extends BaseView {
    /**
     * 恢复界面状态。
     *
     * @param savedInstanceState 保存的状态数据
     */
    void restoreState(Bundle savedInstanceState);

    /**
     * 展示计划单元列表。
     *
     * @param items 单元列表
     * @param page 当前页码
     * @param totalPages 总页数
     */
    void showPlanUnits(List<IndoorSportPlanUnitItem> items, int page, int totalPages);
}

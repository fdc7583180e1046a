package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;

import java.util.List;

import base.BaseView;

/**
 * 抗阻动作资源列表视图，定义动作资源列表的展示与状态恢复接口。
 */
public interface ResistiveMotionListView extends BaseView {
    /**
     * 展示动作资源列表。
     *
     * @param sysKey 单元标识
     * @param motions 动作资源列表
     */
    void showResources(String sysKey, List<PlanMotionDetailsResource> motions);

    /**
     * 恢复页面状态。
     *
     * @param savedInstanceState 保存的页面状态
     */
    void restoreState(Bundle savedInstanceState);
}

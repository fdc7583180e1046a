package app.training.ui;

import android.os.Bundle;

import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;

import java.util.List;

import views.BaseView;

/**
 * 抗阻动作资源列表视图，定义动作资源列表的展示与跳转接口。
 */
public interface ResistiveMotionListView extends BaseView {
    /**
     * 展示动作资源列表。
     *
     * @param title 单元标题
     * @param motions 动作资源列表
     */
    void showTitleAndMotions(String title, List<PlanMotionDetailsResource> motions);

    /**
     * 打开动作预览页面。
     *
     * @param bundle 页面参数
     */
    void openPreview(Bundle bundle);
}

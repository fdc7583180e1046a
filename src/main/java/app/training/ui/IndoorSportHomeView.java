package app.training.ui;

import com.zenrelio.dllw.bean.resistive.IndoorSportCarouselsBean;

import java.util.List;

import views.BaseView;

/**
 * 运动主页视图。
 */
public interface IndoorSportHomeView extends BaseView {
    /**
     * 刷新分类列表。
     */
    void refreshClassifies();

    /**
     * 展示轮播数据。
     */
    void showCarousels(List<IndoorSportCarouselsBean.IndoorSportCarousel> carousels);
}

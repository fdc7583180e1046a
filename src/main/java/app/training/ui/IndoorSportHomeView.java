package app.training.ui;

import com.zenrelio.dllw.bean.resistive.IndoorSportCarouselsBean;

import java.util.List;

import base.BaseView;

/**
 * 运动主页视图。
 */
public interface IndoorSportHomeView extends BaseView {
    /**
     * 隐藏加载提示。
     */
    void hideLoading();

    /**
     * 展示轮播数据。
     */
    void showCarousels(List<IndoorSportCarouselsBean.IndoorSportCarousel> carousels);
}

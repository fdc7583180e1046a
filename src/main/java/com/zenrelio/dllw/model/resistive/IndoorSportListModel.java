/*
 * Loads the carousel and category lists for the indoor-sport screen and hands them to a
 * ListCallback. loadKeys starts both requests and keeps the string that each IndoorPlanApi call
 * returns. Replies and errors are then told apart by comparing their second argument with these
 * keys. Category lists are also cached through DataObjectDao before the listener hears of them.
 */
package com.zenrelio.dllw.model.resistive;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.resistive.IndoorSportCarouselsBean;
import com.zenrelio.dllw.bean.resistive.IndoorSportClassifysBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.List;

/**
 * 室内运动列表的管理
 *
 */
public class IndoorSportListModel extends BaseNetPresenter {
    public interface ListCallback {
        void onCarouselsLoaded(List<IndoorSportCarouselsBean.IndoorSportCarousel> carouselsBeen);

        void onClassifysLoaded(List<IndoorSportClassifysBean.IndoorSportClassify> classifysBeen);

        void onClassifyRequestFailed();
    }

    private ListCallback listener;
    private String carouselsKey = "";
    /**
     * Both stay empty until loadKeys stores the values returned by the API calls.
     */
    private String classifysKey = "";

    public IndoorSportListModel(ListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String type, String result, String message) {
        // Only category failures are reported; a carousel failure gives the listener no call.
        if (result.equals(classifysKey) && listener != null) {
            listener.onClassifyRequestFailed();
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean temp, String result, String message) {

    }

    @Override
    public void onJsonSuccess(String temp, String result, String message) {
        if (result.equals(carouselsKey)) {
            IndoorSportCarouselsBean indoorSportCarouselsBean = JsonUtils.fromJson(temp,
                    IndoorSportCarouselsBean.class);
            // A missing, unparsable or empty carousel list produces no callback at all.
            if (listener != null && indoorSportCarouselsBean != null && indoorSportCarouselsBean.carousels != null && indoorSportCarouselsBean.carousels.size() > 0) {
                listener.onCarouselsLoaded(indoorSportCarouselsBean.carousels);
            }
        } else if (result.equals(classifysKey)) {
            IndoorSportClassifysBean indoorSportClassifysBean = JsonUtils.fromJson(temp,
                    IndoorSportClassifysBean.class);
            if (indoorSportClassifysBean != null && indoorSportClassifysBean.classifys != null && indoorSportClassifysBean.classifys.size() > 0) {
                // 缓存到本地
                DataObjectDao.getInstance().saveAll(indoorSportClassifysBean.classifys);
                if (listener != null) {
                    listener.onClassifysLoaded(indoorSportClassifysBean.classifys);
                }
            }
        }
    }

    /**
     * 加载列表各节点的key
     */
    public void loadKeys() {
        // The returned strings identify the replies later seen in onJsonSuccess and onError.
        carouselsKey = IndoorPlanApi.getInstance().getCarousel(client, App.getUserId());
        classifysKey = IndoorPlanApi.getInstance().getClassifys(client, App.getUserId());
    }

    /**
     * Drops the listener, so replies after the screen is gone only update the cache.
     */
    public void release() {
        listener = null;
    }
}

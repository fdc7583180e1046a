/*
 * Backs the indoor sport home screen. The classify list is read from the local DataObjectDao when
 * the presenter is built, and carousels are requested on demand through IndoorSportListModel,
 * which reports back to this presenter as its ListCallback. Each callback copies the result into
 * the lists the view reads through the getters, then tells the view to redraw.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportCarouselsBean;
import com.zenrelio.dllw.bean.resistive.IndoorSportClassifysBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.model.resistive.IndoorSportListModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import app.training.ui.IndoorSportHomeView;

import java.util.ArrayList;
import java.util.List;

public class IndoorSportHomePresenter extends BasePresenter implements IndoorSportListModel.ListCallback {

    private IndoorSportHomeView view;
    private List<IndoorSportCarouselsBean.IndoorSportCarousel> carousels = new ArrayList<>();
    private List<IndoorSportClassifysBean.IndoorSportClassify> classifies = new ArrayList<>();
    private IndoorSportListModel carouselModel;

    public IndoorSportHomePresenter(IndoorSportHomeView view) {
        this.view = view;
        carouselModel = new IndoorSportListModel(this);
        loadClassifies();
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
        carouselModel.release();
        carouselModel = null;
    }

    public List<IndoorSportCarouselsBean.IndoorSportCarousel> getCarousels() {
        return carousels;
    }

    public List<IndoorSportClassifysBean.IndoorSportClassify> getClassifies() {
        return classifies;
    }

    public void loadClassifies() {
        // Replaces the list object with an unchecked cast of the DAO result, so a list fetched
        // earlier from getClassifies is no longer the one that later callbacks fill.
        classifies = (List<IndoorSportClassifysBean.IndoorSportClassify>) DataObjectDao.getInstance().listAll(IndoorSportClassifysBean.IndoorSportClassify.class);
    }

    public void loadCarousels() {
        carouselModel.loadKeys();
    }


    @Override
    public void onCarouselsLoaded(List<IndoorSportCarouselsBean.IndoorSportCarousel> loadedCarousels) {
        // Cleared and refilled in place, so the list returned by getCarousels stays current.
        carousels.clear();
        carousels.addAll(loadedCarousels);
        view.showCarousels(loadedCarousels);
    }

    @Override
    public void onClassifysLoaded(List<IndoorSportClassifysBean.IndoorSportClassify> loadedClassifies) {
        // Refilled in place before the view is told to redraw from getClassifies.
        classifies.clear();
        classifies.addAll(loadedClassifies);
        view.refreshClassifies();
    }

    @Override
    public void onClassifyRequestFailed() {
        view.showToast(R.string.error_no_data);
    }
}

/*
 * Loads the user's classes and splits out the one the user coaches. Local records from
 * LosingWeightClassModel are filtered so that any class whose role is "COACH" becomes the app-wide
 * current class, and the rest fill the presenter's list. refreshClasses starts a network request,
 * shows local data at once and renders with no detail. onClassLoaded then reloads the list and
 * stores and shows the returned class detail.
 */
package com.zenrelio.dllw.presenter.losingweight;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.activities.losingweight.LosingweightClassActivity;
import com.zenrelio.dllw.bean.losingweight.attach.LosingWeightClass;
import com.zenrelio.dllw.bean.losingweight.attach.LossWeightClassRankingData;
import com.zenrelio.dllw.model.losingweight.attach.LosingWeightClassModel;
import com.zenrelio.dllw.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightClassPresenter extends BasePresenter implements LosingWeightClassModel.ClassCallback {

    private LosingweightClassActivity view;
    private LosingWeightClassModel model;
    private List<LosingWeightClass> classes = new ArrayList<>();

    public LosingWeightClassPresenter(LosingweightClassActivity activity) {
        view = activity;
        model = new LosingWeightClassModel(this);
    }

    public void onClassClick(int position) {

    }

    private void loadLocalClasses() {
        // Clearing first keeps repeated loads from duplicating entries.
        classes.clear();
        List<LosingWeightClass> temp = model.loadClassesFromDb();
        LosingWeightClass clazz;
        for (int i = 0; i < temp.size(); i++) {
            clazz = temp.get(i);
            // With several coach classes, each one replaces the previous as current, so the last
            // one in the list wins.
            if ("COACH".equals(clazz.classRole)) {
                App.getInstance().setCurrentClass(clazz);
                // Removing at i shifts the next element into i, so i is stepped back to check it.
                temp.remove(i);
                i--;
            }
        }
        classes.addAll(temp);
    }

    public List<LosingWeightClass> getClasses() {
        return classes;
    }

    public void refreshClasses() {
        view.showProgressDialog();
        model.requestClassInfo();
        // Cached classes are shown while the request is in flight, and the view gets a null detail
        // until onClassLoaded supplies one.
        loadLocalClasses();
        view.showClassInfo(null);
    }

    @Override
    public void onError(String error) {
        view.closeProgressDialog();
        view.showToast(error);
    }

    @Override
    public void onRankingLoaded(LossWeightClassRankingData.LossWeightClassRankingResponse response, int todayRank) {

    }

    @Override
    public void onClassLoaded(LosingWeightClass.LosingWeightClassResponse response) {
        view.closeProgressDialog();
        loadLocalClasses();
        // The detail is assigned to the App instance as well as shown, so it stays reachable
        // through App after this call.
        LosingWeightClass.ClassDetail temp = App.getInstance().currentClassDetail = response.classDetail;

        view.showClassInfo(temp);
    }
}

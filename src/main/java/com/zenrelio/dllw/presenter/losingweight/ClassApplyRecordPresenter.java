/*
 * Loads the user's purchase records for display. loadPurchaseRecords asks PurchaseRecordModel to
 * fetch them and shows a progress dialog, and the model answers through showPurchaseRecords or
 * showError, each of which closes that dialog. Results go into one list owned by the presenter,
 * which the view reads through getPurchasedServices after refreshRecords.
 */
package com.zenrelio.dllw.presenter.losingweight;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.model.common.PurchaseRecordModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import view.ClassApplyRecordView;

public class ClassApplyRecordPresenter extends BasePresenter implements PurchaseRecordModel.PurchaseRecordListener {
    private PurchaseRecordModel model;
    private List<BindBean.PurchasedService> purchasedServices = new ArrayList<>();
    private ClassApplyRecordView view;

    public ClassApplyRecordPresenter(ClassApplyRecordView view) {
        this.view = view;
        model = new PurchaseRecordModel(this);
    }

    @Override
    public void showPurchaseRecords(BindBean.PurchaseRecordRes purchasedService) {
        // Clearing before adding makes each response replace the list rather than append to it,
        // while keeping the same list object that getPurchasedServices hands out.
        this.purchasedServices.clear();
        this.purchasedServices.addAll(purchasedService.purchasedService);

        for (BindBean.PurchasedService p : purchasedServices) {
            p.dataComplete = (Boolean) SpUtils.get(context, "cache_data", "orderStatus_" + p.id, false);
        }

        // Sorting uses PurchasedService's own natural ordering and runs after the stored flags are
        // set.
        Collections.sort(purchasedServices);
        view.refreshRecords();
        view.closeProgressDialog();
    }

    @Override
    public void showError(String error) {
        view.closeProgressDialog();
        if (StringDateUtils.isBlank(error))
            error = context.getString(R.string.error_network);
        view.showToast(error);
    }

    public List<BindBean.PurchasedService> getPurchasedServices() {
        return purchasedServices;
    }

    public void loadPurchaseRecords() {
        model.fetchPurchaseRecords();
        view.showProgressDialog();
    }
}

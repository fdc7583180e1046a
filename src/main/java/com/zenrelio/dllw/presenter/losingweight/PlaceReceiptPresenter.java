/*
 * Handles a receipt-address screen: it turns the region choice held in AppConfig into display text
 * and saves an address through AddressTask. submitAddress opens a progress dialog that each
 * AddressTask callback closes, either finishing the screen with the new address id or showing the
 * error.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.activities.losingweight.LosingWeightPlaceReceiptActivity;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean;
import com.zenrelio.dllw.presenter.BasePresenter;
import app.diary.model.AddressTask;
import config.AppConfig;

public class PlaceReceiptPresenter extends BasePresenter implements AddressTask.AddressCallback {
    private LosingWeightPlaceReceiptActivity activity;
    private AddressTask receiptRequester;

    public PlaceReceiptPresenter(LosingWeightPlaceReceiptActivity mView) {
        this.activity = mView;
        this.receiptRequester = new AddressTask(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    /**
     * 设置所选择的地区
     *
     * @param resultCode
     * @param data
     */
    public void onPaymentResult(int selectType, int resultCode, Intent data) {
        // Only selectType 1 with RESULT_OK is handled. The names in region slots 1, 2 and 3 are
        // joined in that order with no separator, and null slots are skipped.
        if (selectType == 1 && resultCode == Activity.RESULT_OK) {
            StringBuilder sb = new StringBuilder();
            if (AppConfig.getInstance().selectedRegions.get(1) != null) {
                sb.append(AppConfig.getInstance().selectedRegions.get(1).name);
            }
            if (AppConfig.getInstance().selectedRegions.get(2) != null) {
                sb.append(AppConfig.getInstance().selectedRegions.get(2).name);
            }
            if (AppConfig.getInstance().selectedRegions.get(3) != null) {
                sb.append(AppConfig.getInstance().selectedRegions.get(3).name);
            }
            activity.showRegion(sb.toString());
        }
    }

    public void submitAddress(PayBean.PayAddress address) {
        activity.showProgressDialog();
        receiptRequester.saveAddress(address);
    }

    @Override
    public void onAddressId(int data) {
        activity.closeProgressDialog();
        // The id returned by the save is handed back as the screen's result.
        activity.finishWithResult(data);
    }

    @Override
    public void onError(String error) {
        activity.closeProgressDialog();
        activity.showToast(error);
    }
}

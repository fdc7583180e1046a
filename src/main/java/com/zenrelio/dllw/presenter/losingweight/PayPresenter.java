/*
 * Drives a checkout screen in four steps: load the order and phone, bind a phone, start a payment,
 * then hand the result to PayUtil. startPay stores the order number, user id and product id in
 * static fields shared by every instance, then requests the phone number and the pay details.
 * onPhoneResult and onPayDetail fill the view and keep phone, payDetail and payTradeNo. submitPay
 * needs phoneBound, set by bindPhone or onPhoneNumBound, and a loaded payDetail before calling
 * startPayment, whose reply arrives in onPaySign or onPayJson.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean;
import com.zenrelio.dllw.pay.util.PayUtil;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.StringDateUtils;

import app.diary.model.PaymentTask;
import view.PayView;

import java.util.List;

public class PayPresenter extends BasePresenter implements PaymentTask.PaymentCallback {
    /**
     * Static, so these values outlive the presenter and are replaced by the next startPay or
     * onPayDetail.
     */
    public static String orderNo;
    public static String userId;
    public static String productId;
    public static String payTradeNo;
    private PayView view;
    private PayBean.PayDetail payDetail;
    private PaymentTask model;
    private PayBean.PayAddress address;
    private boolean phoneBound;
    private String phone;

    public PayPresenter(PayView view) {
        this.view = view;
        this.model = new PaymentTask(this);
    }

    public void loadPayDetail() {
        // Requests only the phone number bound to the static userId, and the reply arrives in
        // onPhoneResult.
        this.model.requestPhoneNumber(userId);
    }

    @Override
    public void onPhoneNumBound() {
        this.phoneBound = true;
        this.view.requestPayment();
    }

    @Override
    public void onPhoneNumRequired() {
        this.view.showToast("更新手机号码失败，请重试");
        this.view.closeProgressDialog();
    }

    public boolean isPhoneBound() {
        return this.phoneBound;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with returned data fills the address, and other results are ignored.
        if (requestCode == 1 && data != null) {
            this.view.fillAddressFromIntent(data);
        }

    }

    public void submitPay(int payType, int price) {
        if (!this.phoneBound) {
            this.view.showToast("更新手机号码失败，请重试");
        } else if (this.payDetail == null) {
            this.view.showToast(R.string.error_data);
        } else if ("Y".equals(this.payDetail.addrShow) && payType == 0) {
            this.view.showToast("请填写收货地址");
        } else {
            this.view.showProgressDialog();
            this.model.startPayment(this.payDetail, payType, price);
        }
    }

    public void startPay(String[] data) {
        // data must hold the order number, user id and product id in that order, and any extra
        // entries are ignored.
        if (data != null && data.length >= 3) {
            orderNo = data[0];
            userId = data[1];
            productId = data[2];
            this.view.showProgressDialog();
            this.loadPayDetail();
            this.model.requestPayCode(orderNo, userId, productId);
        } else {
            this.view.showToast(R.string.error_data);
        }
    }

    public void bindPhone(String phoneNum) {
        if (StringDateUtils.isBlank(phoneNum)) {
            this.view.showToast("请填写手机号，我们将联系您定制专属计划");
        } else if (!phoneNum.matches("^((13)|(15)|(18)|(12)|(14)|(16)|(17)|(19))\\d{9}$")) {
            this.view.showToast("手机号码格式不正确");
        } else if (phoneNum.equalsIgnoreCase(this.phone)) {
            this.phoneBound = true;
            this.view.requestPayment();
        } else {
            this.view.showProgressDialog();
            this.model.bindPhoneNumber(userId, phoneNum);
        }
    }

    @Override
    public void onError(String err) {
        this.view.closeProgressDialog();
        this.view.showToast(R.string.error_data);
    }

    @Override
    public void onPhoneResult(PayBean.PayPhoneResult result) {
        phone = result.phoneNum;
        this.view.setPhoneText(this.phone);
    }

    @Override
    public void onAddressResult(PayBean.PayAddrResult result) {
        if (result != null && BaseResponseBean.ResultCode.SUCCESS.equals(result.resultCode)) {
            List<PayBean.PayAddress> addrs = result.addrs;
            if (addrs != null && addrs.size() > 0) {
                // Only the first returned address is kept and shown.
                this.address = result.addrs.get(0);
                if (this.address != null) {
                    this.view.showAddress(this.address);
                }
            }

            this.view.closeProgressDialog();
        } else {
            this.view.closeProgressDialog();
        }

    }

    @Override
    public void onPayFailure(String err) {
        this.view.closeProgressDialog();
        this.view.showToast(R.string.error_data);
    }

    @Override
    public void onPaySign(PayBean.PaySign payDetail) {
        if (payDetail != null) {
            // The dialog is closed before the payment is launched from the view, which must be an
            // Activity for the cast below.
            this.view.closeProgressDialog();
            (new PayUtil((Activity) this.view)).payWithSign(payDetail);
        } else {
            this.view.closeProgressDialog();
            this.view.showToast(R.string.error_data);
        }

    }

    @Override
    public void onPayJson(JsonObject payDetail) {
        if (payDetail != null) {
            this.view.closeProgressDialog();
            (new PayUtil((Activity) this.view)).payWithJson(payDetail);
        } else {
            this.view.closeProgressDialog();
            this.view.showToast(R.string.error_data);
        }

    }

    @Override
    public void onPayDetail(PayBean.PayDetail result) {
        payDetail = result;
        // The detail is stored even when the result code is not SUCCESS, but payTradeNo is updated
        // and the detail shown only on success.
        if (BaseResponseBean.ResultCode.SUCCESS.equals(result.resultCode)) {
            payTradeNo = result.tradeNo;
            view.showPayDetail(result);
        } else {
            view.showToast(result.errCodeDes);
            view.closeProgressDialog();
        }
    }
}

package com.zenrelio.dllw.pay.util;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPayActivity;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean;
import com.zenrelio.dllw.info.AppConstants;

/**
 * Hands a signed order to the payment app. WeChat orders go to the WeChat SDK, whose answer
 * arrives in WXPayEntryActivity; Alipay orders go to Alipay's PayTask, which answers here.
 */
public class PayUtil {
    private final Activity activity;

    public PayUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Alipay order: the signed order string goes to Alipay's pay call, off the main thread as it
     * waits for the user, and its answer is shown as WXPayEntryActivity shows WeChat's.
     */
    public void payWithSign(final PayBean.PaySign sign) {
        new Thread() {
            @Override
            public void run() {
                final String status = new PayTask(activity).payV2(sign.orderString, true).get("resultStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                            LosingWeightPayActivity.finishWithResult(2);
                            App.getInstance().getUserInfo().lossweightUser = "Y";//减脂用户
                            App.getInstance().getUserInfo().lossweightUserStatus = "BEFORE_CLASS_IN";//减脂用户状态
                        } else {
                            Toast.makeText(activity, "6001".equals(status) ? "支付已取消" : "支付出现错误，支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    /** WeChat order, with the field names of WeChat's app payment. */
    public void payWithJson(JsonObject order) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConstants.ThirdPartyKeys.wechatAppId);
        PayReq req = new PayReq();
        req.appId = order.get("appid").getAsString();
        req.partnerId = order.get("partnerid").getAsString();
        req.prepayId = order.get("prepayid").getAsString();
        req.packageValue = order.get("package").getAsString();
        req.nonceStr = order.get("noncestr").getAsString();
        req.timeStamp = order.get("timestamp").getAsString();
        req.sign = order.get("sign").getAsString();
        // Without WeChat installed the request is not sent, and the order stays unpaid.
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "支付出现错误，支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}

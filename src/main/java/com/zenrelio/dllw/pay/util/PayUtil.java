package com.zenrelio.dllw.pay.util;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean;
import com.zenrelio.dllw.info.AppConstants;

/**
 * Hands a signed order to the payment app. WeChat orders go to the WeChat SDK, whose answer
 * arrives in WXPayEntryActivity. Alipay has no SDK in this build, so an Alipay order is
 * answered as unpaid.
 */
public class PayUtil {
    private final Activity activity;

    public PayUtil(Activity activity) {
        this.activity = activity;
    }

    /** Alipay order string: not payable here, the order stays unpaid. */
    public void payWithSign(PayBean.PaySign sign) {
        Toast.makeText(activity, "支付出现错误，支付失败", Toast.LENGTH_SHORT).show();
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

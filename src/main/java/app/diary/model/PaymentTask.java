/*
 * Drives an order's payment: it fetches the trade detail and addresses, binds an address, requests
 * the payment signature, and reads or binds a phone number. requestPayCode and startPayment go
 * through LosingWeightManager, while the phone calls use the inherited client directly.
 * onJsonSuccess sorts every reply by URL and, for the phone URL, by HTTP method. startPayment
 * stores tradeNo and payType before it requests payment, because the payment reply is parsed
 * according to payType.
 */
package app.diary.model;

import com.google.gson.JsonObject;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentTask extends BaseNetPresenter {
    private PaymentCallback listener;
    /**
     * tradeNo and payType are overwritten by each startPayment call, so a payment reply is always
     * read with the most recent payType.
     */
    private String tradeNo;
    private int payType;

    public PaymentTask(PaymentCallback paymentCallback) {
        super(1);
        this.listener = paymentCallback;
    }

    @Override
    public void onError(String error, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + error);
        // Failures on the order-address and address URLs are logged but never reach the listener.
        if (!AppConstants.ApiUrls.orderAddrUrl.equals(requestUrl) && !AppConstants.ApiUrls.addrUrl.equals(requestUrl)) {
            // A failed POST to the phone URL first signals onPhoneNumRequired and then also
            // reports onError.
            if ("/lossweight/sign/register/phoneNum".equals(requestUrl) && "post".equalsIgnoreCase(method)) {
                listener.onPhoneNumRequired();
            }
            listener.onError(error);
        }

    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + result);
    }

    private void requestPayment() {
        LosingWeightManager.getInstance().requestPayment(client, tradeNo, payType);
    }

    @Override
    public void onJsonSuccess(String json, String requestUrl, String method) {
        if (requestUrl.equals(AppConstants.ApiUrls.orderPayUrl)) {
            // payType 1 expects a typed PaySign. Any other type passes the raw JSON object on; text
            // that does not parse reaches the listener as null.
            if (payType == 1) {
                try {
                    PayBean.PaySign paySign = JsonUtils.fromJson(json, PayBean.PaySign.class);
                    listener.onPaySign(paySign);
                } catch (Exception e) {
                    listener.onPayFailure(null);
                }

            } else {
                try {
                    JsonObject paySign = JsonUtils.parseJsonObject(json);
                    listener.onPayJson(paySign);
                } catch (Exception e) {
                    listener.onPayFailure(null);
                }
            }
            return;
        }

        // Replies on the order-address URL are ignored whether they succeed or fail.
        if (AppConstants.ApiUrls.orderAddrUrl.equals(requestUrl)) {
            return;
        } else if (AppConstants.ApiUrls.addrUrl.equals(requestUrl)) {
            PayBean.PayAddrResult resultBean = JsonUtils.fromJson(json, PayBean.PayAddrResult.class);
            listener.onAddressResult(resultBean);
            return;
        } else if ("/lossweight/sign/register/phoneNum".equals(requestUrl)) {
            // A GET means the number was read, so the reply is parsed. Any other method is the
            // bind POST, whose body is not read.
            if ("get".equalsIgnoreCase(method)) {
                PayBean.PayPhoneResult phoneResult = JsonUtils.fromJson(json, PayBean.PayPhoneResult.class);
                listener.onPhoneResult(phoneResult);
            } else {
                listener.onPhoneNumBound();
            }
            return;
        }

        // Every reply not matched above is taken as a PayDetail. Only a parse failure turns into
        // onError(null).
        PayBean.PayDetail payDetail = JsonUtils.fromJson(json, PayBean.PayDetail.class);
        if (payDetail == null) {
            listener.onError(null);
            return;
        }
        listener.onPayDetail(payDetail);
    }

    public void requestPayCode(String service, String serviceId, String ext) {
        // Issues the trade-parameter request and then the address request; neither reply is waited
        // for here.
        LosingWeightManager.getInstance().submitTradeParams(client, service, serviceId, ext);
        LosingWeightManager.getInstance().fetchAddresses(client);
    }

    public void startPayment(PayBean.PayDetail tradeBody, int addr, int payType) {
        // 有地址时先将地址绑定到订单，再去支付
        if (addr > 0) {
            LosingWeightManager.getInstance().bindAddress(client, tradeBody.tradeNo, String.valueOf(addr));
        }
        this.payType = payType;
        this.tradeNo = tradeBody.tradeNo;
        requestPayment();
    }

    public void requestPhoneNumber(String registerId) {
        List<NameValue> list = new ArrayList<>();
        list.add(new BasicNameValuePair("registerId", registerId));
        client.getAsyncList("/lossweight/sign/register/phoneNum", list, null, false);
    }

    public void bindPhoneNumber(String registerId, String phoneNum) {
        List<NameValue> list = new ArrayList<>();
        list.add(new BasicNameValuePair("phoneNum", phoneNum));
        list.add(new BasicNameValuePair("registerId", registerId));
        // Posts to the same path that requestPhoneNumber reads, so onJsonSuccess and onError tell
        // the two apart only by method.
        client.postList("/lossweight/sign/register/phoneNum", list, null, false);
    }

    public interface PaymentCallback {
        void onError(String error);

        void onPayDetail(PayBean.PayDetail payDetail);

        void onAddressResult(PayBean.PayAddrResult result);

        void onPayFailure(String s);

        void onPhoneResult(PayBean.PayPhoneResult result);

        void onPhoneNumRequired();

        void onPaySign(PayBean.PaySign paySign);

        void onPayJson(JsonObject jsonObject);

        void onPhoneNumBound();
    }
}

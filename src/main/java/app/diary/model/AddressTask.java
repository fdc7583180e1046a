/*
 * Saves a delivery address through LosingWeightManager and turns the JSON reply into an address id
 * for an AddressCallback. saveAddress sends the request on the inherited client. onJsonSuccess
 * reads any JSON that arrives as a PayAddrResult without checking the URL. onError logs the URL
 * with the message and forwards the message.
 */
package app.diary.model;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

public class AddressTask extends BaseNetPresenter {
    private AddressCallback listener;
    private LosingWeightManager manager = LosingWeightManager.getInstance();
    /**
     * Last address id taken from a successful reply. It starts at 0 and keeps its old value when a
     * later success carries no addr.
     */
    private int addressId;

    public AddressTask(AddressCallback paymentCallback) {
        this.listener = paymentCallback;
    }

    @Override
    public void onError(String error, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + error);
        listener.onError(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + result);
    }

    @Override
    public void onJsonSuccess(String json, String requestUrl, String method) {
        PayBean.PayAddrResult addrResult = JsonUtils.fromJson(json, PayBean.PayAddrResult.class);
        // A reply that cannot be parsed has no server message, so the app's generic data-error
        // string is reported instead.
        if (addrResult == null) {
            listener.onError(App.getAppContext().getResources().getString(R.string.error_data_other));
            return;
        }
        if (BaseResponseBean.ResultCode.SUCCESS.equals(addrResult.resultCode)) {
            // Example: a success with addrId 12 reports 12, and a following success without addr
            // reports 12 again.
            if (addrResult.addr != null) {
                addressId = Integer.valueOf(addrResult.addr.addrId);
            }
            listener.onAddressId(addressId);
        } else {
            listener.onError(addrResult.errCodeDes);
        }
    }

    public interface AddressCallback {
        void onError(String error);

        void onAddressId(int addressId);
    }

    /**
     * 保存收货地址
     *
     * @param address 收货地址信息
     */
    public void saveAddress(PayBean.PayAddress address) {
        LosingWeightManager.getInstance().saveAddress(client, address);
    }
}

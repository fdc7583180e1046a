// Stand-in for the pay call of Alipay's app-payment SDK (com.alipay.sdk.app.PayTask), which no
// registry serves. There is no Alipay app or cashier here, so every order is answered as Alipay
// answers an order the user leaves unpaid: resultStatus "6001" (cancelled), empty memo and result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers the signed order string at once; the real call blocks while its cashier shows. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}

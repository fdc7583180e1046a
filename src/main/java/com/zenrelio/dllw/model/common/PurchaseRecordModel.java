/*
 * Fetches the user's purchase records and reports them to a PurchaseRecordListener. Every JSON
 * reply is parsed as PurchaseRecordRes, whatever its url. A SUCCESS result code leads to
 * showPurchaseRecords, and any other code sends the server's error description to showError.
 * Transport failures are logged and then passed to showError.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;

public class PurchaseRecordModel extends BaseNetPresenter {
	private PurchaseRecordListener listener;

	public PurchaseRecordModel(PurchaseRecordListener listener) {
		super(1);
		this.listener = listener;
	}

	@Override
	public void onError(String error, String url, String params) {
		AppLog.logWithLevel(url, error);
		listener.showError(error);
	}

	@Override
	public void onBeanSuccess(BaseResponseBean response, String url,
			String params) {

	}

	@Override
	public void onJsonSuccess(String result, String url, String params) {
		BindBean.PurchaseRecordRes res = JsonUtils.fromJson(result,
				BindBean.PurchaseRecordRes.class);
		// The constant comes first in equals, so a missing resultCode counts as a failure instead
		// of throwing.
		if (BaseResponseBean.ResultCode.SUCCESS.equals(res.resultCode)) {
			listener.showPurchaseRecords(res);
		} else {
			listener.showError(res.errCodeDes);
		}
	}

	public void fetchPurchaseRecords() {
		client.getAsyncList(ApiUrls.registerUrl, null, null, true);
	}

	public interface PurchaseRecordListener {
		void showError(String error);

		void showPurchaseRecords(BindBean.PurchaseRecordRes res);
	}
}

/*
 * Requests body-round health curve data for the current user over a time range and hands the
 * parsed result or the error text to a BodyRoundListener. fetchBodyRound sends a GET with the user
 * id, the range and the comma-joined health types. The reply comes back through onJsonSuccess or
 * onError, and both act only when the url is the body-round path, so replies for other paths are
 * ignored.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.HealthCurveDtoRes;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BodyRoundModel extends BaseNetPresenter {
	/**
	 * Receives every outcome; it is set once in the constructor and must not be null, because both
	 * callbacks call it without a check.
	 */
	private BodyRoundListener listener;

	public BodyRoundModel(BodyRoundListener listener) {
		super(1);
		this.listener = listener;
	}

	@Override
	public void onError(String error, String url, String params) {
		if (url.equals("/lossweight/health/bodyRound")) {
			listener.showError(error);
		}
	}

	@Override
	public void onBeanSuccess(BaseResponseBean response, String url,
			String params) {

	}

	@Override
	public void onJsonSuccess(String result, String url, String params) {

		if (url.equals("/lossweight/health/bodyRound")) {

			HealthCurveDtoRes dtoRes = JsonUtils.fromJson(result,
					HealthCurveDtoRes.class);
			listener.showHealthCurve(dtoRes);
		}
	}

	public void fetchBodyRound(String startTime, String endTime,
			String... healthTypes) {
		List<NameValue> listParams = new ArrayList<NameValue>();
		listParams.add(new BasicNameValuePair("userId", App.getUserId()));
		listParams.add(new BasicNameValuePair("startTime", startTime));
		listParams.add(new BasicNameValuePair("endTime", endTime));
		// The varargs types are joined with commas, so ("1", "3") becomes "1,3".
		listParams.add(new BasicNameValuePair("healthTypes", StringUtils
				.joinArray(healthTypes, ",")));
		client.getAsyncList("/lossweight/health/bodyRound", listParams, null,
				false);

	}

	public interface BodyRoundListener {
		void showError(String error);

		void showHealthCurve(HealthCurveDtoRes res);
	}
}

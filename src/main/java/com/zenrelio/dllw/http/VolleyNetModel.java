/*
 * Implements NetworkApi on top of VolleyHttpHelper. Most request methods resolve the URL
 * (prefixing the base host unless isFullUrl is set), check connectivity, send the request with
 * headers from buildHeaders, and route the outcome to the registered ResponseCallback and
 * ResultListener. String results go through deliverResult, which turns the parameter list into a
 * map; object requests go through notifySuccess and notifyError, which turn the request object's
 * public fields into that map. With no connection, the failure path runs at once with result false
 * and empty data, and nothing is sent. The canceled flag, set by destroy() and cleared by init(),
 * gates every delivery.
 */
package com.zenrelio.dllw.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.http.VolleyHttpHelper.HttpResultListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求模型
 */
public class VolleyNetModel implements NetworkApi {
	/** 请求取消标识 **/
	volatile boolean canceled = false;
	/** 结果监听 **/
	public ResultListener listener;
	/** 网络请求回调监听 **/
	public ResponseCallback callback;
	/**
	 * Replaced by init(); isNetworkAvailable() reads this, and a null value means every request
	 * reports offline.
	 */
	private Context context;
	/**
	 * Created lazily by isNetworkAvailable() and reused for every later check; init() leaves it
	 * as it is.
	 */
	private NetworkMonitor monitor;

	public VolleyNetModel(Context context) {
		super();
		this.context = context;
	}

	// ---------------------------------------------------------------------------------------
	@Override
	public void setResultCallback(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void setResponseListener(ResponseCallback callback) {
		this.callback = callback;
	}

	/**
	 * 更新context
	 */
	@Override
	public void init(Context context) {
		// Clearing the flag lets results flow again after destroy() had stopped them.
		this.context = context;
		canceled = false;
	}

	@Override
	public void postListDeferred(String url, List<NameValue> params, List<NameValue> headers, boolean isFullUrl) {
		// Request code 0 is what the overloads here without a requestCode parameter pass on.
		startGetThreadAsync(url, params, headers, isFullUrl, 0);

	}

	@Override
	public void startGetThreadAsync(String url, List<NameValue> params, List<NameValue> headers,
			boolean isFullUrl, final int requestCode) {
		// Example: url "user/list" with isFullUrl false becomes AppConstants.ApiUrls.baseHost +
		// "user/list"; no separator is added, so one of the two must carry the slash.
		final String httpUrl = isFullUrl?url:AppConstants.ApiUrls.baseHost + url;
		if (isNetworkAvailable()) {
			VolleyHttpHelper.getInstance().post(httpUrl, new HttpResultListener() {

				@Override
				public void onSuccess(boolean success, String data) {
					AppLog.logWithLevel(url, data);
					// Listeners get the caller's url, not httpUrl, so a relative path comes back
					// exactly as it was passed in.
					deliverResult(success, data, url, requestCode, params, "POST");
				}

				@Override
				public void onBeanResponse(BaseResponseBean response) {
					AppLog.logWithLevel(url + ",onGsonResponse", BeanUtils.toJson(response));
					Gson gson = new Gson();
					// The bean is turned back into JSON so it reaches listeners through the same
					// string path as onSuccess, with result forced to true.
					deliverResult(true, gson.toJson(response), url, requestCode, params, "POST");
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					AppLog.logDefault(error.getMessage());
					// Listeners receive the Volley error's message as data, with result false.
					deliverResult(false, error.getMessage(), url, requestCode, params, "POST");
				}
			}, JsonUtils.toMap(params), buildHeaders(headers));
		}
		else {
			deliverResult(false, "", url, requestCode, params, "POST");
		}
	}

	@Override
	public void startPostThread(String url, List<NameValue> params, List<NameValue> headers, boolean isFullUrl) {
		final String httpUrl = isFullUrl?url:AppConstants.ApiUrls.baseHost + url;
		if (isNetworkAvailable()) {
			VolleyHttpHelper.getInstance().postWithType(httpUrl, new HttpResultListener() {

				@Override
				public void onSuccess(boolean success, String data) {
					AppLog.logWithLevel(url, data);
					deliverResult(success, data, url, 0, params, "POST");
				}

				@Override
				public void onBeanResponse(BaseResponseBean response) {
					AppLog.logWithLevel(url + ",onGsonResponse", BeanUtils.toJson(response));
					Gson gson = new Gson();
					deliverResult(true, gson.toJson(response), url, 0, params, "POST");
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					AppLog.logDefault(error.getMessage());
					deliverResult(false, error.getMessage(), url, 0, null, "POST");
				}
			}, JsonUtils.toMap(params), buildHeaders(headers), Request.Method.DELETE);
		}
		else {
			deliverResult(false, "", url, 0, params, "POST");
		}
	}

	@Override
	public void postListAsync(String url, List<NameValue> params, List<NameValue> headers, boolean isFullUrl,
			int requestCode) {
		// Shares the multipart path with the file-upload methods, passing a null file map.
		uploadMultipart(url, params, headers, null, requestCode, isFullUrl);
	}

	@Override
	public void postList(String url, List<NameValue> params, List<NameValue> headers, boolean isFullUrl) {
		uploadMultipart(url, params, headers, null, 0, isFullUrl);
	}

	@Override
	public void getWithFiles(String url, List<NameValue> params, List<NameValue> headers, boolean isFullUrl,
			int requestCode, Map<String, File> files) {

	}

	@Override
	public void postWithFiles(String url, List<NameValue> params, List<NameValue> headers, Map<String, File> files,
			boolean isFullUrl) {

		uploadMultipart(url, params, headers, files, 0, isFullUrl);

	}

	@Override
	public void postWithFilesAsync(String url, List<NameValue> params, List<NameValue> headers, Map<String, File> files,
			boolean isFullUrl, int requestCode) {
		// requestCode is handed through to every listener call for this upload.
		uploadMultipart(url, params, headers, files, requestCode, isFullUrl);
	}

	@Override
	public void getAsyncList(String url, List<NameValue> params, List<NameValue> headers, boolean isFullUrl) {
		requestGet(url, params, headers, isFullUrl, 0);
	}

	@Override
	public void startGetThreadDefault(String url, List<NameValue> params, List<NameValue> headers, boolean isFullUrl) {
		requestGet(url, params, headers, isFullUrl, 0);
	}

	@Override
	public void getInNewThread(String url, List<NameValue> params, List<NameValue> headers, boolean isFullUrl,
			int requestCode) {
		requestGet(url, params, headers, isFullUrl, requestCode);

	}

	@Override
	public void getObjectAsync(String url, Object data, List<NameValue> headers, boolean isFullUrl) {
		// A bean result goes to notifySuccess with the request object as source, so the listener
		// sees that object's public fields; a plain string result goes to deliverResult with no
		// parameters.
		final String httpUrl = isFullUrl?url:AppConstants.ApiUrls.baseHost + url;
		if (isNetworkAvailable()) {
			// A separate final name is needed because the callbacks below declare their own
			// parameter called data, which shadows the method's argument inside them.
			final Object data2 = data;
			VolleyHttpHelper.getInstance().sendBeanRequestWithBody(Request.Method.GET, httpUrl,
					new VolleyHttpHelper.HttpResultListener() {

						@Override
						public void onSuccess(boolean success, String data) {
							deliverResult(true, data, url, 0, null, "GET");
						}

						@Override
						public void onBeanResponse(BaseResponseBean data) {
							notifySuccess(true, data, url, 0, data2, "GET");
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// Failure keeps the request object as source, matching the
							// bean-success path.
							notifyError(false, error.getMessage(), url, 0, data2, "GET");
						}

					},
					data,
					BaseResponseBean.class,
					buildHeaders(headers));
		}
		else {
			// Offline, the request object is still the source, so the listener gets its public
			// fields.
			notifyError(false, "", url, 0, data, "GET");
		}
	}

	@Override
	public void getObjectTyped(String url, Object data, List<NameValue> headers, boolean isFullUrl, Class resultClass) {

		postWithClass(url, data, headers, isFullUrl, resultClass, 0);
	}

	@Override
	public void postObject(String url, Object data, List<NameValue> headers, boolean isFullUrl) {
		// The request object's own class is passed as the result class; a null data throws
		// NullPointerException here, before any network check.
		postWithClass(url, data, headers, isFullUrl, data.getClass(), 0);

	}

	@Override
	public void postObjectAsync(String url, Object data, List<NameValue> headers, boolean isFullUrl, int requestCode) {
		postWithClass(url, data, headers, isFullUrl, data.getClass(), requestCode);
	}


	@Override
	public void postObjectNoop(String url, Object data, List<NameValue> headers, boolean isFullUrl) {


	}

	@Override
	public void postObjectDeferred(String url, Object data, List<NameValue> headers, boolean isFullUrl, int requestCode) {
		final String httpUrl = isFullUrl?url:AppConstants.ApiUrls.baseHost + url;
		AppLog.logWithLevel("http", httpUrl);
		if (isNetworkAvailable()) {
			final Object data2 = data;
			// Sent as PUT with the object as body and a null result class.
			VolleyHttpHelper.getInstance().sendBeanRequestWithBody(Request.Method.PUT, httpUrl,
					new VolleyHttpHelper.HttpResultListener() {

						@Override
						public void onSuccess(boolean success, String data) {
							notifyError(true, data, url, requestCode, data2, "POST");
						}

						@Override
						public void onBeanResponse(BaseResponseBean data) {

							notifySuccess(true, data, url, requestCode, data2, "POST");
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							notifyError(false, error.getMessage(), url, requestCode, data2, "POST");
						}
					},
					data,
					null,
					buildHeaders(headers));
		}
		else {
			// The offline failure of this PUT still reports the request object's public fields.
			notifyError(false, "", url, requestCode, data, "POST");
		}
	}

	@Override
	public void postObjectWithFiles(String url, Object data, List<NameValue> headers, boolean isFullUrl, int requestCode,
			Map<String, File> files) {


	}

	@Override
	public void destroy(Context context2) {
		// Compared by reference: only the context the model currently holds can cancel it, and a
		// destroy from any other context is ignored.
		if (context == context2) {
			// The flag stays set until init(), so every later notify or deliver call on this
			// model returns without calling out.
			canceled = true;
			// This cancels only requests tagged with the empty string; any others still finish,
			// but their results stop at the canceled flag.
			App.getInstance().getRequestQueue().cancelAll("");
		}
	}

	@Override
	public boolean isNetworkAvailable() {
		if (context == null) return false;
		if (monitor == null) {
			monitor = new NetworkMonitor(context);
		}

		// True only when there is an active network that is both available and connected.
		return monitor.checkNetwork();
	}

	// -------------------------------------------------------------------------------------
	/**
	 * 分发对象结果，把请求对象的公有字段作为参数传给结果监听
	 */
	public void notifySuccess(boolean result, BaseResponseBean data, String url, int requestCode, Object source,
			String requestMethod) {
		// The lock makes deliveries from different threads run one at a time; the inner
		// synchronized block re-enters the same monitor.
		synchronized (this) {
			if (canceled) {
				return;
			}
			synchronized (this) {
				try {
					if (callback != null) {
						callback.onSuccess(result, data, url, requestCode, requestMethod);
					}
					if (listener != null) {
						Map<String, String> params = new HashMap<String, String>();
						// getFields gives public fields only, inherited ones included; each
						// non-null value becomes a string entry, e.g. public int page = 2 gives
						// "page" -> "2". A null source throws here, outside the inner try, so the
						// outer catch swallows it after callback has already run.
						Field[] fields = source.getClass().getFields();
						try {
							for (Field field : fields) {
								if (field.get(source) != null) {
									params.put(field.getName(), String.valueOf(field.get(source)));
								}
							}

							// Called only after every field was read; a failure while reading
							// skips the listener and is logged instead.
							listener.onSuccess(result, data, url, requestCode, params);

						}
						catch (Exception e) {
							e.printStackTrace();
							AppLog.logError("back", e.getMessage());
						}
					}
				}
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 分发错误结果，把请求对象的公有字段作为参数传给结果监听
	 */
	public void notifyError(boolean result, String data, String url, int requestCode, Object source,
			String requestMethod) {
		synchronized (this) {
			if (canceled) {
				return;
			}
			synchronized (this) {
				try {
					if (callback != null) {
						callback.onError(result, data, url, requestCode, requestMethod);
					}
					if (listener != null) {
						Map<String, String> params = new HashMap<String, String>();
						// Same public-field conversion as in notifySuccess, with the same
						// behaviour for a null source.
						Field[] fields = source.getClass().getFields();
						try {
							for (Field field : fields) {
								if (field.get(source) != null) {
									params.put(field.getName(), String.valueOf(field.get(source)));
								}
							}
							// As in notifySuccess, the listener is skipped when reading a field
							// throws.
							listener.onError(result, data, url, requestCode, params);
						}
						catch (Exception e) {
							e.printStackTrace();
							AppLog.logError("back", e.getMessage());
						}
					}
				}
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 分发字符串结果
	 * 
	 * @param result
	 *            网络请求是否成功
	 * @param data
	 *            服务器返回的数据
	 * @param source
	 *            当前结果来自于哪个请求的参数
	 * @param requestMethod
	 *            请求方式
	 */
	public void deliverResult(boolean result, final String data, String url, int requestCode, List<NameValue> source,
			String requestMethod) {
		synchronized (this) {
            // Logged before the canceled check, so results that arrive after destroy() still
            // appear in the log.
            AppLog.logLong("BaseNetModel>>>", url + "--" + data);
			if (canceled) {
				return;
			}

			synchronized (this) {
				try {
					if (callback != null) {
						callback.onError(result, data, url, requestCode, requestMethod);
					}
					if (listener != null) {
						// Parameters are copied in list order, so a later duplicate name
						// overwrites an earlier one.
						// 将请求参数，放入回调的参数中
						// A null source list gives an empty map.
						Map<String, String> params = JsonUtils.toMap(source);
						listener.onError(result, data, url, requestCode, params);
					}
				}
				catch (Exception e) {
					// An exception from either listener is logged and dropped here, so it does not
					// propagate back into the Volley callback that called this method.
					AppLog.logDefault(String.valueOf(e));
				}
			}
		}
	}

	// --------------------------------------------------------------------------
	private Map<String, String> buildHeaders(List<NameValue> headers) {
		Map<String, String> heads = JsonUtils.toMap(headers);
		// An Authorization header from the caller wins; App.authorization is added only when the
		// caller gave none and it isn't blank.
		if (!heads.containsKey("Authorization") && StringUtils.isNotBlank(App.authorization)) {
			heads.put("Authorization", App.authorization);
		}
		// These two are set last and always overwrite caller values under the same keys; HashMap
		// keys are case-sensitive, so a caller's "Content-Type" stays as a separate entry.
		heads.put("content-type", "application/json;charset=UTF-8");
		heads.put("Accept", "application/json");
		return heads;
	}

	public void requestGet(String url, final List<NameValue> params, List<NameValue> headers, boolean isFullUrl,
			final int requestCode) {
		// Resolved the same way as in the other request methods; the parameters go to
		// VolleyHttpHelper.get as a map.
		final String httpUrl = isFullUrl?url:AppConstants.ApiUrls.baseHost + url;
		if (isNetworkAvailable()) {
			VolleyHttpHelper.getInstance().get(httpUrl, new HttpResultListener() {

				@Override
				public void onSuccess(boolean success, String data) {

					deliverResult(success, data, url, requestCode, params, "GET");
				}

				@Override
				public void onBeanResponse(BaseResponseBean response) {
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					deliverResult(false, error.getMessage(), url, requestCode, null, "GET");
				}
			}, JsonUtils.toMap(params), buildHeaders(headers));
		}
		else {
			deliverResult(false, "", url, requestCode, params, "GET");
		}
	}

	public void postWithClass(String url, final Object data, final List<NameValue> headers, boolean isFullUrl, Class resultClass,
			final int requestCode) {
		final String httpUrl = isFullUrl?url:AppConstants.ApiUrls.baseHost + url;
		// The fully resolved URL is logged before the connectivity check, so it appears even when
		// offline.
		AppLog.logWithLevel("http", httpUrl);
		if (isNetworkAvailable()) {
			final Object data2 = data;
			VolleyHttpHelper.getInstance().sendBeanRequestWithBody(Request.Method.POST, httpUrl,
					new VolleyHttpHelper.HttpResultListener() {
						@Override
						public void onSuccess(boolean result, String data) {

							// A plain string result skips the public-field conversion and is
							// delivered with no parameter list and result true, whatever the
							// helper passed.
							deliverResult(true, data, url, requestCode, null, "POST");
						}

						@Override
						public void onBeanResponse(BaseResponseBean data) {
							notifySuccess(true, data, url, requestCode, data2, "POST");
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// Here data is the method's argument, not a shadowing parameter, since
							// this callback's parameter is named error.
							notifyError(false, error.getMessage(), url, requestCode, data, "POST");
						}

					},
					data,
					resultClass,
					buildHeaders(headers));
		}
		else {
			// Offline, notifyError gets the request object, so listeners see its public fields
			// even though nothing was sent.
			notifyError(false, "", url, requestCode, data, "POST");
		}
	}

	/**
	 * 上传多媒体请求
	 */
	public void uploadMultipart(String url, final List<NameValue> params, List<NameValue> headers, Map<String, File> files,
			final int requestCode, boolean isFullUrl) {
		final String httpUrl = isFullUrl?url:AppConstants.ApiUrls.baseHost + url;
		if (isNetworkAvailable()) {
			VolleyHttpHelper.getInstance().sendMultipart(httpUrl, new HttpResultListener() {

				@Override
				public void onSuccess(boolean result, String data) {
					AppLog.logWithLevel(url, data);

					// The helper's own success flag is passed on here, while postWithClass always
					// passes true.
					deliverResult(result, data, url, requestCode, params, "POST");
				}

				@Override
				public void onBeanResponse(BaseResponseBean response) {
					AppLog.logWithLevel(url, BeanUtils.toJson(response));
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					AppLog.logDefault(error.getMessage());
					deliverResult(false, error.getMessage(), url, requestCode, null, "POST");
				}
			}, JsonUtils.toMap(params), buildHeaders(headers), files);
		}
		else {
			deliverResult(false, "", url, requestCode, params, "POST");
		}
	}
}

package com.zenrelio.dllw.http;

import com.zenrelio.dllw.bean.common.BaseResponseBean;

/**
 * 数据收发回调监听
 */
public interface ResponseCallback {
	/**
	 * 成功接收服务器发来的数据
	 * 
	 * @param result
	 *            结果是服务器数据还是本地错误
	 * @param bean
	 *            服务器返回的数据
	 * @param url
	 *            结果来自于哪个地址
	 * @param requestCode
	 *            请求码
	 * @param requestMethod
	 *            请求方式
	 */
	public void onSuccess(boolean result, BaseResponseBean bean, String url, int requestCode, String requestMethod);

	/**
	 * 接收字符串或错误数据
	 * 
	 * @param result
	 *            结果是服务器数据还是本地错误
	 * @param data
	 *            结果数据
	 * @param url
	 *            数据来自于哪个地址
	 * @param requestCode
	 *            请求码
	 * @param requestMethod
	 *            请求方式
	 */
	public void onError(boolean result, String data, String url, int requestCode, String requestMethod);
}

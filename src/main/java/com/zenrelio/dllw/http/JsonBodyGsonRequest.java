/*
 * A Volley JSON request whose body is any object serialized by Gson. Its response text is decoded
 * with the charset from the response headers, then either handed over as a plain string or parsed
 * by Gson into the given class. Both constructors pass the JSON body and listener up to
 * JsonRequest, keep the listener for deliverResponse, and default a null response type to String.
 */
package com.zenrelio.dllw.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class JsonBodyGsonRequest<T> extends JsonRequest<T> {
	private Gson gson = new Gson();
	private Class<T> responseType;
	private Response.Listener<T> listener;

	// 未指定返回类型时按字符串返回
	public JsonBodyGsonRequest(int method, String url, Object requestBodyBean,
			Class<T> responseType, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, new Gson().toJson(requestBodyBean)/*最后一个参数$requestBodyBean是一个待转成json字符串的对象*/, listener, errorListener);
		this.responseType = responseType;
		this.listener = listener;
		// Without this default, parseNetworkResponse would call getName() on null; String makes it
		// return the raw text instead.
		if (this.responseType == null) {
			this.responseType = (Class<T>) String.class;
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			if (String.class.getName().equals(responseType.getName())) {
				return (Response<T>) Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
			}
			return Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
		}
		catch (UnsupportedEncodingException e) {
			// Reached only when the header names a charset Java doesn't support; Volley then
			// reports a ParseError to the error listener.
			return Response.error(new ParseError(e));
		}
	}

	// 使用GET方式的请求
	public JsonBodyGsonRequest(String url, Object requestBodyBean,
			Class<T> responseType, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// A GET, sent with the same JSON body.
		super(Method.GET, url, new Gson().toJson(requestBodyBean), listener, errorListener);
		this.responseType = responseType;
		this.listener = listener;
		if (this.responseType == null) {
			this.responseType = (Class<T>) String.class;
		}
	}

}

/*
 * Volley request that turns the response body into an instance of a given class with Gson and
 * hands that object to a listener. parseNetworkResponse builds the object on Volley's worker
 * thread, and deliverResponse then passes the result to the listener. The shorter constructor
 * makes a GET request.
 */
package com.zenrelio.dllw.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GsonRequest <T> extends Request<T> {
	private Gson gson = new Gson();
	private Class<T> clazz;
	private final Response.Listener<T> listener;
	public GsonRequest(int method, String url, Class<T> clazz,Response.Listener<T> listener,Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
	}
	
	public GsonRequest(String url, Class<T> clazz,Response.Listener<T> listener,Response.ErrorListener errorListener) {
		this(Method.GET,url,clazz,listener,errorListener);
	}
	
	@Override
	protected void deliverResponse(T result) {
		listener.onResponse(result);
	}
	
	/**
	 * 解析转换
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header; Volley's HttpHeaderParser falls back
			// to ISO-8859-1 when the header names none.
			String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
			// Cache headers parsed from the response are stored with the result so Volley can
			// cache it.
			return Response.success(gson.fromJson(jsonString, clazz),HttpHeaderParser.parseCacheHeaders(response));
		}catch (UnsupportedEncodingException e) {
			 // Only UnsupportedEncodingException is turned into a ParseError here.
			 return Response.error(new ParseError(e));
		}
	}
}

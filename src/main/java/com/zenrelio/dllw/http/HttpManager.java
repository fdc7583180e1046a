/*
 * Singleton front for OkHttpEngine that maps each request kind to a numeric method code and calls
 * OkHttpEngine.send with a form map or a body object. getInstance refreshes the shared engine from
 * the given context on every call, so it must run before any request method, as BaseNetModel does
 * for each request. dispatchRequest keeps 0 as 0, turns 3 into 4 and 2 into 5, and turns any other
 * type, such as postWithParams' 1, into 2. get, post, put, upload and postWithFiles call send
 * directly with codes 0, 1, 5, 6 and 3.
 */
package com.zenrelio.dllw.http;

import android.content.Context;

import com.zenrelio.dllw.utils.AppLog;

import java.io.File;
import java.util.Map;

/**
 * Thin facade over OkHttpEngine that turns named request kinds into the engine's numeric method
 * codes.
 */
public class HttpManager {
    public final String responseTextError = "GET_RESPONSE_TEXT_ERROR";
    public final String setCookieHeader = "Set-Cookie";
    private static HttpManager instance;
    private static OkHttpEngine httpEngine;
    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        httpEngine = OkHttpEngine.getInstance(context);
        return instance;
    }

    public void get(String urlString, OkHttpEngine.HttpCallback<String> callback, Object params) {
        httpEngine.send(urlString, 0, null, params , null, callback);

    }

    public void post(String urlString, OkHttpEngine.HttpCallback<String> callback, Object params) {
        httpEngine.send(urlString, 1, null, params, null, callback);
    }

    public void put(String urlString, OkHttpEngine.HttpCallback<String> callback, Object params) {
        httpEngine.send(urlString, 5, null, params, null, callback);
    }

    public void upload(String urlString, OkHttpEngine.HttpCallback callback, Map<String, String> params, Map<String, String> headers, Map<String, File> files) {
        httpEngine.send(urlString, 6, params, null, files, callback);
    }
    /**
     * Logs the form map only when it is non-null; the map and files go to send with engine code 3
     * and no body.
     */
    public void postWithFiles(String urlString, OkHttpEngine.HttpCallback callback, Map<String, String> params, Map<String, String> headers, Map<String, File> files) {
        if (params != null) {
            AppLog.logDefault(params.toString());
        }
        httpEngine.send(urlString, 3, params, null, files, callback);
    }
    public void getWithParams(String urlString, OkHttpEngine.HttpCallback callback, Map<String, String> params, Map<String, String> headers) {
        dispatchRequest(urlString, callback, params, headers, 0, null);

    }
    public void getWithType(String urlString, OkHttpEngine.HttpCallback callback, Map<String, String> params, Map<String, String> headers, int type) {

        dispatchRequest(urlString, callback, params, headers, 0, null);
    }
    /**
     * Passes the object as the request body and null as the form map, so only type decides the
     * engine code.
     */
    public void requestWithBody(String urlString, OkHttpEngine.HttpCallback callback, Object params, Map<String, String> headers, int type) {

        dispatchRequest(urlString, callback, null, headers, type, params);

    }
    public void postWithParams(String urlString, OkHttpEngine.HttpCallback callback, Map<String, String> params, Map<String, String> headers) {
        dispatchRequest(urlString, callback, params, headers, 1, null);

    }

    public void requestWithType(String urlString, OkHttpEngine.HttpCallback callback, Map<String, String> params, Map<String, String> headers, int type) {
        dispatchRequest(urlString, callback, params, headers, type, null);
    }
    public void putWithParams(String urlString, OkHttpEngine.HttpCallback callback, Map<String, String> params, Map<String, String> headers) {

        dispatchRequest(urlString, callback, params, headers, 2, null);
    }
    public void dispatchRequest(String urlString, OkHttpEngine.HttpCallback callback, Map<String, String> params, Map<String, String> headers, int type, Object body) {
        // maps the caller's request type to the engine's method code
        if (type == 0) {
            httpEngine.send(urlString, 0, params, body, null , callback);
        } else if (type == 3) {
            httpEngine.send(urlString, 4, params,body, null, callback);
        } else if (type == 2) {
            httpEngine.send(urlString, 5, params,body, null, callback);
        } else {
            httpEngine.send(urlString, 2, params,body, null, callback);
        }
    }
}

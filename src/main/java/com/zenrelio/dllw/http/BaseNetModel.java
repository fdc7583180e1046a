/*
 * Implements NetworkApi. Each request builds the full URL, adding AppConstants.ApiUrls.baseHost in
 * front unless the caller says the path is absolute. It then checks connectivity, hands the
 * request to the shared HttpManager and routes the outcome through dispatchSuccess,
 * dispatchFailure or dispatchResponse. The dispatchers deliver results to two optional listeners,
 * callback and dataListener, which are set through setResponseListener and setResultCallback. They
 * drop every result once destroy has run with the bound context, until init is called again. When
 * the network check fails, the method's dispatcher is called at once with success false and an
 * empty string, and no request is sent.
 */
package com.zenrelio.dllw.http;

import android.content.Context;

import com.google.gson.Gson;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.JsonUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：请求
 */
public class BaseNetModel implements NetworkApi {
    /**
     * Bound context, used both for the connectivity check and for HttpManager.getInstance; init
     * replaces it.
     */
    private Context context;
    /**
     * Created lazily on the first isNetworkAvailable call and then kept, so it stays built from
     * the context that was current at that first call.
     */
    private NetworkMonitor networkChecker;
    public ResultListener dataListener;
    public ResponseCallback callback;
    /**
     * volatile so that a flag written by init or destroy on one thread is seen by dispatchers
     * running on another.
     */
    volatile boolean destroyed = false;
    public BaseNetModel(Context context) {
        this.context = context;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        destroyed = false;
    }

    @Override
    public void destroy(Context context) {
        if (this.context == context) {
            destroyed = true;
        }
    }

    /**
     * Multipart form post tagged with requestCode; postForm takes isAbs as its last argument, so
     * the order differs here.
     */
    @Override
    public void postWithFilesAsync(String urlString, List<NameValue> params, List<NameValue> headers, Map<String, File> files, boolean isAbs, int requestCode) {
        postForm(urlString, params, headers, files, requestCode, isAbs);
    }

    @Override
    public void postListAsync(String urlString, List<NameValue> params, List<NameValue> headers, boolean isAbs, int requestCode) {
        postForm(urlString, params, headers, null, requestCode, isAbs);
    }

    @Override
    public void postList(String urlString, List<NameValue> params, List<NameValue> headers, boolean isAbs) {
        postForm(urlString, params, headers, null, 0, isAbs);
    }

    @Override
    public void postWithFiles(String url, List<NameValue> params, List<NameValue> headers, Map<String, File> files, boolean absolutePath) {
        postForm(url, params, headers, files, 0, absolutePath);
    }

    @Override
    public void startGetThreadAsync(String urlString, List<NameValue> params, List<NameValue> headers, boolean isAbs, int requestCode) {
        String url = isAbs ? urlString : AppConstants.ApiUrls.baseHost + urlString;
        if (!isNetworkAvailable()) {
            // The offline path still passes params, unlike the request-failure path below.
            dispatchResponse(false, "", urlString, requestCode, params, "POST");
            return;
        }
        HttpManager.getInstance(context).postWithParams(url, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                AppLog.logDefault(error);
                // On failure the params are passed as null, so a dataListener registered here
                // receives an empty map from dispatchResponse.
                dispatchResponse(false, error, urlString, requestCode, null, "POST");
            }

            @Override
            public void onSuccess(String result) {
                AppLog.logWithLevel(urlString, result);
                dispatchResponse(true, result, urlString, requestCode, params, "POST");
            }
        }, JsonUtils.toMap(params), JsonUtils.toMap(headers));
    }


    @Override
    public void getObjectTyped(String urlString, Object object, List<NameValue> headers, boolean isAbs, Class clazz) {
        postJson(urlString, object, headers, isAbs, clazz, 0);
    }


    @Override
    public void getWithFiles(String urlString, List<NameValue> params, List<NameValue> headers, boolean isAbs, int requestCode, Map<String, File> files) {
        String urlRequest = isAbs ? urlString : AppConstants.ApiUrls.baseHost + urlString;
        if (!isNetworkAvailable()) {
            dispatchResponse(false, "", urlString, requestCode, params, "PUT");
            return;
        }
        HttpManager.getInstance(context).upload(urlRequest, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                dispatchResponse(false, error, urlString, requestCode, params, "PUT");
            }

            @Override
            public void onSuccess(String result) {
                AppLog.logWithLevel(urlString, result);
                dispatchResponse(true, result, urlString, requestCode, params, "PUT");
            }
        }, JsonUtils.toMap(params), JsonUtils.toMap(headers), files);
    }

    @Override
    public void postObject(String urlString, Object object, List<NameValue> headers, boolean isAbs) {
        postJson(urlString, object, headers, isAbs, null, 0);
    }

    @Override
    public void setResponseListener(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startPostThread(String url, List<NameValue> params, List<NameValue> headers, boolean absolutePath) {
        String urlRequest = absolutePath ? url : AppConstants.ApiUrls.baseHost + url;
        if (!isNetworkAvailable()) {
            dispatchResponse(false, "", url, 0, params, "DELETE");
            return;
        }
        HttpManager.getInstance(context).requestWithType(urlRequest, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                AppLog.logDefault(error);
                dispatchResponse(false, error, url, 0, null, "DELETE");
            }

            @Override
            public void onSuccess(String result) {
                AppLog.logWithLevel(url, result);
                dispatchResponse(true, result, url, 0, params, "DELETE");
            }

        }, JsonUtils.toMap(params), JsonUtils.toMap(headers), 3);

    }



    /**
     * Sends object as the body through HttpManager.post (engine code 1) and returns null on every
     * path, so results arrive only through the listeners. If clazz is set, Gson parses the body
     * and dispatchSuccess reflects object's public fields for dataListener; otherwise the raw
     * string goes to dispatchResponse with no params. Failure and offline both go to
     * dispatchFailure.
     */
    public <T extends BaseResponseBean> T postJson(final String urlString, final Object object, final List<NameValue> headers, final boolean isAbs, final Class<T> clazz, final int requestCode) {
        String urlRequest = isAbs ? urlString : AppConstants.ApiUrls.baseHost + urlString;
        // The URL and serialized body are logged before the connectivity check, so they appear
        // even when nothing is sent.
        AppLog.logWithLevel("http", urlRequest);
        AppLog.logDefault(BeanUtils.toJsonString(object));
        if (!isNetworkAvailable()) {
            dispatchFailure(false, "", urlString, requestCode, object, "POST");
            return null;
        }
        HttpManager.getInstance(context).post(urlRequest, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                dispatchFailure(false, error, urlString, requestCode, object, "POST");
            }

            @Override
            public void onSuccess(String result) {
                if (clazz != null) {
                    Gson gson = new Gson();
                    BaseResponseBean bean = gson.fromJson(result, clazz);
                    // The request object is passed on so that its public fields reach
                    // dataListener.
                    dispatchSuccess(true, bean, urlString, requestCode, object, "POST");
                } else {
                    //发送原始数据
                    dispatchResponse(true, result, urlString, requestCode, null, "POST");
                }
            }
        }, object);
        return null;
    }

    /**
     * Shared multipart form path for postWithFilesAsync, postListAsync, postList and
     * postWithFiles; files is null for the list variants. It sends through
     * HttpManager.postWithFiles (engine code 3), with params converted to a map.
     */
    public void postForm(String urlString, final List<NameValue> params, List<NameValue> headers, Map<String, File> files, final int requestCode, boolean isAbs) {
        String urlRequest = isAbs ? urlString : AppConstants.ApiUrls.baseHost + urlString;
        if (!isNetworkAvailable()) {
            dispatchResponse(false, "", urlString, requestCode, params, "POST");
            return;
        }
        HttpManager.getInstance(context).postWithFiles(urlRequest, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                dispatchResponse(false, error, urlString, requestCode, null, "POST");
            }

            @Override
            public void onSuccess(String result) {
                AppLog.logWithLevel(urlString, result);
                dispatchResponse(true, result, urlString, requestCode, params, "POST");
            }
        }, JsonUtils.toMap(params), JsonUtils.toMap(headers), files);
    }

    @Override
    public void postObjectAsync(String url, Object object, List<NameValue> headers, boolean absolutePath, int requestCode) {
        postJson(url, object, headers, absolutePath, null, requestCode);
    }

    @Override
    public void getAsyncList(String urlString, List<NameValue> params, List<NameValue> headers, boolean isAbs) {
        getRequest(urlString, params, headers, isAbs, 0);
    }

    @Override
    public void setResultCallback(ResultListener listener) {
        this.dataListener = listener;
    }

    /**
     * GET shared by getAsyncList, getInNewThread and startGetThreadDefault. getWithParams passes
     * type 0, which dispatchRequest keeps as engine code 0; params go to the engine as a map.
     */
    public void getRequest(final String urlString, final List<NameValue> params, final List<NameValue> headers, boolean isAbs, final int requestCode) {
        String url = isAbs ? urlString : AppConstants.ApiUrls.baseHost + urlString;
        if (!isNetworkAvailable()) {
            dispatchResponse(false, "", urlString, requestCode, params, "GET");
            return;
        }
        HttpManager.getInstance(context).getWithParams(url, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                dispatchResponse(false, error, urlString, requestCode, null, "GET");
            }

            @Override
            public void onSuccess(String result) {
                dispatchResponse(true, result, urlString, requestCode, params, "GET");
            }
        }, JsonUtils.toMap(params), JsonUtils.toMap(headers));
    }


    @Override
    public void getInNewThread(String url, List<NameValue> params, List<NameValue> headers, boolean absolutePath, int requestCode) {
        getRequest(url, params, headers, absolutePath, requestCode);
    }

    @Override
    public void startGetThreadDefault(String url, List<NameValue> params, List<NameValue> headers, boolean absolutePath) {
        getRequest(url, params, headers, absolutePath, 0);
    }

    @Override
    public void postObjectDeferred(String url, Object object, List<NameValue> headers, boolean absolutePath, int requestCode) {
        String urlRequest = absolutePath ? url : AppConstants.ApiUrls.baseHost + url;
        AppLog.logDefault(BeanUtils.toJsonString(object));
        if (!isNetworkAvailable()) {
            dispatchFailure(false, "", url, requestCode, object, "PUT");
            return;
        }
        HttpManager.getInstance(context).put(urlRequest, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                dispatchResponse(false, error, url, requestCode, null, "PUT");
            }

            @Override
            public void onSuccess(String result) {
                dispatchResponse(true, result, url, requestCode, null, "PUT");
            }

        }, object);
    }

    @Override
    public void postObjectWithFiles(String url, Object object, List<NameValue> headers, boolean absolutePath, int requestCode, Map<String, File> files) {
        String urlRequest = absolutePath ? url : AppConstants.ApiUrls.baseHost + url;
        if (!isNetworkAvailable()) {
            dispatchResponse(false, "", url, requestCode, null, "PUT");
            return;
        }
        HttpManager.getInstance(context).postWithFiles(urlRequest, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                dispatchResponse(false, error, url, requestCode, null, "PUT");
            }

            @Override
            public void onSuccess(String result) {
                AppLog.logWithLevel(url, result);
                dispatchResponse(true, result, url, requestCode, null, "PUT");
            }
        }, JsonUtils.toMap(JsonUtils.toNameValues(object)), JsonUtils.toMap(headers), files);
    }


    @Override
    public void getObjectAsync(String urlString, Object object, List<NameValue> headers, boolean isAbs) {
        String urlRequest = isAbs ? urlString : AppConstants.ApiUrls.baseHost + urlString;
        if (!isNetworkAvailable()) {
            dispatchFailure(false, "", urlString, 0, object, "GET");
            return;
        }
        HttpManager.getInstance(context).get(urlRequest, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                dispatchFailure(false, error, urlString, 0, object, "GET");
            }

            @Override
            public void onSuccess(String result) {
                dispatchResponse(true, result, urlString, 0, null, "GET");
            }

        }, object);
    }

    @Override
    public void postObjectNoop(String url, Object object, List<NameValue> headers, boolean absolutePath) {
        String urlRequest = absolutePath ? url : AppConstants.ApiUrls.baseHost + url;
        if (!isNetworkAvailable()) {
            dispatchFailure(false, "", url, 0, object, "DELETE");
            return;
        }
        HttpManager.getInstance(context).requestWithBody(urlRequest, new OkHttpEngine.HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                AppLog.logDefault(error);
                dispatchResponse(false, error, url, 0, null, "DELETE");
            }

            @Override
            public void onSuccess(String result) {
                AppLog.logWithLevel(url, result);
                dispatchFailure(true, result, url, 0, object, "DELETE");
            }
        }, object, JsonUtils.toMap(headers), 3);
    }

    @Override
    public void postListDeferred(String url, List<NameValue> params, List<NameValue> headers, boolean absolutePath) {
        startGetThreadAsync(url, params, headers, absolutePath, 0);
    }

    /**
     * Under the instance monitor, returns if destroyed; otherwise calls callback.onSuccess with
     * the parsed bean. It then maps each non-null public field of object (getFields includes
     * inherited public ones) to String.valueOf and passes the map to dataListener.onSuccess.
     * Example: public fields page=2 and name=null give {page=2}.
     */
    public void dispatchSuccess(boolean success, BaseResponseBean bean, String urlString, int requestCode, Object object, String method) {
        synchronized (BaseNetModel.this) {
            if (destroyed) {
                return;
            }
            // This block locks the same monitor again; Java monitors are reentrant, so it does not
            // block.
            synchronized (BaseNetModel.this) {
                try {
                    if (callback != null) {
                        callback.onSuccess(success, bean, urlString, requestCode, method);
                    }
                    if (dataListener != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        //1.利用对象类型获取相应的Class文件;
                        Class<?> cls = object.getClass();
                        //2.利用getFields()返回Field数组;
                        Field[] fields = cls.getFields();
                        // Reflection errors are logged and dataListener is skipped. A null object
                        // or a throwing listener raises outside this try and is swallowed by the
                        // outer catch, after callback has already run.
                        try {
                            for (int i = 0; i < fields.length; i++) {
                                if (fields[i].get(object) != null) {
                                    map.put(fields[i].getName(), String.valueOf(fields[i].get(object)));
                                }
                            }
                            dataListener.onSuccess(success, bean, urlString, requestCode, map);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.logError("back", e.getMessage());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same field reflection as dispatchSuccess, but both listeners get onError with the raw
     * string. It is used for object-bodied requests, where a params list is not available.
     */
    public void dispatchFailure(boolean success, String json, String urlString, int requestCode, Object object, String method) {
        synchronized (BaseNetModel.this) {
            if (destroyed) {
                return;
            }
            synchronized (BaseNetModel.this) {
                try {
                    if (callback != null) {
                        callback.onError(success, json, urlString, requestCode, method);
                    }
                    if (dataListener != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        //1.利用对象类型获取相应的Class文件;
                        Class<?> cls = object.getClass();
                        //2.利用getFields()返回Field数组;
                        Field[] fields = cls.getFields();
                        try {
                            for (int i = 0; i < fields.length; i++) {
                                if (fields[i].get(object) != null) {
                                    map.put(fields[i].getName(), String.valueOf(fields[i].get(object)));
                                }
                            }
                            dataListener.onError(success, json, urlString, requestCode, map);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.logError("back", e.getMessage());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Raw-string path used by most requests. It logs every result, even after destroy, then calls
     * onError on both listeners whatever the outcome, so listeners must read the success flag to
     * tell the outcomes apart. dataListener receives params as a map.
     */
    public void dispatchResponse(boolean success, String json, String urlString, int requestCode, List<NameValue> params, String method) {
        synchronized (BaseNetModel.this) {
            AppLog.logLong("BaseNetModel>>>", urlString + "--" + json);
            if (destroyed) {
                return;
            }
            synchronized (BaseNetModel.this) {
                try {
                    if (callback != null) {
                        callback.onError(success, json, urlString, requestCode, method);
                    }
                    if (dataListener != null) {
                        // A null params list yields an empty map.
                        Map<String, String> map = JsonUtils.toMap(params);
                        dataListener.onError(success, json, urlString, requestCode, map);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        }
        if (networkChecker == null) {
            networkChecker = new NetworkMonitor(context);
        }
        return networkChecker.checkNetwork();
    }

}

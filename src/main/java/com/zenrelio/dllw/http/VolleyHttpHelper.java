package com.zenrelio.dllw.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley helper behind VolleyNetModel. Every request is tagged "" so that
 * RequestQueue.cancelAll("") drops them all.
 */
public class VolleyHttpHelper {
    public interface HttpResultListener {
        void onSuccess(boolean success, String data);

        void onBeanResponse(BaseResponseBean response);

        void onErrorResponse(VolleyError error);
    }

    private static VolleyHttpHelper instance;

    public static synchronized VolleyHttpHelper getInstance() {
        if (instance == null) {
            instance = new VolleyHttpHelper();
        }
        return instance;
    }

    public void get(String url, final HttpResultListener listener, Map<String, String> params, final Map<String, String> headers) {
        Uri.Builder b = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        add(new StringRequest(Request.Method.GET, b.build().toString(), stringListener(listener), errorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        });
    }

    public void post(String url, HttpResultListener listener, Map<String, String> params, Map<String, String> headers) {
        postWithType(url, listener, params, headers, Request.Method.POST);
    }

    /** The params go out as a JSON object body with the given Volley method. */
    public void postWithType(String url, HttpResultListener listener, Map<String, String> params, Map<String, String> headers, int method) {
        sendBeanRequestWithBody(method, url, listener, params, null, headers);
    }

    /**
     * Sends body as JSON. The reply is parsed into resultClass; a BaseResponseBean goes to
     * onBeanResponse, anything else (or the raw text when resultClass is null) to onSuccess.
     */
    public void sendBeanRequestWithBody(int method, String url, final HttpResultListener listener, Object body, Class resultClass,
                                        final Map<String, String> headers) {
        add(new JsonBodyGsonRequest<Object>(method, url, body, resultClass, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                if (response instanceof BaseResponseBean) {
                    listener.onBeanResponse((BaseResponseBean) response);
                } else {
                    listener.onSuccess(true, response instanceof String ? (String) response : new Gson().toJson(response));
                }
            }
        }, errorListener(listener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        });
    }

    public void sendMultipart(String url, HttpResultListener listener, Map<String, String> params, Map<String, String> headers,
                              Map<String, File> files) {
        final Map<String, String> heads = new HashMap<String, String>(headers);
        // the multipart entity sets its own content type with the boundary
        heads.remove("content-type");
        add(new MultipartRequest(url, stringListener(listener), errorListener(listener), files, params) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return heads;
            }
        });
    }

    private void add(Request<?> request) {
        request.setTag("");
        App.getInstance().addToRequestQueue(request);
    }

    private Response.Listener<String> stringListener(final HttpResultListener listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(true, response);
            }
        };
    }

    private Response.ErrorListener errorListener(final HttpResultListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        };
    }
}

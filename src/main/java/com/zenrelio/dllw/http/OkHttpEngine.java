package com.zenrelio.dllw.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp engine behind HttpManager. Method codes: 0 GET, 1 POST json, 2 POST form, 3 POST
 * multipart, 4 DELETE, 5 PUT, 6 PUT multipart. Results arrive on the main thread.
 */
public class OkHttpEngine {
    public interface HttpCallback<T> {
        void onFailure(String error);

        void onSuccess(T result);
    }

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");
    private static OkHttpEngine instance;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private OkHttpEngine() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpEngine getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpEngine();
        }
        return instance;
    }

    public void send(String url, int method, Map<String, String> params, Object body, Map<String, File> files, final HttpCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callback, false, "bad url: " + url);
            return;
        }
        Request.Builder builder = new Request.Builder();
        if (StringUtils.isNotBlank(App.authorization)) {
            builder.header("Authorization", App.authorization);
        }
        switch (method) {
            case 1:
                builder.post(RequestBody.create(JSON, gson.toJson(body)));
                break;
            case 2:
                builder.post(form(params));
                break;
            case 3:
                builder.post(multipart(params, files));
                break;
            case 4:
                httpUrl = withQuery(httpUrl, params, null);
                if (body != null) {
                    builder.delete(RequestBody.create(JSON, gson.toJson(body)));
                } else {
                    builder.delete();
                }
                break;
            case 5:
                builder.put(body != null ? RequestBody.create(JSON, gson.toJson(body)) : form(params));
                break;
            case 6:
                builder.put(multipart(params, files));
                break;
            default:
                httpUrl = withQuery(httpUrl, params, body);
                builder.get();
                break;
        }
        client.newCall(builder.url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    deliver(callback, true, text);
                } else {
                    deliver(callback, false, StringUtils.isNotBlank(text) ? text : "HTTP " + response.code());
                }
                response.close();
            }
        });
    }

    /** Params and the non-null public fields of body become query parameters. */
    private HttpUrl withQuery(HttpUrl url, Map<String, String> params, Object body) {
        HttpUrl.Builder b = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        for (NameValue nv : JsonUtils.toNameValues(body)) {
            b.addQueryParameter(nv.getName(), nv.getValue());
        }
        return b.build();
    }

    private RequestBody form(Map<String, String> params) {
        FormBody.Builder b = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    b.add(e.getKey(), e.getValue());
                }
            }
        }
        return b.build();
    }

    /** Falls back to a form body when there is no part (no file, no non-null value), as OkHttp refuses an empty multipart. */
    private RequestBody multipart(Map<String, String> params, Map<String, File> files) {
        boolean parts = false;
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                b.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(FILE, e.getValue()));
                parts = true;
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    b.addFormDataPart(e.getKey(), e.getValue());
                    parts = true;
                }
            }
        }
        return parts ? b.build() : form(params);
    }

    private void deliver(final HttpCallback callback, final boolean ok, final String text) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(text);
                }
            }
        });
    }
}

/*
 * Collects a URL, request parameters, headers and listeners into the b_2 held in field a and the
 * list b, then a() turns them into a c_2. Each setter returns this so calls can be chained, with
 * a() ending the chain.
 */
package com.efs.sdk.base.core.util.b;

import androidx.annotation.NonNull;

import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpEnv;
import com.efs.sdk.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对于使用 {@link c_2} 提供了 builder 的封装，这样就能方便
 * 最终只是生成 c_2 进行请求。
 */
public final class d_2 {

    public b_2 a;
    private List<com.efs.sdk.base.core.util.a.b_2<HttpResponse>> b;

    public d_2(@NonNull String url) {
        a = new b_2();
        a.a = url;
    }

    /**
     * The map is assigned by reference, not copied, and a second call replaces the earlier map.
     */
    public final d_2 a(@NonNull Map<String, String> params) {
        a.b = params;
        return this;
    }

    /**
     * The header map is created on the first header with capacity 5; a repeated key overwrites its
     * earlier value, as HashMap.put does.
     */
    public final d_2 a(String headKey, String headValue) {
        if (a.f == null) {
            a.f = new HashMap<String, String>(5);
        }
        a.f.put(headKey, headValue);
        return this;
    }

    public final d_2 a(@NonNull AbsHttpListener listener) {
        if (b == null) {
            b = new ArrayList<com.efs.sdk.base.core.util.a.b_2<HttpResponse>>(5);
        }
        b.add(listener);
        return this;
    }

    /**
     * Listeners added through this builder are handed to the c_2 before the global list from
     * HttpEnv; an empty or null list is skipped, so c_2.a is only called with at least one
     * listener.
     */
    public final c_2 a() {
        c_2 mHttpRequest = new c_2(a);
        if (b != null && b.size() > 0) {
            mHttpRequest.a(b);
        }
        List<com.efs.sdk.base.core.util.a.b_2<HttpResponse>> httpListeners = HttpEnv.getInstance().getHttpListenerList();
        if (httpListeners != null && httpListeners.size() > 0) {
            mHttpRequest.a(httpListeners);
        }
        return mHttpRequest;
    }
}

// Stand-in for the efs SDK's (Umeng's) request type, under its obfuscated name, as the app's
// request builder d_2 makes it.
package com.efs.sdk.base.core.util.b;

import com.efs.sdk.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * An efs HTTP request built by d_2: its description and the listeners of its response.
 */
public final class c_2 {
    public final b_2 request;
    public final List<com.efs.sdk.base.core.util.a.b_2<HttpResponse>> listeners = new ArrayList<com.efs.sdk.base.core.util.a.b_2<HttpResponse>>();

    public c_2(b_2 request) {
        this.request = request;
    }

    public final void a(List<com.efs.sdk.base.core.util.a.b_2<HttpResponse>> more) {
        listeners.addAll(more);
    }
}

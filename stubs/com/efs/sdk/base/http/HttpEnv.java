// Stand-in for the efs SDK's (Umeng's) HTTP environment: the global HTTP listeners that every
// request built by d_2 gets. No efs service runs in this build, so none are registered.
package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.a.b_2;

import java.util.Collections;
import java.util.List;

public class HttpEnv {

    private static final HttpEnv INSTANCE = new HttpEnv();

    public static HttpEnv getInstance() {
        return INSTANCE;
    }

    public List<b_2<HttpResponse>> getHttpListenerList() {
        return Collections.emptyList();
    }
}

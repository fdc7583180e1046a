// Stand-in for the efs SDK's (Umeng's) base class of per-request HTTP listeners: a listener of
// HttpResponse results, as the request builder d_2 adds it to its listener list.
package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.a.b_2;

public abstract class AbsHttpListener implements b_2<HttpResponse> {
}

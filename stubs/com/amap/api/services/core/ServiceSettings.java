// Stand-in for AMap's search-service settings. The app sets the privacy consent flags before it
// makes an AMap client; with no AMap service here there is nothing to tell, so they are accepted.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}

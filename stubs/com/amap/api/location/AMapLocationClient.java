// Stand-in for AMap's location client. There is no AMap location service here, so a started
// client reports no fix, as on a device where AMap cannot locate. The route service takes its
// fixes from Android's LocationManager instead (under Robolectric, ShadowLocationManager gives
// them).
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
    }

    public void stopLocation() {
    }

    public void onDestroy() {
    }
}

// Stand-in for the network-type enum of Alipay's SDK (kept under its obfuscated name e_2, as the
// app's DeviceInfo imports it): none, Wi-Fi, or a mobile generation worked out from the
// TelephonyManager network subtype by a(subtype).
package com.alipay.sdk.util;

import android.telephony.TelephonyManager;

public enum e_2 {
    NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G;

    public static e_2 a(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return MOBILE_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NONE;
            default:
                return MOBILE_3G;
        }
    }
}

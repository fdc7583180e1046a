// Stand-in for MobSDK, which ShareSDK needs initialised before a platform is used. The
// stand-in platforms need nothing, so the call is accepted.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}

// Stand-in for Umeng's analytics agent. No analytics are sent from this build, so an event is
// accepted and dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}

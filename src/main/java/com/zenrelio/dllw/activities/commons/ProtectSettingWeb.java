package com.zenrelio.dllw.activities.commons;

import android.os.Bundle;

/**
 * The help page on keeping the app running in the background for this phone's maker. Callers pass
 * its address as "url"; the page is shown by WebActivity.
 */
public class ProtectSettingWeb extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("urlStr", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}

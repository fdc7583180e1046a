package com.zenrelio.dllw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.HdWebActivity;
import com.zenrelio.dllw.info.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An official activity's page, opened as the activity list opens it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest {

    @Test
    public void theBridgeGivesTheUserToTheServersPagesOnly() {
        SignedIn.user();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HdWebActivity.class)
                .putExtra("isOfficial", 1).putExtra("nameStr", "活动").putExtra("actionId", "5")
                .putExtra("urlStr", String.format(AppConstants.ApiUrls.officialActivityDetailUrl, 5));
        WebView web = Robolectric.buildActivity(HdWebActivity.class, intent).setup().get().findViewById(R.id.web_view);
        HdWebActivity.JsBridge bridge = (HdWebActivity.JsBridge) shadowOf(web).getJavascriptInterface("duoruiapp");
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(bridge.getUserInfo().startsWith("1001___"));

        // a page of another site in the same view (its script calls the bridge too)
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/page.html", null);
        assertEquals("", bridge.getUserInfo());
        assertEquals("", bridge.defaultToken());
    }
}

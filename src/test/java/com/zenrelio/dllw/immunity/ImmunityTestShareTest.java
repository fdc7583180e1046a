package com.zenrelio.dllw.immunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.commons.WebShareActivity;
import com.zenrelio.dllw.info.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The immunity test page, opened as the health evaluation screen opens it, offers sharing of its report. */
@RunWith(RobolectricTestRunner.class)
public class ImmunityTestShareTest {

    @Test
    public void theReportOfTheImmunityTestShowsTheShareButton() {
        // as HealthReportListActivity's "test" button sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("urlStr", AppConstants.ApiUrls.baseHost + "/lossweight/immunitytest/html?from=app");
        intent.putExtra("nameStr", RuntimeEnvironment.getApplication().getString(R.string.immunity_test));
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        View share = screen.findViewById(R.id.btn_header_right);
        assertEquals(View.INVISIBLE, share.getVisibility());

        // the user finishes the test and the page moves on to the report
        WebView web = screen.findViewById(R.id.web_view);
        String report = AppConstants.ApiUrls.baseHost + "/lossweight/immunitytest/html?id=31";
        web.loadUrl(report);
        shadowOf(web).getWebViewClient().onPageFinished(web, report);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(screen.getString(R.string.immunity_report_title),
                ((android.widget.TextView) screen.findViewById(R.id.txt_header)).getText().toString());
        share.performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebShareActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(report + "&from=app", sent.getStringExtra("urlStr"));
    }
}

package com.zenrelio.dllw.immunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.commons.WebShareActivity;
import com.zenrelio.dllw.activities.immunity.HealthReportListActivity;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The immunity test page, opened as the health evaluation screen opens it: a test taken is listed and its report opens and is shared. */
@RunWith(RobolectricTestRunner.class)
public class ImmunityTestShareTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    /** The page a WebView shows, fetched as it loads it (with its headers). */
    private static String page(WebView web) throws IOException {
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        shadowOf(web).getLastAdditionalHttpHeaders().forEach(get::setRequestProperty);
        return new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aTestTakenOnThePageIsListedAndItsReportOpens() throws IOException {
        SignedIn.user();
        HealthReportListActivity list = Robolectric.buildActivity(HealthReportListActivity.class).setup().visible().get();
        assertEquals("免疫力测试", ((TextView) list.findViewById(R.id.text_test)).getText().toString());
        list.findViewById(R.id.text_test).performClick();
        Intent test = shadowOf(list).getNextStartedActivityForResult().intent;
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, test).setup().get();
        WebView web = screen.findViewById(R.id.web_view);
        int questions = page(web).split("name=\"q\"").length - 1;
        assertEquals(10, questions);

        // the page's one call (its script does not run here): 是 to the first 7 questions, posted with the bridge's token
        HttpURLConnection post = (HttpURLConnection) new URL(AppConstants.ApiUrls.baseHost + AppConstants.ApiUrls.immunityTestPath).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", ((WebActivity.JsBridge) shadowOf(web).getJavascriptInterface("duoruiapp")).defaultToken());
        post.getOutputStream().write("answers=YYYYYYYNNN".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        shadowOf(list).receiveResult(test, Activity.RESULT_CANCELED, null); // back from the page: the list reloads

        RecyclerView rows = ((PullRecyclerView) list.findViewById(R.id.pull_recycler_view)).getRecycler();
        SignedIn.waitFor(() -> rows.getChildCount() > 0);
        assertEquals("70分", ((TextView) rows.getChildAt(0).findViewById(R.id.text_test_report_score)).getText().toString());
        rows.getChildAt(0).performClick();
        WebShareActivity report = Robolectric.buildActivity(WebShareActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(page(report.findViewById(R.id.web_view)).contains("70分"));
    }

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

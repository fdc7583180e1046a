package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.FillDataActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightClassApplyRecordActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPayActivity;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.widgets.WheelPickerView;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A camp signed up for on its page and ordered on the pay screen, then in the sign-up records ("报名记录"): its data filled in. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRecordTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void aCampOrderedFromItsSignUpPageWaitsForItsClassAndItsDataIsReadBack() throws Exception {
        SignedIn.user();
        // the camp tab's 报名减脂营 page, as its WebView loads it; its pay button's one call played through the page bridge
        Intent sign = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("urlStr", AppConstants.ApiUrls.signListUrl)
                .putExtra("nameStr", "报名减脂营");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, sign).setup().get();
        WebView page = web.findViewById(R.id.web_view);
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        shadowOf(page).getLastAdditionalHttpHeaders().forEach(get::setRequestProperty);
        Matcher pay = Pattern.compile("duoruiapp\\.defaultPay\\('([^']*)'\\)").matcher(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(pay.find());
        ((WebActivity.JsBridge) shadowOf(page).getJavascriptInterface("duoruiapp")).defaultPay(pay.group(1));
        LosingWeightPayActivity order = Robolectric.buildActivity(LosingWeightPayActivity.class,
                shadowOf(web).getNextStartedActivityForResult().intent).setup().get();
        SignedIn.waitFor(() -> ((TextView) order.findViewById(R.id.tv_goods_serial)).length() > 0); // the order made
        assertEquals("减脂营（30天）", ((TextView) order.findViewById(R.id.tv_goods_info)).getText().toString());

        LosingWeightClassApplyRecordActivity screen = Robolectric.buildActivity(LosingWeightClassApplyRecordActivity.class).setup().get();
        RecyclerView rows = ((PullRecyclerView) screen.findViewById(R.id.listview_pull)).getRecycler();
        View waiting = null;
        for (int i = 0; i < 300 && waiting == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (int r = 0; r < rows.getChildCount(); r++) {
                View row = rows.getChildAt(r);
                if ("待分班".equals(((TextView) row.findViewById(R.id.text_losweight_class_state)).getText().toString())) {
                    waiting = row;
                }
            }
        }
        TextView fill = waiting.findViewById(R.id.btn_fill_data);
        assertEquals(View.VISIBLE, fill.getVisibility());
        assertEquals("填写资料", fill.getText().toString());

        // 填写资料: the height wheel turned to 175, an identity and a habit ticked, saved
        fill.performClick();
        Intent form = shadowOf(screen).getNextStartedActivityForResult().intent;
        FillDataActivity data = Robolectric.buildActivity(FillDataActivity.class, form).setup().get();
        SignedIn.waitFor(() -> ((TextView) data.findViewById(R.id.tv_height)).length() > 0);
        data.findViewById(R.id.tv_height).performClick();
        ((WheelPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.picker3)).setValue(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        ((CheckBox) data.findViewById(R.id.checkbox_id1)).setChecked(true);
        ((CheckBox) data.findViewById(R.id.checkbox_habit1)).setChecked(true);
        data.findViewById(R.id.btn_submit).performClick();
        SignedIn.waitFor(data::isFinishing);

        // opened again, the form shows what was saved and the record is complete
        FillDataActivity again = Robolectric.buildActivity(FillDataActivity.class, form).setup().get();
        TextView height = again.findViewById(R.id.tv_height);
        SignedIn.waitFor(() -> height.length() > 0);
        assertEquals("175.0CM", height.getText().toString().replace(" ", ""));
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_id1)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_habit1)).isChecked());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}

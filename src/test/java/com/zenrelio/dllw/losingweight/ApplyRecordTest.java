package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightClassApplyRecordActivity;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camp sign-up records ("报名记录"): a service not yet given a class. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRecordTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void aServiceWaitingForItsClassOffersToFillInData() throws Exception {
        SignedIn.user();
        // an order for the camp, as the sign-up page's pay step makes it
        HttpURLConnection post = (HttpURLConnection) new URL(fitserver.FitServer.start() + "/trade/order/pay").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", App.authorization);
        post.getOutputStream().write("tradeFor=LOSSWEIGHT&param=1001&urlTime=1".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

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
    }
}

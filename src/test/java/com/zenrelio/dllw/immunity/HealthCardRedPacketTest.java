package com.zenrelio.dllw.immunity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.immunity.HealthCardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A weighing that brings a red packet turns the weight item to done and adds the packet to the day's total. */
@RunWith(RobolectricTestRunner.class)
public class HealthCardRedPacketTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Test
    public void aWeighingWithARedPacketIsDoneAndAddsToTheTotal() {
        SignedIn.user();
        // as the immunity home screen opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthCardActivity.class);
        HealthCardActivity screen = Robolectric.buildActivity(HealthCardActivity.class, intent).setup().get();
        TextView total = screen.findViewById(R.id.tv_hongbao);
        SignedIn.waitFor(() -> total.getText().length() > 0);
        String before = total.getText().toString();

        // the user enters today's weight; the day's first weighing brings a red packet
        screen.findViewById(R.id.tv_input_weight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        View done = screen.findViewById(R.id.tv_status_weight);
        SignedIn.waitFor(() -> done.getVisibility() == View.VISIBLE);

        // the packet is added to the shown total, which keeps its form (yuan, two decimals)
        String after = total.getText().toString();
        assertTrue(after, after.matches("\\d+\\.\\d\\d"));
        assertTrue(Float.parseFloat(after) > Float.parseFloat(before));
    }
}

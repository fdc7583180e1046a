package com.zenrelio.dllw.common;

import static com.zenrelio.dllw.common.AccountTest.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.FillDataActivity;
import com.zenrelio.dllw.widgets.WheelPickerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The camp registration form (填写资料) sends what its pickers show. */
@RunWith(RobolectricTestRunner.class)
public class FillDataTest {
    private static String base;

    @BeforeClass
    public static void server() {
        base = fitserver.FitServer.start();
    }

    private static void pick(FillDataActivity screen, int field) {
        screen.findViewById(field).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
    }

    @Test
    public void theFormSendsThePickedHeightAndWeight() throws Exception {
        SignedIn.user();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillDataActivity.class).putExtra("rid", 3);
        FillDataActivity screen = Robolectric.buildActivity(FillDataActivity.class, intent).setup().get();
        TextView height = screen.findViewById(R.id.tv_height);
        until(() -> height.getText().length() > 0);

        pick(screen, R.id.tv_height);
        pick(screen, R.id.tv_weight);
        assertEquals("170CM", height.getText().toString().replace(" ", ""));
        ((CheckBox) screen.findViewById(R.id.checkbox_id1)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkbox_habit1)).setChecked(true);
        screen.findViewById(R.id.btn_submit).performClick();
        String saved = screen.getString(R.string.save_success);
        until(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        try (InputStream in = new URL(base + "/lossweight/sign/register/health?userId=1001&registerId=3").openStream()) {
            JsonObject sent = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("registerInfo");
            assertEquals("170", sent.get("height").getAsString());
            String weight = ((TextView) screen.findViewById(R.id.tv_weight)).getText().toString();
            assertEquals(Float.parseFloat(weight.replaceAll("[^0-9.]", "")) * 1000,
                    Float.parseFloat(sent.get("weightNow").getAsString()), 1);
        }
    }

    @Test
    public void aPickedWeightStaysWhenItsPickerIsOpenedAndClosedAgain() throws Exception {
        SignedIn.user();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillDataActivity.class).putExtra("rid", 3);
        FillDataActivity screen = Robolectric.buildActivity(FillDataActivity.class, intent).setup().get();
        TextView weight = screen.findViewById(R.id.tv_weight);
        until(() -> weight.getText().length() > 0);

        screen.findViewById(R.id.tv_weight).performClick();
        ((WheelPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.picker2)).setValue(6); // 065.2 kg
        ((WheelPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.picker3)).setValue(5);
        ((WheelPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.picker4)).setValue(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        String picked = weight.getText().toString();
        pick(screen, R.id.tv_weight); // opened on that weight and closed untouched
        assertEquals(picked, weight.getText().toString());
    }

    @Test
    public void aBirthMonthOfDecemberStaysWhenItsPickerIsOpenedAndClosedAgain() throws Exception {
        SignedIn.user();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillDataActivity.class).putExtra("rid", 3);
        FillDataActivity screen = Robolectric.buildActivity(FillDataActivity.class, intent).setup().get();
        TextView birthday = screen.findViewById(R.id.tv_birthday);
        until(() -> birthday.getText().length() > 0);

        screen.findViewById(R.id.tv_birthday).performClick();
        WheelPickerView month = ShadowDialog.getLatestDialog().findViewById(R.id.picker2);
        until(() -> month.getHeight() > 0);
        float row = month.getHeight() / 5f;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5 * row, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, row, 0)); // four rows up: 8 to 12
        month.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, row, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        String picked = birthday.getText().toString();
        assertEquals("12", picked.substring(picked.indexOf('-') + 1));
        pick(screen, R.id.tv_birthday); // opened on that month and closed untouched
        assertEquals(picked, birthday.getText().toString());
    }
}

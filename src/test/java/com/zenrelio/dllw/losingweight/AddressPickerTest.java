package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightSelAddrActivity;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The region picker lists each level from the bundled address database (assets/address). */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    @Test
    public void provinceCityAndDistrictArePickedLevelByLevel() {
        SignedIn.user();
        // LosingWeightPlaceReceiptActivity opens the first level with no extras
        Activity provinces = open(new Intent(RuntimeEnvironment.getApplication(), LosingWeightSelAddrActivity.class));
        assertEquals("[北京市, 上海市, 广东省]", names(provinces).toString());

        Activity cities = open(pick(provinces, 2));
        assertEquals("[广州市, 深圳市]", names(cities).toString());

        Activity districts = open(pick(cities, 1));
        assertEquals("[福田区, 南山区]", names(districts).toString());

        assertEquals(null, pick(districts, 1));
        assertTrue(districts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(districts).getResultCode());
        assertEquals("440000 440300 440305", AppConfig.getInstance().selectedAddresses.get(1).code + " "
                + AppConfig.getInstance().selectedAddresses.get(2).code + " " + AppConfig.getInstance().selectedAddresses.get(3).code);
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(LosingWeightSelAddrActivity.class, intent).setup().get();
    }

    /** Taps a row; returns the next level's intent, or null when none was started. */
    private static Intent pick(Activity level, int position) {
        ListView list = level.findViewById(R.id.address);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(level).getNextStartedActivity();
    }

    private static List<String> names(Activity level) {
        ListAdapter adapter = ((ListView) level.findViewById(R.id.address)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }
}

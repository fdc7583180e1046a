package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed-in camp member lands on the weight-loss main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void opensOnTheHomeTabAndEachTabShowsItsPage() {
        SignedIn.user().weighToday = "N"; // as the login reply has it: not weighed yet today
        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.viewPager);
        ViewGroup tabs = main.findViewById(R.id.bottomTabBar);

        assertEquals(4, pages.getAdapter().getCount());
        assertEquals("LosingWeightHomeFragment", pages.getAdapter().instantiateItem(pages, 0).getClass().getSimpleName());
        assertEquals(0, pages.getCurrentItem());
        assertEquals(true, tabs.getChildAt(0).isSelected());

        // tabs: home, punch card, (weigh), camp, mine
        tabs.getChildAt(3).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals("LosingWeightCampFragment", pages.getAdapter().instantiateItem(pages, 2).getClass().getSimpleName());
        tabs.getChildAt(4).performClick();
        assertEquals(3, pages.getCurrentItem());
        assertEquals("我的", ((TextView) tabs.getChildAt(4)).getText().toString());
    }
}

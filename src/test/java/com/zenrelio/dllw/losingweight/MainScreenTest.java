package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed-in camp member lands on the weight-loss main screen with its four tabs, the day's calorie target and diet. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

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

    @Test
    public void theHomeTabShowsSeventyPercentOfTheDaysCalorieAimAndOpensTheDiet() throws IOException {
        SignedIn.user(); // the stand-in's user: calorieDayAim 1500 kcal
        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        TextView target = main.findViewById(R.id.text_aim_kcal);
        SignedIn.waitFor(() -> target.length() > 0);
        assertEquals("目标消耗1050千卡", target.getText().toString());

        main.findViewById(R.id.linear_yinshi).performClick(); // 饮食, for a member in class
        WebActivity diet = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = diet.findViewById(R.id.web_view);
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        shadowOf(page).getLastAdditionalHttpHeaders().forEach(get::setRequestProperty);
        assertEquals(200, get.getResponseCode());
        assertTrue(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8).matches("(?s).*今日摄入\\d+千卡.*"));
    }
}

package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.Phone;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    @Config(qualifiers = Phone.SIZE)
    public void eachEntryOfHomeCampAndMineIsSeenWithItsWordAndOpensItsScreen() {
        SignedIn.user(); // a woman in class 7
        LosingWeightMainActivity main = Robolectric.buildActivity(LosingWeightMainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.viewPager);
        ViewGroup tabs = main.findViewById(R.id.bottomTabBar);
        int[][] tabEntries = { // the tab's place in the bar, then its entries
                {0, R.id.linear_tiwei, R.id.linear_invite, R.id.linear_tizhong, R.id.linear_sijiao, R.id.linear_yinshi,
                        R.id.linear_plan, R.id.linear_riji, R.id.linear_duorui, R.id.linearlayout},
                {3, R.id.linear_jf_class, R.id.linear_jf_paihang, R.id.linear_huodong, R.id.linear_kefu, R.id.linear_baoming,
                        R.id.linear_fx_mall, R.id.linear_jf_zhishi, R.id.linear_apply_record, R.id.linear_invite,
                        R.id.linear_paihang_tiwei, R.id.linear_zhineng_yingjian},
                {4, R.id.relative_my_punch_card, R.id.relative_wo_setting, R.id.relative_evaluation_report,
                        R.id.relative_wo_diary, R.id.relative_wo_record, R.id.relative_wo_nengliceshi, R.id.relative_my_hb,
                        R.id.relative_wo_jieying, R.id.relative_devices, R.id.relative_evaluation_period, R.id.rl_info}};
        for (int[] tab : tabEntries) {
            tabs.getChildAt(tab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
            for (int i = 1; i < tab.length; i++) {
                ViewGroup entry = Phone.seen(page.findViewById(tab[i]));
                String word = Phone.read((TextView) entry.getChildAt(0));
                shadowOf(main).clearNextStartedActivities();
                entry.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                if (tab[i] == R.id.linear_duorui) { // asks before leaving for the 多锐运动 app
                    assertTrue(word, ShadowDialog.getLatestDialog().isShowing());
                    ShadowDialog.getLatestDialog().dismiss();
                } else if (tab[i] == R.id.linearlayout) { // the period panel: came or went
                    Phone.seen(page.findViewById(R.id.rl_dayema_main));
                    page.findViewById(R.id.btn_close).performClick();
                } else if (tab[i] != R.id.rl_info) { // the code binds the name row to nothing
                    assertNotNull(word, shadowOf(main).getNextStartedActivity());
                }
            }
        }
    }
}

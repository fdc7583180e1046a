package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The body test's pages say what they are, what to do, what their buttons do and what each answer means. */
@RunWith(RobolectricTestRunner.class)
public class BodyTestPagesTest {

    @Test
    public void thePagesCanBeReadAndTheQuestionsAnswered() {
        SignedIn.user();
        // As LosingWeightBodyTestHintActivity passes on the bundle of FitnessTestListPresenter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightBodyTestActivity.class)
                .putExtra("showType", 0).putExtra("planId", 5);
        LosingWeightBodyTestActivity test = Robolectric.buildActivity(LosingWeightBodyTestActivity.class, intent).setup().visible().get();
        idle();

        assertEquals("[返回, 体能测试, , 体能测试由一组跟练动作和两个问题组成，评估您的有氧耐力、力量、柔韧和平衡能力，完成后给出总分和建议。, 开始测试]",
                texts(page(test)).toString());

        page(test).findViewById(R.id.btn_test_bottom).performClick();
        idle();
        assertEquals("[返回, 体能测试, , 请跟随视频完成每个测试动作，每个动作结束后按自己的完成情况打分。, 开始]", texts(page(test)).toString());

        test.showPage(2); // as the presenter moves the pager (no flow of this version opens the questions)
        idle();
        assertEquals("[返回, 体能测试, , 您平均每周运动几次？, 几乎不运动, 1～2次, 3～4次, 5次及以上, 下一步]", texts(page(test)).toString());

        page(test).findViewById(R.id.rb_test_question3).performClick();
        page(test).findViewById(R.id.btn_test_bottom).performClick();
        idle();
        assertEquals("[返回, 体能测试, , 您平均每次运动多长时间？, 不到15分钟, 15～30分钟, 30～60分钟, 60分钟以上, 提交, 放弃]",
                texts(page(test)).toString());
    }

    /** The page the pager is set to (it scrolls there when drawn). */
    private static View page(LosingWeightBodyTestActivity test) {
        ViewPager pager = (ViewPager) test.findViewById(R.id.ll_viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) { // laid out side by side, page i at i * width
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.dao.MotionLibraryDao;
import app.diary.model.FitnessTestModel;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.resistive.MotionDownloadTest;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestCurveActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestHintActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBodyTestReportListActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.db.DbHelper;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The body test: its pages lead to the training, which hands back to the questions, whose answers give the score. */
@RunWith(RobolectricTestRunner.class)
public class BodyTestPagesTest {

    @Test
    public void fromTheTestListThePagesLeadToTheTraining() throws Exception {
        MotionDownloadTest.downloadServiceOnBind(RuntimeEnvironment.getApplication());
        SignedIn.user();
        Robolectric.buildActivity(LosingWeightMainActivity.class).setup(); // its sync leaves the test plan and the motions on the phone
        MotionLibraryDao motions = new MotionLibraryDao(DbHelper.getInstance(RuntimeEnvironment.getApplication()));
        SignedIn.waitFor(() -> motions.findByMotionId(101) != null);
        LosingWeightBodyTestReportListActivity list = Robolectric.buildActivity(LosingWeightBodyTestReportListActivity.class).setup().get();
        list.findViewById(R.id.text_test).performClick();
        LosingWeightBodyTestHintActivity hint = Robolectric.buildActivity(LosingWeightBodyTestHintActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        hint.findViewById(R.id.btn_start).performClick();
        LosingWeightBodyTestActivity test = Robolectric.buildActivity(LosingWeightBodyTestActivity.class,
                shadowOf(hint).getNextStartedActivity()).setup().visible().get();
        idle();

        assertEquals("[返回, 体能测试, , 体能测试由一组跟练动作和两个问题组成，评估您的有氧耐力、力量、柔韧和平衡能力，完成后给出总分和建议。, 开始测试]",
                texts(page(test)).toString());

        page(test).findViewById(R.id.btn_test_bottom).performClick();
        idle();
        assertEquals("[返回, 体能测试, , 请跟随视频完成每个测试动作，每个动作结束后按自己的完成情况打分。, 开始]", texts(page(test)).toString());

        page(test).findViewById(R.id.btn_test_bottom).performClick(); // the plan's files are fetched, then the training opens
        Intent[] training = new Intent[1];
        for (long end = System.currentTimeMillis() + 10000; training[0] == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // FileDownloader hands its events on with a delay
            training[0] = shadowOf(test).getNextStartedActivity();
        }
        assertEquals(ResistiveNewTrainingActivity.class.getName(), training[0].getComponent().getClassName());
        assertEquals(1, training[0].getIntExtra("startType", 0));
    }

    @Test
    public void theTrainingHandsBackToTheQuestionsWhoseAnswersGiveTheScore() {
        SignedIn.user(); // 170 cm, 78 kg
        // as ResistiveNewTrainingActivity.openLosingWeightBodyTest hands back ResistiveSportPresenter's bundle, with no questionResult
        Intent back = new Intent(RuntimeEnvironment.getApplication(), LosingWeightBodyTestActivity.class).putExtra("showType", 1)
                .putIntegerArrayListExtra("submitValues", new ArrayList<>(Arrays.asList(3, 4, 5, 4, 3, 4, 5)))
                .putStringArrayListExtra("submitKeys", new ArrayList<>(Arrays.asList("reaction", "heartLung", "upperLimb", "waist", "lowerLimb", "flexible", "balance")));
        LosingWeightBodyTestActivity test = Robolectric.buildActivity(LosingWeightBodyTestActivity.class, back).setup().visible().get();
        idle();
        assertEquals("[返回, 体能测试, , 您平均每周运动几次？, 几乎不运动, 1～2次, 3～4次, 5次及以上, 下一步]", texts(page(test)).toString());

        page(test).findViewById(R.id.rb_test_question3).performClick();
        page(test).findViewById(R.id.btn_test_bottom).performClick();
        idle();
        assertEquals("[返回, 体能测试, , 您平均每次运动多长时间？, 不到15分钟, 15～30分钟, 30～60分钟, 60分钟以上, 提交, 放弃]",
                texts(page(test)).toString());

        page(test).findViewById(R.id.rb_test_question4).performClick();
        page(test).findViewById(R.id.btn_test_bottom).performClick();
        TextView evaluation = test.findViewById(R.id.tv_evaluate);
        SignedIn.waitFor(() -> evaluation.length() > 0); // shown once the stand-in has kept the score
        assertEquals(4, ((ViewPager) test.findViewById(R.id.ll_viewPager)).getCurrentItem());
        // items 66 + answers 3 and 5 + BMI 27.0 bonus 6 = 80
        assertEquals("您的运动能力良好。反应能力、下肢力量一般，有氧耐力、胸背力量、上肢力量、腰腹力量、柔韧、平衡能力很好。建议重视反应、臀腿锻炼。",
                evaluation.getText().toString());
    }

    @Test
    public void onTheCurveHeartLungPlotsTheHeartLungScoresInDateOrder() throws Exception {
        SignedIn.user();
        int[] kept = new int[1];
        FitnessTestModel model = new FitnessTestModel((FitnessTestModel.FitnessTestCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FitnessTestModel.FitnessTestCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onBaseResult")) kept[0]++;
                    return null;
                }));
        for (String[] heartLungAndOthers : new String[][]{{"62", "70"}, {"88", "80"}}) {
            Thread.sleep(1000); // the stand-in dates each test to the second
            FitnessTestScore score = new FitnessTestScore();
            score.heartLung = heartLungAndOthers[0];
            score.waist = score.reaction = score.chestBack = score.flexible = score.balance = score.lowerLimb = score.upperLimb
                    = score.totalScore = heartLungAndOthers[1];
            int before = kept[0];
            model.submitFitnessScore(score);
            SignedIn.waitFor(() -> kept[0] > before);
        }
        LosingWeightBodyTestReportListActivity list = Robolectric.buildActivity(LosingWeightBodyTestReportListActivity.class).setup().get();
        list.findViewById(R.id.btn_curve).performClick();
        LosingWeightBodyTestCurveActivity curve = Robolectric.buildActivity(LosingWeightBodyTestCurveActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        LineChartView chart = curve.findViewById(R.id.test_chart);
        SignedIn.waitFor(() -> plotted(chart).size() >= 2);

        ArrayList<View> heartLung = new ArrayList<>();
        curve.getWindow().getDecorView().findViewsWithText(heartLung, "心肺", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(RadioButton.class, heartLung.get(0).getClass());
        heartLung.get(0).performClick();
        idle();
        List<Float> plotted = plotted(chart); // the other test here may have kept an earlier one
        assertEquals(Arrays.asList(62f, 88f), plotted.subList(plotted.size() - 2, plotted.size()));
    }

    /** The values of the chart's line, left to right. */
    private static List<Float> plotted(LineChartView chart) {
        List<Float> ys = new ArrayList<>();
        try {
            Field values = Line.class.getDeclaredField("values"), y = PointValue.class.getDeclaredField("y");
            values.setAccessible(true);
            y.setAccessible(true);
            if (chart.getLineChartData() != null) {
                for (Object point : (List<?>) values.get(chart.getLineChartData().getLines().get(0))) ys.add(y.getFloat(point));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return ys;
    }

    /** The page the pager is set to. */
    private static View page(LosingWeightBodyTestActivity test) {
        ViewPager pager = (ViewPager) test.findViewById(R.id.ll_viewPager);
        pager.computeScroll(); // as drawing it does: the pager's scroll reaches the page it is set to
        for (int i = 0; i < pager.getChildCount(); i++) { // laid out side by side, the one in view where the pager has scrolled to
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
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

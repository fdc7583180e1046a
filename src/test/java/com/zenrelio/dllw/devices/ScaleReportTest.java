package com.zenrelio.dllw.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.HealthScaleConnectActivity;
import com.zenrelio.dllw.activities.losingweight.HealthScaleIndexActivity;
import com.zenrelio.dllw.activities.losingweight.HealthScaleSingleActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDayEvaluationActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.service.BluetoothLeService;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The body report the scale screen builds from a weighing (weight plus the raw resistance field). */
@RunWith(RobolectricTestRunner.class)
public class ScaleReportTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Before
    public void signIn() {
        SignedIn.user().sex = UserLosingweightInfo.Gender.male; // 170 cm, born 1990
        DataObjectDao.getInstance().deleteAll(LosingWeightDailyBean.class); // no weighing kept yet (the database outlives a test)
    }

    /** The report screen as HealthScaleConnectActivity opens it after a full reading. */
    private static Activity weighOnTheScale(String resistance, float weight) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightDayEvaluationActivity.class)
                .putExtra("reult", resistance).putExtra("weight", weight).putExtra("type", 1).putExtra("resonable", 1)
                .putExtra("deviceId", "F1").putExtra("deviceType", 1).putExtra("deviceBrand", "drz");
        Activity screen = Robolectric.buildActivity(LosingWeightDayEvaluationActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> true);
        return screen;
    }

    /** The weighing screen once it has found a scale of this name and connected to it through BluetoothLeService. */
    private static Activity connectToScale(String name) {
        DeviceAdvertTest.readyToScan();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(null));
        Activity screen = Robolectric.buildActivity(HealthScaleConnectActivity.class).setup().get();
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:FD:19:12:34:56");
        shadowOf(scale).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(scale, -60, new byte[31]);
        SignedIn.waitFor(() -> true);
        return screen;
    }

    /** A value the scale sends, as BluetoothLeService hands it on; results follow a second later. */
    private static void scaleSends(Activity screen, String hex) {
        screen.sendBroadcast(new Intent("ACTION_DATA_AVAILABLE").setPackage(screen.getPackageName()).putExtra("EXTRA_DATA", hex));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SignedIn.waitFor(() -> true);
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(android.R.id.content), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The report's row of one item. */
    private static View row(View view, String item) {
        TextView type = view.findViewById(R.id.healthscalemainitem_type);
        if (type != null && item.equals(type.getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), item);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aFirstWeighingGivesTheBodyCompositionOfItsOwnReading() {
        Activity screen = weighOnTheScale("1306", 78f); // 487 Ω, no earlier weighing

        View content = screen.findViewById(android.R.id.content);
        assertEquals("27.0", text(row(content, "BMI"), R.id.healthscalemainitem_value));
        float bodyFat = Float.parseFloat(text(row(content, "体脂率"), R.id.healthscalemainitem_value));
        assertTrue("body fat " + bodyFat, bodyFat > 20 && bodyFat < 32);
    }

    @Test
    public void aSecondWeighingOnTheDayAlsoGivesTheBodyComposition() {
        weighOnTheScale("1306", 78f); // 487 Ω, kept by the screen
        Activity second = weighOnTheScale("1306", 77.8f); // the scale reads 487 Ω again

        String bodyFat = text(row(second.findViewById(android.R.id.content), "体脂率"), R.id.healthscalemainitem_value);
        assertTrue("body fat " + bodyFat, bodyFat.matches("2\\d\\.\\d"));
    }

    @Test
    public void aTzcScalesWeightFrameOpensTheReportWithItsWeight() {
        Activity screen = connectToScale("hnjc.scales.tzc01");
        scaleSends(screen, "021E7800000013060000"); // 02 frame: 0x1E78 = 78.00 kg, resistance code 1306
        // the reading waits for yesterday's data from the stand-in; a refused one shows an error instead
        SignedIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || text(screen, R.id.tv_scale_status).startsWith("数据错误"));

        assertFalse(text(screen, R.id.tv_scale_status).startsWith("数据错误"));
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(LosingWeightDayEvaluationActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(78f, report.getFloatExtra("weight", 0), 0.001f);
        assertEquals("1306", report.getStringExtra("reult"));
    }

    @Test
    public void aShortFrameFromTheScaleIsRefusedWithoutACrash() {
        Activity screen = connectToScale("VScale");
        scaleSends(screen, "A5020100FF"); // five bytes, too short to hold a weight

        assertEquals("数据错误，请重新站立在体重秤上!", text(screen, R.id.tv_scale_status));
    }

    @Test
    public void theReportsSentenceNamesTheWeightAndBodyFatStatesAsTheyAre() {
        // as LosingWeightDayEvaluationPresenter.onWeighData builds a full reading with its comments (aimType 1)
        LosingWeightDailyBean day = HealthScaleReport.getInstance(RuntimeEnvironment.getApplication())
                .buildRecord("10E0", 78f, 0, true, 2, 70f, 0, 1, 0, null); // 432 Ω: body fat 20.9, state 3

        assertTrue(day.allComment, day.allComment.endsWith("体脂率正常。")); // healthscale_item_tizhistatename's word for state 3
        assertTrue(day.allComment, day.allComment.contains("体重超过")); // 78 kg is above the standard weight
    }

    @Test
    public void theBodyFatIndexPageShowsItsBands() {
        Activity screen = weighOnTheScale("1306", 78f);
        row(screen.findViewById(android.R.id.content), "体脂率").findViewById(R.id.healthscalemainitem_all).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(HealthScaleSingleActivity.class, sent).setup().get();
        ViewPager pager = page.findViewById(R.id.viewPager);
        pager.measure(0, 0); // the pager adds its pages when laid out
        pager.layout(0, 0, 1080, 1920);
        SignedIn.waitFor(() -> true);

        assertEquals("正常", text(page, R.id.health_scale_index_text4_seven));
        assertEquals("多", text(page, R.id.health_scale_index_text6_seven));
        assertTrue(text(page, R.id.health_scale_index_text12_seven).endsWith("%")); // a band's lower bound, by age
    }

    @Test
    public void aHighSkeletalMuscleReadingIsNotCalledNormal() {
        HealthBean.HealthItemState state = new HealthBean.HealthItemState(); // as buildSkeletalState gives 48% for a man
        state.itemType = HealthBean.HealthItemType.gugeji;
        state.itemState = 2;
        state.itemValue = 48f;
        state.itemSex = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthScaleIndexActivity.class).putExtra("itemState", state);
        Activity page = Robolectric.buildActivity(HealthScaleIndexActivity.class, intent).setup().get();

        assertEquals("骨骼肌率偏高，身体结实。", text(page, R.id.health_scale_index_text2));
    }

    @Test
    public void withoutResistanceOnlyTheFormulasApply() {
        LosingWeightDailyBean day = HealthScaleReport.getInstance(RuntimeEnvironment.getApplication())
                .buildRecord("FFFF", 78f, 0, false, 2, 70f, 0, 1, 0, null);

        int age = StringDateUtils.getAge(1990, 5);
        assertEquals(0f, day.bodyFat, 0f);
        assertEquals(66 + 13.7f * 78 + 5 * 170 - 6.8f * age, day.bmr, 0.5f);
        assertEquals(27.0f, day.bmi, 0f);
        assertEquals(65535, day.resistance);
    }
}

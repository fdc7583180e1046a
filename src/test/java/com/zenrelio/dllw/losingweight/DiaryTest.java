package com.zenrelio.dllw.losingweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.Phone;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.SignedIn;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDiaryDetailsActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDiarySpeActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightDiaryActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightPhotoCompareActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightDiaryListActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightDiaryDetailsPresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.cache.RecordDao;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo diary: its list as the home screen opens it, a new diary added from it and opened again, a diary deleted, the camp's diary list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // room for the grid below the buttons that the layout stacks
public class DiaryTest {

    @BeforeClass
    public static void server() {
        fitserver.FitServer.start();
    }

    @Before
    public void signInAndWeigh() {
        SignedIn.user();
        // a diary needs a weighing today
        RecordDao.getInstance().saveRecord(LwBeans.daily(1, DateUtils.getCurrentDateTime(), 78.0f, 27.5f));
    }

    private static LosingweightDiaryListActivity openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingweightDiaryListActivity.class);
        intent.putExtra("home", true);
        LosingweightDiaryListActivity list = Robolectric.buildActivity(LosingweightDiaryListActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.gridview_photo);
        SignedIn.waitFor(() -> grid.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps the list's add slot, takes a photo, types the feel and saves; returns the diary handed back. */
    private static LosingWeightBean.LosingWeightDiaryBean addDiary(LosingweightDiaryListActivity list) throws IOException {
        GridView grid = list.findViewById(R.id.gridview_photo);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        LosingWeightDiaryDetailsActivity details = Robolectric.buildActivity(LosingWeightDiaryDetailsActivity.class, open).setup().get();

        details.findViewById(R.id.img_add_pic).performClick();
        Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
        // the camera screen leaves the shot at the diary image path and hands back its own file
        jpeg(LosingWeightDiaryDetailsPresenter.diaryImagePath);
        String shot = jpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/shot.jpg");
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("img_path", shot));
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_pic).getVisibility());

        ((EditText) details.findViewById(R.id.edit_feel)).setText("第一天，加油");
        details.findViewById(R.id.btn_header_right).performClick();
        SignedIn.waitFor(details::isFinishing);
        Intent result = shadowOf(details).getResultIntent();
        shadowOf(list).receiveResult(open, shadowOf(details).getResultCode(), result);
        return (LosingWeightBean.LosingWeightDiaryBean) result.getSerializableExtra("diary");
    }

    /** The diary a grid row shows (its delete mark holds it). */
    private static LosingWeightBean.LosingWeightDiaryBean shown(GridView grid, int row) {
        return (LosingWeightBean.LosingWeightDiaryBean) grid.getChildAt(row).findViewById(R.id.checkbox_replace).getTag();
    }

    private static String jpeg(String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    @Test
    public void aNewDiaryIsSentWithTheListsServiceAndTheUser() throws IOException {
        LosingweightDiaryListActivity list = openList();
        LosingWeightBean.LosingWeightDiaryBean diary = addDiary(list);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(diary.diaryId > 0);
        assertEquals(1001, diary.serviceUserId);
        assertEquals("1001", diary.userId);
        assertEquals("第一天，加油", diary.feel);
    }

    @Test
    @Config(qualifiers = Phone.SIZE)
    public void aNewDiaryShowsTheDaysWeighingOnAPhone() {
        LosingweightDiaryListActivity list = openList();
        GridView grid = list.findViewById(R.id.gridview_photo);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        LosingWeightDiaryDetailsActivity details = Robolectric.buildActivity(LosingWeightDiaryDetailsActivity.class, open).setup().get();

        // today's weighing (signInAndWeigh): weight, body fat, muscle, and the BMI in the waistline row
        assertEquals("78.0", Phone.read(details.findViewById(R.id.text_diary_weight)));
        assertEquals("27.50", Phone.read(details.findViewById(R.id.text_diary_fat)));
        assertEquals("38.60", Phone.read(details.findViewById(R.id.text_diary_muscle)));
        assertEquals("26.99", Phone.read(details.findViewById(R.id.text_diary_waistline)));
        Phone.seen(details.findViewById(R.id.edit_feel));
    }

    @Test
    public void aCameraPhotoCroppedForANewDiaryShowsOnIt() throws IOException {
        LosingweightDiaryListActivity list = openList();
        GridView grid = list.findViewById(R.id.gridview_photo);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        LosingWeightDiaryDetailsActivity details = Robolectric.buildActivity(LosingWeightDiaryDetailsActivity.class, open).setup().get();

        // the crop that follows the camera writes the diary image and comes back (102) naming no file of its own
        jpeg(LosingWeightDiaryDetailsPresenter.diaryImagePath);
        details.onActivityResult(102, Activity.RESULT_OK, new Intent());

        assertNotNull(((ImageView) details.findViewById(R.id.img_pic)).getDrawable()); // the photo shows
        assertEquals("保存", ((TextView) details.findViewById(R.id.btn_header_right)).getText().toString());
    }

    @Test
    public void aFinishPhotoTakenWithNoScaleRecordKeepsTheWeightLost() throws IOException {
        // as the list opens the finish photo when none is kept yet, the scale having no record of today
        HealthScaleReport.getInstance(RuntimeEnvironment.getApplication()).setCurrentRecord(null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LosingWeightDiarySpeActivity.class)
                .putExtra("diaryType", LosingWeightBean.DiaryType.FINISH.name()).putExtra("startEndflag", 2).putExtra("list", true);
        LosingWeightDiarySpeActivity finish = Robolectric.buildActivity(LosingWeightDiarySpeActivity.class, open).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int slot : new int[] {R.id.img_start_1, R.id.img_start_ce1}) { // the front photo, then the side one
            finish.findViewById(slot).performClick();
            Intent camera = shadowOf(finish).getNextStartedActivityForResult().intent;
            String shot = jpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/shot.jpg");
            shadowOf(finish).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("img_path", shot));
        }
        finish.findViewById(R.id.btn_sure).performClick();
        SignedIn.waitFor(finish::isFinishing);

        LosingWeightBean.LosingWeightDiaryBean diary = (LosingWeightBean.LosingWeightDiaryBean) shadowOf(finish).getResultIntent().getSerializableExtra("diary");
        assertEquals(2.0f, diary.weightLoss, 0.001f); // the stand-in's user: 80 kg at the start, 78 kg now
    }

    @Test
    public void aNewDiaryOpenedFromTheListShowsItsCampDay() throws IOException {
        addDiary(openList());
        LosingweightDiaryListActivity list = openList();
        GridView grid = list.findViewById(R.id.gridview_photo);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        LosingWeightDiaryDetailsActivity details = Robolectric.buildActivity(LosingWeightDiaryDetailsActivity.class, open).setup().get();

        // written on the camp's 14th day (the stand-in's user: lossweightClassDays 14)
        assertEquals("瘦身第14天", ((TextView) details.findViewById(R.id.text_jf_number)).getText().toString());
    }

    @Test
    public void theListShowsTheDiariesAndTheStartPhoto() throws IOException {
        addDiary(openList());
        LosingweightDiaryListActivity list = openList();
        GridView grid = list.findViewById(R.id.gridview_photo);
        assertTrue(grid.getChildCount() > 1); // laid out: a diary and the add slot
        LosingWeightBean.LosingWeightDiaryBean first = shown(grid, 0);

        // the compare screen hands the diary back as the start photo
        list.findViewById(R.id.btn_check).performClick();
        Intent compare = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(compare, 100, new Intent().putExtra("diary", first));
        SignedIn.waitFor(() -> true);
        View button = list.findViewById(R.id.img_start);
        assertTrue(button.getWidth() > 0);
        assertEquals(button.getWidth(), list.findViewById(R.id.img_start_1).getWidth()); // the photo over its button
    }

    @Test
    public void theCompareScreenShowsTheStartArmThighAndCalf() {
        LosingWeightBean.LosingWeightDiaryBean start = LwBeans.diary(5, "2026-12-01", 80.0f);
        start.upperArm = 31.0f;
        start.thigh = 56.0f;
        start.shank = 37.0f;
        // as the list's 照片对比 button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LosingWeightPhotoCompareActivity.class).putExtra("start", start);
        LosingWeightPhotoCompareActivity compare = Robolectric.buildActivity(LosingWeightPhotoCompareActivity.class, intent).setup().get();

        assertEquals("31.0cm", ((TextView) compare.findViewById(R.id.tv_start_arm)).getText().toString());
        assertEquals("56.0cm", ((TextView) compare.findViewById(R.id.tv_start_thigh)).getText().toString());
        assertEquals("37.0cm", ((TextView) compare.findViewById(R.id.tv_start_calf)).getText().toString());
    }

    @Test
    public void aDiaryIsDeletedFromTheList() throws IOException {
        LosingweightDiaryListActivity list = openList();
        LosingWeightBean.LosingWeightDiaryBean added = addDiary(list);
        GridView grid = list.findViewById(R.id.gridview_photo);
        int rows = grid.getAdapter().getCount();
        SignedIn.waitFor(() -> grid.getChildCount() > 1);
        assertEquals(added.diaryId, shown(grid, 0).diaryId);

        list.findViewById(R.id.btn_header_right).performClick(); // 删除: the rows get their delete marks
        SignedIn.waitFor(() -> true);
        grid.getChildAt(0).findViewById(R.id.checkbox_replace).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        SignedIn.waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()) || "删除失败".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(rows - 1, grid.getAdapter().getCount());
        GridView again = openList().findViewById(R.id.gridview_photo);
        assertEquals(rows - 1, again.getAdapter().getCount());
        for (int i = 0; i < again.getAdapter().getCount() - 1; i++) {
            assertTrue(((LosingWeightBean.LosingWeightDiaryBean) again.getAdapter().getView(i, null, again)
                    .findViewById(R.id.checkbox_replace).getTag()).diaryId != added.diaryId);
        }
    }

    @Test
    public void theCampDiaryListLoadsTheDiariesFromTheServer() throws IOException {
        addDiary(openList());
        RecordDao.getInstance().deleteAll(LosingWeightBean.LosingWeightDiaryBean.class); // none kept on the phone
        LosingweightDiaryActivity diaries = Robolectric.buildActivity(LosingweightDiaryActivity.class).setup().get();
        PullRecyclerView list = diaries.findViewById(R.id.listview_pull);
        SignedIn.waitFor(() -> list.getAdapter().getCount() > 0);

        TextView feel = list.getRecycler().getChildAt(0).findViewById(R.id.tv_feel);
        assertEquals("第一天，加油", feel.getText().toString());
    }
}

/*
 * Shows a start and an end weight-loss diary side by side, each with two photos, the weight and
 * six body measurements. initData reads both diaries and the ishome flag from the launching intent
 * and draws both sides through showDiaries. Tapping a photo opens the diary editor for a result
 * when launched from home, and otherwise previews that single photo. When the editor returns an
 * updated diary, only that side is redrawn, and the editor's intent is passed back to this
 * screen's caller with result code 100 for start or 200 for end.
 */
package com.zenrelio.dllw.activities.losingweight;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.PreviewImageActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.utils.ImageUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

/**
 * 减肥照片对比
 *
 */
public class LosingWeightPhotoCompareActivity extends BaseActivity {

    /**
     * Diary behind the start views; it is replaced when the editor returns for request code 1.
     */
    private LosingWeightBean.LosingWeightDiaryBean startDiary;

    /**
     * Diary behind the end views; it is replaced when the editor returns for request code 2.
     */
    private LosingWeightBean.LosingWeightDiaryBean endDiary;

    private ImageView startPhotoView;
    private ImageView startPhotoCompareView;

    private ImageView endPhotoView;
    private ImageView endPhotoCompareView;

    private TextView startWeightView;
    private TextView startBustView;
    private TextView startWaistView;
    private TextView startHipView;
    private TextView startArmView;
    private TextView startThighView;
    private TextView startCalfView;
    private TextView endWeightView;
    private TextView endBustView;
    private TextView endWaistView;
    private TextView endHipView;
    private TextView endArmView;
    private TextView endThighView;
    private TextView endCalfView;

    /**
     * True when launched with ishome set; it switches photo taps from previewing to opening the
     * diary editor.
     */
    public boolean fromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft keyboard stays hidden on entry, and the window resizes when the keyboard does
        // appear.
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_photo_contrast;
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void setListeners() {
        // These views are assigned in initView, so initView must have run before this method.
        startPhotoView.setOnClickListener(this);
        startPhotoCompareView.setOnClickListener(this);
        endPhotoView.setOnClickListener(this);
        endPhotoCompareView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing ishome extra defaults to false, so photo taps open the preview.
        fromHome = getIntent().getBooleanExtra("ishome", false);
        startDiary = (LosingWeightBean.LosingWeightDiaryBean) getIntent().getSerializableExtra("start");
        endDiary = (LosingWeightBean.LosingWeightDiaryBean) getIntent().getSerializableExtra("end");
        registerHeadComponent(getString(R.string.title_phote_compare), 0, "返回", 0, null, "", 0, null);
        // Either diary may be null; showDiaries skips that side and leaves its views as laid out.
        showDiaries(startDiary, endDiary);
    }

    @Override
    public void initView() {
        startPhotoView = findViewById(R.id.img_start_1);
        startPhotoCompareView = findViewById(R.id.img_start_ce1);
        endPhotoView = findViewById(R.id.img_end_1);
        endPhotoCompareView = findViewById(R.id.img_end_1_ce);

        startWeightView = findViewById(R.id.tv_start_weight);
        startBustView = findViewById(R.id.tv_start_bust);
        startWaistView = findViewById(R.id.tv_start_waistline);
        startHipView = findViewById(R.id.tv_start_hipline);
        startArmView = findViewById(R.id.tv_start_arm);
        startThighView = findViewById(R.id.tv_start_thigh);
        startCalfView = findViewById(R.id.tv_start_calf);


        endWeightView = findViewById(R.id.tv_end_weight);
        endBustView = findViewById(R.id.tv_end_bust);
        endWaistView = findViewById(R.id.tv_end_waistline);
        endHipView = findViewById(R.id.tv_end_hipline);
        endArmView = findViewById(R.id.tv_end_arm);
        endThighView = findViewById(R.id.tv_end_thigh);
        endCalfView = findViewById(R.id.tv_end_calf);
    }

    /**
     * Draws each non-null side on its own, so callers pass null for a side they want left
     * untouched.
     */
    public void showDiaries(LosingWeightBean.LosingWeightDiaryBean start,
                            LosingWeightBean.LosingWeightDiaryBean end) {
        if (start != null) {
            // A blank URL leaves the image view unchanged rather than clearing it, so an earlier
            // photo stays visible on redraw.
            if (StringDateUtils.isNotBlank(start.picUrl)) {
                ImageUtils.loadImageInto(startPhotoView, start.picUrl, this);
            }

            if (StringDateUtils.isNotBlank(start.picUrl2)) {
                ImageUtils.loadImageInto(startPhotoCompareView, start.picUrl2, this);
            }

            // Weight uses the scale formatter followed by kg; the six measurements use the shared
            // measureFormat followed by cm.
            startWeightView.setText(ScaleUtils.formatWeightValue(start.weight) + "kg");
            startBustView.setText(JsonUtils.measureFormat.format(start.chest) + "cm");
            startWaistView.setText(JsonUtils.measureFormat.format(start.waist) + "cm");
            startHipView.setText(JsonUtils.measureFormat.format(start.hipline) + "cm");
            startArmView.setText(JsonUtils.measureFormat.format(start.upperArm) + "cm");
            startThighView.setText(JsonUtils.measureFormat.format(start.thigh) + "cm");
            // The shank value fills the calf view, and upperArm fills the arm view.
            startCalfView.setText(JsonUtils.measureFormat.format(start.shank) + "cm");
        }

        if (end != null) {
            if (StringDateUtils.isNotBlank(end.picUrl)) {
                ImageUtils.loadImageInto(endPhotoView, end.picUrl, this);
            }

            if (StringDateUtils.isNotBlank(end.picUrl2)) {
                ImageUtils.loadImageInto(endPhotoCompareView, end.picUrl2, this);
            }

            endWeightView.setText(ScaleUtils.formatWeightValue(end.weight) + "kg");
            endBustView.setText(JsonUtils.measureFormat.format(end.chest) + "cm");
            endWaistView.setText(JsonUtils.measureFormat.format(end.waist) + "cm");
            endHipView.setText(JsonUtils.measureFormat.format(end.hipline) + "cm");
            endArmView.setText(JsonUtils.measureFormat.format(end.upperArm) +"cm");
            endThighView.setText(JsonUtils.measureFormat.format(end.thigh) + "cm");
            endCalfView.setText(JsonUtils.measureFormat.format(end.shank) + "cm");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Request codes 1 and 2 match the editor launches for the start and end diaries in
        // onViewClick.
        switch (requestCode) {
            case 1:
                // A result with no data or no diary extra changes nothing and sets no result.
                if (data != null && data.getSerializableExtra("diary") != null) {
                    startDiary = (LosingWeightBean.LosingWeightDiaryBean) data.getSerializableExtra("diary");
                    showDiaries(startDiary, null);
                    // The editor's intent goes back to this screen's caller with code 100; if both
                    // sides are edited, the caller gets only the later one, because setResult
                    // keeps the last call.
                    setResult(100, data);
                }
                break;
            case 2:
                if (data != null && data.getSerializableExtra("diary") != null) {
                    endDiary = (LosingWeightBean.LosingWeightDiaryBean) data.getSerializableExtra("diary");
                    showDiaries(null, endDiary);
                    // Code 200 tells the caller that the end diary was updated.
                    setResult(200, data);
                }
                break;
        }

        // The base class sees every result after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // Both start photos share one branch; with no start diary a tap does nothing.
            case R.id.img_start_1:
            case R.id.img_start_ce1:
                if (startDiary != null) {
                // From home the tap opens the diary editor for the start entry, with diaryType
                // START and startEndflag 1, and waits for request code 1.
                if (fromHome) {
                    Intent intent = new Intent(this, LosingWeightDiarySpeActivity.class);
                    intent.putExtra("bean", startDiary);
                    intent.putExtra("diaryType", LosingWeightBean.DiaryType.START.name());
                    intent.putExtra("classId", startDiary.classId);
                    intent.putExtra("serviceUserId", startDiary.serviceUserId);
                    intent.putExtra("startEndflag", 1);
                    intent.putExtra("list", true);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(this,
                            PreviewImageActivity.class);
                    // Outside home, the tapped view picks picUrl or picUrl2, and a blank URL opens
                    // nothing.
                    if (v.getId() == R.id.img_start_1) {
                        if (StringDateUtils.isNotBlank(startDiary.picUrl)) {
                            intent.putExtra("path", startDiary.picUrl);
                            startActivity(intent);
                        }
                    } else {
                        if (StringDateUtils.isNotBlank(startDiary.picUrl2)) {
                            intent.putExtra("path", startDiary.picUrl2);
                            startActivity(intent);
                        }
                    }
                }
                }
                break;
            case R.id.img_end_1:
            case R.id.img_end_1_ce:
                // Same flow as the start branch, but with diaryType FINISH, startEndflag 2 and
                // request code 2.
                if (endDiary != null) {
                if (fromHome) {
                    Intent goTodiary = new Intent(this, LosingWeightDiarySpeActivity.class);
                    goTodiary.putExtra("bean", endDiary);
                    goTodiary.putExtra("diaryType", LosingWeightBean.DiaryType.FINISH.name());
                    goTodiary.putExtra("classId", endDiary.classId);
                    goTodiary.putExtra("serviceUserId", endDiary.serviceUserId);
                    goTodiary.putExtra("startEndflag", 2);
                    goTodiary.putExtra("list", true);
                    this.startActivityForResult(goTodiary, 2);
                } else {
                    Intent i = new Intent(this,
                            PreviewImageActivity.class);
                    if (v.getId() == R.id.img_end_1) {
                        if (StringDateUtils.isNotBlank(endDiary.picUrl)) {
                            i.putExtra("path", endDiary.picUrl);
                            startActivity(i);
                        }
                    } else {
                        if (StringDateUtils.isNotBlank(endDiary.picUrl2)) {
                            i.putExtra("path", endDiary.picUrl2);
                            startActivity(i);
                        }
                    }
                }
                }
                break;
        }
    }
}

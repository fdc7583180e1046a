/*
 * Screen where the user records start or end photos (front and side) and six body measurements for
 * a weight-loss diary, acting as the DiaryView for LosingWeightDiaryDetailsPresenter. The
 * presenter is built in bindViews, and its diary fills the fields in initView. Tapping a
 * measurement field opens a wheel picker next to a measuring guide, and the chosen value is
 * written back to that field. Tapping a photo checks camera permission, records front (0) or side
 * (1) on the presenter and opens PicActivity with request 105; the result goes back to the
 * presenter. The confirm button and the header back action pass all six measurement strings to the
 * presenter for saving.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.PicActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightDiaryDetailsPresenter;
import com.zenrelio.dllw.utils.ImageUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.widgets.IconRedButton;

import view.DiaryView;

/**
 * 减肥日记录入
 */
public class LosingWeightDiarySpeActivity extends BaseActivity implements DiaryView {
    private ImageView frontImage, sideImage;
    /**
     * Display-only on this screen: it gets no click listener and is not among the values passed to
     * saveBodyMeasurements.
     */
    private TextView weightText;
    private TextView bustText, waistText, hiplineText, thighText, calfText, armText;
    private IconRedButton frontButton, sideButton;

    private CWheelPickerDialog picker;
    /**
     * 1 selects the start-photo texts and title; any other value selects the end-photo ones.
     */
    private int startEndFlag;
    private LosingWeightDiaryDetailsPresenter presenter;
    /**
     * Wheel entries for each measurement field, built on the first tap and reused. A failed index
     * check sets the array to null, so the next tap rebuilds it.
     */
    private String[] bustValues;
    private String[] waistValues;
    private String[] hiplineValues;
    private String[] thighValues;
    private String[] calfValues;
    private String[] armValues;
    public boolean uploading;//正在上传，上传期间不响应照片点击
    /**
     * Views of the measuring guide overlay, filled by showMeasureGuide for whichever field was
     * tapped.
     */
    private ImageView picImage;
    private TextView typeText, readyText, methodText;
    private LinearLayout hintLayout;

    @Override
    public void setSidePhoto(Bitmap bm) {
        sideImage.setImageBitmap(bm);
    }

    @Override
    public void setFrontPhoto(Bitmap bm) {
        frontImage.setImageBitmap(bm);
    }

    @Override
    public void initHeader() {
        // The share button in the header calls shareDiary, which does nothing on this screen.
        registerHeadComponent(getString(R.string.losing_weight_diary), 0, getString(R.string.back), 0, null, "", R.drawable.share_button_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LosingWeightDiarySpeActivity.this.shareDiary();
            }
        });
    }

    @Override
    public void hideShareLayout() {
        findViewById(R.id.layout_share).setVisibility(View.GONE);
    }

    @Override
    public String getInputText() {
        return null;
    }

    @Override
    public void shareDiary() {
    }

    /**
     * view的上传状态
     * @param b 当前view是否处于上传状态
     */
    @Override
    public void setLoading(boolean b) {
        uploading = b;
    }


    @Override
    protected void bindViews() {
        // initView reads presenter.diary, so this must have run before initView or that call fails
        // on a null presenter.
        presenter = new LosingWeightDiaryDetailsPresenter(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_photo_upload;
    }

    @Override
    protected void setListeners() {
        // Every view registered here is handled by id in onViewClick.
        frontImage.setOnClickListener(this);
        sideImage.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        hintLayout.setOnClickListener(this);
        bustText.setOnClickListener(this);
        waistText.setOnClickListener(this);
        hiplineText.setOnClickListener(this);
        thighText.setOnClickListener(this);
        calfText.setOnClickListener(this);
        armText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // If the extra "startEndflag" is missing, the screen defaults to 1, the start photos.
        startEndFlag = this.getIntent().getIntExtra("startEndflag", 1);
        if (startEndFlag == 1) {
            frontButton.setText(R.string.hnjc_txt_start_pic_font);
            sideButton.setText(R.string.hnjc_txt_start_pic_side);
        } else {
            frontButton.setText(R.string.hnjc_txt_end_pic_font);
            sideButton.setText(R.string.hnjc_txt_end_pic_side);
        }
        // This second registration sets the start or end title, and its listener saves the six
        // measurements exactly as the confirm button does.
        registerHeadComponent(startEndFlag == 1 ? this.getString(R.string.start_photo) : this.getString(R.string.end_photo), 0, "返回", 0, null, "", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存源数据在back键监听中实现
                presenter.saveBodyMeasurements(bustText.getText().toString(),
                        waistText.getText().toString(),
                        hiplineText.getText().toString(),
                        thighText.getText().toString(),
                        calfText.getText().toString(),
                        armText.getText().toString());
            }
        });
    }

    @Override
    public void initView() {
        frontImage = findViewById(R.id.img_start_1);
        sideImage = findViewById(R.id.img_start_ce1);
        weightText = findViewById(R.id.edt_weight);
        bustText = findViewById(R.id.edt_bust);
        waistText = findViewById(R.id.edt_waistline);
        hiplineText = findViewById(R.id.edt_hipline);
        thighText = findViewById(R.id.edt_thigh);
        calfText = findViewById(R.id.edt_calf);
        armText = findViewById(R.id.edt_arm);
        frontButton = findViewById(R.id.img_start);
        sideButton = findViewById(R.id.img_start_ce);
        hintLayout = findViewById(R.id.linear_hint);
        typeText = findViewById(R.id.text_type);
        picImage = findViewById(R.id.img_pic);
        readyText = findViewById(R.id.text_ready);
        methodText = findViewById(R.id.text_method);
        // Runs after every view lookup above, because showDiary writes into those views.
        showDiary(presenter.diary);
    }

    @Override
    public void showDiary(LosingWeightBean.LosingWeightDiaryBean diary) {
        // With a null diary, nothing is written and every field keeps its layout content.
        if (diary != null) {
            if (StringDateUtils.isNotBlank(diary.picUrl)) {
                ImageUtils.loadImageInto(frontImage, diary.picUrl, this);
            }
            if (StringDateUtils.isNotBlank(diary.picUrl2)) {
                ImageUtils.loadImageInto(sideImage, diary.picUrl2, this);
            }

            // Only positive values are shown. A zero measurement leaves its field empty, and the
            // picker then opens at that field's default value instead of at 0.
            if (diary.weight > 0) {

                weightText.setText(JsonUtils.decimalFormat.format(diary.weight));
            }
            if (diary.chest > 0) {
                bustText.setText(JsonUtils.decimalFormat.format(diary.chest));
            }
            if (diary.waist > 0) {
                waistText.setText(JsonUtils.decimalFormat.format(diary.waist));
            }
            if (diary.hipline > 0) {
                hiplineText.setText(JsonUtils.decimalFormat.format(diary.hipline));
            }
            if (diary.thigh > 0) {
                thighText.setText(JsonUtils.decimalFormat.format(diary.thigh));
            }
            if (diary.shank > 0) {
                calfText.setText(JsonUtils.decimalFormat.format(diary.shank));
            }
            if (diary.upperArm > 0) {
                armText.setText(JsonUtils.decimalFormat.format(diary.upperArm));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter handles request 105 from onPermissionGranted, using the side it stored
        // before permission was requested to choose the front or side image.
        presenter.onPhotoResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout when the keyboard opens; STATE_HIDDEN keeps the
        // keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写返回键，如果显示“体尺测量指导”，先隐藏掉
        if (keyCode == KeyEvent.KEYCODE_BACK && hintLayout.getVisibility() == View.VISIBLE) {
            hintLayout.setVisibility(View.GONE);
            // Returning true consumes the key, so this back press closes only the guide; the next
            // one goes to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.edt_bust:
                // Bust entries run from 60.0 to 200.0 in 0.5 steps, each carrying the unit string.
                if (bustValues == null || bustValues.length == 0) {
                    bustValues = JsonUtils.buildValueArray(60.0, 200.0, 0.5, getString(R.string.unit_cm));
                }

                int bustIndex;
                // An empty field starts the wheel at 80.0: concatenating the double gives "80.0"
                // plus the unit, e.g. "80.0cm". Otherwise the field's bare number gets "cm"
                // appended, matching the suffix OnValue strips when writing back.
                if (bustText.getText().toString().isEmpty()) {
                    bustIndex = JsonUtils.indexOf(bustValues, 80.0 + getString(R.string.unit_cm));
                } else {
                    bustIndex = JsonUtils.indexOf(bustValues, bustText.getText() + "cm");
                }
                // If the index is past the array length, the picker is not shown and the array is
                // discarded so the next tap rebuilds it.
                if (bustIndex > bustValues.length) {
                    bustValues = null;
                    return;
                }
                // A fresh dialog is built for every tap. The tag 0 set here is the value OnValue's
                // switch maps to the bust field.
                createWheelPicker();
                picker.setTag(0);
                picker.setTextItems(bustValues, bustIndex);
                picker.show();
                // The guide stays visible while the picker is open; both picker callbacks hide it
                // again.
                showMeasureGuide(1);
                break;

            case R.id.edt_waistline:
                // Waist: 40.0 to 200.0 in 0.5 steps, starting at 65.0 when the field is empty; tag
                // 1 and guide 2.
                if (waistValues == null || waistValues.length == 0) {
                    waistValues = JsonUtils.buildValueArray(40.0, 200.0, 0.5, getString(R.string.unit_cm));
                }

                int waistIndex;
                if (waistText.getText().toString().isEmpty()) {
                    waistIndex = JsonUtils.indexOf(waistValues, 65.0 + getString(R.string.unit_cm));
                } else {
                    waistIndex = JsonUtils.indexOf(waistValues, waistText.getText() + "cm");
                }
                if (waistIndex > waistValues.length) {
                    waistValues = null;
                    return;
                }
                createWheelPicker();
                picker.setTag(1);
                picker.setTextItems(waistValues, waistIndex);
                picker.show();
                showMeasureGuide(2);
                break;

            case R.id.edt_hipline:
                // Hipline: 60.0 to 200.0 in 0.5 steps, starting at 80.0 when empty; tag 2 and
                // guide 3.
                if (hiplineValues == null || hiplineValues.length == 0) {
                    hiplineValues = JsonUtils.buildValueArray(60.0, 200.0, 0.5, getString(R.string.unit_cm));
                }

                int hiplineIndex;
                if (hiplineText.getText().toString().isEmpty()) {
                    hiplineIndex = JsonUtils.indexOf(hiplineValues, 80.0 + getString(R.string.unit_cm));
                } else {
                    hiplineIndex = JsonUtils.indexOf(hiplineValues, hiplineText.getText() + "cm");
                }
                if (hiplineIndex > hiplineValues.length) {
                    hiplineValues = null;
                    return;
                }
                createWheelPicker();
                picker.setTag(2);
                picker.setTextItems(hiplineValues, hiplineIndex);
                picker.show();
                showMeasureGuide(3);
                break;

            case R.id.edt_thigh:
                // Thigh: 20.0 to 100.0 in 0.5 steps, starting at 40.0 when empty; tag 3 and guide
                // 4.
                if (thighValues == null || thighValues.length == 0) {
                    thighValues = JsonUtils.buildValueArray(20.0, 100.0, 0.5, getString(R.string.unit_cm));
                }

                int thighIndex;
                if (thighText.getText().toString().isEmpty()) {
                    thighIndex = JsonUtils.indexOf(thighValues, 40.0 + getString(R.string.unit_cm));
                } else {
                    thighIndex = JsonUtils.indexOf(thighValues, thighText.getText() + "cm");
                }
                if (thighIndex > thighValues.length) {
                    thighValues = null;
                    return;
                }
                createWheelPicker();
                picker.setTag(3);
                picker.setTextItems(thighValues, thighIndex);
                picker.show();
                showMeasureGuide(4);
                break;

            case R.id.edt_calf:
                // Calf: 10.0 to 80.0 in 0.5 steps, starting at 25.0 when empty; tag 4 and guide 5.
                if (calfValues == null || calfValues.length == 0) {
                    calfValues = JsonUtils.buildValueArray(10.0, 80.0, 0.5, getString(R.string.unit_cm));
                }

                int calfIndex;
                if (calfText.getText().toString().isEmpty()) {
                    calfIndex = JsonUtils.indexOf(calfValues, 25.0 + getString(R.string.unit_cm));
                } else {
                    calfIndex = JsonUtils.indexOf(calfValues, calfText.getText() + "cm");
                }
                if (calfIndex > calfValues.length) {
                    calfValues = null;
                    return;
                }
                createWheelPicker();
                picker.setTag(4);
                picker.setTextItems(calfValues, calfIndex);
                picker.show();
                showMeasureGuide(5);
                break;

            case R.id.edt_arm:
                // Upper arm: 10.0 to 80.0 in 0.5 steps, starting at 20.0 when empty; tag 5 and
                // guide 6.
                if (armValues == null || armValues.length == 0) {
                    armValues = JsonUtils.buildValueArray(10.0, 80.0, 0.5, getString(R.string.unit_cm));
                }

                int armIndex;
                if (armText.getText().toString().isEmpty()) {
                    armIndex = JsonUtils.indexOf(armValues, 20.0 + getString(R.string.unit_cm));
                } else {
                    armIndex = JsonUtils.indexOf(armValues, armText.getText() + "cm");
                }
                if (armIndex > armValues.length) {
                    armValues = null;
                    return;
                }
                createWheelPicker();
                picker.setTag(5);
                picker.setTextItems(armValues, armIndex);
                picker.show();
                showMeasureGuide(6);
                break;

            case R.id.img_start_1:
                // While setLoading(true) is in effect, photo taps are ignored so a second capture
                // cannot begin during an upload.
                if (uploading) return;
                boolean hasPermission = PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA);
                if (!hasPermission) {
                    // Without camera permission, an explanation dialog appears first. Its left
                    // button only closes it, and its right button continues with the same steps as
                    // the granted branch.
                    showMessageDialog(getString(R.string.request_permission_tip_camera), getString(R.string.give_up), getString(R.string.hnjc_text_go_on), new DialogClickListener() {
                        @Override
                        public void doLeft() {
                            closeMessageDialog();
                        }

                        @Override
                        public void doRight() {
                            closeMessageDialog();
                            // Side 0 (front) is stored on the presenter before the request,
                            // because the later photo result carries no information about which
                            // image was tapped.
                            presenter.setPhotoSide(0);
                            requestPerssions(new String[]{Manifest.permission.CAMERA});
                        }

                        @Override
                        public void doMiddle() {

                        }
                    });
                } else {
                    presenter.setPhotoSide(0);
                    // The request is made even when permission is already held; the camera screen
                    // is opened from onPermissionGranted, not from here.
                    requestPerssions(new String[]{Manifest.permission.CAMERA});
                }
                break;
                // Same flow as the front photo, but side 1 marks the result for the side image.
                case R.id.img_start_ce1:
                    if (uploading) return;
                    boolean hasPermission1 = PermissionUtils.hasPermissions(this,Manifest.permission.CAMERA);
                    if (!hasPermission1) {
                        showMessageDialog(getString(R.string.request_permission_tip_camera), getString(R.string.give_up), getString(R.string.hnjc_text_go_on), new DialogClickListener() {
                            @Override
                            public void doLeft() {
                                closeMessageDialog();
                            }

                            @Override
                            public void doRight() {
                                closeMessageDialog();
                                presenter.setPhotoSide(1);
                                requestPerssions(new String[]{Manifest.permission.CAMERA});
                            }

                            @Override
                            public void doMiddle() {

                            }
                        });
                    } else {
                        presenter.setPhotoSide(1);
                        requestPerssions(new String[]{Manifest.permission.CAMERA});
                    }
                    shareDiary();
                    break;

        case R.id.linear_hint:
            // Tapping anywhere on the guide overlay closes it, which gives a second way to dismiss
            // it besides the back key.
            hintLayout.setVisibility(View.GONE);
            break;
            case R.id.btn_sure:
                // Field texts are passed as shown, so a field never filled or picked is passed as
                // an empty string.
                presenter.saveBodyMeasurements(bustText.getText().toString(),
                        waistText.getText().toString(),
                        hiplineText.getText().toString(),
                        thighText.getText().toString(),
                        calfText.getText().toString(),
                        armText.getText().toString());
                break;
            // Header right button, routed through the same click handler.
            case R.id.btn_header_right:
                shareDiary();
                break;
        }
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // Both photos use request 105; onActivityResult hands it to the presenter, which tells
        // them apart by the stored side.
        startActivityForResult(new Intent(LosingWeightDiarySpeActivity.this, PicActivity.class), 105);
    }

    private void createWheelPicker() {
        // Any previous dialog reference is dropped; only the newest picker is kept in the field.
        picker = null;

        picker = new CWheelPickerDialog(this, new DialogWheelClickListener() {

            @Override
            public void OnCancel() {
                hintLayout.setVisibility(View.GONE);
            }

            @Override
            public void OnValue(int which, CWheelPickerDialog.PickerType pickerType, String values, int startValue, int[] index) {
                hintLayout.setVisibility(View.GONE);
                // The values 0 to 5 for which mirror the setTag values in onViewClick. Stripping
                // "cm" leaves the field holding only the number, e.g. "85.5cm" becomes "85.5",
                // which the next tap turns back into a lookup key.
                switch (which) {
                    case 0:
                        bustText.setText(values.replace("cm", ""));
                        break;
                    case 1:
                        waistText.setText(values.replace("cm", ""));
                        break;
                    case 2:
                        hiplineText.setText(values.replace("cm", ""));
                        break;
                    case 3:
                        thighText.setText(values.replace("cm", ""));
                        break;
                    case 4:
                        calfText.setText(values.replace("cm", ""));
                        break;
                    case 5:
                        armText.setText(values.replace("cm", ""));
                        break;
                    default:
                        break;
                }
            }
        });
    }



    public void showMeasureGuide(int type) {
        //根据不同按钮，显示相应的提示和图片
        hintLayout.setVisibility(View.VISIBLE);
        // Types 1 to 6 follow the order bust, waist, hip, thigh, calf, arm. Because the overlay is
        // made visible before the switch, any other type shows it with whatever content it last
        // held.
        switch (type) {
            case 1:
                picImage.setImageResource(R.drawable.cheng_xiongwei);
                typeText.setText(getString(R.string.bust_measurement1));
                readyText.setText(getString(R.string.bust_measurement2));
                methodText.setText(getString(R.string.bust_measurement3));
                break;
            case 2:
                picImage.setImageResource(R.drawable.cheng_yaowei);
                typeText.setText(getString(R.string.waist_measurement1));
                readyText.setText(getString(R.string.waist_measurement2));
                methodText.setText(getString(R.string.waist_measurement3));
                break;
            case 3:
                picImage.setImageResource(R.drawable.cheng_tunwei);
                typeText.setText(getString(R.string.hip_measurement1));
                readyText.setText(getString(R.string.hip_measurement2));
                methodText.setText(getString(R.string.hip_measurement3));
                break;
            case 4:
                picImage.setImageResource(R.drawable.cheng_datui);
                typeText.setText(getString(R.string.thigh_measurement1));
                readyText.setText(getString(R.string.thigh_measurement2));
                methodText.setText(getString(R.string.thigh_measurement3));
                break;
            case 5:
                picImage.setImageResource(R.drawable.cheng_xiaotui);
                typeText.setText(getString(R.string.calf_measurement1));
                readyText.setText(getString(R.string.calf_measurement2));
                methodText.setText(getString(R.string.calf_measurement3));
                break;
            case 6:
                picImage.setImageResource(R.drawable.cheng_biwei);
                typeText.setText(getString(R.string.arm_measurement1));
                readyText.setText(getString(R.string.arm_measurement2));
                methodText.setText(getString(R.string.arm_measurement3));
                break;
            default:
                break;
        }
    }

}

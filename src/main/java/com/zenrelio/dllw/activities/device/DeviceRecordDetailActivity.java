/*
 * Shows the summary of a finished device workout, built from values passed in the launching
 * intent, and picks its layout and header by the actionType extra. For actionType 205 it can also
 * speak a voice summary and offer a button that asks DevicePlanPresenter to load a plan.
 * onStartActivity, from the DeviceView interface, opens ResistiveNewTrainingActivity with the
 * given bundle. The punch-card button screenshots the summary and hands it to
 * LosingWeightPunchCardEditActivity, and a red-packet envelope returned from there is shown in a
 * dialog.
 */
package com.zenrelio.dllw.activities.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import listener.DeviceDataListener;
import views.DeviceView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.community.LosingWeightPunchCardEditActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.device.DevicePlanPresenter;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.VoicePlayer;

import java.io.File;

public class DeviceRecordDetailActivity extends BaseActivity implements DeviceDataListener, DeviceView {

    private TextView tvFinishTime;
    private TextView tvCalorie;
    private TextView tvTotalTime;
    private TextView tvNumber;
    private View llNum;
    private VoicePlayer recordHelper;
    /**
     * Read from the intent in onCreate. 205 selects the common finish layout and the counting
     * branch of initData. 219 and any other value use the device finish layout.
     */
    private int actionType;
    /**
     * Kept so that a later result with request code 31 can update the dialog that request 100
     * opened.
     */
    private RedPacketsDialog redPacketsDialog;

    @Override
    protected void bindViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return actionType == 205 ? R.layout.activity_common_device_finish : R.layout.activity_device_finish;
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.btn_daka).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only this branch reads the num extra. It is shown as text and also parsed to an int for
        // the voice prompt.
        if (actionType == 205) {
            registerHeadComponent(getIntent().getStringExtra("title"), 0, "返回", 0, null, "", 0, null);
            ImageView imgSport = findViewById(R.id.iv_sport);
            imgSport.setImageResource(getIntent().getIntExtra("pic", 0));
            int duration = getIntent().getIntExtra("duration", 0);
            tvTotalTime.setText(DateUtil.formatDuration(duration));
            String num = getIntent().getStringExtra("num");

            // The voice summary and the btn_reshen listener both need record 1 and no priority
            // service. Otherwise recordHelper stays null.
            if (getIntent().getIntExtra("record", 0) == 1 && !App.getInstance().isPriorityService()) {
                findViewById(R.id.btn_reshen).setOnClickListener(this);
                recordHelper = VoicePlayer.getInstance(this);
                recordHelper.speakSkipStop(duration, ConvertUtils.parseIntSafe(num));
            }
            tvNumber.setText(num);
        } else if (actionType == 219) {
            registerHeadComponent(getIntent().getStringExtra("title"), 0, "返回", 0, null, "", 0, null);
            ImageView imgSport = findViewById(R.id.iv_sport);
            imgSport.setImageResource(getIntent().getIntExtra("pic", 0));
        } else {
            registerHeadComponent(getString(R.string.fujitie), 0, "返回", 0, null, "", 0, null);
            ImageView imgSport = findViewById(R.id.iv_sport);
            imgSport.setImageResource(R.drawable.fujitie_pic);
        }
        // The punch-card button is made visible only when record is 1, priority service is off and
        // the user is in the losing-weight programme. In every other case it keeps the visibility
        // set by the layout.
        if (getIntent().getIntExtra("record", 0) == 1 && !App.getInstance().isPriorityService() && App.getInstance().isLosingWeightUserIn()) {
            findViewById(R.id.btn_daka).setVisibility(View.VISIBLE);
        }
        tvFinishTime.setText(getIntent().getStringExtra("startTime"));
        tvCalorie.setText(JsonUtils.formatDecimal(getIntent().getDoubleExtra("calorie", 0), 1));
        // Runs for every actionType. A missing duration or calorie extra is shown as 0.
        tvTotalTime.setText(DateUtil.formatDuration(getIntent().getIntExtra("duration", 0)));
    }

    @Override
    protected void initView() {
        tvFinishTime = findViewById(R.id.txt_finish_time);
        tvCalorie = findViewById(R.id.text_calorie);
        tvTotalTime = findViewById(R.id.txt_total_time);
        tvNumber = findViewById(R.id.txt_number);
        llNum = findViewById(R.id.ll_num);
    }

    @Override
    public void showUploadSuccess() {

    }

    @Override
    public void showUploadFailed() {

    }

    @Override
    public void onPlanLoadFailed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the punch-card editor started from onViewClick. A returned envelope with
        // a positive cashNum opens the red-packet dialog, while a null intent, a missing envelope
        // or zero cash shows nothing.
        if(requestCode == 100) {
            if(data != null) {
                EnvelopeInfo envelopeInfo = (EnvelopeInfo) data.getSerializableExtra("redPackets");
                if(envelopeInfo != null && envelopeInfo.cashNum > 0) {
                    redPacketsDialog = new RedPacketsDialog(this, envelopeInfo);
                    redPacketsDialog.show();
                }
            }
        } else if (requestCode == 31 && resultCode == RESULT_OK) {
            if(redPacketsDialog != null) {
                redPacketsDialog.setUnBound(false);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, because getLayoutId and initData branch on it.
        // Without the extra it is 0 and the device finish layout is used.
        actionType = getIntent().getIntExtra("actionType", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // recordHelper exists only when initData started the voice prompt.
        if (recordHelper != null) {
            recordHelper.releasePrompt();
        }
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onStartActivity(Bundle args, int resultcode) {
        // Hides any progress dialog still showing before the training screen opens. The whole
        // bundle is passed on as extras.
        closeProgressDialog();

        Intent intent = new Intent(this, ResistiveNewTrainingActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reshen:
                // Each tap creates a new presenter with this activity as its view and passes it
                // the string "23".
                new DevicePlanPresenter(this).loadPlan("23");
                break;
            case R.id.btn_daka:
                // 关闭区域
                v.setVisibility(View.GONE);
                //截屏
                Intent intent = new Intent(this, LosingWeightPunchCardEditActivity.class);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The screenshot file is shared as a content URI from the app's FileProvider
                // authority, and the read-permission flag lets the editor open it. The URI is sent
                // as a string extra.
                intent.putExtra("imageUri", FileProvider.getUriForFile(this, "com.zenrelio.dllw.provider",
                        new File(new ScreenCapture(this).saveViewTo(findViewById(R.id.linearlayout), AppConstants.PathConstants.shotImagePath))).toString());
                intent.putExtra("forumType", 0);
                // Request code 100 sends the editor's result to the red-packet handling in
                // onActivityResult.
                startActivityForResult(intent, 100);
                v.setVisibility(View.VISIBLE);
                break;

            default:
        }
    }
}

/*
 * Records a weight value chosen from a wheel picker and saves it through WeightRecordPresenter.
 * Tapping the weight field rebuilds the picker, which writes the chosen value to both the field
 * and the weight member. The header's save button asks for confirmation and then calls saveWeight.
 * A weight of 0, the value before any pick, is rejected. When the presenter calls onFinish, the
 * screen returns RESULT_OK with the presenter's envelope.
 */
package com.zenrelio.dllw.activities.losingweight;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.presenter.losingweight.WeightRecordPresenter;
import com.zenrelio.dllw.utils.ImageOptionsUtil;

import view.LosingWeightInputView;

/**
 * 体重输入页面
 */
public class LosingWeightInputActivity extends BaseActivity implements LosingWeightInputView {

    private TextView weightView;
    private Button submitButton;

    private CWheelPickerDialog wheelDialog;
    /**
     * Stays 0 until the picker reports a value; 0 is treated as no input.
     */
    private float weight;

    private WeightRecordPresenter presenter;

    @Override
    protected void bindViews() {
        presenter = new WeightRecordPresenter(this);
    }

    @Override
    protected void releaseResources() {
        // The presenter's context is cleared before the reference is dropped, so that the
        // presenter no longer holds this activity.
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_input;
    }

    @Override
    public void onStartActivity(Bundle savedInstanceState, int requestCode) {
    }

    @Override
    protected void setListeners() {
        submitButton.setOnClickListener(this);
        weightView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        registerHeadComponent("记录体重", 0, "返回", 0, null, "保存", 0, this);
        weightView = findViewById(R.id.edt_weight);
        submitButton = findViewById(R.id.btn_buy_it_now);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 31 with RESULT_OK closes the red-packet prompt through the presenter;
        // other results are ignored.
        if (requestCode == 31 && resultCode == RESULT_OK) {
            presenter.dismissRedPacket();
        }
    }

    @Override
    public void onFinish() {
        showToast(R.string.save_success);
        // The caller receives the envelope from the presenter under the "envelope" key.
        Intent intent = new Intent();
        intent.putExtra("envelope", presenter.getEnvelope());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_right:
                // Save handler for the header's right button; the confirmation dialog maps the
                // left button to save and the right one to cancel.
                if (weight == 0) {
                    showToast("请填写您的体重。");
                    return;
                }
                showMessageDialog(getString(R.string.tip_input_weight),
                        getString(R.string.button_sure), getString(R.string.button_cancel),
                        new DialogClickListener() {

                            @Override
                            public void doRight() {
                                // 取消
                                closeMessageDialog();
                            }

                            @Override
                            public void doLeft() {
                                // 保存
                                presenter.saveWeight(weight);
                                closeMessageDialog();
                            }

                            @Override
                            public void doMiddle() {

                            }
                        });
                break;
            case R.id.edt_weight:
                // showWheelPicker must come first because it creates a new dialog; the tag, the
                // 30–300 range starting at the current weight, and the display are then applied to
                // that dialog.
                showWheelPicker();
                wheelDialog.setTag(0);
                wheelDialog.setDecimalRange(30f, 300f, weight, 1);
                wheelDialog.show();
                break;
            case R.id.btn_buy_it_now:
                presenter.openShop();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
    }

    private void showWheelPicker() {
        wheelDialog = null;
        // A new dialog is built on every tap, so the callback always updates this activity's
        // current weight and field.
        wheelDialog = new CWheelPickerDialog(this,
                new DialogWheelClickListener() {

                    @Override
                    public void OnValue(int tag, CWheelPickerDialog.PickerType type,
                                        String zSelectValue, int dSelectValue,
                                        int[] selectedIndexs) {

                        // The selected text is turned into a float with 70 passed as the default;
                        // the field then shows the same value.
                        weight = ImageOptionsUtil.toFloat(zSelectValue, 70);
                        weightView.setText("" + weight);

                    }

                    @Override
                    public void OnCancel() {

                    }
                });
    }
}

/*
 * Collects the body data a weight-loss plan needs (sex, height, birth year and month, current and
 * target weight) and hands it to BodyInfoPresenter for saving. Tapping a value field builds a
 * fresh CWheelPickerDialog and gives it a number tag. The tag values match the cases of the dialog
 * callback, which stores the chosen value in a field and writes it into the matching TextView.
 * Those fields then seed the picker the next time it opens. When the presenter calls onFinish, the
 * screen opens LosingWeightMainActivity with a refresh flag and closes itself, and the back key is
 * swallowed meanwhile.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.dialogs.CWheelPickerDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.presenter.losingweight.BodyInfoPresenter;

import view.BodyInfoView;

import java.util.Calendar;

/**
 * 减重计划身体信息录入界面
 */
public class LosingWeightBodyInfoActivity extends BaseActivity implements BodyInfoView {

    private BodyInfoPresenter presenter;
    private RadioButton boyRadio, girlRadio;
    private TextView heightView, birthYearView, birthMonthView, currentWeightView, aimWeightView;
    private Button sureButton;
    private ImageView leftHeaderImage;

    /**
     * Rebuilt on every field tap by showWheelPicker, so it only holds the dialog for the last
     * field opened.
     */
    private CWheelPickerDialog wheelPicker;
    /**
     * Bounds of the birth-date picker, shifted from the current date in initData; selectedBirthday
     * is reused as the picker's starting date.
     */
    private Calendar minBirthday = Calendar.getInstance();
    private Calendar maxBirthday = Calendar.getInstance();
    private Calendar selectedBirthday = Calendar.getInstance();
    /**
     * Last picked values, with defaults used before any pick; each one is the starting position of
     * its picker and is updated in the dialog callback.
     */
    private int birthYear = 1988;
    private int birthMonth = 8;
    private int height = 170;
    private float currentWeight = 80;
    private int aimWeight = 60;

    @Override
    protected void bindViews() {
        presenter = new BodyInfoPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_bodyinfo;
    }

    @Override
    protected void setListeners() {
        sureButton.setOnClickListener(this);
        leftHeaderImage.setOnClickListener(this);
        heightView.setOnClickListener(this);
        birthYearView.setOnClickListener(this);
        birthMonthView.setOnClickListener(this);
        currentWeightView.setOnClickListener(this);
        aimWeightView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Birth dates allowed span from 60 years ago to 18 years and one month ago, measured from
        // the current date when the screen starts, so a more recent birth month cannot be picked.
        minBirthday.add(Calendar.YEAR, -60);
        maxBirthday.add(Calendar.YEAR, -18);
        maxBirthday.add(Calendar.MONTH, -1);
    }

    @Override
    protected void initView() {
        boyRadio = findViewById(R.id.checkbox_sex_boy);
        girlRadio = findViewById(R.id.checkbox_sex_girl);
        heightView = findViewById(R.id.edt_height);
        birthYearView = findViewById(R.id.edt_birthday_year);
        birthMonthView = findViewById(R.id.edt_birthday_month);
        currentWeightView = findViewById(R.id.edt_current_weight);
        aimWeightView = findViewById(R.id.edt_aim_weight);
        sureButton = findViewById(R.id.btn_sure);
        leftHeaderImage = findViewById(R.id.img_header_left);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                aimWeightView.setText("0");
                // All values are sent as the text shown in the views, not the numeric fields;
                // gender is female unless the boy radio is checked, so an unchecked pair also
                // counts as female.
                presenter.saveBodyInfo(heightView.getText().toString(),
                        aimWeightView.getText().toString(),
                        currentWeightView.getText().toString(),
                        birthMonthView.getText().toString(),
                        birthYearView.getText().toString(),
                        boyRadio.isChecked() ? UserLosingweightInfo.Gender.male : UserLosingweightInfo.Gender.female);
                break;
            case R.id.img_header_left:
                finish();
                break;
            case R.id.edt_height:// 身高
                // Each case builds a fresh picker, then sets a tag that selects the matching case
                // in OnValue, a range and the last chosen value as the start; height spans 115 to
                // 225.
                showWheelPicker();
                wheelPicker.setTag(0);
                wheelPicker.setIntegerRange(115, 225, height);
                wheelPicker.show();
                break;
            case R.id.edt_current_weight:// 目前体重
                showWheelPicker();
                wheelPicker.setTag(2);
                // Current weight is the only decimal picker, 40 to 200 with one decimal place, so
                // it can return a value such as 72.5.
                wheelPicker.setDecimalRange(40f, 200f, currentWeight, 1);
                wheelPicker.show();
                break;
            case R.id.edt_aim_weight:// 目标体重
                showWheelPicker();
                wheelPicker.setTag(3);
                wheelPicker.setIntegerRange(40, 200, aimWeight);
                wheelPicker.show();
                break;
            case R.id.edt_birthday_year:// 出生年份
            case R.id.edt_birthday_month:// 出生月份
                showWheelPicker();
                wheelPicker.setTag(1);
                // birthMonth is 1-based while Calendar months are 0-based, so month 8 becomes
                // Calendar month 7 (August); the day is fixed at 1 because only year and month are
                // picked.
                selectedBirthday.set(birthYear, birthMonth - 1, 1);
                wheelPicker.setDateRange(minBirthday, maxBirthday, selectedBirthday, false);
                wheelPicker.show();
                break;
        }
    }

    /**
     * 创建滚轮选择对话框，选中后回填身高、出生年月或体重
     */
    private void showWheelPicker() {
        wheelPicker = null;
        wheelPicker = new CWheelPickerDialog(this, new DialogWheelClickListener() {
            @Override
            public void OnValue(int clicked, CWheelPickerDialog.PickerType which, String value, int dateCode, final int[] items) {
                switch (clicked) {
                    case 0:// 身高
                        height = Integer.parseInt(value);
                        heightView.setText(value);
                        break;
                    case 1:// 日期
                        // For the date picker, items holds the year then the month, and the month
                        // is shown without padding.
                        birthYear = items[0];
                        birthMonth = items[1];
                        birthYearView.setText(birthYear + "");
                        birthMonthView.setText(birthMonth + "");
                        break;
                    case 2:
                        currentWeight = Float.parseFloat(value);
                        // Float-to-string turns 72.5 into "72.5" but 80 into "80.0", so the view
                        // text always carries a decimal part.
                        currentWeightView.setText(currentWeight + "");
                        break;
                    case 3:
                        aimWeight = Integer.parseInt(value);
                        aimWeightView.setText(aimWeight + "");
                        break;
                }
            }

            @Override
            public void OnCancel() {

            }
        });
    }

    @Override
    public void onFinish() {
        // Called by the presenter once saving is done; SINGLE_TOP reuses the main screen if it is
        // already at the top of the task instead of creating another, and this screen then closes.
        Intent intent = new Intent(this, LosingWeightMainActivity.class);
        intent.putExtra("refresh", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStartActivity(Bundle bundle, int passType) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed before it reaches the base class, so it cannot close this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

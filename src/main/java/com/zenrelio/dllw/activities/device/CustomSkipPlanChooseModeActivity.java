/*
 * Lets the user choose between two skip-rope plan types, returns the choice to the caller as the
 * activity result, then closes. initView finds the buttons, texts and images. initData may relabel
 * them by the user's weight and sex and set selectedMode. onViewClick turns the tapped button into
 * result code 1 or 2 according to selectedMode.
 */
package com.zenrelio.dllw.activities.device;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;

public class CustomSkipPlanChooseModeActivity extends BaseActivity {

    private Button btnCustomPlan;
    private Button btnNoRopePlan;
    private TextView tvTitle;
    private TextView tvAdvice;
    private TextView tvAdvice1;
    private TextView tvAdvice2;
    /**
     * Stays 0 when initData returns early and is 1 otherwise. It decides which result code each
     * button sends.
     */
    private int selectedMode; // 1 有绳跳绳
    private ImageView imgPlan1;
    private ImageView imgPlan2;

    @Override
    protected void bindViews() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skip_plan_choose_mode;
    }

    @Override
    protected void setListeners() {
        btnCustomPlan.setOnClickListener(this);
        btnNoRopePlan.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        float weight = App.getCurrentWeight();
        boolean isFemale = UserLosingweightInfo.Gender.female.equals(App.getInstance().getUserInfo().sex);
        // Heavier users keep the layout's own texts and images. Above 150 for non-female users or
        // above 120 for female users, the method returns before setting selectedMode. A female
        // user at 130 takes the early return, while one at 110 gets the relabelled screen.
        if ((weight > 150 && !isFemale) || (weight > 120 && isFemale)) {
            return;
        }
        selectedMode = 1;
        // Relies on initView having already assigned these views.
        tvTitle.setText("您用有绳跳绳运动");
        tvAdvice.setText("有绳跳绳计划适合跳绳爱好者。");
        tvAdvice1.setText("我要跳无绳跳绳");
        tvAdvice2.setText("无绳跳绳计划适合想运动轻松一点的人群和大体重人群新手。");
        btnCustomPlan.setText("定制有绳跳绳计划");
        btnNoRopePlan.setText("定制无绳跳绳计划");
        imgPlan1.setImageResource(R.drawable.plan_1);
        imgPlan2.setImageResource(R.drawable.plan_2);
    }

    @Override
    protected void initView() {
        registerHeadComponent();
        headComponent.setTitle("选择跳绳方式");
        btnCustomPlan = findViewById(R.id.btn_start);
        btnNoRopePlan = findViewById(R.id.btn_start2);
        tvTitle = findViewById(R.id.tv_title);
        tvAdvice = findViewById(R.id.tv_advice);
        tvAdvice1 = findViewById(R.id.tv_advice1);
        tvAdvice2 = findViewById(R.id.tv_advice2);
        imgPlan1 = findViewById(R.id.img_skip1);
        imgPlan2 = findViewById(R.id.img_skip2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start2:
                // The two buttons swap codes with the mode. With selectedMode 1 this button
                // returns 2 and btn_start returns 1. With selectedMode 0 this one returns 1 and
                // btn_start returns 2, so the two always differ.
                setResult(selectedMode == 1 ? 2 : 1);
                finish();
                break;
            case R.id.btn_start:
                setResult(selectedMode == 1 ? 1 : 2);
                finish();
                break;
            default:
        }
    }
}

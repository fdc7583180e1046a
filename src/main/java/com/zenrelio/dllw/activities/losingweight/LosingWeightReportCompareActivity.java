/*
 * Shows a side-by-side comparison of two body-scale records passed in the launching Intent, then
 * lets the user share a screenshot of it. initData reads the start and end records, fills the
 * header summary (dates, day gap, weight and fat change, body-type images), builds the fifteen
 * indicator rows with initItemViews, and then fills them with bindCompareResults.
 * bindCompareResults calls fillCompareItems once per record, and each call rebuilds the shared
 * itemStates list from HealthScaleReport. Column 1 always shows the end record and column 2 the
 * start record, and every difference is computed as start minus end. Sharing captures the
 * share_content view on the app executor and caches the saved path in sharePath.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.losingweight.HealthBean.HealthItemState;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean.LosingWeightDailyBean;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.ImageOptionsUtil;
import com.zenrelio.dllw.utils.NumberFormatUtil;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.widgets.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen comparing two records. Header clicks and item-row clicks all go to onViewClick, because
 * this activity is registered as their listener.
 */
public class LosingWeightReportCompareActivity extends BaseActivity {
    // 头像
    private RoundedImageView headImageView;
    //分享内容的背景
    private LinearLayout shareContent;

    // 名称
    private TextView nicknameView;
    /**
     * Shows the end record's date and time on two lines.
     */
    private TextView dateView1;
    /**
     * Shows the start record's date and time on two lines.
     */
    private TextView dateView2;
    //两次记录时间差天数
    private TextView changeMsgView;
    //两次记录体重的差值的文字（增重，减重）
    private TextView stateView1;
    //两次记录脂肪的差值的文字（增脂，减脂）
    private TextView stateView2;
    //两次记录身体形态对应的形象
    private ImageView shapeImageView1;
    /**
     * Body-type image for the start record. shapeImageView1 holds the end record's image.
     */
    private ImageView shapeImageView2;
    //两次记录身体形态对应的文字
    private TextView levelView1;
    /**
     * Body-type text for the start record. levelView1 holds the end record's text.
     */
    private TextView levelView2;
    //两次记录体重的差值*2
    private TextView stateNumView1;
    //两次记录脂肪的差值
    private TextView stateNumView2;

    /**
     * Obtained lazily from HealthScaleReport.getInstance in fillCompareItems and reused for both
     * records.
     */
    private HealthScaleReport healthScaleHelper;

    /**
     * One holder per indicator row, in the same order as the item type, unit and image array
     * resources. The fixed index 0..14 links each holder to its entry in itemStates.
     */
    protected List<CompareItemHolder> itemHolders = new ArrayList<>();
    /**
     * Scratch list that fillCompareItems rebuilds for one record at a time. Its contents must be
     * read before the next call overwrites them.
     */
    private List<HealthItemState> itemStates = new ArrayList<>();

    /**
     * Earlier record, read from the "reportS" extra. It fills column 2.
     */
    private LosingWeightDailyBean startReport;
    /**
     * Later record, read from the "reportE" extra. It fills column 1.
     */
    private LosingWeightDailyBean endReport;
    /**
     * Path of the last saved screenshot. Once it is set, later shares reuse the same file instead
     * of capturing again.
     */
    private String sharePath;

    /**
     * Shows the two share decoration images so they appear in the capture. The capture and save
     * run off the main thread, and the share sheet is opened back on the UI thread.
     */
    private void shareReport(){
        findViewById(R.id.img_share_top).setVisibility(View.VISIBLE);
        findViewById(R.id.img_share_bottom).setVisibility(View.VISIBLE);

        // Runs on the shared app executor so saving the bitmap does not block the UI thread.
        App.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                // Captures only when no screenshot path is cached yet. After that, sharing goes
                // straight to the share step.
                if (StringUtils.isBlank(sharePath)) {
                    try {
                        // The 200 ms pause gives the decoration images just made visible time to
                        // be laid out and drawn before the view is captured.
                        Thread.sleep(200);
                        // Saves the share_content view as an image under the shot image directory
                        // and keeps the returned path for sharing.
                        sharePath = (new ScreenCapture(LosingWeightReportCompareActivity.this)).saveViewTo(findViewById(R.id.share_content), AppConstants.PathConstants.shotImagePath);
                    } catch (Exception e) {
                        // Clears the path so the next share attempt tries the capture again.
                        sharePath = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.share_cut_failure));
                            }
                        });
                        // Stops here so the share step is not reached without an image.
                        return;
                    }
                }

                // View and dialog work must happen on the UI thread, so the share step is posted
                // back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        // 提示分享
                        ShareHelper.getInstance().shareImage(
                                LosingWeightReportCompareActivity.this, sharePath);
                    }
                });
            }
        });
    }

    /**
     * Rounds to one decimal place using Math.round, which rounds halves toward positive infinity.
     * For example, 2.46 becomes 24.6, then 25, then 2.5, while -2.45 becomes -24.5, then -24, then
     * -2.4.
     */
    public static float roundToOneDecimal(float num) {
        // Dividing by 10f keeps the result a float; an integer division would drop the decimal.
        return Math.round(num * 10) / 10f;
    }

    //填充指标数值和建议
    private void fillCompareItems(LosingWeightDailyBean item){
        // Created on the first call and kept for the second call on the other record.
        if (healthScaleHelper == null) {
            healthScaleHelper = HealthScaleReport.getInstance(this);
        }
        // Every build*State call below reads from this current record, so the record must be set
        // first.
        healthScaleHelper.setCurrentRecord(item);


        // Clears the list because the same list is reused for each record. The add order below
        // fixes the index each row reads in bindCompareResults.
        itemStates.clear();
        itemStates.add(healthScaleHelper.buildWeightState());
        itemStates.add(healthScaleHelper.buildBmrState());
        itemStates.add(healthScaleHelper.buildBmiState());

        // The user's age is used by the body fat and bone states. It is taken from the record
        // first, and the app-wide age is the fallback.
        int userAge = 0;
        if (StringUtils.isNotBlank(item.weightComment)) {
            // weightComment is split on "___", and the second piece is parsed as the age. For
            // example, "x___32" gives 32, while a value with no separator leaves the age at 0.
            String[] parts = item.weightComment.split("___");
            if (parts.length > 1) {
                userAge = NumberFormatUtil.parseInt(parts[1]);
            }
        }
        // Zero covers both a missing age and an unparsable one, and both fall back to
        // App.getInstance().getAge().
        if (userAge == 0) {
            userAge = App.getInstance().getAge();
        }
        // The body fat state is kept in a variable because the protein item below reads its
        // itemValue2.
        HealthItemState lossItemFat = healthScaleHelper.buildBodyFatState(userAge);
        itemStates.add(lossItemFat);
        itemStates.add(healthScaleHelper.buildVisceralFatState());
        itemStates.add(healthScaleHelper.buildMuscleState());
        itemStates.add(healthScaleHelper.buildSkeletalState());

        itemStates.add(healthScaleHelper.buildBoneState(userAge));
        itemStates.add(healthScaleHelper.buildMoistureState());
        HealthItemState item_10 = healthScaleHelper.buildProteinState();
        // Sets extraValue to 1 when body fat itemValue2 is at least 25, and to 2 otherwise. For
        // example, 25.0 gives 1 and 24.9 gives 2.
        item_10.extraValue = (lossItemFat.itemValue2 >= 25) ? 1 : 2; // 体脂是否高于25
        itemStates.add(item_10);
        itemStates.add(healthScaleHelper.buildFatFreeWeightState());
        itemStates.add(healthScaleHelper.buildMuscleMassState());
        itemStates.add(healthScaleHelper.buildWaterContentState());
        itemStates.add(healthScaleHelper.buildFatContentState());
        itemStates.add(healthScaleHelper.buildSubcutaneousFatState());
    }

    /**
     * Returns 0 for a blank string or one that cannot be parsed as an int, and logs the exception
     * in the second case. For example, "3" gives 3 and "3a" gives 0.
     */
    private int parseIntSafe(String value) {
        if (StringUtils.isBlank(value))
            return 0;
        int data = 0;
        try {
            // The first parse acts only as a check. If it throws, data keeps its initial 0.
            Integer.parseInt(value);
            data = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    //绑定两次记录的指标及建议差值
    private void bindCompareResults() {
        // The end record is filled first and copied into column 1 right away. The next
        // fillCompareItems call replaces itemStates, so this order matters.
        fillCompareItems(endReport);
        // Fifteen rows matches the fifteen holders created by initItemViews and the fifteen states
        // added in fillCompareItems. initItemViews must therefore have run first.
        for (int i = 0; i < 15; i++) {
            itemHolders.get(i).valueView1.setText(String.valueOf(itemStates.get(i).itemValue));
            itemHolders.get(i).stateView1.setText(itemStates.get(i).itemText);
            itemHolders.get(i).stateView1.setBackgroundResource(itemStates.get(i).itemResId);
        }
        // Refills itemStates from the start record for column 2.
        fillCompareItems(startReport);
        for (int i = 0; i < 15; i++) {
            itemHolders.get(i).valueView2.setText(String.valueOf(itemStates.get(i).itemValue));
            itemHolders.get(i).stateView2.setText(itemStates.get(i).itemText);
            itemHolders.get(i).stateView2.setBackgroundResource(itemStates.get(i).itemResId);
        }

        // Each diff below is start minus end, so a positive value means the value was higher at
        // the start record. The weight diff is formatted by ScaleUtils, while most other rows use
        // roundToOneDecimal.
        itemHolders.get(0).diffView.setText( ScaleUtils.formatWeightValue((startReport.weight-endReport.weight)));
        // An exact zero hides the arrow. The zero case still falls into the else branch below,
        // which sets a colour and image on the hidden arrow.
        if(startReport.weight-endReport.weight==0){
            itemHolders.get(0).arrowView.setVisibility(View.INVISIBLE);
        }
        // For weight, a positive diff gets compare_d_value1 with a red up arrow and a negative
        // diff gets compare_d_value2 with a green down arrow. BMI, body fat, visceral fat, fat
        // content and subcutaneous fat use the same pairing.
        if (startReport.weight-endReport.weight>0){
            itemHolders.get(0).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(0).arrowView.setImageResource(R.drawable.cheng_up_red);
        }else {
            itemHolders.get(0).arrowView.setImageResource(R.drawable.cheng_green_down);
            itemHolders.get(0).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
        }
        // The BMR diff is rounded to a whole number with Math.round, unlike the one-decimal rows.
        // For example, a diff of 12.5 shows 13.
        itemHolders.get(1).diffView.setText(String.valueOf(Math.round(startReport.bmr-endReport.bmr)));
        if(startReport.bmr-endReport.bmr==0){
            itemHolders.get(1).arrowView.setVisibility(View.INVISIBLE);
        }
        // BMR uses the reverse pairing: a positive diff gets compare_d_value2 with a green up
        // arrow, and a negative diff gets compare_d_value1 with a red down arrow. Muscle,
        // skeletal, bone, moisture, protein, fat-free weight, muscle mass and water content rows
        // do the same.
        if(startReport.bmr-endReport.bmr>0){
            itemHolders.get(1).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(1).arrowView.setImageResource(R.drawable.cheng_green_up);
        }else{
            itemHolders.get(1).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(1).arrowView.setImageResource(R.drawable.cheng_down_red);
        }
        // For example, a start BMI of 24.36 and an end BMI of 23.1 give 1.26, which rounds to 1.3.
        itemHolders.get(2).diffView.setText(String.valueOf(roundToOneDecimal(startReport.bmi-endReport.bmi)));
        if(startReport.bmi-endReport.bmi==0){
            itemHolders.get(2).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.bmi-endReport.bmi>0){
            itemHolders.get(2).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(2).arrowView.setImageResource(R.drawable.cheng_up_red);
        }else{
            itemHolders.get(2).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(2).arrowView.setImageResource(R.drawable.cheng_green_down);
        }
        itemHolders.get(3).diffView.setText(String.valueOf(roundToOneDecimal(startReport.bodyFat-endReport.bodyFat)));
        if(startReport.bodyFat-endReport.bodyFat==0){
            itemHolders.get(3).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.bodyFat-endReport.bodyFat>0){
            itemHolders.get(3).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(3).arrowView.setImageResource(R.drawable.cheng_up_red);
        }else{
            itemHolders.get(3).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(3).arrowView.setImageResource(R.drawable.cheng_green_down);
        }
        // Row index 4 matches the visceral fat state added fifth in fillCompareItems.
        itemHolders.get(4).diffView.setText(String.valueOf(roundToOneDecimal(startReport.viscusFat-endReport.viscusFat)));
        if(startReport.viscusFat-endReport.viscusFat==0){
            itemHolders.get(4).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.viscusFat-endReport.viscusFat>0){
            itemHolders.get(4).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(4).arrowView.setImageResource(R.drawable.cheng_up_red);
        }else{
            itemHolders.get(4).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(4).arrowView.setImageResource(R.drawable.cheng_green_down);
        }
        // Muscle belongs to the reverse-colour group: an increase is shown green.
        itemHolders.get(5).diffView.setText(String.valueOf(roundToOneDecimal(startReport.muscle-endReport.muscle)));
        if(startReport.muscle-endReport.muscle==0){
            itemHolders.get(5).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.muscle-endReport.muscle>0){
            itemHolders.get(5).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(5).arrowView.setImageResource(R.drawable.cheng_green_up);
        }else{
            itemHolders.get(5).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(5).arrowView.setImageResource(R.drawable.cheng_down_red);
        }
        itemHolders.get(6).diffView.setText(String.valueOf(roundToOneDecimal(startReport.skeletal-endReport.skeletal)));
        if(startReport.skeletal-endReport.skeletal==0){
            itemHolders.get(6).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.skeletal-endReport.skeletal>0){
            itemHolders.get(6).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(6).arrowView.setImageResource(R.drawable.cheng_green_up);
        }else{
            itemHolders.get(6).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(6).arrowView.setImageResource(R.drawable.cheng_down_red);
        }
        itemHolders.get(7).diffView.setText(String.valueOf(roundToOneDecimal(startReport.bone-endReport.bone)));
        if(startReport.bone-endReport.bone==0){
            itemHolders.get(7).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.bone-endReport.bone>0){
            itemHolders.get(7).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(7).arrowView.setImageResource(R.drawable.cheng_green_up);
        }else{
            itemHolders.get(7).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(7).arrowView.setImageResource(R.drawable.cheng_down_red);
        }
        itemHolders.get(8).diffView.setText(String.valueOf(roundToOneDecimal(startReport.moisture-endReport.moisture)));
        if(startReport.moisture-endReport.moisture==0){
            itemHolders.get(8).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.moisture-endReport.moisture>0){
            itemHolders.get(8).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(8).arrowView.setImageResource(R.drawable.cheng_green_up);
        }else{
            itemHolders.get(8).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(8).arrowView.setImageResource(R.drawable.cheng_down_red);
        }
        // Row 9 is the protein state, whose extraValue was set from body fat in fillCompareItems.
        itemHolders.get(9).diffView.setText(String.valueOf(roundToOneDecimal(startReport.protein-endReport.protein)));
        if(startReport.protein-endReport.protein==0){
            itemHolders.get(9).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.protein-endReport.protein>0){
            itemHolders.get(9).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(9).arrowView.setImageResource(R.drawable.cheng_green_up);
        }else{
            itemHolders.get(9).arrowView.setImageResource(R.drawable.cheng_down_red);
            itemHolders.get(9).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
        }
        itemHolders.get(10).diffView.setText(String.valueOf(roundToOneDecimal(startReport.fatFreeWeight-endReport.fatFreeWeight)));
        if(startReport.fatFreeWeight-endReport.fatFreeWeight==0){
            itemHolders.get(10).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.fatFreeWeight-endReport.fatFreeWeight>0){
            itemHolders.get(10).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(10).arrowView.setImageResource(R.drawable.cheng_green_up);
        }else{
            itemHolders.get(10).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(10).arrowView.setImageResource(R.drawable.cheng_down_red);
        }
        itemHolders.get(11).diffView.setText(String.valueOf(roundToOneDecimal(startReport.muscleMass-endReport.muscleMass)));
        if(startReport.muscleMass-endReport.muscleMass==0){
            itemHolders.get(11).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.muscleMass-endReport.muscleMass>0){
            itemHolders.get(11).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(11).arrowView.setImageResource(R.drawable.cheng_green_up);
        }else{
            itemHolders.get(11).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(11).arrowView.setImageResource(R.drawable.cheng_down_red);
        }
        itemHolders.get(12).diffView.setText(String.valueOf(roundToOneDecimal(startReport.waterContent-endReport.waterContent)));
        if(startReport.waterContent-endReport.waterContent==0){
            itemHolders.get(12).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.waterContent-endReport.waterContent>0){
            itemHolders.get(12).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(12).arrowView.setImageResource(R.drawable.cheng_green_up);
        }else{
            itemHolders.get(12).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(12).arrowView.setImageResource(R.drawable.cheng_down_red);
        }
        // Fat content goes back to the first pairing, where an increase is shown red.
        itemHolders.get(13).diffView.setText(String.valueOf(roundToOneDecimal(startReport.fatContent-endReport.fatContent)));
        if(startReport.fatContent-endReport.fatContent==0){
            itemHolders.get(13).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.fatContent-endReport.fatContent>0){
            itemHolders.get(13).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(13).arrowView.setImageResource(R.drawable.cheng_up_red);
        }else{
            itemHolders.get(13).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(13).arrowView.setImageResource(R.drawable.cheng_green_down);
        }
        // Last row, index 14. It pairs with the subcutaneous fat state added last in
        // fillCompareItems.
        itemHolders.get(14).diffView.setText(String.valueOf(roundToOneDecimal(startReport.subcutaneousFat-endReport.subcutaneousFat)));
        if(startReport.subcutaneousFat-endReport.subcutaneousFat==0){
            itemHolders.get(14).arrowView.setVisibility(View.INVISIBLE);
        }
        if(startReport.subcutaneousFat-endReport.subcutaneousFat>0){
            itemHolders.get(14).diffView.setTextColor(getResources().getColor(R.color.compare_d_value1));
            itemHolders.get(14).arrowView.setImageResource(R.drawable.cheng_up_red);
        }else{
            itemHolders.get(14).diffView.setTextColor(getResources().getColor(R.color.compare_d_value2));
            itemHolders.get(14).arrowView.setImageResource(R.drawable.cheng_green_down);
        }
    }

    /**
     * Fills the end record's body-type text and image. getBodyTypeInfo returns the text at index 0
     * and a numeric level string at index 1.
     */
    private void showLevel1(float weight){
        String[] strs = HealthScaleReport.getBodyTypeInfo(weight);
        // The level picks both the text colour through getLevelColor and the image. Level n maps
        // to element n-1 of the image array.
        int level = parseIntSafe(strs[1]);
        levelView1.setText(strs[0]);
        levelView1.setTextColor(getResources().getColor(getLevelColor(level)));
        TypedArray tixing_eight_square_img = getResources().obtainTypedArray(R.array.compare_tixing_img);
        shapeImageView1.setImageDrawable(tixing_eight_square_img.getDrawable(level-1));
        // Releases the TypedArray after the drawable is taken from it, as TypedArray requires.
        tixing_eight_square_img.recycle();
    }

    /**
     * Same as showLevel1, but writes to the start record's text and image views.
     */
    private void showLevel2(float weight){
        String[] strs = HealthScaleReport.getBodyTypeInfo(weight);
        int level = parseIntSafe(strs[1]);
        levelView2.setText(strs[0]);
        levelView2.setTextColor(getResources().getColor(getLevelColor(level)));
        TypedArray tixing_eight_square_img = getResources().obtainTypedArray(R.array.compare_tixing_img);
        shapeImageView2.setImageDrawable(tixing_eight_square_img.getDrawable(level-1));
        tixing_eight_square_img.recycle();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weigth_report_compare;
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Reads both records from the Intent and closes the screen if either is missing. It relies on
     * the views assigned in initView.
     */
    @Override
    protected void initData() {
        startReport = (LosingWeightBean.LosingWeightDailyBean) getIntent().getSerializableExtra("reportS");
        endReport = (LosingWeightBean.LosingWeightDailyBean) getIntent().getSerializableExtra("reportE");
        // Calls finish and returns so nothing below touches a null record.
        if(startReport == null||endReport==null){
			finish();
			return;
		}
        // The start record goes into dateView2 and the end record into dateView1, matching the
        // column order used everywhere else.
        dateView2.setText(DateUtils.convertDateTime(startReport.recordTime,"yyyy.MM.dd")+"\n"+DateUtils.convertDateTime(startReport.recordTime,"HH:mm"));
        dateView1.setText(DateUtils.convertDateTime(endReport.recordTime,"yyyy.MM.dd")+"\n"+DateUtils.convertDateTime(endReport.recordTime,"HH:mm"));
        // Shows the whole-day gap from the start recordTime to the end recordTime, followed by
        // "天".
        changeMsgView.setText(String.format("%s天", DateUtil.daysBetween(DateUtil.parseDate(startReport.recordTime), DateUtil.parseDate(endReport.recordTime))));
        // Start minus end: a positive value selects "增重" and the compare_d_value1 colour, while
        // zero or negative selects "减重" and white.
        float weightDis=startReport.weight-endReport.weight;
        stateView1.setText((weightDis>0)?"增重":"减重");
        stateView1.setTextColor(weightDis>0?getResources().getColor(R.color.compare_d_value1):getResources().getColor(R.color.white));
        // Shows the weight change as an absolute value doubled, then rounded. For example, a diff
        // of -1.24 becomes 2.48, which rounds to 2.5.
        stateNumView1.setText(""+roundToOneDecimal(Math.abs(weightDis)*2));
        // The body fat change follows the same sign rule with "增脂"/"减脂" text, but it is not
        // doubled.
        float bodyfatDis=startReport.bodyFat-endReport.bodyFat;
        stateView2.setText((bodyfatDis>0)?"增脂":"减脂");
        stateView2.setTextColor(bodyfatDis>0?getResources().getColor(R.color.compare_d_value1):getResources().getColor(R.color.white));
        stateNumView2.setText(""+roundToOneDecimal(Math.abs(bodyfatDis)));
        // The start weight drives the second column's body-type view and the end weight drives the
        // first.
        showLevel2(startReport.weight);
        showLevel1(endReport.weight);
        // The rows must be inflated before bindCompareResults indexes into itemHolders.
        initItemViews();
        bindCompareResults();
    }

    @Override
    protected void initView() {
        String title = "对比报告";
        // Registers a header with a "返回" left button and a share icon on the right. Both use this
        // activity as click listener, so their taps reach onViewClick.
        registerHeadComponent(title, 0, "返回",0,this,"",R.drawable.share_icon,this);

        headImageView = findViewById(R.id.img_header_comment);
        shareContent=findViewById(R.id.share_content);
        nicknameView = findViewById(R.id.tv_nickname);
        dateView1 = findViewById(R.id.tv_date_1);
        dateView2 = findViewById(R.id.tv_date_2);

        // The avatar and nickname come from the app's current user info, not from either record.
        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImageView, ImageOptionsUtil.getAvatarImageOptions());
        nicknameView.setText(App.getInstance().getUserInfo().nickName);

        changeMsgView=findViewById(R.id.tv_change_msg);
        stateView1=findViewById(R.id.tv_state);
        shapeImageView1=findViewById(R.id.img_compare_shape1);
        shapeImageView2=findViewById(R.id.img_compare_shape2);
        levelView1=findViewById(R.id.tv_compare_lv1);
        levelView2=findViewById(R.id.tv_compare_lv2);

        stateNumView1=findViewById(R.id.tv_state_num);
        stateView2=findViewById(R.id.tv_state2);
        stateNumView2=findViewById(R.id.tv_state_num2);

    }

    /**
     * Maps levels 1 to 6 to matching colour resources. Any other level, including the 0 from an
     * unparsable string, falls back to tixing_color2.
     */
    public int getLevelColor(int level) {
        switch (level) {
            case 1:
                return R.color.tixing_color1;
            case 2:
                return R.color.tixing_color2;
            case 3:
                return R.color.tixing_color3;
            case 4:
                return R.color.tixing_color4;
            case 5:
                return R.color.tixing_color5;
            case 6:
                return R.color.tixing_color6;
        }
        return R.color.tixing_color2;
    }

    @Override
    protected void bindViews() {

    }

    /**
     * Hides the share decoration images again once a result comes back, after the share step has
     * been launched. A later share shows them again before capturing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        findViewById(R.id.img_share_top).setVisibility(View.GONE);
        findViewById(R.id.img_share_bottom).setVisibility(View.GONE);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the two header buttons are handled. Item rows also use this listener, but their ids are
     * not in the switch, so their taps do nothing.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                LosingWeightReportCompareActivity.this.finish();
                break;
            case R.id.btn_header_right:
                // The share icon starts the screenshot and share flow.
                shareReport();
                break;
        }
    }

    /**
     * 设置每个对比指标项
     */
    protected void initItemViews() {

        // The type, unit and image array resources are read by index 0..14. Each array therefore
        // needs at least fifteen entries in the same order as fillCompareItems adds states.
        String[] itemTypes=getResources().getStringArray(R.array.healthscale_item_type2);
        String[] itemUnits=getResources().getStringArray(R.array.healthscale_item_unit2);
        TypedArray healthscale_item_img = getResources().obtainTypedArray(R.array.healthscale_item_img2);

        // The container is emptied and the holders cleared first, so a repeated call rebuilds
        // exactly fifteen rows instead of adding more.
        LinearLayout container = findViewById(R.id.lw_items);
        container.removeAllViews();
        itemHolders.clear();

        for(int i=0;i<15;i++){
            // Each row is inflated without a parent and then added to the container at the end of
            // the loop.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_report_compare, null);
            ((ImageView) itemView.findViewById(R.id.img_report_compare_left)).setImageDrawable(healthscale_item_img.getDrawable(i));
            ((TextView) itemView.findViewById(R.id.tv_report_compare_type)).setText(itemTypes[i]);
            ((TextView) itemView.findViewById(R.id.healthscalemainitem_unit)).setText(itemUnits[i]);
            ((TextView) itemView.findViewById(R.id.healthscalemainitem_unit2)).setText(itemUnits[i]);
            CompareItemHolder compareItemHolder = new CompareItemHolder();
            compareItemHolder.valueView1 = itemView.findViewById(R.id.healthscalemainitem_value);
            compareItemHolder.valueView2 = itemView.findViewById(R.id.healthscalemainitem_value2);
            compareItemHolder.diffView = itemView.findViewById(R.id.tv_compare_D_value);
            compareItemHolder.arrowView = itemView.findViewById(R.id.img_compare_arrow);
            compareItemHolder.stateView1 = itemView.findViewById(R.id.healthscalemainitem_state);
            compareItemHolder.stateView2 = itemView.findViewById(R.id.healthscalemainitem_state2);
            // "--" stays visible until bindCompareResults overwrites it.
            compareItemHolder.valueView1.setText("--");
            compareItemHolder.valueView2.setText("--");
            compareItemHolder.diffView.setText("--");

            itemHolders.add(compareItemHolder);

            ConstraintLayout allView = itemView.findViewById(R.id.healthscalemainitem_all);
            // The row index is stored as the tag so a click handler could tell rows apart.
            allView.setTag(i);
            allView.setOnClickListener(this);
            container.addView(itemView);
        }
    }

    /**
     * Holds the views of one indicator row. Slot 1 belongs to the end record and slot 2 to the
     * start record.
     */
    public class CompareItemHolder {
        public TextView valueView1;//对应的指标数值
        public TextView valueView2;//对应的指标数值
        public TextView diffView;//两次记录对应的指标数值的差值
        /**
         * End record's state label. Its text and background come from that record's
         * HealthItemState.
         */
        public TextView stateView1;
        /**
         * Start record's state label, filled the same way from the start record's state.
         */
        public TextView stateView2;
        public ImageView arrowView;//箭头显示的方向及颜色
    }
}

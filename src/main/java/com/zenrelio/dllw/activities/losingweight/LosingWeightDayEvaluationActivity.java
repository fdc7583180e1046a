/*
 * Shows one day's weight-loss evaluation report: a progress ring with the weight, a target-weight
 * line, a list of body-composition rows, a four-index summary, a risk level with six icons, and
 * how much was lost or gained. initData decides the path. If the intent extras carry a
 * serializable "dailyBean", mode becomes 1 and the bean goes to presenter.showReport. Otherwise
 * the weighing extras go to presenter.onWeighData and refreshRecord renders the presenter's daily
 * bean. The row list built by buildItemViews is shared state, indexed by position in
 * bindItemValues and setItemAt, and itemCount picks both the resource arrays and the offset of the
 * fixed summary positions.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.ItemView;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightDayEvaluationPresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.NumberFormatUtil;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.dllw.widgets.RoundProgressBarNew;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 减重评估报告(共用布局)
 */
public class LosingWeightDayEvaluationActivity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout uploadLayout;
    protected CheckBox voiceSwitch;
    protected TextView headerText;
    private Button leftButton;
    // 属性布局
    protected List<ItemView> items = new ArrayList<>();
    // 目标:xx公斤文本
    protected TextView purposeText;
    // <!-- 目标背景图 -->
    protected ImageView purposeImage;
    // 圆环
    protected RoundProgressBarNew progressRing;
    // <!-- 备注文本 -->
    protected TextView commentsText;

    /**
     * 跳转模式 0: 测量后显示，默认为称重后跳转页面 1: 日记可进入页面
     */
    protected int mode = 0;
    // 页面设置数据展示项数
    protected int itemCount = 20;
    /**
     * 风险等级
     */
    private TextView riskText;// 提醒文本,颜色根据风险判断
    /**
     * Shows the user's lossweightClassDays in mode 0 and the bean's reduceOrder in mode 1.
     */
    private TextView dayCountText;
    private TextView reduceText;// 几日已减重 克
    private TextView rangeText;// 今日减重范围克
    private TextView contextText;// 已减重、增重了，前面的
    private TextView aimLabelText; // 向上"增长"向下"下降"
    // 提醒文本各项状态
    private ImageView[] riskImages = new ImageView[6];
    /**
     * 日报对象
     */
    private LosingWeightBean.LosingWeightDailyBean dailyBean;
    /**
     * Stays null until showEnvelope creates it for a positive cashNum; dismissRedPacket only acts
     * once it exists.
     */
    private RedPacketsDialog redPacketsDialog;
    /**
     * 业务处理
     */
    protected LosingWeightDayEvaluationPresenter presenter;

    /**
     * Returns 0 for blank text or any text that fails to parse, such as "12a", and prints the
     * exception; "42" yields 42.
     */
    private int parseIntOrZero(String value) {
        if (StringUtils.isBlank(value)) {
            return 0;
        }
        try {
            Integer.parseInt(value);
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }



    /**
     * A non-positive aimWeight shows "--" in place of the number inside the formatted target
     * string.
     */
    public void updateAimText(LosingWeightBean.LosingWeightDailyBean dailyBean) {
        this.purposeText.setText(String.format(getString(R.string.healthscaleMain_purposeweihgt_text),
                (dailyBean.aimWeight > 0 ? String.valueOf(dailyBean.aimWeight) : "--")));
    }


    public void showReportName(String text) {
        this.headerText.setText(text);
    }

    /**
     * Written by the capture thread in shareScreenshot and read inside the runnable that the same
     * thread posts to the UI thread after the write.
     */
    protected String shareImagePath;

    /**
     * The header is always updated, but values are drawn only when the presenter's bean has a
     * positive weight, so an empty bean leaves the "--" placeholders set by buildItemViews and
     * initData.
     */
    public void refreshRecord() {
        this.showReportName(presenter.getDailyBean().reportName);
        if (presenter.getDailyBean().weight > 0) {
            this.showDailyBean(presenter.getDailyBean());
        }
    }

    /**
     * The same number drives the ring and its label, so 45 fills the ring to 45 and shows "45".
     */
    public void updateWeighingState(int progress) {
        progressRing.setProgress(progress, String.valueOf(progress));
    }

    /**
     * 显示几日已减重 ，今日减重范围
     */
    public void showReduceInfo(LosingWeightBean.LosingWeightDailyBean dailyBean) {
        // The sign of nowReduceWeight picks the wording: -0.8 shows 0.8 in red after "增重了", while
        // 0 counts as a loss and uses the title color.
        if (reduceText != null) {
            // 已减重
            if (dailyBean.nowReduceWeight >= 0) {
                reduceText.setText(ScaleUtils.formatWeightValue(dailyBean.nowReduceWeight));
                contextText.setText("已减重");
                reduceText.setTextColor(getResources().getColor(R.color.main_title_text_color));
            } else {
                // 增重
                reduceText.setText(ScaleUtils.formatWeightValue(Math.abs(dailyBean.nowReduceWeight)));
                contextText.setText("增重了");
                reduceText.setTextColor(getResources().getColor(R.color.red));
            }
        }

        // The sign of howToAim picks the label and its magnitude is shown, so -1.2 shows
        // label_down_aim with 1.2; zero uses label_up_aim.
        if (rangeText != null && aimLabelText != null) {
            if (dailyBean.howToAim >= 0) {
                this.aimLabelText.setText(R.string.label_up_aim);
            } else {
                this.aimLabelText.setText(R.string.label_down_aim);
            }
            this.rangeText.setText(ScaleUtils.formatWeightValue(Math.abs(dailyBean.howToAim)));
        }
        /**属性各项*/
        bindItemValues(dailyBean);
    }

    /**
     * 隐藏分享底图
     */
    public void showShareLayout() {
        // Hides the img_share_bottom view that shareScreenshot makes visible before it captures
        // the screen.
        findViewById(R.id.img_share_bottom).setVisibility(View.GONE);
    }


    @Override
    protected void bindViews() {
        // Every later method dereferences presenter, so it must exist before initData,
        // setListeners or any click runs.
        presenter = new LosingWeightDayEvaluationPresenter(this);
    }


    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.losing_weight_evaluating_report_activity;
    }


    /**
     * mode switches to 1 only when the extras hold a non-null "dailyBean"; with no extras or no
     * bean, mode stays 0 and initData takes the weighing path.
     */
    public void getBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dailyBean = (LosingWeightBean.LosingWeightDailyBean) extras.getSerializable("dailyBean");
            if (dailyBean != null) { // 日记跳转
                mode = 1;
                presenter.showReport(dailyBean);
            }
        }
    }

    @Override
    protected void setListeners() {
        uploadLayout.setOnClickListener(this);
        // Each toggle is passed straight to the presenter; the starting checked state comes from
        // the "scalevoice" preferences read in initView.
        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setScaleVoiceEnabled(isChecked);
            }
        });
        findViewById(R.id.text_health_assess_intent).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Shows a full ring labelled "--" until a record with real data replaces it.
        progressRing.setProgress(100, "--");
        // The initial target comes from the app-wide aim; bindItemValues later overwrites it with
        // the bean's aimWeight.
        purposeText.setText(String.format(getString(R.string.healthscaleMain_purposeweihgt_text),
                (App.getInstance().getWeightAim() > 0 ? String.valueOf(App.getInstance().getWeightAim()) : "--")));
        // Rows must exist before getBundleData and refreshRecord, because bindItemValues indexes
        // items up to position 18; both 20 and 21 rows satisfy that.
        buildItemViews();
        getBundleData();
        // Mode 0 reads the weighing result from the intent with defaults of weight 0, type 1,
        // resonable 1 and deviceType 0; succ is always passed as 0.
        if (mode == 0) {
            // A count of zero or less leaves the day text as the layout defines it.
            if (App.getInstance().getUserInfo().lossweightClassDays > 0) {
                dayCountText.setText(String.valueOf(App.getInstance().getUserInfo().lossweightClassDays));
            }
            // The report name is made before the weighing data is handed over, and refreshRecord
            // then reads both from the presenter's bean.
            presenter.makeReportName();
            String reult = getIntent().getStringExtra("reult");
            float weight = getIntent().getFloatExtra("weight", 0);
            int type = getIntent().getIntExtra("type", 1);
            int succ = 0;
            int resonable = getIntent().getIntExtra("resonable", 1);
            String deviceBatch = getIntent().getStringExtra("deviceBatch");
            String deviceId = getIntent().getStringExtra("deviceId");
            int deviceType = getIntent().getIntExtra("deviceType", 0);
            String deviceBrand = getIntent().getStringExtra("deviceBrand");
            presenter.onWeighData(reult, weight, type, succ, resonable, deviceBatch, deviceId, deviceType, deviceBrand);
            this.refreshRecord();
        } else { // 不显示语音播放开关
            // Mode 1 hides the target image and makes the voice switch INVISIBLE, so it keeps its
            // space in the layout.
            purposeImage.setVisibility(View.GONE);
            if (voiceSwitch != null) {
                voiceSwitch.setVisibility(View.INVISIBLE);
            }
        }
        // Runs on both paths and reads the presenter's bean and item list, so it fills in only
        // when that bean already has a positive bodyFat.
        bindSummaryViews();
    }

    @Override
    public void initView() {
        // Every view used later is looked up here, so this must run before setListeners, initData
        // and any show method.
        uploadLayout = findViewById(R.id.linear_upload);
        commentsText = findViewById(R.id.lw_comments);
        purposeImage = findViewById(R.id.lw_purposeweihgt_img);

        progressRing = findViewById(R.id.lw_weight);
        purposeText = findViewById(R.id.lw_purposeweihgt_text); // 目标体重
        dayCountText = findViewById(R.id.lw_tv_date);
        reduceText = findViewById(R.id.lw_tv_sweight);
        contextText = findViewById(R.id.lw_tv_context);
        rangeText = findViewById(R.id.lw_tv_range);

        aimLabelText = findViewById(R.id.tv_aim_label);
        // 风险图标
        riskImages[0] = findViewById(R.id.img_tixing_pic1);
        riskImages[1] = findViewById(R.id.img_tixing_pic2);
        riskImages[2] = findViewById(R.id.img_tixing_pic3);
        riskImages[3] = findViewById(R.id.img_tixing_pic4);
        riskImages[4] = findViewById(R.id.img_tixing_pic5);
        riskImages[5] = findViewById(R.id.img_tixing_pic6);
        riskText = findViewById(R.id.risk_size); // 风险等级
        // These three use this activity as their click listener; their ids have cases in
        // onViewClick.
        findViewById(R.id.lw_info).setOnClickListener(this);
        findViewById(R.id.losing_weight_diary).setOnClickListener(this);
        findViewById(R.id.losing_weight_share).setOnClickListener(this);
        // 顶部栏
        headerText = findViewById(R.id.txt_header);
        leftButton = findViewById(R.id.btn_header_left);
        // The header back button here finishes directly, while onBackPressed and onViewClick's
        // btn_header_left case call presenter.finishWithResult first.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LosingWeightDayEvaluationActivity.this.finish();
            }
        });
        voiceSwitch = findViewById(R.id.losing_weight_voice_switch);
        if (voiceSwitch != null) {
            // The voice setting lives in the private "scalevoice" preferences under
            // "scalevoice_switch" and defaults to off.
            SharedPreferences sharedPreferences = getSharedPreferences("scalevoice", Context.MODE_PRIVATE);
            boolean switch_text = sharedPreferences.getBoolean("scalevoice_switch", false);
            voiceSwitch.setChecked(switch_text);
        }
    }

    /**
     * Does nothing when no envelope dialog has been shown.
     */
    public void dismissRedPacket() {
        if (redPacketsDialog != null) {
            redPacketsDialog.setUnBound(false);
        }
    }

    /**
     * 显示日报数据
     *
     * @param dailyBean
     */
    public void showDailyBean(LosingWeightBean.LosingWeightDailyBean dailyBean) {
        // The ring is reset to "--" here and then set again inside bindItemValues with the
        // presenter's scale value and the formatted weight.
        purposeImage.setVisibility(View.GONE);
        progressRing.setProgress(100, "--");
        purposeText.setText(String.format(getString(R.string.healthscaleMain_purposeweihgt_text),
                dailyBean.aimWeight > 0 ? String.valueOf(dailyBean.aimWeight) : "--"));
        bindItemValues(dailyBean);
        // Body age combines the user's age at the record time with the bean's score through
        // calcBodyAge; a result of zero or less shows text_default.
        TextView viewById = findViewById(R.id.lw_tv_age);
        if (viewById != null) {
            int age = ScaleUtils.calcBodyAge(DateUtil.calculateAge(App.getInstance().getUserInfo().birthYear,
                    App.getInstance().getUserInfo().birthMonth, App.getInstance().getUserInfo().birthDay,
                    dailyBean.recordTime), dailyBean.score);
            viewById.setText(age > 0 ? String.valueOf(age) : getString(R.string.text_default));
        }
        // Mode 1 takes the reduce, day and aim values from the bean itself; mode 0 shows the
        // user's class days, even when that count is 0.
        if (mode != 0) {
            // When reduceText exists, contextText, dayCountText, aimLabelText and rangeText are
            // used without their own null checks.
            if (reduceText != null) {
                // 已减重
                if (dailyBean.nowReduceWeight >= 0) {
                    reduceText.setText(ScaleUtils.formatWeightValue(dailyBean.nowReduceWeight));
                    contextText.setText("已减重");
                    reduceText.setTextColor(getResources().getColor(R.color.main_title_text_color));
                } else {
                    // 增重
                    reduceText.setText(ScaleUtils.formatWeightValue(Math.abs(dailyBean.nowReduceWeight)));
                    contextText.setText("增重了");
                    reduceText.setTextColor(getResources().getColor(R.color.red));
                }
                dayCountText.setText(String.valueOf(dailyBean.reduceOrder));
                if (dailyBean.howToAim >= 0) {
                    aimLabelText.setText(R.string.label_up_aim);
                } else {
                    aimLabelText.setText(R.string.label_down_aim);
                }
                rangeText.setText(ScaleUtils.formatWeightValue(Math.abs(dailyBean.howToAim)));
            }
        } else {
            dayCountText.setText(String.valueOf(App.getInstance().getUserInfo().lossweightClassDays));
        }
    }

    /**
     * 返回风险等级对应的color值
     *
     * @param level
     * @return
     */
    public int getRiskColor(int level) {
        // Levels 1 to 6 map to their own colors; any other level falls back to the level-2 color.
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
            default:
                return R.color.tixing_color2;
        }
    }

    /**
     * 构建各属性视图
     */
    protected void buildItemViews() {
        // Each chosen array must hold at least itemCount entries, or the loop below indexes past
        // its end.
        String[] itemTypes;
        String[] itemUnits;
        TypedArray itemImgs;
        if (itemCount == 21) {
            itemTypes = getResources().getStringArray(R.array.healthscale_item_type_night);
            itemUnits = getResources().getStringArray(R.array.healthscale_item_unit_night);
            itemImgs = getResources().obtainTypedArray(R.array.healthscale_item_img_night);
        } else {
            itemTypes = getResources().getStringArray(R.array.healthscale_item_type);
            itemUnits = getResources().getStringArray(R.array.healthscale_item_unit);
            itemImgs = getResources().obtainTypedArray(R.array.healthscale_item_img);
        }
        LinearLayout lw_items = findViewById(R.id.lw_items);
        // Clearing both the layout and the list lets a rebuild replace the rows instead of
        // appending duplicates.
        lw_items.removeAllViews();
        items.clear();
        for (int i = 0; i < itemCount; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.health_scale_main_item, null);
            ImageView img = view.findViewById(R.id.healthscalemainitem_leftimg);
            {
                Drawable drawable = itemImgs.getDrawable(i);
                img.setImageDrawable(drawable);
            }
            ((TextView) view.findViewById(R.id.healthscalemainitem_type)).setText(itemTypes[i]);
            ((TextView) view.findViewById(R.id.healthscalemainitem_unit)).setText(itemUnits[i]);
            ItemView itemView = new ItemView();
            itemView.value = view.findViewById(R.id.healthscalemainitem_value);
            itemView.state = view.findViewById(R.id.healthscalemainitem_state);
            itemView.value.setText("--");
            items.add(itemView);
            View content = view.findViewById(R.id.healthscalemainitem_all);
            // The tag is the row index, which the healthscalemainitem_all case in onViewClick uses
            // to index the presenter's item list.
            content.setTag(i);
            content.setOnClickListener(this);
            lw_items.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results, including the one from the prompt screen opened with request code 101, are
        // handed to the presenter after the framework call.
        presenter.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The presenter sets the result before finish, so the caller receives it.
        presenter.finishWithResult();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scale is stopped on every pause, not only when the screen closes.
        presenter.stopScale();
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_header_left:
                presenter.finishWithResult();
                finish();
                break;
            case R.id.lw_info:
                // Opens the prompt screen with isFirst set to true and expects a result under
                // request code 101.
                Intent intent = new Intent(this, HealthScalePromptActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFirst", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                break;
            case R.id.index_water: {
                // 看水分的等级
                ArrayList<HealthBean.HealthItemState> allItems = (ArrayList<HealthBean.HealthItemState>) presenter.getAllItems();
                // Item positions are fixed: body fat 1, visceral fat 2, water 6, BMI 9. Each moves
                // up by one when the 21-item arrays are in use.
                int rank = (itemCount == 21 ? 1 : 0) + 6;
                openSingleItems(allItems, rank);
            }
            break;
            case R.id.index_bmi: {
                ArrayList<HealthBean.HealthItemState> allItems = (ArrayList<HealthBean.HealthItemState>) presenter.getAllItems();
                int rank = (itemCount == 21 ? 1 : 0) + 9;
                openSingleItems(allItems, rank);
            }
            break;
            case R.id.index_neizhi: {
                ArrayList<HealthBean.HealthItemState> allItems = (ArrayList<HealthBean.HealthItemState>) presenter.getAllItems();
                int rank = (itemCount == 21 ? 1 : 0) + 2;
                openSingleItems(allItems, rank);
            }
            break;
            case R.id.index_bodyfat: {
                ArrayList<HealthBean.HealthItemState> allItems = (ArrayList<HealthBean.HealthItemState>) presenter.getAllItems();
                // Body fat sits at position 1 with 20 rows and at 2 with 21.
                int rank = itemCount == 21 ? 1 : 0;
                rank += 1;
                openSingleItems(allItems, rank);
            }
            break;
            case R.id.losing_weight_diary: {
                Intent itemIntent = new Intent(this, LosingWeightDiaryDetailsActivity.class);
                // The diary screen gets its extras from the presenter, built from the current
                // daily bean.
                presenter.putReportExtras(itemIntent, presenter.getDailyBean());
                startActivity(itemIntent);
            }

            break;
            case R.id.losing_weight_share:
                shareScreenshot(this.presenter.getDailyBean());
                break;
            case R.id.losing_weight_chart:
                startActivity(new Intent(this, LosingWeightCurveActivity.class));
                break;
            case R.id.healthscalemainitem_all: {
                List<HealthBean.HealthItemState> alls = null;
                // The no-fat subclass shows the quick item list; every other instance uses the
                // full list.
                if (this instanceof LosingWeightNoFatEvaluationActivity) {
                    alls = presenter.getQuickItems();
                } else {
                    alls = presenter.getAllItems();
                }
                // An empty list ends here; a non-empty list must hold an entry at the tapped row
                // index, or get throws.
                if (alls.size() == 0) {
                    break;
                }
                int rank = (Integer) view.getTag();
                HealthBean.HealthItemState info = alls.get(rank);
                if (info == null) {
                    break;
                }
                // The list is copied into an ArrayList because openSingleItems takes that type to
                // put it in the bundle as a Serializable.
                ArrayList<HealthBean.HealthItemState> ifos = new ArrayList<HealthBean.HealthItemState>();
                ifos.addAll(alls);
                openSingleItems(ifos, rank);
                break;
            }
            case R.id.linear_upload: // 数据上传点击
                presenter.retryUpload();
                break;
        }
    }

    public void showMinMaxWeight(HealthBean.ResultAddHealthBean result) {

    }

    /**
     * A null bean changes nothing, and a field equal to 0 leaves its row text as it was, initially
     * "--"; rows 0 to 14 map one-to-one to bean fields, and row 15 is not written here.
     */
    protected void bindItemValues(LosingWeightBean.LosingWeightDailyBean dailyBean) {
        if (dailyBean == null) {
            return;
        }
        if (dailyBean.weight != 0) {
            this.items.get(0).value.setText(ScaleUtils.formatWeightValue(dailyBean.weight));
        }
        if (dailyBean.bodyFat != 0) {
            this.items.get(1).value.setText(String.valueOf(dailyBean.bodyFat));
        }
        if (dailyBean.viscusFat != 0) {
            this.items.get(2).value.setText(String.valueOf(dailyBean.viscusFat));
        }
        if (dailyBean.muscle != 0) {
            this.items.get(3).value.setText(String.valueOf(dailyBean.muscle));
        }
        if (dailyBean.skeletal != 0) {
            this.items.get(4).value.setText(String.valueOf(dailyBean.skeletal));
        }
        if (dailyBean.bone != 0) {
            this.items.get(5).value.setText(String.valueOf(dailyBean.bone));
        }
        if (dailyBean.moisture != 0) {
            this.items.get(6).value.setText(String.valueOf(dailyBean.moisture));
        }
        if (dailyBean.protein != 0) {
            this.items.get(7).value.setText(String.valueOf(dailyBean.protein));
        }
        if (dailyBean.bmr != 0) {
            this.items.get(8).value.setText(String.valueOf(Math.round(dailyBean.bmr)));
        }
        if (dailyBean.bmi != 0) {
            this.items.get(9).value.setText(String.valueOf(dailyBean.bmi));
        }
        if (dailyBean.fatFreeWeight != 0) {
            this.items.get(10).value.setText(String.valueOf(dailyBean.fatFreeWeight));
        }
        if (dailyBean.muscleMass != 0) {
            this.items.get(11).value.setText(String.valueOf(dailyBean.muscleMass));
        }
        if (dailyBean.waterContent != 0) {
            this.items.get(12).value.setText(String.valueOf(dailyBean.waterContent));
        }
        if (dailyBean.fatContent != 0) {
            this.items.get(13).value.setText(String.valueOf(dailyBean.fatContent));
        }
        if (dailyBean.subcutaneousFat != 0) {
            this.items.get(14).value.setText(String.valueOf(dailyBean.subcutaneousFat));
        }

        // 累计减重
        if (presenter.getInitialWeight() != 0 && dailyBean.weight != 0 && presenter.getIdealWeightItem().itemState != 1) {
            this.items.get(16).value
                    .setText(ScaleUtils.formatWeightValue(Math.abs(dailyBean.weight - presenter.getInitialWeight())));
        }
        // 当次减脂
        if (dailyBean.fatContent != 0) {
            // Sex 0 uses the factor 0.2 for state 0 and 0.299 otherwise, and other sexes use 0.1
            // and 0.199; state 1 shows "--". For example, sex 0, state 0, weight 60 and fatContent
            // 15 give 12 - 15 = -3, shown as its absolute value.
            int lastState = presenter.getBeforeItem().itemState;
            float last = 0;
            if (presenter.getBeforeItem().itemSex == 0) {
                if (lastState == 0) {
                    last = dailyBean.weight * 0.2f - dailyBean.fatContent;
                    this.items.get(17).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(last))));
                } else if (lastState == 1) {
                    this.items.get(17).value.setText("--");
                } else {
                    last = dailyBean.weight * 0.299f - dailyBean.fatContent;
                    this.items.get(17).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(last))));
                }
            } else {
                if (lastState == 0) {
                    last = dailyBean.weight * 0.1f - dailyBean.fatContent;
                    this.items.get(17).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(last))));

                } else if (lastState == 1) {
                    this.items.get(17).value.setText("--");
                } else {
                    last = dailyBean.weight * 0.199f - dailyBean.fatContent;
                    this.items.get(17).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(last))));
                }
            }
        }
        // 当次增肌
        if (dailyBean.muscleMass != 0 && dailyBean.weight != 0) {
            // Any state other than 0 shows "--"; otherwise sex 0 uses the factor 0.3 and others
            // 0.35. For example, weight 60 and muscleMass 20 with sex 0 give 18 - 20 = -2, shown
            // as 2.
            int currentState = presenter.getAfterItem().itemState;
            float gap = 0;
            if (currentState != 0) {
                this.items.get(18).value.setText("--");
            } else {
                if (presenter.getAfterItem().itemSex == 0) {
                    gap = dailyBean.weight * 0.3f - dailyBean.muscleMass;
                    this.items.get(18).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(gap))));
                } else {
                    gap = dailyBean.weight * 0.35f - dailyBean.muscleMass;
                    this.items.get(18).value.setText(String.valueOf(Math.abs(HealthScaleIndexActivity.roundToTenth(gap))));

                }
            }
        }

        // 存储数据
        presenter.buildItemList(dailyBean);
        // Unlike updateAimText, this formats the aim with one decimal place, so an aim of 55 shows
        // "55.0".
        this.purposeText
                .setText(String.format(getString(R.string.healthscaleMain_purposeweihgt_text),
                        (dailyBean.aimWeight > 0 ? new DecimalFormat("0.0").format(dailyBean.aimWeight) : "--")));
        // The ring's progress comes from the presenter's scale value, read after buildItemList has
        // been given this bean.
        this.progressRing.setProgress(presenter.getScaleValue(), ScaleUtils.formatWeightValue(dailyBean.weight));
        this.commentsText.setText(dailyBean.allComment);
        showRiskLevel(dailyBean.weight);
    }

    protected void showRiskLevel(float weight) {
        // The level must fall in 1 to 6, because it is used as level - 1 to index both
        // bodyTypeNames and the six risk icons.
        int level = HealthScaleReport.getWeightLevel(weight);
        this.riskText.setText(HealthScaleReport.bodyTypeNames[level - 1]);
        riskText.setTextColor(getResources().getColor(getRiskColor(level)));
        this.riskImages[level - 1].setSelected(true);
    }


    @SuppressLint("NewApi")
    protected void shareScreenshot(final LosingWeightBean.LosingWeightDailyBean dailyBean) {
        // The bottom image is made visible before capture so it appears in the saved picture;
        // showShareLayout hides it again.
        findViewById(R.id.img_share_bottom).setVisibility(View.VISIBLE);
        showProgressDialog("正在生成图片，请稍后...");
        Thread task = new Thread() {
            public void run() {
                try {
                    // Waits 200 ms before capturing, so the capture starts after the visibility
                    // change and the progress dialog have been posted to the UI.
                    sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                try {
                    ScreenCapture cap = new ScreenCapture(LosingWeightDayEvaluationActivity.this);
                    shareImagePath = cap
                            .saveScrollViewTo(findViewById(R.id.sl_content), AppConstants.PathConstants.shotImagePath);
                } catch (Exception ex) {
                    // Any capture failure closes the dialog and shows share_cut_failure on the UI
                    // thread, then returns without sharing.
                    runOnUiThread(new Runnable() { // UI线程变更

                        @Override
                        public void run() {
                            closeProgressDialog();
                            showToast(getString(R.string.share_cut_failure));
                        }
                    });
                    return;
                }
                // On success, the saved path is shared from the UI thread after the dialog closes.
                runOnUiThread(new Runnable() { // UI线程变更

                    @Override
                    public void run() {
                        closeProgressDialog();
                        ShareHelper.getInstance().shareImage(LosingWeightDayEvaluationActivity.this, shareImagePath);
                    }
                });
            }
        };
        task.start();
    }


    /**
     * 设置为Demo模式
     */
    public void enableDemo() {
        this.progressRing.setDemo(true);
    }

    /**
     * Reads the fixed positions 1 (fat), 2 (visceral fat), 6 (water) and 9 (BMI), shifted by k = 1
     * when 21 rows are in use.
     */
    protected void bindSummaryViews() {
        TextView tvViscus = findViewById(R.id.tv_viscusFat);
        TextView tvViscusState = findViewById(R.id.tv_state1);
        TextView tvFat = findViewById(R.id.tv_bodyfat);
        TextView tvFatState = findViewById(R.id.tv_state2);
        TextView tvBmi = findViewById(R.id.tv_bmi);
        TextView tvBmiState = findViewById(R.id.tv_state3);
        TextView tvWater = findViewById(R.id.tv_shuifen);
        TextView tvWaterState = findViewById(R.id.tv_state4);
        int k = itemCount == 21 ? 1 : 0;
        if (tvViscus != null) {
            // The summary is filled only when the bean's bodyFat is positive, so a weight-only
            // record keeps the layout defaults.
            if (presenter.getDailyBean().bodyFat > 0) {
                tvViscus.setText(NumberFormatUtil.formatNumber(presenter.getAllItems().get(2 + k).itemValue, 1));
                tvViscusState.setText(presenter.getAllItems().get(2 + k).itemText);
                int[] viscusStateBackgrounds = new int[]{R.drawable.round_green_bg, R.drawable.round_orange_bg,
                        R.drawable.round_red_bg};
                // itemState indexes the background array, so visceral-fat and water states must be
                // 0 to 2 and body-fat states 0 to 6; for example, body-fat state 4 gets the orange
                // background.
                tvViscusState.setBackgroundResource(viscusStateBackgrounds[presenter.getAllItems().get(2 + k).itemState]);
                tvFat.setText(NumberFormatUtil.formatNumber(presenter.getAllItems().get(1 + k).itemValue, 1) + "%");
                tvFatState.setText(presenter.getAllItems().get(1 + k).itemText);
                int[] fatStateBackgrounds = new int[]{R.drawable.round_orange_bg,
                        R.drawable.round_green_bg,
                        R.drawable.round_green_bg,
                        R.drawable.round_green_bg,
                        R.drawable.round_orange_bg,
                        R.drawable.round_red_bg,
                        R.drawable.round_red_bg
                };
                tvFatState.setBackgroundResource(fatStateBackgrounds[presenter.getAllItems().get(1 + k).itemState]);

                // BMI gets a value and text but no state background.
                tvBmi.setText(NumberFormatUtil.formatNumber(presenter.getAllItems().get(9 + k).itemValue, 1));
                tvBmiState.setText(presenter.getAllItems().get(9 + k).itemText);
                tvWater.setText(NumberFormatUtil.formatNumber(presenter.getAllItems().get(6 + k).itemValue, 1) + "%");
                tvWaterState.setText(presenter.getAllItems().get(6 + k).itemText);
                int[] waterStateBackgrounds = new int[]{R.drawable.round_orange_bg, R.drawable.round_green_bg,
                        R.drawable.round_red_bg};
                tvWaterState.setBackgroundResource(waterStateBackgrounds[presenter.getAllItems().get(6 + k).itemState]);
            }
        }
    }

    /**
     * 显示红包弹框
     */
    public void showEnvelope(EnvelopeInfo info) {
        // A null info or a cashNum of zero or less shows nothing; otherwise a new dialog replaces
        // the stored reference.
        if (info != null && info.cashNum > 0) {
            redPacketsDialog = new RedPacketsDialog(this, info);
            redPacketsDialog.show();
        }
    }


    /**
     * 打开单项检测项数据
     */
    protected void openIndexDetail(HealthBean.HealthItemState itemState) {
        // Passes a single item under the key "itemState".
        Intent intent = new Intent(this, HealthScaleIndexActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemState", itemState);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The single-item screen gets the whole list under "itemStates" and the starting index under
     * "pos".
     */
    protected void openSingleItems(ArrayList<HealthBean.HealthItemState> data, int position) {
        Intent itemIntent = new Intent(this, HealthScaleSingleActivity.class);
        Bundle itemBundle = new Bundle();
        itemBundle.putSerializable("itemStates", data);
        itemBundle.putInt("pos", position);
        itemIntent.putExtras(itemBundle);
        startActivity(itemIntent);
    }

    /**
     * 关闭Demo模式
     */
    public void disableDemo() {
        this.progressRing.setDemo(false);
    }

    /**
     * position indexes the rows built by buildItemViews, so it must be below itemCount; the
     * state's text and background resource are applied as given.
     */
    public void setItemAt(int position, HealthBean.HealthItemState state) {
        this.items.get(position).state.setText(state.itemText);
        this.items.get(position).state.setBackgroundResource(state.itemResId);
    }
}

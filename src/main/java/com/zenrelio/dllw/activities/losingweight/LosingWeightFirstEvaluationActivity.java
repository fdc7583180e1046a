/*
 * Shows the first-day weight-loss report, adding a body-type and disease-risk section to the daily
 * evaluation layout it inherits. In mode 0, initData sends the weighing extras from the intent to
 * the presenter to build a new report. Otherwise the screen only displays existing data.
 * bindItemValues splits the daily bean's healthcomment into a comment and comma-separated risk
 * data, which showRiskDetails parses into five risk bars. The parsed scores and the comment are
 * kept in fields so that the assess link can pass them to LosingWeightHealthEvaluateActivity.
 * Sharing hides the controls, captures the scroll view on a worker thread, then hands the image to
 * ShareHelper on the UI thread.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.widgets.ProgressBarWithTip;
import com.zenrelio.dllw.widgets.RoundProgressBarNew;

/**
 * 首日评定Activity
 */
public class LosingWeightFirstEvaluationActivity extends LosingWeightDayEvaluationActivity {
    /**
     * Container for the risk section; showRiskDetails shows it when risk data parses and hides it
     * otherwise.
     */
    private LinearLayout riskLayout;
    private TextView rangeView;
    private TextView ageView;
    private TextView riskSizeView;
    private TextView idealWeightView;
    private RoundProgressBarNew scoreBar;
    private ProgressBarWithTip hyperlipidBar;
    private ProgressBarWithTip diabetesBar;
    private ProgressBarWithTip hypertensionBar;
    private ProgressBarWithTip coronaryBar;
    private ProgressBarWithTip cerebralBar;
    /**
     * Six body-type icons, indexed by the weight level from HealthScaleReport minus one.
     */
    private ImageView[] riskIcons = new ImageView[6];
    private TextView assessMsgView;

    /**
     * The five disease scores in the order hyperlipidemia, diabetes, hypertension, coronary,
     * cerebral; filled only by showRiskDetails and sent to the evaluate screen on click.
     */
    private int[] scores;
    private boolean commentOpen;
    /**
     * Starts empty so the click handler has a string to send even if no health comment was bound.
     */
    private String comment = "";

    // 风险分数对应的进度条等级
    private int getRiskLevel(int score) {
        // Maps a score to one of three bar levels: below 50 gives 0, 50 to 60 gives 1, above 60
        // gives 2. For example, 45 gives 0, 55 gives 1 and 65 gives 2.
        int result = 0;
        if (score < 40) {
            result = 0;
        } else if (score < 50) {
            result = 0;
        } else if (score <= 60) {
            result = 1;
        } else {
            result = 2;
        }
        return result;
    }

    // 风险分数对应的文字描述
    private String getRiskLabel(int score) {
        // Splits scores into seven text bands at 40, 50, 60, 70, 80 and 90; 60 and 70 fall in the
        // lower band, 90 in the top one. For example, 65 gets the same label as 70, and 85 the one
        // below the top.
        String result = "";
        if (score < 40) {
            result = "很低";
        } else if (score < 50) {
            result = "低";
        } else if (score <= 60) {
            result = "中等";
        } else if (score <= 70) {
            result = "偏高";
        } else if (score <= 80) {
            result = "高";
        } else if (score < 90) {
            result = "较高";
        } else {
            result = "很高";
        }
        return result;
    }

    // 风险数据以逗号分隔：年龄、（未用）、五项疾病风险分数
    private void showRiskDetails(String commentStr, float weight) {
        // String.split never returns null, so the null test never matches; the length test is the
        // one that guards index access.
        String[] risks = commentStr.split(",");
        // Fewer than seven fields means the data is incomplete: the risk section and the link to
        // the detailed evaluation are both hidden.
        if (risks == null || risks.length < 7) {
            riskLayout.setVisibility(View.GONE);
            findViewById(R.id.text_health_assess_intent).setVisibility(View.GONE);
            return;
        }

        // Field 0 is the age; field 1 is skipped.
        ageView.setText(String.valueOf(parseIntSafe(risks[0])));

        // The weight level is used as a 1-based index, so with six icons only levels 1 to 6 avoid
        // an index error.
        int weightIndex = HealthScaleReport.getWeightLevel(weight);
        riskSizeView.setText(HealthScaleReport.bodyTypeNames[weightIndex - 1]);
        riskSizeView.setTextColor(getResources().getColor(getRiskColor(weightIndex)));
        riskIcons[weightIndex - 1].setSelected(true);

        // Fields 2 to 6 each drive one bar, with value, band label and bar level taken from the
        // same score. For example, "58" shows 58 at level 1.
        int hyperlipidScore = parseIntSafe(risks[2]);
        hyperlipidBar.setProgressTip(hyperlipidScore, getRiskLabel(hyperlipidScore), getRiskLevel(hyperlipidScore));

        int diabetesScore = parseIntSafe(risks[3]);
        diabetesBar.setProgressTip(diabetesScore, getRiskLabel(diabetesScore), getRiskLevel(diabetesScore));

        int hypertensionScore = parseIntSafe(risks[4]);
        hypertensionBar.setProgressTip(hypertensionScore, getRiskLabel(hypertensionScore), getRiskLevel(hypertensionScore));

        int coronaryScore = parseIntSafe(risks[5]);
        coronaryBar.setProgressTip(coronaryScore, getRiskLabel(coronaryScore), getRiskLevel(coronaryScore));

        int cerebralScore = parseIntSafe(risks[6]);
        cerebralBar.setProgressTip(cerebralScore, getRiskLabel(cerebralScore), getRiskLevel(cerebralScore));

        // Stored in the same order as the bars so that the evaluate screen can match scores[i] to
        // its i-th bar.
        this.scores = new int[]{parseIntSafe(risks[2]), parseIntSafe(risks[3]),
                parseIntSafe(risks[4]), parseIntSafe(risks[5]),
                parseIntSafe(risks[6])};

        riskLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.text_health_assess_intent).setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 for empty or non-numeric text, for example "abc" or " 12", because parseInt does
     * not trim. "12" returns 12.
     */
    private int parseIntSafe(String value) {
        int result = 0;
        if (StringDateUtils.isEmpty(value)) {
            return 0;
        }
        try {
            Integer.parseInt(value);
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.losing_weight_first_report_activity;
    }

    @Override
    protected void initData() {
        // Placeholders for the ring and the target weight until a daily bean is bound; a target of
        // 0 or less is shown as "--".
        progressRing.setProgress(100, "--");
        purposeText.setText(String.format(getString(R.string.healthscaleMain_purposeweihgt_text),
                App.getInstance().getWeightAim() > 0 ? String.valueOf(App.getInstance().getWeightAim()) : "--"));
        buildItemViews();

        getBundleData();

        // Mode 0 builds a new report from the weighing extras ("reult", "weight", "deviceId" and
        // others) and then refreshes. Any other mode shows an existing report, so the goal image
        // and the voice switch are hidden.
        if (mode == 0) {
            // 生成报告
            presenter.makeReportName();
            presenter.onWeighData(
                    getIntent().getStringExtra("reult"),
                    getIntent().getFloatExtra("weight", 0),
                    getIntent().getIntExtra("type", 1),
                    1,
                    getIntent().getIntExtra("resonable", 1),
                    getIntent().getStringExtra("deviceBatch"),
                    getIntent().getStringExtra("deviceId"),
                    getIntent().getIntExtra("deviceType", 0),
                    getIntent().getStringExtra("deviceBrand"));
            refreshRecord();

        } else {
            purposeImage.setVisibility(View.GONE);
            if (voiceSwitch != null)
                voiceSwitch.setVisibility(View.INVISIBLE);
        }

        // The ideal weight does not depend on the mode and is always shown in kilograms.
        idealWeightView.setText(HealthScaleReport.calcBmiIdealWeight() + "kg");

    }

    @Override
    public void initView() {
        super.initView();

        riskLayout = findViewById(R.id.linear_new);
        rangeView = findViewById(R.id.lw_tv_range);

        ageView = findViewById(R.id.risk_age);
        riskSizeView = findViewById(R.id.risk_size);
        idealWeightView = findViewById(R.id.ideal_weight);
        scoreBar = findViewById(R.id.losing_weight_score);

        hyperlipidBar = findViewById(R.id.progressbar_gaoxuezhi);
        diabetesBar = findViewById(R.id.progressbar_tangniaobing);
        hypertensionBar = findViewById(R.id.progressbar_gaoxueya);
        coronaryBar = findViewById(R.id.progressbar_guanxinbing);
        cerebralBar = findViewById(R.id.progressbar_xinnaogeng);

        // The stored flag defaults to true and is set to false right after it is read, so later
        // openings read false unless something sets it again.
        commentOpen = (boolean) SpUtils.getParam(this, "common", "comment_open", true);
        SpUtils.setParam(this, "common", "comment_open", false);

        riskIcons[0] = findViewById(R.id.img_tixing_pic1);
        riskIcons[1] = findViewById(R.id.img_tixing_pic2);
        riskIcons[2] = findViewById(R.id.img_tixing_pic3);
        riskIcons[3] = findViewById(R.id.img_tixing_pic4);
        riskIcons[4] = findViewById(R.id.img_tixing_pic5);
        riskIcons[5] = findViewById(R.id.img_tixing_pic6);
        assessMsgView = findViewById(R.id.text_health_assess_msg);

        assessMsgView = findViewById(R.id.text_health_assess_msg);

        // The score ring shows "--" until bindItemValues sets the real score.
        scoreBar.setProgress(100, "--");

    }

    @Override
    public void showDailyBean(LosingWeightBean.LosingWeightDailyBean dailyBean) {
        // Used for an existing day: the placeholders are reset, the item views are rebuilt and
        // then the bean's values are bound.
        purposeImage.setVisibility(View.GONE);
        progressRing.setProgress(100, "--");
        purposeText.setText(String.format(getString(R.string.healthscaleMain_purposeweihgt_text),
                dailyBean.aimWeight > 0 ? String.valueOf(dailyBean.aimWeight) : "--"));
        // The range text is updated only when howToAim is nonzero; otherwise it keeps its previous
        // text.
        if (rangeView != null && dailyBean.howToAim != 0) {
            rangeView.setText(dailyBean.howToAim == 0 ? "--" : NumberUtils.decimalFormat.format(dailyBean.howToAim));
        }
        buildItemViews();

        bindItemValues(dailyBean);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.text_health_assess_intent:
                Intent intent = new Intent(this, LosingWeightHealthEvaluateActivity.class);
                // These keys must match the ones read by
                // LosingWeightHealthEvaluateActivity.getBundleData.
                intent.putExtra("tmpArray", scores);
                intent.putExtra("tvComment", comment);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindItemValues(LosingWeightBean.LosingWeightDailyBean dailyBean) {
        // After the base binding, the first-day score fills the ring: the progress takes the
        // truncated value and the label the rounded one. For example, 79.6 gives progress 79 and
        // the text "80".
        super.bindItemValues(dailyBean);
        // 设置第一日评分

        scoreBar.setProgress((int) dailyBean.score, String.valueOf(Math.round(dailyBean.score)));


        // healthcomment has the form "comment__age,x,s1,s2,s3,s4,s5"; without "__", the whole
        // string is the comment and the risk section is left as it was.
        if (dailyBean.healthcomment != null) {
            // 评语与风险数据以"__"分隔
            String[] healthComments = dailyBean.healthcomment.split("__");
            if (healthComments != null && healthComments.length > 1) {
                comment = healthComments[0];
                showRiskDetails(healthComments[1], dailyBean.weight);
            } else {
                comment = dailyBean.healthcomment;
            }
            // Each risk phrase keeps its prefix and gets the level word wrapped in a red font tag,
            // which Html.fromHtml renders as colored text.
            if (StringDateUtils.isNotEmpty(comment)) {
                String msg = comment
                        .replaceAll("风险偏高", "风险<font color='red'>偏高</font>")
                        .replaceAll("风险高", "风险<font color='red'>高</font>")
                        .replaceAll("风险较高", "风险<font color='red'>较高</font>")
                        .replaceAll("风险很高", "风险<font color='red'>很高</font>");
                assessMsgView.setText(Html.fromHtml(msg));
            }
        }

    }

    @Override
    public void showShareLayout() {
        // Restores the normal controls after a capture: the share footer is hidden and the back
        // and share buttons are shown again.
        findViewById(R.id.img_share_bottom).setVisibility(View.GONE);
        findViewById(R.id.btn_header_left).setVisibility(View.VISIBLE);
        findViewById(R.id.losing_weight_share).setVisibility(View.VISIBLE);
    }

    @Override
    protected void shareScreenshot(LosingWeightBean.LosingWeightDailyBean dailyBean) {

        // The footer is shown and the buttons are hidden before the capture, so that the image
        // contains the footer but not the controls.
        findViewById(R.id.img_share_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_header_left).setVisibility(View.INVISIBLE);
        findViewById(R.id.losing_weight_share).setVisibility(View.INVISIBLE);
        showProgressDialog("正在生成图片，请稍后...");

        new Thread() {
            @Override
            public void run() {
                try {
                    // The 200 ms pause comes before the capture, giving the UI thread time to
                    // apply the visibility changes first.
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                try {
                    ScreenCapture sc = new ScreenCapture(LosingWeightFirstEvaluationActivity.this);
                    // Captures the whole scroll content, not just the visible part, to the
                    // screenshot path; the resulting path is stored in the inherited
                    // shareImagePath.
                    shareImagePath = sc.saveScrollViewTo(findViewById(R.id.sl_content), AppConstants.PathConstants.shotImagePath);

                } catch (Exception e) {
                    // On capture failure the progress dialog is closed, the controls are restored
                    // and a toast is shown.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            closeProgressDialog();
                            showShareLayout();
                            showToast(getString(R.string.share_cut_failure));
                        }
                    });
                    return;
                }
                // On success, the dialog is closed and the image is shared on the UI thread; the
                // controls stay in share state here.
                runOnUiThread(new Runnable() {
                    public void run() {
                        closeProgressDialog();
                        ShareHelper.getInstance().shareImage(LosingWeightFirstEvaluationActivity.this, shareImagePath);
                    }
                });
            }
        }.start();

    }
}

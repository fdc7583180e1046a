/*
 * Shows the detailed health evaluation from the score array and comment sent by
 * LosingWeightFirstEvaluationActivity. initData reads the "tmpArray" and "tvComment" extras, marks
 * the higher risk levels in red in the comment, and fills five bars whose label and level come
 * from BodyLevelPresenter. It relies on initView having found the views first. The only
 * interaction is the header's left button, which closes the screen.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.presenter.losingweight.BodyLevelPresenter;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.widgets.ProgressBarWithTip;

import view.HealthEvaluateView;

/**
 * 针对减肥评估，进行二次评估
 */
public class LosingWeightHealthEvaluateActivity extends BaseActivity implements HealthEvaluateView {

    private BodyLevelPresenter presenter;

    private TextView assessMsgView;
    private ProgressBarWithTip hyperlipidBar;
    private ProgressBarWithTip diabetesBar;
    private ProgressBarWithTip hypertensionBar;
    private ProgressBarWithTip coronaryBar;
    private ProgressBarWithTip cerebralBar;

    /**
     * Expected to hold at least five scores, in the order hyperlipidemia, diabetes, hypertension,
     * coronary, cerebral.
     */
    private int[] scores;
    private String comment;

    @Override
    protected void bindViews() {
        presenter = new BodyLevelPresenter(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_evaluate;
    }

    public void getBundleData() {
        scores = getIntent().getIntArrayExtra("tmpArray");
        comment = getIntent().getStringExtra("tvComment");
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        getBundleData();

        // The same red highlighting as on the first-day report; an empty or null comment leaves
        // the message view unchanged.
        if (StringDateUtils.isNotEmpty(comment)) {
            comment = comment
                    .replaceAll("风险偏高", "风险<font color='red'>偏高</font>")
                    .replaceAll("风险高", "风险<font color='red'>高</font>")
                    .replaceAll("风险较高", "风险<font color='red'>较高</font>")
                    .replaceAll("风险很高", "风险<font color='red'>很高</font>");
            assessMsgView.setText(Html.fromHtml(comment));
        }

        // Indices 0 to 4 are read without a length check, so the sender must supply five scores in
        // this bar order.
        hyperlipidBar.setProgressTip(scores[0], presenter.levelLabel(scores[0]), presenter.levelIndex(scores[0]));
        diabetesBar.setProgressTip(scores[1], presenter.levelLabel(scores[1]), presenter.levelIndex(scores[1]));
        hypertensionBar.setProgressTip(scores[2], presenter.levelLabel(scores[2]), presenter.levelIndex(scores[2]));
        coronaryBar.setProgressTip(scores[3], presenter.levelLabel(scores[3]), presenter.levelIndex(scores[3]));
        cerebralBar.setProgressTip(scores[4], presenter.levelLabel(scores[4]), presenter.levelIndex(scores[4]));

    }

    @Override
    protected void initView() {
        registerHeadComponent("健康评估", 0, "", 0, this, "", 0, null);
        assessMsgView = findViewById(R.id.text_health_assess_msg);
        hyperlipidBar = findViewById(R.id.progressbar_gaoxuezhi);
        diabetesBar = findViewById(R.id.progressbar_tangniaobing);
        hypertensionBar = findViewById(R.id.progressbar_gaoxueya);
        coronaryBar = findViewById(R.id.progressbar_guanxinbing);
        cerebralBar = findViewById(R.id.progressbar_xinnaogeng);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
        }
    }

}

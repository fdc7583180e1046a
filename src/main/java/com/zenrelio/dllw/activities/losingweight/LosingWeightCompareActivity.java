/*
 * Shows a comparison of two fitness test reports passed in the launching intent: both test dates
 * and total scores, the percentage change between the totals, and a list of per-category start and
 * end scores. initData writes into views that initView looks up, so initView must run first.
 * Sharing works in three steps. shareReport swaps the logo for a footer, captures the scroll view
 * on a background executor and caches the image path in sharePath. onActivityResult then swaps the
 * logo and footer back when the share screen returns.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.CompareAdapter;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.widgets.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightCompareActivity extends BaseActivity {
    private FitnessTestScore reportStart;
    private FitnessTestScore reportEnd;

    private TextView dateStartView;
    private TextView startScoreView;
    private TextView dateEndView;
    private TextView endScoreView;
    private ScrollView shareContent;

    private TextView dateRangeView;
    private TextView scoreRatioView;


    private String sharePath;
    private CompareAdapter adapter;
    private ListView listView;
    private RoundedImageView headerImage;
    private TextView nicknameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weigth_compare;
    }

    @Override
    protected void initData() {
        // The two reports arrive as serializable extras under the keys "reportS" and "reportE". If
        // either is absent, the activity finishes and nothing below runs.
        reportStart = (FitnessTestScore) getIntent().getSerializableExtra("reportS");
        reportEnd = (FitnessTestScore) getIntent().getSerializableExtra("reportE");

        if (reportStart == null || reportEnd == null) {
            finish();
            return;
        }

        // The adapter needs listView, which initView assigned. The rows come from the static
        // builder below, so they depend only on the two reports.
        adapter = new CompareAdapter(this, buildCompareItems(reportStart, reportEnd));
        listView.setAdapter(adapter);

        dateStartView.setText(DateUtils.convertDateTime(reportStart.gmtCreate, "yyyy.MM.dd"));
        dateEndView.setText(DateUtils.convertDateTime(reportEnd.gmtCreate, "yyyy.MM.dd"));

        startScoreView.setText(reportStart.totalScore);
        endScoreView.setText(reportEnd.totalScore);

        // The change is measured relative to the start total. For example, a start of 80 and an
        // end of 92 gives (92 - 80) / 80 * 100 = 15, while an end of 60 gives -25.
        float rawRatio = (Float.valueOf(reportEnd.totalScore) - Float.valueOf(reportStart.totalScore))
                / Float.valueOf(reportStart.totalScore) * 100;

        // The day count between the two creation dates fills the placeholder. The appended
        // direction word is picked by the sign of rawRatio, and a ratio of exactly zero takes the
        // rising word.
        dateRangeView.setText(String.format("%s 天分数\n" + (rawRatio >= 0 ? "提升了" : "降低了"),
            DateUtils.daysBetween(DateUtils.convertDateTime(reportStart.gmtCreate, DateUtils.DATE_FORMAT),
                DateUtils.convertDateTime(reportEnd.gmtCreate, DateUtils.DATE_FORMAT))));
        // Only the magnitude is shown because the direction is already in the text above. So -25
        // appears as "25%" after the falling word.
        scoreRatioView.setText(JsonUtils.formatFloat(Math.abs(rawRatio), 0) + "%");
    }

    @Override
    protected void initView() {
        // The left back button and the right share icon both send their clicks to onViewClick
        // through this activity as listener.
        registerHeadComponent("对比报告", 0, "返回", 0, this, "", R.drawable.share_icon, this);

        headerImage = findViewById(R.id.img_header_comment);
        shareContent = findViewById(R.id.share_content);

        listView = findViewById(R.id.pull_recycler_view);

        nicknameView = findViewById(R.id.tv_nickname);
        dateStartView = findViewById(R.id.tv_date_1);
        startScoreView = findViewById(R.id.tv_total_score1);
        dateEndView = findViewById(R.id.tv_date_2);
        endScoreView = findViewById(R.id.tv_total_score2);

        dateRangeView = findViewById(R.id.tv_lw_date);
        scoreRatioView = findViewById(R.id.tv_score_ratio);

        // The avatar and nickname come from the app-wide user info rather than from the reports.
        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headerImage,
            CommonUtils.getAvatarImageOptions());
        nicknameView.setText(App.getInstance().getUserInfo().nickName);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_header_right:
                shareReport();
                break;
            default:
                break;
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This undoes the view swap made by shareReport, so the on-screen page shows the logo
        // again. It runs for every request code and result.
        findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
        findViewById(R.id.img_share_bottom).setVisibility(View.GONE);
        findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void shareReport() {

        // The swap happens before capture so that the saved image contains the share footer
        // instead of the logo.
        findViewById(R.id.img_logo).setVisibility(View.GONE);
        findViewById(R.id.img_share_bottom).setVisibility(View.VISIBLE);

        App.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                // The screenshot is taken only once per activity, and later shares reuse the
                // cached path. sharePath is written on the executor thread and read on the UI
                // thread.
                if (StringDateUtils.isBlank(sharePath)) {
                    try {
                        // Give the swapped logo/footer views time to lay out before capturing
                        Thread.sleep(200);
                        // saveScrollViewTo captures the whole shareContent scroll view, not just
                        // its visible part, and saves it under the shot image directory. The
                        // returned file path is what gets shared.
                        sharePath = new ScreenCapture(LosingWeightCompareActivity.this).saveScrollViewTo(shareContent,
                            AppConstants.PathConstants.shotImagePath);
                    } catch (Exception e) {
                        // Clearing the cache means the next tap retries the capture instead of
                        // sharing a missing file. Returning skips the share step.
                        sharePath = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.share_cut_failure));
                            }
                        });
                        return;
                    }
                }

                // The dialog and share calls touch the UI, so they are posted back to the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();

                        ShareHelper.getInstance().shareImage(LosingWeightCompareActivity.this, sharePath);
                    }
                });
            }
        });
    }

    /**
     * Builds eight rows in a fixed order, one per fitness category. Each row holds the start and
     * end values parsed to int, with 1 passed as the default to parseIntOrDefault. The method is
     * static and uses no activity state, so it can be called with any two reports.
     */
    public static List<CompareAdapter.CompareItem> buildCompareItems(FitnessTestScore start, FitnessTestScore end) {

        List<CompareAdapter.CompareItem> result = new ArrayList<>();

        result.add(new CompareAdapter.CompareItem("腰腹", CommonUtils.parseIntOrDefault(start.waist, 1),
            CommonUtils.parseIntOrDefault(end.waist, 1)));
        result.add(new CompareAdapter.CompareItem("胸背", CommonUtils.parseIntOrDefault(start.chestBack, 1),
            CommonUtils.parseIntOrDefault(end.chestBack, 1)));
        result.add(new CompareAdapter.CompareItem("柔韧", CommonUtils.parseIntOrDefault(start.flexible, 1),
            CommonUtils.parseIntOrDefault(end.flexible, 1)));
        result.add(new CompareAdapter.CompareItem("心肺", CommonUtils.parseIntOrDefault(start.heartLung, 1),
            CommonUtils.parseIntOrDefault(end.heartLung, 1)));
        result.add(new CompareAdapter.CompareItem("平衡", CommonUtils.parseIntOrDefault(start.balance, 1),
            CommonUtils.parseIntOrDefault(end.balance, 1)));
        result.add(new CompareAdapter.CompareItem("下肢", CommonUtils.parseIntOrDefault(start.lowerLimb, 1),
            CommonUtils.parseIntOrDefault(end.lowerLimb, 1)));
        result.add(new CompareAdapter.CompareItem("上肢", CommonUtils.parseIntOrDefault(start.upperLimb, 1),
            CommonUtils.parseIntOrDefault(end.upperLimb, 1)));
        result.add(new CompareAdapter.CompareItem("反应", CommonUtils.parseIntOrDefault(start.reaction, 1),
            CommonUtils.parseIntOrDefault(end.reaction, 1)));

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

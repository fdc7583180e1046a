/*
 * Shows the report of a finished weight-loss camp as swipeable pages, or a single empty layout
 * when the launching intent's "endReport" extra is "N". getLayoutId reads that flag, and the later
 * view, listener and data hooks return early on it. Otherwise initView builds before/after,
 * weight-curve, statistics and coach-message pages into a ViewPager, and initData asks the
 * presenter for the report. The public show methods fill those pages from a report detail, and
 * showCompareResult may insert a fitness-test comparison page at index 3 before it sets up the tab
 * strip. The header share button captures the current page as an image and shares it.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import april.yun.JPagerSlidingTabStrip;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.common.PagerViewAdapter;
import com.zenrelio.dllw.adapters.losingweight.CompareAdapter;
import com.zenrelio.dllw.bean.common.ChartItem;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.losingweight.FinishReportPresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.DisplayUtils;
import com.zenrelio.dllw.utils.HtmlTagHandler;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;
import com.zenrelio.dllw.widgets.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * 减肥营完成报告
 */
public class LosingweightFinishReportActivity extends BaseActivity {
    /**
     * Made visible and bound to viewPager only inside showCompareResult, which does this whether
     * or not a comparison page is added.
     */
    private JPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Holds the pages in swipe order: 0 before/after, 1 weight curve, 2 statistics, then the coach
     * page at 3. The coach page moves to 4 when showCompareResult inserts the comparison page at
     * index 3.
     */
    private PagerViewAdapter pagerAdapter;
    private View firstPageView;
    private View secondPageView;
    /**
     * thirdPageView holds the coach message and is always the last page, while fourthPageView
     * holds the statistics at index 2, so these names do not match pager positions.
     */
    private View thirdPageView;
    private View fourthPageView;
    /**
     * Stays null unless showCompareResult receives two non-null scores.
     */
    private View bodyTestView;

    private FinishReportPresenter presenter;
    /**
     * Kept so that onActivityResult with request code 31 can call setUnBound(false) on the dialog
     * that was shown.
     */
    private RedPacketsDialog redPacketsDialog;

    private String endReportFlag;// 为N时显示空页面
    /**
     * Header share button; onPageScrolled hides it on the last page and shows it on every other
     * page.
     */
    private View rightShareButton;

    //显示比较结果
    public void showCompareResult(FitnessTestScore score1, FitnessTestScore score2) {
        // With either score missing there is no comparison page, but the tab strip is still styled
        // and bound so the pager gets its indicator.
        if (score1 == null || score2 == null) {
            setupTabStrip();
            tabStrip.bindViewPager(viewPager);
            return;
        }

        // Inserting at 3 puts the comparison before the coach page, which shifts to 4. The adapter
        // is notified before the strip is bound, so the strip is bound against the new page count.
        bodyTestView = createCompareView();
        pagerAdapter.addViewAt(3, bodyTestView);
        pagerAdapter.notifyDataSetChanged();
        setupTabStrip();
        tabStrip.bindViewPager(viewPager);

        ListView lvCompare = bodyTestView.findViewById(R.id.pull_recycler_view);
        // Assigned only here, so it exists only when there is a comparison page. onViewClick shows
        // it before a capture and onActivityResult hides it.
        bodyTestBottomBar = bodyTestView.findViewById(R.id.img_share_bottom);

        TextView tvDate1 = bodyTestView.findViewById(R.id.tv_date_1);
        TextView tvDate2 = bodyTestView.findViewById(R.id.tv_date_2);
        TextView tvTotal1 = bodyTestView.findViewById(R.id.tv_total_score1);
        TextView tvTotal2 = bodyTestView.findViewById(R.id.tv_total_score2);
        TextView tvLwDate = bodyTestView.findViewById(R.id.tv_lw_date);
        TextView tvScoreRatio = bodyTestView.findViewById(R.id.tv_score_ratio);

        // The row items come from the static builder in LosingWeightCompareActivity, fed with the
        // same two scores in the same order.
        CompareAdapter adapter = new CompareAdapter(this,
                LosingWeightCompareActivity.buildCompareItems(score1, score2));

        lvCompare.setAdapter(adapter);
        tvDate1.setText(DateUtils.convertDateTime(score1.gmtCreate, "yyyy.MM.dd"));
        tvDate2.setText(DateUtils.convertDateTime(score2.gmtCreate, "yyyy.MM.dd"));
        tvTotal1.setText(score1.totalScore);
        tvTotal2.setText(score2.totalScore);
        // Percent change of score2 against score1: 80 to 88 gives (88-80)/80*100 = 10.
        // Float.valueOf throws NumberFormatException on non-numeric text, and a first score of 0
        // gives infinity or NaN instead of throwing.
        float ratio = (Float.valueOf(score2.totalScore) - Float.valueOf(score1.totalScore)) / Float.valueOf(score1.totalScore) * 100;

        // A change of exactly 0 counts as 提升了. The sign only picks the word, because the next line
        // shows the absolute value, so a ratio of -10 shows 降低了 with a magnitude of 10 and a
        // percent sign.
        tvLwDate.setText("运动能力\n" + (ratio >= 0 ? "提升了" : "降低了"));
        tvScoreRatio.setText(JsonUtils.formatFloat(Float.valueOf(Math.abs(ratio)), 1) + "%");
    }

    private ImageView headImage;
    private TextView nicknameView;
    private TextView tongji1View;
    private TextView tongji2View;
    private TextView tongji3View;
    private TextView tongji4View;
    private TextView tongji5View;
    private TextView tongji6View;

    private LineChartView lineChart;
    private TextView chartTitle;
    private TextView chartTimeView;
    private TextView startWeightView;
    private TextView endWeightView;
    private TextView lwDateView;
    private TextView lossWeightView;

    private TextView titleView;
    private TextView beforeWeightView;
    private TextView afterWeightView;
    private TextView lwDate1View;
    private TextView lossWeight1View;
    private TextView lossWaistView;
    private ImageView beforeImage;
    private ImageView afterImage;

    private TextView reportContentView;

    private RelativeLayout chartBottomBar;
    private RelativeLayout firstBottomBar;
    private RelativeLayout thirdBottomBar;
    private RelativeLayout fourthBottomBar;
    private RelativeLayout bodyTestBottomBar;

    /**
     * Inflates the comparison layout with no parent and fills only the avatar and nickname from
     * the current user. showCompareResult fills the dates, scores and list afterwards.
     */
    private View createCompareView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_bodytest_compare, null);
        RoundedImageView imageAvatar = view.findViewById(R.id.img_header_comment);
        TextView textNickname = view.findViewById(R.id.tv_nickname);

        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, imageAvatar,
                CommonUtils.getAvatarImageOptions());
        textNickname.setText(App.getInstance().getUserInfo().nickName);
        return view;
    }

    /**
     * Makes the strip visible and styles it through its tab-style delegate. The two size arguments
     * are 10 dp and 4 dp converted to pixels for this screen's density.
     */
    private void setupTabStrip() {
        tabStrip.setVisibility(View.VISIBLE);

        tabStrip.getTabStyleDelegate()
                .T(true)
                .M(2)
                .P(true)
                .G(0).K(Color.WHITE)
                .J(Color.TRANSPARENT)
                .e0(Color.GRAY)
                .V(DisplayUtils.dpToPx(this, 10))
                .E(DisplayUtils.dpToPx(this, 4));
    }

    /**
     * 报告内容
     */
    public void showReportContent(LosingWeightBean.LosingWeightFinishReportDetail detail) {
        // Rendered with Html.fromHtml and no tag handler, so custom tags that the statistics lines
        // pass to HtmlTagHandler are not handled here.
        reportContentView.setText(Html.fromHtml(detail.reportContext));
    }

    /**
     * 统计信息
     */
    public void showStatistics(LosingWeightBean.LosingWeightFinishReportDetail detail) {
        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, headImage,
                CommonUtils.getAvatarImageOptions());
        nicknameView.setText(App.getInstance().getUserInfo().nickName);
        // A totalDays of 0 or less falls back to an inclusive day count, daysBetween plus one, so
        // a start and an end on the same day give 1.
        int days = detail.totalDays;
        if (days <= 0)
            days = DateUtils.daysBetween(detail.startDate, detail.endDate) + 1;
        // A positive value means weight went down. Both weights are strings parsed with
        // Float.valueOf.
        float lossWeight = Float.valueOf(detail.startWeight) - Float.valueOf(detail.endWeight);
        float bodyFat = 0;
        // The body-fat change prefers the values from both diaries. Failing that, it uses the
        // start diary with endBodyFat. Otherwise it stays 0, and 0 selects the template without
        // body fat.
        if (detail.startDiary != null && detail.endDiary != null && detail.startDiary.bodyFat > 0 && detail.endDiary.bodyFat > 0) {
            bodyFat = detail.startDiary.bodyFat - detail.endDiary.bodyFat;
        } else if (detail.startDiary != null && detail.startDiary.bodyFat > 0 && detail.endBodyFat > 0) {
            bodyFat = detail.startDiary.bodyFat - detail.endBodyFat;
        }

        String loseType = "减重";
        String bodyFatType = "减脂";
        // Written as !(x > 0) so that both zero and NaN take the gain labels. The body-fat label
        // follows the weight direction, not the sign of bodyFat.
        if (!(lossWeight > 0)) {
            loseType = "增重";
            bodyFatType = "增脂";
        }
        if (bodyFat != 0) {
            // The weight change is shown doubled and as a magnitude, so a start of 70 and an end
            // of 65 give 5 and then 10. Only loseType carries the direction; body fat is also
            // shown as a magnitude with a percent sign.
            tongji1View.setText(Html.fromHtml(String.format(getString(R.string.hnjc_text_jy_text1),
                    String.valueOf(days), loseType, ScaleUtils.formatWeightValue(Math.abs(lossWeight * 2)), bodyFatType, ScaleUtils.formatWeightValue(Math.abs(bodyFat)) + "%"), null, new HtmlTagHandler(this)));
        } else {
            tongji1View.setText(Html.fromHtml(String.format(getString(R.string.hnjc_text_jy_text1_no_bodyfat),
                    String.valueOf(days), loseType, ScaleUtils.formatWeightValue(Math.abs(lossWeight * 2))), null, new HtmlTagHandler(this)));
        }

        // Both body-type names are computed from weight alone, start then end, and joined with an
        // arrow.
        tongji2View.setText(Html.fromHtml(String.format(getString(R.string.hnjc_text_jy_text2),
                HealthScaleReport.getBodyTypeName(Float.valueOf(detail.startWeight))
                        + "→" + HealthScaleReport.getBodyTypeName(Float.valueOf(detail.endWeight))), null, new HtmlTagHandler(this)));
        tongji3View.setText(Html.fromHtml(String.format(getString(R.string.hnjc_text_jy_text3),
                String.valueOf(detail.weightTimes)), null, new HtmlTagHandler(this)));
        tongji4View.setText(Html.fromHtml(String.format(getString(R.string.hnjc_text_jy_text4),
                String.valueOf(detail.sportTimes), JsonUtils.numberFormat.format(detail.calorie)), null, new HtmlTagHandler(this)));
        tongji5View.setText(Html.fromHtml(String.format(getString(R.string.hnjc_text_jy_text5),
                String.valueOf(detail.dietClocks)), null, new HtmlTagHandler(this)));
        // hbNum is divided by 100.0f before formatting, so 1250 becomes 12.5, and 元 is appended.
        tongji6View.setText(Html.fromHtml(String.format(getString(R.string.hnjc_text_jy_text6),
                JsonUtils.numberFormat.format(detail.hbNum / 100.0f) + "元"), null, new HtmlTagHandler(this)));
    }

    /**
     * 显示前后对比
     */
    public void showBeforeAfter(LosingWeightBean.LosingWeightFinishReportDetail detail) {
        // All three branches print the same start weight. Only the last one, with no diary and a
        // blank date, puts a space before KG; the end weight below follows the same rule.
        if (detail.startDiary != null) {
            beforeWeightView.setText(detail.startWeight + "KG");
        } else if (StringUtils.isNotBlank(detail.startDate)) {
            beforeWeightView.setText(detail.startWeight + "KG");
        } else {
            beforeWeightView.setText(detail.startWeight + " KG");
        }

        if (detail.endDiary != null) {
            afterWeightView.setText(detail.endWeight + "KG");
        } else if (StringUtils.isNotBlank(detail.endDate)) {
            afterWeightView.setText(detail.endWeight + "KG");
        } else {
            afterWeightView.setText(detail.endWeight + " KG");
        }

        // Same doubling and day fallback as the statistics page. Here only lossWeight > 0 selects
        // 减重, so zero reads as a gain.
        float lossWeight = Float.valueOf(detail.startWeight) - Float.valueOf(detail.endWeight);
        if (lossWeight > 0)
            lwDate1View.setText(String.format("%s天共减重",
                    detail.totalDays > 0 ? detail.totalDays : DateUtils.daysBetween(detail.startDate,
                            detail.endDate) + 1));
        else
            lwDate1View.setText(String.format("%s天共增重",
                    detail.totalDays > 0 ? detail.totalDays : DateUtils.daysBetween(detail.startDate,
                            detail.endDate) + 1));

        lossWeight1View.setText(ScaleUtils.formatWeightValue(Math.abs(lossWeight * 2)));
        // The waist change is set only when both diaries have a positive waist; otherwise
        // lossWaistView keeps its layout text. It is start minus end and not made absolute, so a
        // reduction shows positive and a gain negative.
        if (detail.startDiary != null && detail.startDiary.waist > 0 && detail.endDiary != null
                && detail.endDiary.waist > 0) {
            lossWaistView.setText(ConvertUtils.formatNumber(Float.valueOf(detail.startDiary.waist
                    - detail.endDiary.waist), 1));
        }
        // A photo loads only for a non-blank URL. Its options are built from the page's own
        // default before or after drawable.
        if (detail.startDiary != null && StringUtils.isNotBlank(detail.startDiary.picUrl)) {
            ImageLoader.getInstance().displayImage(detail.startDiary.picUrl, beforeImage,
                    CommonUtils.getImageOptionsForRes(R.drawable.jy_def_pic_before));
        }
        if (detail.endDiary != null && StringUtils.isNotBlank(detail.endDiary.picUrl)) {
            ImageLoader.getInstance().displayImage(detail.endDiary.picUrl, afterImage,
                    CommonUtils.getImageOptionsForRes(R.drawable.jy_def_pic_after));
        }
    }

    /**
     * 显示减肥曲线
     */
    public void showWeightCurve(LosingWeightBean.LosingWeightFinishReportDetail detail,
                                List<ChartItem.StudyGraphItem> items) {
        chartTitle.setText(App.getInstance().getUserInfo().nickName + "的蜕变历程");
        // The dates arrive as yyyy-MM-dd HH:mm:ss and are shown as yyyy.MM.dd. The end date is
        // appended after " - " only when a start date exists.
        if (StringUtils.isNotBlank(detail.startDate)) {
            chartTimeView.setText(DateUtils.convertDate("yyyy-MM-dd HH:mm:ss",
                    "yyyy.MM.dd", detail.startDate));
            if (StringUtils.isNotBlank(detail.endDate)) {
                chartTimeView
                        .setText(chartTimeView.getText()
                                + " - "
                                + DateUtils.convertDate("yyyy-MM-dd HH:mm:ss",
                                "yyyy.MM.dd", detail.endDate));
            }
        }

        startWeightView.setText(String.format("减重前：%s 公斤", detail.startWeight));
        endWeightView.setText(String.format("减重后：%s公斤", detail.endWeight));
        // Same sign and doubling handling as showBeforeAfter: a start of 60 and an end of 62 give
        // -2, so the text reads 增重 with 4.
        float lossWeight = Float.valueOf(detail.startWeight) - Float.valueOf(detail.endWeight);
        if (lossWeight > 0)
            lwDateView
                    .setText(String.format("%s天共减重",
                            detail.totalDays > 0 ? detail.totalDays : DateUtils.daysBetween(
                                    detail.startDate, detail.endDate) + 1));
        else
            lwDateView
                    .setText(String.format("%s天共增重",
                            detail.totalDays > 0 ? detail.totalDays : DateUtils.daysBetween(
                                    detail.startDate, detail.endDate) + 1));

        lossWeightView.setText(ScaleUtils.formatWeightValue(Math.abs(lossWeight * 2)));
        // Hands the points to the presenter to draw on lineChart, with 0 and 0 for its two int
        // arguments and the curve colour from resources.
        presenter.drawWeightCurve(items, 0, 0, lineChart, getResources().getColor(R.color.lw_curve_line));
    }

    @Override
    protected void releaseResources() {
        // Drops the context given to the presenter in bindViews.
        presenter.clearContext();
    }

    @Override
    protected int getLayoutId() {
        // endReportFlag is assigned only here, and initView, setListeners and initData all test
        // it, so this must run before them. Any value other than N in any letter case, including a
        // missing extra, gives the full report layout.
        endReportFlag = getIntent().getStringExtra("endReport");
        if ("N".equalsIgnoreCase(endReportFlag))
            return R.layout.empty_jieying;
        return R.layout.activity_share_camp;
    }

    @Override
    protected void bindViews() {
        // Created even for the empty layout, so releaseResources can always call clearContext.
        presenter = new FinishReportPresenter(this);
        presenter.setContext(this);
    }

    @Override
    protected void setListeners() {
        if ("N".equalsIgnoreCase(endReportFlag))
            return;
        // Titles are set in onPageScrolled rather than onPageSelected, so they follow the position
        // ViewPager reports during a drag as well as after it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Shown first on every callback, so leaving the last page brings the share button
                // back.
                rightShareButton.setVisibility(View.VISIBLE);
                if (i == 0) {
                    headComponent.setTitle(getString(R.string.title_finish_report));
                } else if (i == 1) {
                    headComponent.setTitle(getString(R.string.losingweight_curve_title));
                } else if (i == 2) {
                    headComponent.setTitle(getString(R.string.title_finish_report_statistic));
                } else if (i == pagerAdapter.getCount() - 1) {
                    rightShareButton.setVisibility(View.GONE);
                    headComponent.setTitle(getString(R.string.title_finish_report_coach));
                } else if (i == 3) {
                    headComponent.setTitle(getString(R.string.title_body_test));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        if ("N".equalsIgnoreCase(endReportFlag))
            return;

        // The service user id is read before the report is requested, in this order.
        presenter.readServiceUserId();
        presenter.requestReport();

        titleView.setText(App.getInstance().getUserInfo().nickName + "的蜕变历程");
    }

    @Override
    protected void initView() {
        // For the empty layout only the header is registered, with no right icon. None of the
        // pager views are looked up, so their fields stay null.
        if ("N".equalsIgnoreCase(endReportFlag)) {
            registerHeadComponent(getString(R.string.title_finish_report), 0, "", 0, this, "", 0, this);
            return;
        }

        // Registered with the share icon before btn_header_right is looked up as the share button.
        registerHeadComponent(getString(R.string.title_finish_report), 0, "", 0, this, "",
                R.drawable.share_icon, this);
        rightShareButton = findViewById(R.id.btn_header_right);
        tabStrip = findViewById(R.id.dots);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new PagerViewAdapter();

        // Each page layout has its own img_share_bottom. Looking it up inside the page view gives
        // each page a separate bar.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        //first page
        firstPageView = layoutInflater.inflate(R.layout.layout_share_one, null);
        titleView = firstPageView.findViewById(R.id.tv_title1);
        beforeWeightView = firstPageView.findViewById(R.id.tv_before);
        afterWeightView = firstPageView.findViewById(R.id.tv_after);
        lwDate1View = firstPageView.findViewById(R.id.tv_lw_date1);
        lossWeight1View = firstPageView.findViewById(R.id.tv_loss_weight1);
        lossWaistView = firstPageView.findViewById(R.id.tv_loss_waist);
        beforeImage = firstPageView.findViewById(R.id.img_before);
        afterImage = firstPageView.findViewById(R.id.img_after);
        firstBottomBar = firstPageView.findViewById(R.id.img_share_bottom);
        pagerAdapter.addView(firstPageView);
        //second page
        secondPageView = layoutInflater.inflate(R.layout.layout_share_two, null);
        lineChart = secondPageView.findViewById(R.id.losingweight_chart);
        chartTitle = secondPageView.findViewById(R.id.chart_title);
        chartTimeView = secondPageView.findViewById(R.id.chart_time);
        startWeightView = secondPageView.findViewById(R.id.tv_start_weight);
        endWeightView = secondPageView.findViewById(R.id.tv_end_weight);
        lwDateView = secondPageView.findViewById(R.id.tv_lw_date);
        lossWeightView = secondPageView.findViewById(R.id.tv_loss_weight);
        chartBottomBar = secondPageView.findViewById(R.id.img_share_bottom);
        pagerAdapter.addView(secondPageView);

        //four page 统计信息
        fourthPageView = layoutInflater.inflate(R.layout.layout_share_four, null);
        headImage = fourthPageView.findViewById(R.id.img_header_comment4);
        nicknameView = fourthPageView.findViewById(R.id.tv_nickname4);
        tongji1View = fourthPageView.findViewById(R.id.tv_tongji_1);
        tongji2View = fourthPageView.findViewById(R.id.tv_tongji_2);
        tongji3View = fourthPageView.findViewById(R.id.tv_tongji_3);
        tongji4View = fourthPageView.findViewById(R.id.tv_tongji_4);
        tongji5View = fourthPageView.findViewById(R.id.tv_tongji_5);
        tongji6View = fourthPageView.findViewById(R.id.tv_tongji_6);
        fourthBottomBar = fourthPageView.findViewById(R.id.img_share_bottom);
        pagerAdapter.addView(fourthPageView);

        //third page 教练寄语
        thirdPageView = layoutInflater.inflate(R.layout.layout_share_three, null);
        reportContentView = thirdPageView.findViewById(R.id.tv_content);
        thirdBottomBar = thirdPageView.findViewById(R.id.img_share_bottom);
        pagerAdapter.addView(thirdPageView);

        // The adapter is set once all four pages are added. showCompareResult later inserts into
        // this same adapter.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setCurrentItem(0);
    }

    /**
     * 红包提示
     */
    public void showRedPacket(EnvelopeInfo envelopeInfo) {
        // The dialog appears only for a non-null envelope with a positive cash amount, and the
        // reference is kept for onActivityResult.
        if (envelopeInfo != null && envelopeInfo.cashNum > 0) {
            redPacketsDialog = new RedPacketsDialog(this, envelopeInfo, false);
            redPacketsDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 隐藏各页的分享底栏
        if (requestCode == 201) {
            // The bars are hidden only if the pages exist. bodyTestBottomBar is set only with a
            // comparison page, so without that page it alone is skipped.
            if (firstBottomBar == null || chartBottomBar == null
                    || thirdBottomBar == null || fourthBottomBar == null)
                return;
            firstBottomBar.setVisibility(View.GONE);
            chartBottomBar.setVisibility(View.GONE);
            thirdBottomBar.setVisibility(View.GONE);
            if (bodyTestBottomBar != null)
                bodyTestBottomBar.setVisibility(View.GONE);
            fourthBottomBar.setVisibility(View.GONE);
            // The bars are hidden whatever the result, but diaries are reloaded through the
            // presenter only on RESULT_OK.
            if (resultCode == RESULT_OK)
                presenter.loadDiaries();
        } else if (requestCode == 31) {
            // Request 31 with success clears the dialog's unbound state, but only if a dialog was
            // created.
            if (resultCode == RESULT_OK) {
                if (redPacketsDialog != null)
                    redPacketsDialog.setUnBound(false);
            }
        }
        // super runs last for every request code, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewClick(View v) {
        // The left header button closes the activity; the right one shares the page that viewPager
        // is showing.
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_header_right:
                // 截图分享当前页
                if (viewPager.getCurrentItem() == 0) {
                    // Each branch first makes that page's share bar visible so it appears in the
                    // capture. onActivityResult with request code 201 hides the bars again.
                    firstBottomBar.setVisibility(View.VISIBLE);
                    // A worker thread sleeps 500 ms, so the UI thread stays free while the bar is
                    // drawn. It then posts the capture back with runOnUiThread because the capture
                    // reads views. An interrupt only shortens the wait.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The page root is cast to ScrollView and saved under the shot
                                    // image path. The returned path is handed to ShareHelper.
                                    String targetPath = new ScreenCapture(
                                            LosingweightFinishReportActivity.this).saveScrollViewTo(

                                            (ScrollView) firstPageView,
                                            AppConstants.PathConstants.shotImagePath);
                                    ShareHelper.getInstance().shareImage(LosingweightFinishReportActivity.this, targetPath);
                                }
                            });
                        }
                    }.start();
                } else if (viewPager.getCurrentItem() == 1) {
                    chartBottomBar.setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String targetPath = new ScreenCapture(
                                            LosingweightFinishReportActivity.this).saveScrollViewTo(

                                            (ScrollView) secondPageView,
                                            AppConstants.PathConstants.shotImagePath);
                                    ShareHelper.getInstance().shareImage(LosingweightFinishReportActivity.this, targetPath);
                                }
                            });
                        }
                    }.start();
                } else if (viewPager.getCurrentItem() == 2) {
                    // Index 2 is the statistics page, held in fourthPageView.
                    fourthBottomBar.setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String targetPath = new ScreenCapture(
                                            LosingweightFinishReportActivity.this).saveScrollViewTo(

                                            (ScrollView) fourthPageView,
                                            AppConstants.PathConstants.shotImagePath);
                                    ShareHelper.getInstance().shareImage(LosingweightFinishReportActivity.this, targetPath);
                                }
                            });
                        }
                    }.start();
                } else if (viewPager.getCurrentItem() == 4) {
                    // Index 4 is the coach page once the comparison page has been inserted. It is
                    // saved with saveViewTo instead of the scroll-view capture.
                    thirdBottomBar.setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String targetPath = new ScreenCapture(

                                            LosingweightFinishReportActivity.this).saveViewTo(thirdPageView, AppConstants.PathConstants.shotImagePath);
                                    ShareHelper.getInstance().shareImage(LosingweightFinishReportActivity.this, targetPath);
                                }
                            });
                        }
                    }.start();
                } else if (viewPager.getCurrentItem() == 3) {
                    // Index 3 shares the comparison page together with the bar looked up in
                    // showCompareResult.
                    bodyTestBottomBar.setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String targetPath = new ScreenCapture(
                                            LosingweightFinishReportActivity.this).saveScrollViewTo(

                                            (ScrollView) bodyTestView,
                                            AppConstants.PathConstants.shotImagePath);
                                    ShareHelper.getInstance().shareImage(LosingweightFinishReportActivity.this, targetPath);
                                }
                            });
                        }
                    }.start();
                }
                break;
        }
    }
}

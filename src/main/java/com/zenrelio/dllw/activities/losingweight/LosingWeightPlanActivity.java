/*
 * Shows a week of weight-loss plan pages in a ViewPager with a sliding tab strip. initView builds
 * seven placeholder fragments titled by weekday; initData asks the presenter for the week plan and
 * computes planDays from the user's start and end dates. When cycles arrive through
 * showPlanCycles, the titles become the cycles' dates, each page is bound to its cycle, and the
 * pager jumps to the page matching the current weekday. The last cycles and weekday are kept so a
 * RESULT_OK return can render them again.
 */
package com.zenrelio.dllw.activities.losingweight;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import april.yun.JPagerSlidingTabStrip;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.LosingWeightPlanPagerAdapter;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.bean.losingweight.PlanCycleDetail;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.fragments.losingweight.LosingWeightPlanFragment;
import com.zenrelio.dllw.presenter.losingweight.WeightPlanPresenter;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringDateUtils;

import view.WeightPlanView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LosingWeightPlanActivity extends BaseActivity implements WeightPlanView {
    private ViewPager viewPager;
    private LosingWeightPlanPagerAdapter pagerAdapter;
    private WeightPlanPresenter presenter;
    private JPagerSlidingTabStrip tabStrip;
    /**
     * Last list passed to showPlanCycles, replayed by onActivityResult.
     */
    private List<PlanCycleDetail> planCycles;
    /**
     * Days between the user's start and end dates; stays 0 when either is empty, which turns off
     * the last-page test check.
     */
    private int planDays;

    /**
     * Chains settings on the tab strip's style delegate, passing the main color, the main and main
     * text colors, and the tab text size dimension.
     */
    private void setupTabStyle() {
        tabStrip.getTabStyleDelegate().M(0)
                .P(true).G(0)
                .K(ContextCompat.getColor(this, R.color.main_color))
                .c0(
                        ContextCompat.getColor(this, R.color.main_color), ContextCompat
                                .getColor(this, R.color.main_text_color))
                .J(0)
                .X(getDimen(R.dimen.tabstrip_textsize)).V(20).L(5);
    }

    private int selectedWeekDay;

    @Override
    public void showPlanCycles(List<PlanCycleDetail> planCycles, int currentDay) {
        // Stored before the empty check, so a later replay sees the same list, empty or not.
        this.planCycles = planCycles;
        selectedWeekDay = currentDay;
        if (planCycles == null || planCycles.size() <= 0)
            return;
        Calendar c = Calendar.getInstance();
        pagerAdapter.clearTitles();
        int index = 0;
        int currentIndex = 0;
        int pageCount=0;
        if (planCycles.size() > 0) {
            boolean isFirst = true;
            // at most one week of pages
            pageCount = planCycles.size() > 7 ? 7 : planCycles.size();
            for (PlanCycleDetail planCycle : planCycles) {
                if (index > pageCount - 1)
                    break;
                c.setTime(DateUtils.parseDate(planCycle.exeDate,
                        "yyyy-MM-dd HH:mm:ss"));
                boolean isToday = false;
                // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Wednesday cycle
                // matches currentDay 4; only the first matching cycle becomes the selected page.
                if (isFirst && currentDay == c.get(Calendar.DAY_OF_WEEK)) {
                    currentIndex = index;
                    isToday = true;
                    isFirst=false;
                }
                // clearTitles above removed the weekday placeholders, so titles now come only from
                // cycle dates.
                pagerAdapter.addTitle(DateUtils.formatShortDate(c.getTime()));

                // on the last page, check whether no fitness test was recorded in the last two days
                boolean isTest7Day = false;
                if (index == 6 && planDays > 7 && App.getInstance().getUserInfo() != null && (
                        StringDateUtils.isEmpty(App.getInstance().getUserInfo().slq) || !App
                                .getInstance().getUserInfo().slq.equals("Y")
                )) {
                    Calendar calendar = Calendar.getInstance();
                    String gmtCreateEnd = DateUtil.formatDateTime(calendar.getTime());
                    // Moves to midnight two days back; Calendar rolls a day below 1 into the
                    // previous month, so 15:30 on the 10th gives 00:00 on the 8th, and the 1st
                    // gives the previous month's second-to-last day.
                    calendar.set(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar
                                    .get(Calendar.DAY_OF_MONTH) - 2,
                            calendar.getActualMinimum(Calendar.HOUR_OF_DAY),
                            0, 0);
                    String gmtCreateStart = DateUtil.formatDateTime(calendar.getTime());
                    // Counts FitnessTestScore rows whose gmtCreate lies between that start and
                    // now.
                    int count = DataObjectDao
                            .getInstance()
                            .countInRange(
                                    "gmtCreate",
                                    gmtCreateStart,
                                    gmtCreateEnd,
                                    FitnessTestScore.class);
                    if (count == 0)
                        isTest7Day = true;
                }
                // The third argument is true for every page up to and including the first weekday
                // match and false after it; if no page matches, it is true for all pages.
                pagerAdapter.bindDetail(planCycle, index,
                        (isFirst || isToday), isTest7Day, c.getTime());
                ++index;
            }
        }
        // The count is capped at seven, so 10 cycles give 7 pages and the rest are dropped.
        pagerAdapter.setPageCount(pageCount);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        tabStrip.p();
        // Selection is set after the adapter is attached again, so it applies to the new pages.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void showPlanState(int code) {

    }

    @Override
    protected void bindViews() {
        presenter = new WeightPlanPresenter(this);
    }

    @Override
    protected void releaseResources() {
        if (presenter != null) {
            presenter.clearContext();
        }
        presenter = null;
    }


    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_left:
                finish();
                break;
            case R.id.btn_header_right:
                startActivity(new Intent(this,
                        LosingWeightBodyTestReportListActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_plan;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {
        presenter.loadWeekPlan();
        // Both dates must be non-empty; they are parsed with DateUtil.DATE_FORMAT.
        if (StringDateUtils.isNotEmpty(App.getInstance().getUserInfo().endTime) && StringDateUtils.isNotEmpty(App.getInstance().getUserInfo().startTime)) {
            Date endTime=DateUtil.parse(App.getInstance().getUserInfo().endTime,DateUtil.DATE_FORMAT);
            Date startTime=DateUtil.parse(App.getInstance().getUserInfo().startTime,DateUtil.DATE_FORMAT);
            planDays = DateUtil
                    .daysBetween(startTime,endTime);
        }
    }

    @Override
    protected void initView() {
        registerHeadComponent(getString(R.string.losingweight_plan_title), 0, "", 0, this, this.getString(R.string.yundong_nengli_ceshi), 0, this);
        tabStrip = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.ll_plan_viewPager);
        // A limit of 7 keeps all seven plan pages alive while swiping.
        viewPager.setOffscreenPageLimit(7);
        setupWeekPages();
    }

    public void setupWeekPages() {
        // Index 0 is Sunday, matching the fragment index passed to newInstance.
        String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五",
                "周六"};
        pagerAdapter = new LosingWeightPlanPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < 7; i++) {
            LosingWeightPlanFragment f = LosingWeightPlanFragment
                    .newInstance(i);
            pagerAdapter.addFragment(f);
            pagerAdapter.addTitle(weeks[i]);
        }
        pagerAdapter.setPageCount(7);
        viewPager.setAdapter(pagerAdapter);
        setupTabStyle();
        // The strip is bound only after the adapter and style are in place.
        tabStrip.bindViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Re-renders with the cached cycles, which recomputes the last-page test check against the
        // database.
        if (resultCode == RESULT_OK)
            this.showPlanCycles(planCycles, selectedWeekDay);
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Supplies plan-day pages and their titles to a pager. The page count is set separately through
 * setPageCount rather than taken from either list. Callers add fragments and titles first. They
 * then push plan data into existing pages, either one at a time with bindDetail or as a week with
 * bindWeekDetails, which picks each page index from the gaps between dates. Both binders index
 * planFragments directly, so a fragment must already exist at every index they reach.
 */
package com.zenrelio.dllw.adapters.losingweight;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenrelio.dllw.bean.losingweight.PlanCycleDetail;
import com.zenrelio.dllw.fragments.losingweight.LosingWeightPlanFragment;
import com.zenrelio.dllw.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 减重计划占位日期部分Adapter
 */
public class LosingWeightPlanPagerAdapter extends FragmentPagerAdapter {
    private final List<LosingWeightPlanFragment> planFragments = new ArrayList<LosingWeightPlanFragment>();
    private final List<String> titles = new ArrayList<String>();
    /**
     * Returned by getCount and independent of how many fragments or titles were added, so each
     * position below it needs both a fragment and a title.
     */
    private int pageSize = 0;

    public LosingWeightPlanPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void clearTitles() {
        titles.clear();
    }

    /**
     * Each detail's exeDate is parsed and marked as today when its weekday equals dayOfWeek, a
     * Calendar.DAY_OF_WEEK value. The first detail goes to page 0 and moves the index to 1. After
     * that, the index moves forward by the whole days between this date and the previous one, e.g.
     * index 2 with dates one day apart becomes 3. Once the index passes 6 the loop stops.
     */
    public void bindWeekDetails(List<PlanCycleDetail> planCycleDetails, int dayOfWeek) {
        Calendar sCalendar= Calendar.getInstance();
        Calendar eCalendar = Calendar.getInstance();
        if (planCycleDetails != null && planCycleDetails.size() > 0) {
            int position = 0;
            for (PlanCycleDetail planCycleDetail : planCycleDetails) {
                if (position > 6)
                    break;
                sCalendar.setTime(DateUtils.parseDate(planCycleDetail.exeDate, "yyyy-MM-dd HH:mm:ss"));
                boolean isToday=dayOfWeek==sCalendar.get(Calendar.DAY_OF_WEEK);
                planFragments.get(position).setPlanData(planCycleDetail,isToday,false,sCalendar.getTime());
                if (position > 0) { // 计算日期偏移
                    position = position
                            + (int) ((sCalendar.getTimeInMillis() - eCalendar.getTimeInMillis()) / ONE_DAY_MILLIS);
                } else
                    position++;
                // Keeps this date as the reference for the next day-gap calculation, which only
                // runs from the second detail on.
                eCalendar.setTime(sCalendar.getTime());
            }
        }
    }
    public void bindDetail(PlanCycleDetail planCycleDetail, int index, boolean isToday, boolean isGray, Date date) {
            planFragments.get(index).setPlanData(planCycleDetail,isToday,isGray,date);
    }

    public void setPageCount(int pageCount) {
        this.pageSize = pageCount;
    }

    @Override
    public int getCount() {
        return pageSize;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return planFragments.get(position);
    }

    public void addFragment(LosingWeightPlanFragment fragment) {
        planFragments.add(fragment);
    }

    public void addTitle(String title) {
        titles.add(title);
    }

    /**
     * 86,400,000 ms; integer division by it drops any partial day.
     */
    public static final int ONE_DAY_MILLIS = 3600 * 24 * 1000;
}

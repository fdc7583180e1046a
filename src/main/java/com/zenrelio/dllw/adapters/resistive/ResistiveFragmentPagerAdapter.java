/*
 * Serves a list of ResistiveIndoorListFragment pages to a ViewPager and forwards search conditions
 * to them through applySearchCondition, either to one page or to every page. addFragment does not
 * notify the pager, so pages added after the adapter is attached need a notifyDataSetChanged call
 * before the pager sees the new count.
 */
package com.zenrelio.dllw.adapters.resistive;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.fragments.resistive.ResistiveIndoorListFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 以下功能：可刷新选中一个和全部都刷新；可重置选择。
 */
public class ResistiveFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<ResistiveIndoorListFragment> fragments = new ArrayList<ResistiveIndoorListFragment>();

    public ResistiveFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(ResistiveIndoorListFragment fragment) {
        fragments.add(fragment);
    }

    /**
     * 刷新指定pos的fragment
     *
     * @param pos
     * @param isProgress
     */
    public void refreshFragment(final int pos, final SearchConditionBean bean, boolean isProgress) {
        // pos must be the index of an added fragment, otherwise the list throws
        // IndexOutOfBoundsException.
        fragments.get(pos).applySearchCondition(bean, isProgress);
    }

    /**
     * 刷新所有的fragments
     *
     * @param pos
     * @param bean
     * @param isProgress
     */
    public void refreshAllFragments(final int pos, final SearchConditionBean bean, boolean isProgress) {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).applySearchCondition(bean, isProgress);
        }
    }

    /**
     * 重置指定pos的fragment的搜索条件至默认值
     *
     * @param pos
     * @param isProgress
     */
    public void resetFragment(final int pos, boolean isProgress) {
        // Passes null as the condition to the page at pos, with the same index rule as
        // refreshFragment.
        fragments.get(pos).applySearchCondition(null, isProgress);
    }
}

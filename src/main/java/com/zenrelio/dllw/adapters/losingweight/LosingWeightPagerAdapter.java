/*
 * Holds the fragments of a ViewPager in the order they are added and serves them by position.
 * loadFragmentData asks each held fragment, in that same order, to load its data.
 */
package com.zenrelio.dllw.adapters.losingweight;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenrelio.dllw.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightPagerAdapter extends FragmentPagerAdapter {
	private final List<BaseFragment> fragments = new ArrayList<>();
	
	public LosingWeightPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	public void addFragment(BaseFragment fragment) {
		fragments.add(fragment);
	}

	public void loadFragmentData() {
		for (int i = 0; i < fragments.size(); i++) {
			fragments.get(i).onLoadData();
		}
	}
}

/*
 * Holds BaseFragment pages in the order they were added and hands them to a pager. addFragment
 * must be called before the pager asks for pages, and refreshFragments asks each page to reload
 * its data.
 */
package com.zenrelio.dllw.adapters.losingweight;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenrelio.dllw.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	
	public BaseFragmentPagerAdapter(FragmentManager fm) {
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
	
	public void addFragment(BaseFragment fragment){
		fragments.add(fragment);
	}
	
	/**
	 * Calls onLoadData on every added page in list order, whether or not that page is currently
	 * shown.
	 */
	public void refreshFragments(){
		for(int i=0;i<fragments.size();i++){
			BaseFragment base=fragments.get(i);
			base.onLoadData();
		}
	}
	
}

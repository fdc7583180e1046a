/*
 * Serves a list of prebuilt Views to a ViewPager. instantiateItem attaches the view at a position
 * to the container and returns that same view as the page key. destroyItem detaches it, and
 * isViewFromObject matches pages to views by identity.
 */
package com.zenrelio.dllw.adapters.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerViewAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();

	public PagerViewAdapter() {
		super();
	}

	public PagerViewAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Adding views changes the page set and count; the pager only picks this up after the caller
	 * notifies it of a data change.
	 */
	public void addViewAt(int location, View view) {
		views.add(location, view);
	}

	public void addView(View view) {
		views.add(view);
	}
}

/*
 * Wraps a root view, given or inflated, and caches findViewById results by id in a SparseArray so
 * repeated lookups skip the tree walk. Ids that are not found are not cached and are searched
 * again on each call.
 */
package com.zenrelio.dllw.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewFinder {

	private View rootView;

	private SparseArray<View> views;

	public ViewFinder(View rootView) {
		this.views = new SparseArray<View>();
		this.rootView = rootView;
	}

	public ViewFinder(Context context, ViewGroup root, int layoutId) {
		// Inflates without attaching; root only supplies layout parameters.
		this(LayoutInflater.from(context).inflate(layoutId, root, false));
	}

	public ViewFinder(Context context, int layoutId) {
		this(context, null, layoutId);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = rootView.findViewById(viewId);
			if (view != null) {
				views.put(viewId, view);
			}
		}
		// Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
		// result.
		return (T) view;
	}

	public View getRootView() {
		return rootView;
	}
}

/*
 * Supplies the three trend pages in a fixed order (0 AllFragment, 1 WorksFragment, 2
 * DynamicFragment). It weakly records every fragment the pager attaches, so the host can reach a
 * live page by position.
 */
package com.syrovio.unbounded.activity.trend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class TrendAdapter extends FragmentPagerAdapter {
	/**
	 * Filled in instantiateItem and emptied in destroyItem; the weak references do not keep a page
	 * alive.
	 */
	private SparseArray<WeakReference<Fragment>> fragmentInstances = new SparseArray<>();

	public TrendAdapter(FragmentManager fm) {
		super(fm);
	}

	public Fragment getFragment(int position) {
		// Null when the position was never instantiated, was destroyed, or its fragment was
		// collected.
		return (fragmentInstances.get(position) != null) ? fragmentInstances.get(position).get() : null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The super call may hand back a fragment the FragmentManager already holds without
		// calling getItem, so recording here covers both reused and new pages.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragmentInstances.put(position, new WeakReference<>(fragment));
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragmentInstances.remove(position);
	}

	@Override
	public Fragment getItem(int i) {
		// Any index outside 0 to 2 yields null; getCount of 3 keeps the pager inside that range.
		Fragment fragment = null;
		if (i == 0) {
			fragment = AllFragment.newInstance();
		} else if (i == 1) {
			fragment = WorksFragment.newInstance();
		}else if (i == 2) {
			fragment = DynamicFragment.newInstance();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}

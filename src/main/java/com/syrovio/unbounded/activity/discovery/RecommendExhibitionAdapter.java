/*
 * Supplies one RecommendExhibitionListFragment per category of the fetched GetExhibitionClass.
 * Page titles and the page count come from that category list. Live fragments are kept as weak
 * references keyed by position, so getFragment can reach them without keeping them alive. Entries
 * are added in instantiateItem and removed in destroyItem.
 */
package com.syrovio.unbounded.activity.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.syrovio.unbounded.common.net.model.GetExhibitionClass;

import java.lang.ref.WeakReference;

public class RecommendExhibitionAdapter extends FragmentStatePagerAdapter {

	private GetExhibitionClass data = new GetExhibitionClass();
	private SparseArray<WeakReference<Fragment>> fragmentInstances = new SparseArray<WeakReference<Fragment>>();

	public RecommendExhibitionAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public Fragment getFragment(int position){
		Fragment fragment = null;
		// Returns null both when no entry exists and when the referenced fragment has been
		// collected.
		if(fragmentInstances.get(position) != null){
			fragment = fragmentInstances.get(position).get();
		}
		return fragment;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Records whatever super returns, whether a restored or a newly created fragment.
		fragmentInstances.put(position, new WeakReference<Fragment> (fragment));
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Dropping the entry makes getFragment return null for pages that are no longer attached.
		fragmentInstances.remove(position);
	}
	
	
	public void update(GetExhibitionClass response) {
		data = response;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int index) {
		// The fragment receives only its category index.
		return RecommendExhibitionListFragment.newInstance(index);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return data.data.get(position).title;
	}

	@Override
	public int getCount() {
		return data.data.size();
	}
}

/*
 * Backs a ViewPager with a list. instantiateItem asks the subclass's newView for the page at a
 * position and adds it to the container, and destroyItem removes it. isViewFromObject matches a
 * page with the object returned for it, which is the view itself.
 */
package com.syrovio.unbounded.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager over a list: each page is the view that newView makes for its item.
 */
public abstract class AbstractViewPagerAdapter<T> extends PagerAdapter {

    /**
     * The caller's list is held, not copied, so after changing it the caller must call
     * notifyDataSetChanged on this adapter.
     */
    protected List<T> mData;

    public AbstractViewPagerAdapter(List<T> data) {
        mData = data;
    }

    public abstract View newView(ViewGroup container, int position);

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

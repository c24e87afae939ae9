/*
 * Supplies two authentication pages: personal at position 0 and enterprise at position 1, each
 * created editable with no initial data. It also keeps a weak reference to the fragment live at
 * each position, added when a page is instantiated and dropped when it is destroyed, so the host
 * activity can reach the current form.
 */
package com.syrovio.unbounded.activity.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class AuthAdapter extends FragmentPagerAdapter {
    public AuthAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Weak references keep this map from holding fragments in memory; an entry can be absent or
     * cleared, so callers must handle null.
     */
    private SparseArray<WeakReference<Fragment>> fragmentInstances = new SparseArray<>();
    public Fragment getFragment(int position) {
        Fragment fragment = null;
        if (fragmentInstances.get(position) != null) {
            fragment = fragmentInstances.get(position).get();
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent class either reattaches a fragment already in the FragmentManager or calls
        // getItem, so the instance recorded here is the one actually shown, including after a
        // restore.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        fragmentInstances.put(position, new WeakReference<Fragment>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentInstances.remove(position);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // Any position other than 0 or 1 yields null; getCount keeps the pager within those two
        // positions.
        if(i == 0) {
            fragment = AuthPersonalFragment.newInstance(null, true);
        } else if(i == 1){
            fragment = AuthEnterpriseFragment.newInstance(null, true);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}

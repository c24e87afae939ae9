/*
 * Shows the completed-orders page: supplies its layout to TitleFragment and sets up no views or
 * data of its own.
 */
package com.syrovio.unbounded.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;

/**
 * 已完成
 */
public class CompletedFragment extends TitleFragment {
    public static CompletedFragment newInstance() {
        CompletedFragment fragment = new CompletedFragment();
        return fragment;
    }

    /**
     * No views are bound; the layout is shown as inflated.
     */
    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.order_completed_fragment;
    }
}

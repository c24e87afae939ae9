/*
 * Delivery-receipt page fragment that only supplies its layout to TitleFragment and sets up
 * nothing else.
 */
package com.syrovio.unbounded.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;

/**
 * 收货页面
 */
public class ReceiverFragment extends TitleFragment {


    public static ReceiverFragment newInstance() {
        return new ReceiverFragment();
    }

    /**
     * Left empty, so the page shows only what order_receiver_fragment inflates.
     */
    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.order_receiver_fragment;
    }
}

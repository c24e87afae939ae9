/*
 * Payment page fragment that only supplies its layout to TitleFragment and adds no behavior.
 */
package com.syrovio.unbounded.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;

/**
 * 支付
 */
public class PaymentFragment extends TitleFragment {


    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    /**
     * Left empty, so the screen shows only what order_payment_fragment inflates.
     */
    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.order_payment_fragment;
    }
}

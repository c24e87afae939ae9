/*
 * Title-bar fragment that only supplies the fragment_add layout and builds no views of its own.
 */
package com.syrovio.unbounded.activity.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;

public class AddFragment extends TitleFragment  {

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }


    @Override
    protected int getMainLayoutId() {
        return R.layout.fragment_add;
    }
}

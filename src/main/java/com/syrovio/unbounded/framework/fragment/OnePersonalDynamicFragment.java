/*
 * Shows the dynamic feed for one user. newInstance stores the user id under "selected_id",
 * getSelectedId reads it back, and the download URL is swapped for the HttpUrl indentify-dynamic
 * endpoint. Everything else comes from PersonalDynamicFragment.
 */
package com.syrovio.unbounded.framework.fragment;

import android.os.Bundle;

import com.talvovan.httpmanager.HttpUrl;

/**
 * 显示单独一个人的动态
 */
public class OnePersonalDynamicFragment extends PersonalDynamicFragment{

    private String selectedId;

    public static OnePersonalDynamicFragment newInstance(String userId) {
        OnePersonalDynamicFragment fragment = new OnePersonalDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selected_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getDownloadUrl() {
        return HttpUrl.getIndentifyDynamicUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getSelectedId() {
        Bundle args = getArguments();
        // Gives null when no arguments were set. newInstance always sets them, with the id under
        // this key.
        return args == null ? null : args.getString("selected_id");
    }
}

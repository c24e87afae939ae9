/*
 * Works tab of the home page: it reuses OpusFragment and only supplies the recommend URL and the
 * user id whose works are shown, which newInstance stores in the arguments.
 */
package com.syrovio.unbounded;

import android.os.Bundle;

import com.syrovio.unbounded.framework.fragment.OpusFragment;
import com.talvovan.httpmanager.HttpUrl;

public class HomePageRecOpusFragment extends OpusFragment {

    private final static String CHECK_USER_ID = "check_user_id";

    public static HomePageRecOpusFragment newInstance(String checkUserId) {
        HomePageRecOpusFragment fragment = new HomePageRecOpusFragment();
        Bundle args = new Bundle();
        args.putString(CHECK_USER_ID, checkUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getUrl () {
        return HttpUrl.getRecommendUrl();
    }

    @Override
    public String getUserId() {
        // Null when the fragment was created without arguments.
        return getArguments() != null ? getArguments().getString(CHECK_USER_ID) : null;
    }

}

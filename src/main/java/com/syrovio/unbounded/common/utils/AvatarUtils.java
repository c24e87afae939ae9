package com.syrovio.unbounded.common.utils;

import android.view.View;

import com.syrovio.unbounded.activity.homepage.HomepageActivity;

public class AvatarUtils {

    /** A tap on the view opens the home page of the user with this id. */
    public static void bindClick(View view, final String userId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(HomepageActivity.createIntent(v.getContext(), userId));
            }
        });
    }
}

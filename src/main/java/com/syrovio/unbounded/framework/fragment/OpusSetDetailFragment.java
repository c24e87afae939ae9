/*
 * Shows the works of one opus set. getInstance stores the set id under OPUS_SET_ID, getUrl points
 * at the opus-set detail endpoint, and getCreateId hands that id back as the create id.
 */
package com.syrovio.unbounded.framework.fragment;

import android.os.Bundle;

import com.talvovan.httpmanager.HttpUrl;

public class OpusSetDetailFragment extends OpusFragment{

    private static final String OPUS_SET_ID = "opus_set_id";

    public static OpusSetDetailFragment getInstance(String typeId){
        OpusSetDetailFragment fragment = new OpusSetDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(OPUS_SET_ID,typeId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public String getUrl() {
        return HttpUrl.getOpusSetDetail();
    }

    @Override
    public String getCreateId() {
        Bundle args = getArguments();
        // Null when there are no arguments, and an empty string when arguments exist but lack the
        // key.
        return args == null ? null : args.getString(OPUS_SET_ID,"");
    }
}

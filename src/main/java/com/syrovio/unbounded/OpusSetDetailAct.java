/*
 * Shows one work set: startActivity passes the set id and title as extras, and onCreate sets the
 * screen title from the extra and places an OpusSetDetailFragment for that id into
 * R.id.content_view.
 */
package com.syrovio.unbounded;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.framework.fragment.OpusSetDetailFragment;

public class OpusSetDetailAct extends BaseActivity {

    /**
     * Both extra keys must match the ones onCreate reads; a missing title extra gives a null
     * title.
     */
    public static void startActivity (Context context, String createId, String titleName) {
        Intent intent = new Intent(context, OpusSetDetailAct.class);
        intent.putExtra("kEY_CREATE_IDString", createId);
        intent.putExtra("kEY_TITLE", titleName);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opus_set_detail);

        setupTitle();

        setTitle(getIntent().getStringExtra("kEY_TITLE"));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        OpusSetDetailFragment opusFragment =
                OpusSetDetailFragment.getInstance(getIntent().getStringExtra("kEY_CREATE_IDString"));
        // replace removes any fragment already in the container, such as one restored after the
        // activity is recreated.
        ft.replace(R.id.content_view, opusFragment);
        ft.commit();
        ft.show(opusFragment);
    }
}

/*
 * Shows a single enterprise authentication form, built from VInstInfo data and an editable flag
 * passed in the intent. In editable mode the title changes and a confirm button is set, and
 * pressing it calls doSave on the hosted fragment.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.model.common.VInstInfo;

public class AuthEnterpriseActivity extends TitleActivity {
    public static final String INPUT_DATA = "INPUT_DATA";
    public static final String INPUT_EDITABLE = "INPUT_EDITABLE";
    /**
     * The data is stored as a serializable extra and read back with getSerializableExtra; the
     * editable flag defaults to false.
     */
    public static Intent createIntent(Context context, VInstInfo data, boolean editable) {
        Intent intent = new Intent(context, AuthEnterpriseActivity.class);
        intent.putExtra(INPUT_EDITABLE, editable);
        intent.putExtra(INPUT_DATA, data);
        return intent;
    }

    private boolean isEditable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        isEditable = getIntent().getBooleanExtra(INPUT_EDITABLE, false);
        if (isEditable) {
            setTitleText("修改企业认证");
            setRightText("确认");
        } else {
            setTitleText("企业认证");
        }
        // After recreation the FragmentManager restores the fragment by itself, so it is added
        // only on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, AuthEnterpriseFragment.newInstance((VInstInfo) getIntent().getSerializableExtra(INPUT_DATA), isEditable)).commit();
        }
    }

    /**
     * This treats the first fragment in the manager as the hosted form. The right text is set only
     * in editable mode, where the click saves that form.
     */
    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        ((AuthEnterpriseFragment)getSupportFragmentManager().getFragments().get(0)).doSave();
    }
}

/*
 * Hosts AuthPersonalFragment and passes it the VPerInfo and the editable flag from its intent. In
 * editable mode it shows a confirm button on the right, which triggers the fragment's doSave.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.model.common.VPerInfo;

public class AuthPersonalActivity extends TitleActivity {

    public final static String INPUT_DATA = "INPUT_DATA";

    public final static String INPUT_EDITABLE = "INPUT_EDITABLE";

    private boolean isEditable;

    public static Intent createIntent(Context context, VPerInfo vPerInfo, boolean isEditable) {

        Intent intent = new Intent(context, AuthPersonalActivity.class);
        intent.putExtra(INPUT_EDITABLE, isEditable);
        intent.putExtra(INPUT_DATA, vPerInfo);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // If the extra is absent the screen defaults to read-only.
        isEditable = getIntent().getBooleanExtra(INPUT_EDITABLE, false);

        if (isEditable) {
            setTitleText("修改个人认证");
            setRightText("确认");
        } else {
            setTitleText("个人认证");
        }

        // After recreation the fragment manager restores the fragment on its own. Adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id
                    .container, AuthPersonalFragment.newInstance((VPerInfo) getIntent().getSerializableExtra(INPUT_DATA), isEditable)).commit();
        }

    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);

        // This relies on the fragment at index 0 being the AuthPersonalFragment added in onCreate.
        // Any other fragment there would make the cast fail.
        AuthPersonalFragment authPersonalFragment = (AuthPersonalFragment) getSupportFragmentManager().getFragments().get
                (0);

        authPersonalFragment.doSave();
    }
}

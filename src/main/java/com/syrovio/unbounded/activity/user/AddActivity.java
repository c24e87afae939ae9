/*
 * Presents a choice between creating a post and creating a works entry for a file path passed in
 * by the intent, and forwards that path unchanged to whichever creation screen is picked. If the
 * user is not logged in, login is started for a result, and any result other than OK closes this
 * screen.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.add.AddDynamicActivity;
import com.syrovio.unbounded.activity.add.AddWorksActivity;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;

/**
 * 新增发帖
 */
public class AddActivity extends TitleActivity {

    private static final String INPUT_FILEPATH = "INPUT_FILEPATH";
    private Button trendBtn;
    private Button worksBtn;

    /**
     * The path is stored as an extra and read back in onCreate. If it is absent, null is
     * forwarded.
     */
    public static Intent createIntent(Context context, String filePath) {
        Intent intent = new Intent(context, AddActivity.class);
        intent.putExtra(INPUT_FILEPATH, filePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_photo_add_activity);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        trendBtn = (Button) mRootView.findViewById(R.id.trend);
        worksBtn = (Button) mRootView.findViewById(R.id.works);

        trendBtn.setOnClickListener(this);
        worksBtn.setOnClickListener(this);

        // Starting login does not stop onCreate, so the path below is still read; the outcome
        // arrives in onActivityResult.
        if (!LoginUtils.getInstance().isLogin()) {
            LoginUtils.getInstance().login(this, UserFragment.REQUEST_CODE_LOGIN);
        }

        filePath = getIntent().getStringExtra(INPUT_FILEPATH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UserFragment.REQUEST_CODE_LOGIN) {
            // -1 is Activity.RESULT_OK, so a cancelled or failed login closes the chooser instead
            // of leaving it open for a logged-out user.
            if (resultCode != -1) {
                finish();
            }
        }
    }

    private String filePath;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                // Called right after finish so that the fade pair replaces the default exit
                // transition.
                overridePendingTransition(R.anim.add_activity_fade_in, R.anim.add_activity_fade_out);
                break;
            case R.id.trend:
                startActivity(AddDynamicActivity.createIntent(this, filePath));
                break;
            case R.id.works:
                startActivity(AddWorksActivity.createIntent(this, filePath));
                break;
        }
    }
}

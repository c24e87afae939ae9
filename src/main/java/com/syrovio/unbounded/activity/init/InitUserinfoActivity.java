/*
 * First-run form for basic details: name, region, address and phone. The title bar's right action
 * runs doSave, which checks the fields in order and shows a toast for the first one that fails, or
 * a waiting dialog once all of them pass. onKeyDown intercepts the back key for a
 * press-twice-to-exit pattern. The first press arms isExit for two seconds, and a second press
 * inside that window finishes the screen and starts IndexActivity with its exit intent.
 */
package com.syrovio.unbounded.activity.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

/**
 * 首次进入程序
 *
 */
public class InitUserinfoActivity extends TitleActivity {

    // ********************** activity intent ************************

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, InitUserinfoActivity.class);

        return intent;
    }

    // ********************** life cycle *******************************

    private EditText nameText;
    private TextView regionText;
    private EditText addrText;
    private EditText phoneText;
    private DialogUtil dialogUtil = new DialogUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.init_activity_baseinfo);

        setTitleText("填写基本信息");
        setRightText("保存");
        slideDisable(true);
        // The left title button is hidden, so leaving this screen goes through the back-key
        // handling in onKeyDown.
        setLeftVisible(View.GONE);

        nameText = (EditText) findViewById(R.id.user_et_name);
        regionText = (TextView) findViewById(R.id.user_et_region);
        addrText = (EditText) findViewById(R.id.user_et_addr);
        phoneText = (EditText) findViewById(R.id.user_et_phone);

        // The activity itself is the click listener; onClick dispatches on the view id.
        findViewById(R.id.user_rl_region).setOnClickListener(this);
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);

        doSave();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.user_rl_region: {
                break;
            }
            default:
                break;
        }
    }

    private void doSave() {
        String name = nameText.getText().toString();
        String region = regionText.getText().toString();
        String addr = addrText.getText().toString();
        String phone = phoneText.getText().toString();

        // Checks stop at the first failure, so each tap shows only one toast; with both name and
        // region empty, only the name message appears.
        if (TextUtils.isEmpty(name)) {
            dialogUtil.showToast("主体名称不能为空", false);
        } else if (TextUtils.isEmpty(region)) {
            dialogUtil.showToast("地区不能为空", false);
        } else if (TextUtils.isEmpty(addr)) {
            dialogUtil.showToast("地址不能为空", false);
        } else if (phone.length() != 11) {
            dialogUtil.showToast("请填写正确的11位电话号码", false);
        } else {
            dialogUtil.showWaitingDialog(this, "正在保存");
        }
    }

    /**
     * True only during the two-second window after the first back press.
     */
    private boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
                doExit(false);
                // Returning true consumes the key, so the default back handling does not close the
                // screen.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void doExit(boolean isLogout) {
        // isLogout skips the double-press confirmation and exits at once.
        if (isExit || isLogout) {
            this.finish();
            startActivity(IndexActivity.createIntentForExit(this));
        } else {
            isExit = true;
            dialogUtil.showToast(getString(R.string.try_again_exit_app), false);
            Handler handler = new Handler();
            // Resets the flag after 2000 ms, so a second press at 2.5 s shows the toast again
            // instead of exiting.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        }
    }

}

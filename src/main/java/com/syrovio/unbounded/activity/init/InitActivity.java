/*
 * Splash screen that waits two seconds on the main thread. It then routes to the first-run guide
 * or straight to the index, depending on the stored KEY_IS_SHOWED_GUIDE flag, and finishes itself
 * in both cases. onDestroy clears the pending delayed task so it cannot start another screen after
 * the splash is gone.
 */
package com.syrovio.unbounded.activity.init;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

public class InitActivity extends Activity {

    /**
     * Bound to the main looper so the delayed routing runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.init_activity_welcome);

        if (BaseApplication.getChannel().contains("xiaom")) {
            findViewById(R.id.xiaom).setVisibility(View.VISIBLE);
        }

        PreferenceUtils.getPreference().getBoolean(InitPreference.KEY_IS_SHOWED_GUIDE);

        // Delay in milliseconds before routing.
        int delay = 2000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                startActivity();
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed routing runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startActivity() {
        boolean isShowedGuide = PreferenceUtils.getPreference().getBoolean(InitPreference.KEY_IS_SHOWED_GUIDE);
        // The flag defaults to false (see InitPreference), so a fresh install sees the guide
        // first.
        if (!isShowedGuide) {
            showInitGuide();
        } else {
            doStartActivity();
        }
    }

    private void doStartActivity() {
        startActivity(IndexActivity.createIntent(this, 0));
        finish();

        overridePendingTransition(R.anim.common_activity_fade_in, R.anim.common_activity_fade_out);
    }

    private void showInitGuide() {
        startActivity(GuideActivity.createIntent(this));
        finish();
    }
}

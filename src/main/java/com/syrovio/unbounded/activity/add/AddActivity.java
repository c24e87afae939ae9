/*
 * A menu screen that opens one of three creation flows and animates its cancel button. When it
 * opens, the cancel button turns to 135 degrees after 200 ms, and a user who is not logged in is
 * sent to log in first. The screen closes if that login does not return OK. When the works or
 * auction flow returns OK, the screen opens the detail page for the new id and closes at once.
 * Every other close goes through the overridden finish(), which turns the button back and only
 * then closes with a fade.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.auction.AuctionDetailActivity;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.user.UserFragment;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;

public class AddActivity extends TitleActivity {
    private Button trendBtn;
    private Button worksBtn;
    private Button auctionBtn;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AddActivity.class);
        return intent;
    }

    /**
     * Extra key under which the add-works flow returns the id of the created item;
     * onActivityResult reads it.
     */
    public static final String RESULT_CREATE_ID = "RESULT_CREATE_ID";

    /**
     * These codes let onActivityResult tell the works result from the auction result; the login
     * request uses UserFragment's code instead.
     */
    private static final int REQUEST_CODE_ADDWORKS = 2000;
    private static final int REQUEST_CODE_ADDAUCTION = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        findViewById(R.id.btn_cancel).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed opening spin is skipped once closing has begun, so it cannot replace
                // the closing spin that finish() started on the same button.
                if (isFinishing) {
                    return;
                }
                // The button turns 0 to 135 degrees around its own centre, and fillAfter keeps it
                // at 135 so the closing spin can start from there.
                RotateAnimation rAnim = new RotateAnimation(0, 135, Animation
                        .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rAnim.setDuration(200);
                rAnim.setFillAfter(true);
                findViewById(R.id.btn_cancel).startAnimation(rAnim);
            }
        }, 200);

        trendBtn = (Button) mRootView.findViewById(R.id.trend);
        worksBtn = (Button) mRootView.findViewById(R.id.works);
        auctionBtn = (Button) mRootView.findViewById(R.id.auction);
        trendBtn.setOnClickListener(this);
        worksBtn.setOnClickListener(this);
        auctionBtn.setOnClickListener(this);

        if (!LoginUtils.getInstance().isLogin()) {
            // The login result comes back to onActivityResult under REQUEST_CODE_LOGIN, where
            // anything other than OK closes this screen.
            LoginUtils.getInstance().login(this, UserFragment.REQUEST_CODE_LOGIN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UserFragment.REQUEST_CODE_LOGIN && resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_CODE_ADDWORKS && resultCode == RESULT_OK) {
            startActivity(WorksDetailActivity.createIntent(this, data.getStringExtra(RESULT_CREATE_ID)));
            // super.finish() skips the animated override, so the menu closes right away behind the
            // detail screen it just started.
            super.finish();
        } else if (requestCode == REQUEST_CODE_ADDAUCTION && resultCode == RESULT_OK) {
            // AddAuctionActivity returns the new auction id under this same key.
            startActivity(AuctionDetailActivity.createIntent(this, data.getStringExtra("OUTPUT_AUCTION_ID")));
            super.finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.trend:
                startActivity(AddDynamicActivity.createIntent(this));
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.auction:
                startActivityForResult(AddAuctionActivity.createIntent(this), REQUEST_CODE_ADDAUCTION);
                break;
            case R.id.works:
                startActivityForResult(AddWorksActivity.createIntent(this), REQUEST_CODE_ADDWORKS);
                break;
        }
    }

    /**
     * Set by the first call to finish(); it blocks later calls and the delayed opening spin.
     */
    private boolean isFinishing = false;

    @Override
    public void finish() {
        // Only the first call starts the closing spin; repeated taps or result paths return early,
        // so the real finish happens only once.
        if (!isFinishing) {
            isFinishing = true;
        } else {
            return;
        }
        // Reverses the opening spin, from 135 back to 0 degrees over 200 ms.
        RotateAnimation rAnim = new RotateAnimation(135, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rAnim.setDuration(200);
        rAnim.setFillAfter(true);
        rAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real close runs only after the 200 ms spin ends. overridePendingTransition,
                // called right after finish, swaps in the fade animations for this close.
                AddActivity.super.finish();
                overridePendingTransition(R.anim.add_activity_fade_in, R.anim.add_activity_fade_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        findViewById(R.id.btn_cancel).startAnimation(rAnim);
    }
}
